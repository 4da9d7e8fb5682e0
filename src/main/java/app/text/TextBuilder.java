package app.text;

import android.app.Fragment;
import android.widget.Toolbar;

import org.xmlpull.v1.XmlPullParser;

public class TextBuilder {
    /**
     * Appends the toolbar's title to the caller's builder, so the builder is changed as well as
     * returned as text.
     */
    public static String appendTitle(Toolbar title, StringBuilder titleStr) {
        titleStr.append(title.getTitle());
        return titleStr.toString();
    }

    public static String concatWithEntry(String prefix, Fragment entry, String suffix) {
        return prefix + entry + suffix;
    }

    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * Position text comes directly before msg, with no separator added.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String msg) {
        sb.append(parser.getPositionDescription());
        sb.append(msg);
        return sb.toString();
    }

    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
