/*
 * Stores the running Application in the static instance field during onCreate, then passes it to
 * BackgroundRunner.initialize, so both are set up before any activity is created.
 */
package com.ixdazo.app.walkfunny;

import android.annotation.SuppressLint;
import android.app.Application;

import task.BackgroundRunner;

public class AppApplication extends Application {
    public AppApplication() {
        super();
    }

    @Override
    public void onCreate() {
    	super.onCreate();
        AppApplication.instance = this;
        BackgroundRunner.initialize(this);
    }
    
    @SuppressLint("StaticFieldLeak")
    public static AppApplication instance;
}
