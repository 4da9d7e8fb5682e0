package app;

import com.zljh.walk.gs2.R;

/**
 * Attribute arrays that AutoScrollView and ProgressBar read by index, declared in attrs.xml.
 */
public class StyleAttrs {
    public static final int[] AutoScrollStyle = R.styleable.AutoScrollStyle;
    public static final int[] nodeProgressStyle = R.styleable.nodeProgressStyle;
}
