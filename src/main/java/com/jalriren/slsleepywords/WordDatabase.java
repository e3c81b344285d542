/*
 * Wraps an SQLite file with a word table and a score table, which the inner helper creates and
 * recreates empty on a schema upgrade. Each word carries a read flag: getRandomWord picks one
 * unread word by prefix, setWordRead flags words, and setAllRead sets every row. The write methods
 * close the database when done, while the methods that return a Cursor leave it open for the
 * caller.
 */
package com.jalriren.slsleepywords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WordDatabase {
    Context context;
    DatabaseHelper dbHelper;
    public WordDatabase (Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper();
    }

    public int setWordRead (int isRead, String word) {
        // Stays 0 if the update throws, so the caller sees the same result as when nothing
        // matched.
        int affectedRows = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.COL_READ, isRead);
            // Only rows still at STORE_READ = 0 match, so all duplicate rows for the word change
            // in one call and a repeat call returns 0.
            affectedRows = db.update(DatabaseHelper.ALL_WORDS_TABLE_NAME, values,
                    DatabaseHelper.COL_WORD + " = ? AND " +
                            DatabaseHelper.COL_READ + " = 0", new String[]{String.valueOf(word)});
            Log.d("DataLayer", "affectedRows: " + affectedRows);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed on success and on failure; the helper opens a new one on
            // the next get call.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return affectedRows;
    }

    public Cursor getRandomWord(String startLetter) {
        // A null prefix falls back to "a". The pattern is prefix + "%", so "ca" matches words that
        // start with ca, and the cursor is empty once every matching word is read.
        startLetter = (null != startLetter) ? startLetter : "a";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.rawQuery("SELECT " + DatabaseHelper.COL_WORD + " " +
                "FROM " + DatabaseHelper.ALL_WORDS_TABLE_NAME + " WHERE " + DatabaseHelper.COL_WORD + " " +
                "LIKE ? AND " + DatabaseHelper.COL_READ + " = 0 " +
                "ORDER BY RANDOM() LIMIT 1", new String[]{startLetter + "%"});
    }

    public void close () {
        dbHelper.close();
    }

    public void setAllRead(int isRead) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // There is no WHERE clause, so every row gets the value, including rows that already
            // have it.
            String updateAllSQL = "UPDATE " + DatabaseHelper.ALL_WORDS_TABLE_NAME + " SET " + DatabaseHelper.COL_READ + " = " + isRead;
            Log.d("DataLayer", "updateAllSQL: " + updateAllSQL);
            db.execSQL(updateAllSQL);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    public void saveScore (ContentValues values) {
        Log.d("DataLayer", "insertOrUpdateScore called!!!!");
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // replace() inserts the row, or, when the SCORE_ID already exists, deletes that row
            // and inserts the new one, so columns missing from values become NULL.
            db.replace(DatabaseHelper.SCORE_TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * One row with the column ALL_WORDS_COUNT; the caller closes the cursor.
     */
    public Cursor getAllWordsCountCursor() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT COUNT(*) AS ALL_WORDS_COUNT FROM " + DatabaseHelper.ALL_WORDS_TABLE_NAME;
        return db.rawQuery(sql, null);
    }

    public Cursor getWordMatchCountCursor(String filter) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT COUNT(*) AS WORD_MATCH_CNT FROM " +
                DatabaseHelper.ALL_WORDS_TABLE_NAME + " WHERE " + DatabaseHelper.COL_WORD + " = ?";
        // String.valueOf turns a null filter into "null", which matches only a stored word spelled
        // that way.
        return db.rawQuery(sql, new String[]{String.valueOf(filter)});
    }

    public int countAllWords() {
        try {
            String sql = "SELECT COUNT(*) AS ALL_WORDS_COUNT FROM " + DatabaseHelper.ALL_WORDS_TABLE_NAME;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            int count = 0;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("ALL_WORDS_COUNT");
                count = cursor.getInt(index);
            }
            cursor.close();
            return count;
        } catch (Exception e) {
            // Failures are printed and reported as 0, the same value an empty table gives.
            e.printStackTrace();
        }
        return 0;
    }

    public void clearWords() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears the word rows but keeps the tables. Unlike the other writers, this method lets an
        // exception reach the caller.
        String deleteSQL = "DELETE FROM " + DatabaseHelper.ALL_WORDS_TABLE_NAME;
        db.execSQL(deleteSQL);
        db.close();
    }

    public SQLiteDatabase getWritableDb () {
        // Returns the helper's shared connection, the same object that the other methods close
        // after their writes.
        return dbHelper.getWritableDatabase();
    }

    /**
     * Non-static so that its constructor can pass the outer context to SQLiteOpenHelper.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public static final String WORD_DB_NAME = "mywordsdb.db";
        public static final String ALL_WORDS_TABLE_NAME = "ALL_WORDS";
        public static final String COL_START_LETTER = "STORE_START_LETTER";
        public static final String COL_WORD = "STORE_WORD";
        public static final String COL_READ = "STORE_READ";
        public static final String SCORE_TABLE_NAME = "STORE_SCORE";
        public static final String COL_SCORE_ID = "SCORE_ID";
        public static final String COL_SCORE_NAME = "SCORE_NAME";
        public static final String COL_GAMES_PLAYED = "SCORE_GAMES_PLAYED";
        public static final String COL_BEST_SCORE = "SCORE_BEST_SCORE";
        public static final String COL_LAST_SCORE = "SCORE_LAST_SCORE";
        /**
         * Raising this value makes onUpgrade drop both tables on existing installs, which loses
         * the read flags and the scores.
         */
        public static final int VERSION = 7;

        public DatabaseHelper() {
            super(context, WORD_DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // STORE_READ defaults to 0, so newly inserted words start unread and getRandomWord can
            // pick them.
            String createAllWordsTableSQL = String.format("CREATE " +
                            "TABLE %s (%s TEXT, %s TEXT, %s INTEGER DEFAULT 0)", ALL_WORDS_TABLE_NAME,
                    COL_START_LETTER, COL_WORD, COL_READ);
            Log.d("DataLayer", createAllWordsTableSQL);
            db.execSQL(createAllWordsTableSQL);

            // SCORE_ID is the primary key that saveScore's replace() uses to find an existing row.
            String createScoresTableSQL = String.format("CREATE " +
                    "TABLE %s (%s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, PRIMARY KEY(%s))", SCORE_TABLE_NAME,
                        COL_SCORE_ID, COL_SCORE_NAME, COL_GAMES_PLAYED, COL_BEST_SCORE, COL_LAST_SCORE, COL_SCORE_ID);
            Log.d("DataLayer", createScoresTableSQL);
            db.execSQL(createScoresTableSQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // %S uppercases the argument; the table names are already uppercase, so the SQL is
                // unchanged.
                String dropAllWordsTableSQL = String.format("DROP TABLE IF EXISTS %S", ALL_WORDS_TABLE_NAME);
                Log.d("DataLayer", dropAllWordsTableSQL);
                db.execSQL(dropAllWordsTableSQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            try {
                String dropScoreTableSQL = String.format("DROP TABLE IF EXISTS %S", SCORE_TABLE_NAME);
                Log.d("DataLayer", dropScoreTableSQL);
                db.execSQL(dropScoreTableSQL);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The recreated tables are empty, so any words have to be inserted again.
            onCreate(db);
        }
    }
}
