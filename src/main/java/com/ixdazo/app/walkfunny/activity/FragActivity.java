package com.ixdazo.app.walkfunny.activity;

import a.b.g.a.j;
import a.b.g.a.k;
import a.b.h.a.h;

import android.os.Bundle;

import com.zljh.walk.gs2.R;

public class FragActivity extends h {
    /**
     * Names the same intent extra that onCreate reads with the literal "frag_type", so change both
     * together.
     */
    public static String fragTypeKey;
    public j fragmentManager;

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
        this.fragmentManager = this.d();
        a.b.g.a.b_2 transaction = new a.b.g.a.b_2(((k)this.fragmentManager));
        transaction.a();
    }
}
