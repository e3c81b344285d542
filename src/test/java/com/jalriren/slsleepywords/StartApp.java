/*
 * Drives FirstScreenActivity through its Robolectric lifecycle, prints the text of the home
 * screen's labelled views, and renders the whole window into a PNG under target. It asserts
 * nothing, so its output is for looking at; the view ids printed must all be TextViews or the cast
 * fails.
 */
package com.jalriren.slsleepywords;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, in Robolectric: `mvn -q test -Dtest=StartApp`. Prints what the
 * home screen shows and writes target/first_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views are laid out and have a size before anything reads or draws them.
        FirstScreenActivity activity = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        for (int id : new int[]{R.id.tvName, R.id.tvBestScoreVal, R.id.tvLastScoreVal, R.id.tvGamesPlayedVal,
                R.id.tvSkill, R.id.tvPlaces, R.id.tvPlaceDesc}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the native graphics mode on the class
        // is what lets drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first_screen.png")) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/first_screen.png");
    }
}
