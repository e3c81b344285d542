/*
 * Screen that only shows the about-app layout; it keeps no state and sets up no handlers of its
 * own.
 */
package com.jalriren.slsleepywords;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
    }
}
