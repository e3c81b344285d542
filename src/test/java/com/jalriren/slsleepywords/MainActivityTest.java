/*
 * Robolectric tests that play MainActivity through its views against the real word store. They
 * cover filling the list, correct answers, the saved scores after a game ends, voice mode, the
 * level confetti, the three losing answers, an empty answer and running out of words. start passes
 * the play mode as an extra, and answer types a word, clicks send and runs the main looper.
 * goodAnswer asks the store for an unread word starting with the needed letter. Words added before
 * start are the only ones in the store, because the activity fills only an empty store.
 */
package com.jalriren.slsleepywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import nl.dionsegijn.konfetti.KonfettiView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MyApplication app;
    WordDatabase store;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The same store object the activity uses, so rows inserted and read flags set here are
        // seen by the game.
        store = app.wordStore;
    }

    private MainActivity start(int mode) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("MODE_OF_PLAY", mode);
        // setup() runs onCreate, which fills the store and picks and shows the first word.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void addWords(String... words) {
        for (String word : words) {
            // Bound arguments are used, with the first character as the start letter, in the same
            // way loadWords stores words.
            store.getWritableDb().execSQL("INSERT INTO ALL_WORDS (STORE_START_LETTER, STORE_WORD) VALUES (?, ?)",
                    new Object[]{word.substring(0, 1), word});
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String neededLetter(MainActivity activity) {
        String word = text(activity, R.id.tvWord);
        // For an app word ending in "t" this returns "t".
        return word.substring(word.length() - 1);
    }

    /** An unread word of the list that starts with the last letter of the app's word. */
    private String goodAnswer(MainActivity activity) {
        // The app's own word is already marked read, so the word returned here differs from it.
        // The test relies on at least one unread match existing.
        Cursor cursor = store.getRandomWord(neededLetter(activity));
        cursor.moveToFirst();
        String word = cursor.getString(0);
        cursor.close();
        return word;
    }

    private static void answer(MainActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.etAnswer)).setText(word);
        ((ViewGroup) activity.findViewById(R.id.llTextAnswer)).getChildAt(1).performClick();
        // Lets the toasts and dialogs posted by play appear before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String endMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void wordListFillsEmptyStoreOnlyOnce() {
        MainActivity activity = start(0);
        // A second start leaves the count unchanged, which shows loadWords skips a store that
        // already has words.
        assertEquals(299, store.countAllWords());
        assertTrue(text(activity, R.id.tvWord).startsWith("a"));
        start(0);
        assertEquals(299, store.countAllWords());
    }

    @Test
    public void goodAnswerScoresAndAppAnswersWithItsLastLetter() {
        MainActivity activity = start(0);
        String word = goodAnswer(activity);
        // Spaces and upper case are accepted because play trims and lowercases the answer.
        answer(activity, " " + word.toUpperCase() + " ");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Score: 1", text(activity, R.id.tvScore));
        assertTrue(text(activity, R.id.tvWord).startsWith(word.substring(word.length() - 1)));
    }

    @Test
    public void gameEndSavesScoresThatHomeScreenShows() {
        ScoreStore.saveString(app, "MY_NAME", "Ann");
        MainActivity activity = start(0);
        answer(activity, goodAnswer(activity));
        // "zebra" cannot start with the needed letter unless that letter is "z", and then "apple"
        // is used.
        answer(activity, neededLetter(activity).equals("z") ? "apple" : "zebra");
        assertTrue(endMessage().contains("does not start with " + neededLetter(activity)));
        assertEquals(1, ScoreStore.loadInt(app, "MY_LAST_SCORE", -1));
        assertEquals(1, ScoreStore.loadInt(app, "MY_BEST_SCORE", -1));
        assertEquals(1, ScoreStore.loadInt(app, "MY_GAMES_PLAYED", -1));
        Cursor row = store.getWritableDb().rawQuery("SELECT SCORE_ID, SCORE_NAME, SCORE_GAMES_PLAYED, "
                + "SCORE_BEST_SCORE, SCORE_LAST_SCORE FROM STORE_SCORE", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // One row, with id 1, the stored name, one game played and best and last scores of 1.
        assertEquals("1 Ann 1 1 1", row.getInt(0) + " " + row.getString(1) + " " + row.getInt(2) + " "
                + row.getInt(3) + " " + row.getInt(4));
        row.close();

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The OK button finishes the game activity.
        assertTrue(activity.isFinishing());
        // The home screen reads the scores that endGame saved.
        FirstScreenActivity home = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
        assertEquals("1", text(home, R.id.tvLastScoreVal));
        assertEquals("1", text(home, R.id.tvBestScoreVal));
        assertEquals("1", text(home, R.id.tvGamesPlayedVal));
    }

    @Test
    public void voicePlaySpeaksAndListensOnlineAndOnlyToastsOffline() {
        MainActivity activity = start(1);
        assertEquals(View.GONE, activity.findViewById(R.id.llTextAnswer).getVisibility());
        // In voice mode the shown word is spoken, and the shadow records the last spoken text.
        assertEquals(text(activity, R.id.tvWord), shadowOf(activity.textToSpeech).getLastSpokenText());
        activity.findViewById(R.id.bSpeak).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        String word = goodAnswer(activity);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(word)));
        // receiveResult delivers the result to onActivityResult with the matching request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("Score: 1", text(activity, R.id.tvScore));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network info is expected to make the connectivity check report
        // offline.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.findViewById(R.id.bSpeak).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Voice play needs the internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newLevelAtThresholdBurstsConfetti() {
        String[] words = new String[25];
        for (int i = 0; i < words.length; i++) {
            // Builds "aba" through "aza", 25 words that all start and end with "a", so the chain
            // always has a next word. Only these words are in the store, because they are added
            // before start.
            words[i] = "a" + (char) ('b' + i) + "a";
        }
        addWords(words);
        MainActivity activity = start(0);
        KonfettiView konfetti = activity.findViewById(R.id.konfettiView);
        for (int i = 0; i < 9; i++) {
            answer(activity, goodAnswer(activity));
        }
        // Nine correct answers reach no new level.
        assertFalse(konfetti.isActive());
        answer(activity, goodAnswer(activity));
        assertEquals("Score: 10", text(activity, R.id.tvScore));
        assertTrue(konfetti.isActive());
        // The tenth answer, with no best score stored, opens the first level.
        assertEquals("New level: Sleepyhead, welcome to Agra India!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongLetterUnknownWordAndUsedWordEachEndTheGame() {
        // Both games below end at 0, so a best score of 5 must stay unchanged.
        ScoreStore.saveInt(app, "MY_BEST_SCORE", 5);
        MainActivity activity = start(0);
        // The right start letter, but a word that is not in the list.
        answer(activity, neededLetter(activity) + "qqqq");
        assertTrue(endMessage().contains("is not in my word list."));

        activity = start(0);
        String used = goodAnswer(activity);
        // Marking the word read before answering makes it count as used.
        store.setWordRead(1, used);
        answer(activity, used);
        assertTrue(endMessage().contains("was used already."));

        assertEquals(0, ScoreStore.loadInt(app, "MY_LAST_SCORE", -1));
        assertEquals(5, ScoreStore.loadInt(app, "MY_BEST_SCORE", -1));
        // Two finished games give a games-played count of 2.
        assertEquals(2, ScoreStore.loadInt(app, "MY_GAMES_PLAYED", -1));
    }

    @Test
    public void emptyAnswerOnlyToasts() {
        MainActivity activity = start(0);
        String word = text(activity, R.id.tvWord);
        answer(activity, "   ");
        assertEquals("Say a word first!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An empty answer keeps the same app word and opens no dialog.
        assertEquals(word, text(activity, R.id.tvWord));
    }

    @Test
    public void appOutOfWordsEndsAsPlayersWin() {
        addWords("ant", "tiger");
        MainActivity activity = start(0);
        assertEquals("ant", text(activity, R.id.tvWord));
        // "tiger" ends in "r" and no "r" word is left, so answerWith finds nothing and the player
        // wins with a score of 1.
        answer(activity, "tiger");
        assertTrue(endMessage().contains("You win!"));
        assertEquals(1, ScoreStore.loadInt(app, "MY_LAST_SCORE", -1));
    }
}
