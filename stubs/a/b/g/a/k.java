package a.b.g.a;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Stand-in for the support library's fragment manager (shrunk name a.b.g.a.k). It hands each
 * transaction on to the framework's FragmentManager. The fields and methods with shrunk names are
 * those that MedalPagerAdapter uses to run a transaction at once.
 */
public class k extends j {
    public final FragmentManager manager;
    /** The host activity, set while attached. */
    public Activity m;
    /** Set once the host is destroyed. */
    public boolean t;
    /** The transactions being run, and whether each is a pop. */
    public ArrayList<b_2> v;
    public ArrayList<Boolean> w_2;
    /** Set while transactions run. */
    public boolean c_4;

    public k(FragmentManager manager, Activity host) {
        this.manager = manager;
        this.m = host;
    }

    /**
     * Makes ready to run transactions at once.
     */
    public void c(boolean allowStateLoss) {
        if (this.v == null) {
            this.v = new ArrayList<b_2>();
            this.w_2 = new ArrayList<Boolean>();
        }
    }

    /**
     * Runs the given transactions at once.
     */
    public void c(ArrayList<b_2> records, ArrayList<Boolean> isPop) {
        for (b_2 record : records) {
            run(record, true);
        }
    }

    /**
     * Ends a run: clears the lists.
     */
    public void f() {
        this.c_4 = false;
        this.v.clear();
        this.w_2.clear();
    }

    /**
     * Starts fragments whose start was put off; the framework's manager does this itself.
     */
    public void m() {
    }

    /**
     * Drops fragments that are no longer active; the framework's manager does this itself.
     */
    public void d() {
    }

    /**
     * Gives the transaction's ops to a framework transaction and commits it, at once or on the main
     * looper.
     */
    public void run(b_2 record, boolean now) {
        FragmentTransaction transaction = this.manager.beginTransaction();
        for (b_2.a_2 op : record.ops) {
            switch (op.command) {
                case 1:
                    transaction.add(op.containerId, op.fragment, op.tag);
                    break;
                case 4:
                    transaction.hide(op.fragment);
                    break;
                case 5:
                    transaction.show(op.fragment);
                    break;
                case 6:
                    transaction.detach(op.fragment);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.command);
            }
        }
        if (now) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }
}
