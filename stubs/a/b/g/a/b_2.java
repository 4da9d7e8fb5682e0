package a.b.g.a;

import java.util.ArrayList;

/**
 * Stand-in for the support library's back stack record (shrunk name a.b.g.a.b_2): a transaction
 * that collects ops and hands them to its manager k.
 */
public class b_2 extends r {
    /**
     * One op: 1 add, 4 hide, 5 show, 6 detach.
     */
    public static final class a_2 {
        public final int command;
        public final e fragment;
        public int containerId;
        public String tag;

        public a_2(int command, e fragment) {
            this.command = command;
            this.fragment = fragment;
        }
    }

    public final k a_5;
    /** Set when added to the back stack. */
    public boolean i;
    public final ArrayList<a_2> ops = new ArrayList<a_2>();

    public b_2(k manager) {
        this.a_5 = manager;
    }

    public void a(a_2 op) {
        this.ops.add(op);
    }

    /**
     * Adds an op that puts the fragment into the container with the given id.
     */
    public void a(int containerId, e fragment, String tag, int command) {
        a_2 op = new a_2(command, fragment);
        op.containerId = containerId;
        op.tag = tag;
        a(op);
    }

    /**
     * Commits: the manager runs it on the main looper.
     */
    public int a() {
        this.a_5.run(this, false);
        return -1;
    }

    /**
     * Hands this transaction to the manager's run.
     */
    public boolean a(ArrayList<b_2> records, ArrayList<Boolean> isPop) {
        records.add(this);
        isPop.add(false);
        return true;
    }
}
