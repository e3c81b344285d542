/*
 * Runs one game of the word chain, with state held in appWord, score, bestScore and the read flags
 * of the shared word store. onCreate shows the text or voice controls, fills an empty store,
 * clears the read flags, loads the best score and picks the first word through answerWith. Each
 * answer, typed through sendAnswer or recognized through onActivityResult, passes through play.
 * play checks the letter, the word list and earlier use, then scores and calls answerWith with the
 * answer's last letter. Any failed check, or answerWith finding no word, calls endGame, which
 * saves the scores and shows a dialog whose OK finishes the activity.
 */
package com.jalriren.slsleepywords;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * The game, a word chain: the app says a word and the player answers with a word that starts with
 * its last letter, typed (MODE_OF_PLAY 0) or spoken (MODE_OF_PLAY 1).
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Request code that onActivityResult matches so it only handles results from the speech
     * recognizer.
     */
    static final int SPEECH_REQUEST = 1;
    MyApplication app;
    TextView wordText, scoreText;
    EditText answerInput;
    KonfettiView konfettiView;
    TextToSpeech textToSpeech;
    /**
     * The word the app said last. play takes its final character as the required start letter, and
     * speak reads it aloud.
     */
    String appWord;
    /**
     * Loaded once in onCreate and not changed during the game, so endGame and the level check
     * compare against the best score from before this game.
     */
    int score, bestScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (MyApplication) getApplication();
        wordText = findViewById(R.id.tvWord);
        scoreText = findViewById(R.id.tvScore);
        answerInput = findViewById(R.id.etAnswer);
        konfettiView = findViewById(R.id.konfettiView);
        boolean voice = getIntent().getIntExtra("MODE_OF_PLAY", 0) == 1;
        findViewById(R.id.llTextAnswer).setVisibility(voice ? View.GONE : View.VISIBLE);
        findViewById(R.id.bSpeak).setVisibility(voice ? View.VISIBLE : View.GONE);
        if (voice) {
            // Only voice mode creates the engine, and speak() does nothing while it is null.
            // Initialization is asynchronous, so onInit speaks the current word again once the
            // engine is ready.
            textToSpeech = new TextToSpeech(this, this);
        }
        // Must run before setAllRead and answerWith, because both need the words to be in the
        // store.
        loadWords();
        // Resets the read flags from earlier games, since both the app's words and the player's
        // answers are kept from repeating by these flags.
        app.wordStore.setAllRead(0);
        score = 0;
        bestScore = ScoreStore.loadInt(this, "MY_BEST_SCORE", 0);
        showScore();
        answerWith(null);
    }

    /**
     * Fills an empty word store from assets/words.txt in one transaction.
     */
    private void loadWords() {
        if (app.wordStore.countAllWords() > 0) {
            return;
        }
        SQLiteDatabase db = app.wordStore.getWritableDb();
        db.beginTransaction();
        // The reader is closed by try-with-resources. On an IOException setTransactionSuccessful
        // is skipped, so endTransaction rolls back every row inserted so far.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("words.txt")))) {
            // Compiled once and rebound for each line, instead of parsing the SQL once per word.
            SQLiteStatement insert = db.compileStatement("INSERT INTO ALL_WORDS (STORE_START_LETTER, STORE_WORD) VALUES (?, ?)");
            String word;
            while ((word = reader.readLine()) != null) {
                word = word.trim();
                // Skipping blank lines keeps substring(0, 1) from failing on an empty string. The
                // start letter is stored exactly as written in the file.
                if (word.length() > 0) {
                    insert.bindString(1, word.substring(0, 1));
                    insert.bindString(2, word);
                    insert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Says an unread word starting with startLetter ("a" when null); with none left the player
     * has won.
     */
    private void answerWith(String startLetter) {
        Cursor cursor = app.wordStore.getRandomWord(startLetter);
        // An empty cursor gives null, which sends the game to the winning end below.
        String word = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (word == null) {
            endGame("I have no more words. You win!");
            return;
        }
        // Marks the app's word as read so it is not picked again. play treats a 0 from this same
        // call as an already-used answer, so the player cannot echo the app's word.
        app.wordStore.setWordRead(1, word);
        appWord = word;
        wordText.setText(word);
        speak();
    }

    private void speak() {
        if (textToSpeech != null) {
            // QUEUE_FLUSH drops any speech still queued, so only the newest word is heard.
            textToSpeech.speak(appWord, TextToSpeech.QUEUE_FLUSH, null, "WORD");
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // On failure nothing is spoken, and the word is still shown on screen.
            textToSpeech.setLanguage(Locale.US);
            speak();
        }
    }

    private void showScore() {
        scoreText.setText("Score: " + score);
    }

    void play(String answer) {
        // For example " Tiger " becomes "tiger". appWord is not lowercased, so the letter check
        // compares against its last character as stored.
        answer = answer.trim().toLowerCase(Locale.US);
        if (answer.length() == 0) {
            Toast.makeText(this, "Say a word first!", Toast.LENGTH_SHORT).show();
            return;
        }
        // For the app word "ant" the required letter is 't'.
        char lastLetter = appWord.charAt(appWord.length() - 1);
        if (answer.charAt(0) != lastLetter) {
            endGame(answer + " does not start with " + lastLetter + ".");
            return;
        }
        // The checks run in order: start letter, then presence in the list, then earlier use. The
        // first one that fails sets the end message.
        Cursor cursor = app.wordStore.getWordMatchCountCursor(answer);
        cursor.moveToFirst();
        int matches = cursor.getInt(0);
        cursor.close();
        if (matches == 0) {
            endGame(answer + " is not in my word list.");
            return;
        }
        // Marks the answer and checks it in one call. A result of 0 is taken to mean the word was
        // already read.
        if (app.wordStore.setWordRead(1, answer) == 0) {
            endGame(answer + " was used already.");
            return;
        }
        score++;
        showScore();
        // A negative result means this score opens no new level. Otherwise it indexes both the
        // level name and the place arrays.
        int level = ScoreStore.levelIndexOfThreshold(this, score, bestScore);
        if (level >= 0) {
            // A place written over two lines is joined with a space so it fits in one toast line.
            String place = getResources().getStringArray(R.array.game_expertise_city)[level].replace('\n', ' ');
            Toast.makeText(this, "New level: " + getResources().getStringArray(R.array.game_expertise)[level]
                    + ", welcome to " + place + "!", Toast.LENGTH_LONG).show();
            konfettiView.burst(150);
        }
        // The player's last letter becomes the app's start letter. After "tiger" the app looks for
        // a word starting with "r".
        answerWith(answer.substring(answer.length() - 1));
    }

    private void endGame(String reason) {
        // The last score is always saved, and the best score only when this game beat it.
        ScoreStore.saveInt(this, "MY_LAST_SCORE", score);
        if (score > bestScore) {
            ScoreStore.saveInt(this, "MY_BEST_SCORE", score);
        }
        ScoreStore.incrementGamesPlayed(this);
        ContentValues values = new ContentValues();
        // A fixed id of 1; the tests expect a single score row after a game.
        values.put("SCORE_ID", 1);
        values.put("SCORE_NAME", ScoreStore.loadString(this, "MY_NAME", ""));
        values.put("SCORE_GAMES_PLAYED", ScoreStore.loadInt(this, "MY_GAMES_PLAYED", 0));
        // Keeps the best score in the row even when this game scored less.
        values.put("SCORE_BEST_SCORE", Math.max(score, bestScore));
        values.put("SCORE_LAST_SCORE", score);
        app.wordStore.saveScore(values);
        new AlertDialog.Builder(this).setTitle("Game over").setMessage(reason + "\nYour score: " + score)
                .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    public void sendAnswer(View view) {
        play(answerInput.getText().toString());
        // The field is cleared after every submit, including empty ones.
        answerInput.setText("");
    }

    public void speakAnswer(View view) {
        // Recognition is not started offline. Only a toast is shown.
        if (!new NetworkChecker(this).isOnline()) {
            Toast.makeText(this, "Voice play needs the internet.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled recognitions and results for other requests are ignored.
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // Only the top recognition result is played.
                play(results.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            // The engine is released here and is null in text mode.
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
