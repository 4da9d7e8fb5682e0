package a.b.e;

import android.app.Application;

/**
 * Stand-in for the support library's Application base (shrunk name a.b.e.b_2): a plain framework
 * Application.
 */
public class b_2 extends Application {
}
