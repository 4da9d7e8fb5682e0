package task;

/**
 * Static cache, so /proc/meminfo is parsed at most once per process.
 */
public class MemoryInfo {
    // total RAM in kB as read from /proc/meminfo
    public static long memTotalKb;
    // total RAM in MB, -1 until computed
    public static int memoryMb = -1;
}
