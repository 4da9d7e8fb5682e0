/*
 * Shows the activity_frag layout and keeps the activity's FragmentManager in the public
 * fragmentManager field once onCreate has run.
 */
package com.ixdazo.app.walkfunny.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.zljh.walk.gs2.R;

public class FragActivity extends Activity {
    /**
     * Intent extra key, assigned in the static block. It holds the same literal that onCreate
     * passes to getIntExtra with a default of 1.
     */
    public static String fragTypeKey;
    public FragmentManager fragmentManager;

    static {
        FragActivity.fragTypeKey = "frag_type";
    }

    public FragActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_frag);
        this.getIntent().getIntExtra("frag_type", 1);
        this.fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.commit();
    }
}
