/*
 * Exercises the application's WordDatabase against three words inserted before each test: marking
 * words read, drawing random unread words, exact matching, and clearing words while scores stay.
 * Robolectric gives each test a fresh application, so the inserted words start unread in every
 * test.
 */
package com.jalriren.slsleepywords;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {
    WordDatabase store;

    @Before
    public void setUp() {
        // The store comes from MyApplication's field, so the tests use the database the app itself
        // opens.
        store = ((MyApplication) RuntimeEnvironment.getApplication()).wordStore;
        store.getWritableDb().execSQL("INSERT INTO ALL_WORDS (STORE_START_LETTER, STORE_WORD) VALUES "
                + "('a', 'apple'), ('a', 'avocado'), ('b', 'banana')");
    }

    /**
     * Reads column 0 of the first row, or null when the cursor is empty, and closes the cursor
     * either way so no test leaves one open.
     */
    private static String firstOf(Cursor cursor) {
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void setWordReadMarksOnceOnly() {
        // The result is taken as the number of rows changed: 1 on the first mark, 0 once the word
        // is already read, and setAllRead(0) makes it markable again.
        assertEquals(1, store.setWordRead(1, "apple"));
        assertEquals(0, store.setWordRead(1, "apple"));
        store.setAllRead(0);
        assertEquals(1, store.setWordRead(1, "apple"));
    }

    @Test
    public void getRandomWordGivesOnlyUnreadWordsOfItsLetter() {
        store.setWordRead(1, "apple");
        // With apple read and a null letter, all five draws expect avocado, so a null letter must
        // never yield the unread banana.
        for (int i = 0; i < 5; i++) {
            assertEquals("avocado", firstOf(store.getRandomWord(null)));
        }
        assertEquals("banana", firstOf(store.getRandomWord("b")));
        store.setWordRead(1, "avocado");
        // Once both words starting with a are read, the cursor is empty and firstOf gives null.
        assertEquals(null, firstOf(store.getRandomWord("a")));
    }

    @Test
    public void getWordMatchCountCursorMatchesExactly() {
        // The count is read as a string from column 0, and a different case or a prefix counts as
        // no match.
        assertEquals("1", firstOf(store.getWordMatchCountCursor("apple")));
        assertEquals("0", firstOf(store.getWordMatchCountCursor("Apple")));
        assertEquals("0", firstOf(store.getWordMatchCountCursor("app")));
    }

    @Test
    public void clearWordsKeepsScoresAndSaveScoreReplacesById() {
        ContentValues values = new ContentValues();
        // Saving twice with the same SCORE_ID must leave one row holding the second value, 9,
        // which clearWords then leaves in place.
        values.put("SCORE_ID", 1);
        values.put("SCORE_LAST_SCORE", 4);
        store.saveScore(values);
        values.put("SCORE_LAST_SCORE", 9);
        store.saveScore(values);
        store.clearWords();
        assertEquals(0, store.countAllWords());
        Cursor scores = store.getWritableDb().rawQuery("SELECT SCORE_LAST_SCORE FROM STORE_SCORE", null);
        assertEquals(1, scores.getCount());
        assertEquals("9", firstOf(scores));
    }
}
