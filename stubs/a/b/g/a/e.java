package a.b.g.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment (shrunk name a.b.g.a.e): a framework Fragment that
 * calls the shrunk callbacks at the framework's points.
 */
public class e extends Fragment {
    public boolean H;

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onHiddenChanged */
    public void a(boolean hidden) {
    }

    /** onPause */
    public void w() {
    }

    /** onResume */
    public void x() {
    }

    public final Activity e() {
        return getActivity();
    }

    public final Context i() {
        return getContext();
    }

    public final Resources o() {
        return getResources();
    }

    public final void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        a(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        w();
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }
}
