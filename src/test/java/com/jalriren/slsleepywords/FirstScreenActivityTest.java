/*
 * Robolectric tests for the home screen. They cover the name, scores and level place shown at
 * launch, the name dialog, the place image and the info and about dialogs, plus the rate,
 * feedback, share and start actions. Preferences are written through ScoreStore before launching,
 * because the activity reads them while it is created. viewed clicks a view and returns the data
 * of the ACTION_VIEW intent it starts. shared returns the intent wrapped in a chooser.
 */
package com.jalriren.slsleepywords;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenActivityTest {
    /**
     * The store page address that the rate row is expected to open.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords";
    Application app;

    @Before
    public void setUp() {
        // The application context used to write preferences before each launch.
        app = RuntimeEnvironment.getApplication();
    }

    private FirstScreenActivity launch() {
        // setup() runs the activity through create, start and resume, so its views are filled when
        // it is returned.
        return Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
    }

    private FirstScreenActivity launchNamed() {
        // With a name already stored, launch opens no name dialog, as the first test checks.
        ScoreStore.saveString(app, "MY_NAME", "Ann");
        return launch();
    }

    private String text(FirstScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the work queued on the main looper so the effects of dialog button clicks finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and returns the page that it opens. */
    private static String viewed(FirstScreenActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Each call consumes the next started intent, so repeated clicks need repeated calls.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static Intent shared(FirstScreenActivity activity) {
        // The activity wraps its share and email intents in a chooser, and the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launchShowsNameScoresAndPlaceOfBestScore() {
        // A best score of 25 is expected to map to the level "Yawner" and the place shown below.
        ScoreStore.saveInt(app, "MY_BEST_SCORE", 25);
        ScoreStore.saveInt(app, "MY_LAST_SCORE", 7);
        ScoreStore.saveInt(app, "MY_GAMES_PLAYED", 3);
        FirstScreenActivity activity = launchNamed();
        // A launch with a stored name shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ann", text(activity, R.id.tvName));
        assertEquals("25", text(activity, R.id.tvBestScoreVal));
        assertEquals("7", text(activity, R.id.tvLastScoreVal));
        assertEquals("3", text(activity, R.id.tvGamesPlayedVal));
        assertEquals("Yawner", text(activity, R.id.tvSkill));
        assertEquals("Kathmandu\nNepal", text(activity, R.id.tvPlaces));
        assertEquals("Gateway to the Himalayas!", text(activity, R.id.tvPlaceDesc));
        ImageView place = activity.findViewById(R.id.ivPlace);
        // Checks which drawable resource the place image was loaded from.
        assertEquals(R.drawable.kathmandu, shadowOf(place.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nameDialogStoresNameOrPromptAndCancelStoresNothing() {
        // No name is stored here, so the launch itself opens the name dialog.
        FirstScreenActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etDialogName)).setText("Bob");
        // The positive button stores the typed name and shows it on screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bob", ScoreStore.loadString(app, "MY_NAME", null));
        assertEquals("Bob", text(activity, R.id.tvName));

        // Tapping the name opens the dialog again.
        activity.findViewById(R.id.tvName).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etDialogName)).setText("   ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Is your name invisible!", ShadowToast.getTextOfLatestToast());
        assertEquals("Tap to add your name", ScoreStore.loadString(app, "MY_NAME", null));

        // An empty stored name makes the next launch open the dialog. The negative button closes
        // it and leaves the name empty.
        ScoreStore.saveString(app, "MY_NAME", "");
        launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etDialogName)).setText("Cy");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("", ScoreStore.loadString(app, "MY_NAME", null));
    }

    @Test
    public void placeImageOpensLevelPageAndIndiaOutsideTheLevels() {
        FirstScreenActivity activity = launchNamed();
        // With no best score stored, the place image opens the page of the first level's place.
        assertEquals("https://en.wikipedia.org/wiki/Agra", viewed(activity, R.id.ivPlace));

        // A best score of 500 lies outside the levels, so the skill reads "Stranger!" and the
        // image opens the country page.
        ScoreStore.saveInt(app, "MY_BEST_SCORE", 500);
        activity = launch();
        assertEquals("Stranger!", text(activity, R.id.tvSkill));
        assertEquals("https://en.wikipedia.org/wiki/India", viewed(activity, R.id.ivPlace));
    }

    @Test
    public void infoDialogToastsOnImageAndClosesOnButton() {
        FirstScreenActivity activity = launchNamed();
        ((ViewGroup) activity.findViewById(R.id.rlName)).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivInfoPlaceImage).performClick();
        // In the info dialog the place image only toasts.
        assertEquals("Lol! not here, on your main screen.", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.bInfoFunny).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutDialogShowsVersionWordCountAboveZeroAndOpensAck() {
        FirstScreenActivity activity = launchNamed();
        activity.findViewById(R.id.llAboutApp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("version 1.0", ((TextView) dialog.findViewById(R.id.tvAppRelease)).getText().toString());
        // Nothing has been inserted into ALL_WORDS in this test yet, and the word count stays
        // hidden while the store is empty.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvAppWordCount).getVisibility());
        dialog.findViewById(R.id.tvAppAck).performClick();
        // The acknowledgement link starts AckActivity.
        assertEquals(AckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((MyApplication) app).wordStore.getWritableDb().execSQL(
                "INSERT INTO ALL_WORDS (STORE_START_LETTER, STORE_WORD) VALUES ('c', 'cat'), ('d', 'dog')");
        // Reopening the dialog reads the count again, now 2 after the two inserted rows.
        activity.findViewById(R.id.llAboutApp).performClick();
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.tvAppWordCount);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("Words used: 2", count.getText().toString());
    }

    @Test
    public void staticScreensStart() {
        // Both static screens must start and show non-empty text in the first child of their
        // content view.
        for (Class<? extends android.app.Activity> screen : new Class[]{AboutApp.class, AckActivity.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            assertTrue(((TextView) content.getChildAt(0)).getText().length() > 0);
        }
    }

    @Test
    public void rateOpensStorePage() {
        assertEquals(STORE_URL, viewed(launchNamed(), R.id.llRateMe));
    }

    @Test
    public void feedbackOffersEmailChooserOrToastsWithoutEmailApp() {
        FirstScreenActivity activity = launchNamed();
        activity.findViewById(R.id.llFeedback).performClick();
        Intent email = shared(activity);
        // The rfc822 type aims the chooser at email apps.
        assertEquals("message/rfc822", email.getType());
        assertEquals("feedback@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With activity checking on, an intent that no activity handles cannot be started, and the
        // activity is expected to toast instead.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.llFeedback).performClick();
        assertEquals("No email client available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesLastAndBestScoreAsHtmlAndScoreAsText() {
        ScoreStore.saveInt(app, "MY_LAST_SCORE", 12);
        ScoreStore.saveInt(app, "MY_BEST_SCORE", 34);
        FirstScreenActivity activity = launchNamed();
        activity.findViewById(R.id.llLastScore).performClick();
        Intent share = shared(activity);
        // The last and best score rows share HTML text, while the share button below shares plain
        // text.
        assertEquals("text/html", share.getType());
        assertEquals("Word Building: Your friend's last score", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("last score is 12"));

        activity.findViewById(R.id.llBestScore).performClick();
        share = shared(activity);
        assertEquals("Word Building: Your friend's Best score", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Best score is 34"));

        activity.findViewById(R.id.bShareScore).performClick();
        share = shared(activity);
        assertEquals("text/plain", share.getType());
        assertEquals("Word Building: Your friend's last score is 12", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startOpensGameInTextOrVoiceMode() {
        FirstScreenActivity activity = launchNamed();
        activity.findViewById(R.id.llStartText).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assert. Text mode passes 0 and voice
        // mode passes 1.
        assertEquals(0, intent.getIntExtra("MODE_OF_PLAY", -1));
        activity.findViewById(R.id.llStartVoice).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("MODE_OF_PLAY", -1));
    }
}
