/*
 * Maps scores to level indexes and reads and writes values in the private SharedPreferences file
 * SLEEPY_SHARED_PREFS. getBestScoreLevel loads MY_BEST_SCORE, which is 0 when absent, and passes
 * it to levelForScore. levelIndexOfThreshold reports the level that a new score has just reached,
 * but only when the score lands exactly on a range's upper bound. The writers use apply(), which
 * updates the in-memory values at once and writes to disk asynchronously.
 */
package com.jalriren.slsleepywords;

import android.content.Context;
import android.content.SharedPreferences;

public class ScoreStore {
    public static int getBestScoreLevel (Context context) {
        // With no stored best score, the default 0 gives level 0.
        int bestScore = loadInt(context, "MY_BEST_SCORE", 0);
        return levelForScore(context, bestScore);
    }

    // Returns 100 when the score lies outside every level range.
    public static int levelForScore (Context context, int bestScore) {
        // Ranges are (lower, upper], except that the first range also includes 0, and levels 5 and
        // 6 are 20 wide instead of 10. Example: 55 falls in (50, 70] and gives 5, while a negative
        // score or one above 160 keeps 100.
        int bestScoreLevel = 100;
        if (bestScore <=10 && bestScore >= 0) {
            bestScoreLevel = 0;
        } else if (bestScore > 10 && bestScore <= 20) {
            bestScoreLevel = 1;
        } else if (bestScore > 20 && bestScore <= 30) {
            bestScoreLevel = 2;
        } else if (bestScore > 30 && bestScore <= 40) {
            bestScoreLevel = 3;
        } else if (bestScore > 40 && bestScore <= 50) {
            bestScoreLevel = 4;
        } else if (bestScore > 50 && bestScore <= 70) {
            bestScoreLevel = 5;
        } else if (bestScore > 70 && bestScore <= 90) {
            bestScoreLevel = 6;
        } else if (bestScore > 90 && bestScore <= 100) {
            bestScoreLevel = 7;
        } else if (bestScore > 100 && bestScore <= 110) {
            bestScoreLevel = 8;
        } else if (bestScore > 110 && bestScore <= 120) {
            bestScoreLevel = 9;
        } else if (bestScore > 120 && bestScore <= 130) {
            bestScoreLevel = 10;
        } else if (bestScore > 130 && bestScore <= 140) {
            bestScoreLevel = 11;
        } else if (bestScore > 140 && bestScore <= 150) {
            bestScoreLevel = 12;
        } else if (bestScore > 150 && bestScore <= 160) {
            bestScoreLevel = 13;
        }
        return bestScoreLevel;
    }

    // Returns -1 if the new score does not beat the best score, -2 if it is not a level threshold.
    public static int levelIndexOfThreshold(Context context, int newScore, int bestScore) {
        // A tie with the best score also returns -1, so a threshold counts only when it beats the
        // previous best.
        if (newScore <= bestScore) {
            return -1;
        } else {
            // Each case is the upper bound of the range with the same index in levelForScore, so
            // newScore 70 with best 65 returns 5. Scores between bounds fall through to -2.
            switch (newScore) {
                case 10:
                    return 0;
                case 20:
                    return 1;
                case 30:
                    return 2;
                case 40:
                    return 3;
                case 50:
                    return 4;
                case 70:
                    return 5;
                case 90:
                    return 6;
                case 100:
                    return 7;
                case 110:
                    return 8;
                case 120:
                    return 9;
                case 130:
                    return 10;
                case 140:
                    return 11;
                case 150:
                    return 12;
                case 160:
                    return 13;
            }
        }
        return -2;
    }

    public static void saveInt (Context context, String key, int value) {
        // Every helper here opens this same file name, so values saved by one method are seen by
        // the load methods.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEPY_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveString (Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEPY_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int loadInt (Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEPY_SHARED_PREFS", Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a key stored with another type, for example
        // by saveString, makes getInt throw ClassCastException.
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static String loadString (Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEPY_SHARED_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void incrementGamesPlayed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SLEEPY_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A missing count starts at 0, so the first call stores 1.
        int gamesPlayed = sharedPreferences.getInt("MY_GAMES_PLAYED", 0);
        editor.putInt("MY_GAMES_PLAYED", gamesPlayed + 1);
        editor.apply();
    }
}
