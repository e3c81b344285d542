/*
 * Creates one WordDatabase when the application starts and closes it in onTerminate, holding it in
 * wordStore meanwhile.
 */
package com.jalriren.slsleepywords;

import android.app.Application;

public class MyApplication extends Application {

    WordDatabase wordStore;

    @Override
    public void onCreate() {
        super.onCreate();
        wordStore = new WordDatabase(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        wordStore.close();
    }

}
