/*
 * Home screen of the word game: it shows the player's name, best and last scores, games played and
 * a place chosen by best-score level, and it launches games, sharing, rating, feedback and the
 * about and info dialogs. onCreate binds every view, starts ad loading, wires the click handlers
 * and asks for a name when none is stored. onResume reloads the stats and the place each time the
 * screen returns, so values a game saved through ScoreStore appear here. The word total comes from
 * the application's wordStore cursor.
 */
package com.jalriren.slsleepywords;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirstScreenActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used only by startGame to log a PLAY event.
     */
    private FirebaseAnalytics firebaseAnalytics;
    LinearLayout aboutAppLayout, rateMeLayout, feedbackLayout, shareScoreLayout,
            bestScoreLayout, lastScoreLayout;
    RelativeLayout startLayout, nameLayout;
    Button shareScoreButton;
    TextView nameText, bestScoreText, lastScoreText, gamesPlayedText,
            skillText, placeDescText, placesText;
    ImageView placeImage;
    AdView adView;
    /**
     * Page opened when the place image is tapped; it starts at the default page and bindPlace
     * replaces it on each resume, so it matches the place on screen.
     */
    String wikiUrl = "https://en.wikipedia.org/wiki/India";
    MyApplication app;

    /**
     * Reads the single-row total from the word store cursor and reveals the view only when the
     * total is positive. On an empty cursor or a zero count, the view keeps whatever visibility
     * the layout gave it. The cursor is closed in both cases before the view is touched.
     */
    private void showWordCount(TextView textView) {
        Cursor cursor = ((MyApplication) getApplication()).wordStore.getAllWordsCountCursor();
        int count = 0;
        // Guarding on getCount avoids reading a column from a cursor with no rows; count then
        // stays 0.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("ALL_WORDS_COUNT"));
        }
        cursor.close();
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText("Words used: " + count);
        }
    }


    /**
     * Initializes Mobile Ads with the app id from resources, then requests one ad for adView, so
     * adView must be bound first, as onCreate does.
     */
    private void loadAds() {
        MobileAds.initialize(getApplicationContext(), getString(R.string.live_ad_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Chooses the place from the best-score level. The value 100 gives fixed default texts, and
     * any other value is used directly as an index into five parallel resource arrays (image,
     * skill, description, city, url), so those arrays must keep the same order. Example: level 2
     * shows element 2 of each array.
     */
    private void bindPlace() {
        int level = ScoreStore.getBestScoreLevel(this);
        // 100 selects the default place instead of an expertise entry
        if (level == 100) {
            placeImage.setImageResource(R.drawable.india);
            skillText.setText("Stranger!");
            placeDescText.setText("4th largest City in the world!");
            placesText.setText("Delhi\nIndia");
            wikiUrl = "https://en.wikipedia.org/wiki/India";
        } else {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.game_expertise_city_image);
            // getResourceId gives -1 when the entry is not a resource; the TypedArray is recycled
            // right after reading and must not be used afterwards.
            placeImage.setImageResource(typedArray.getResourceId(level, -1));
            typedArray.recycle();
            skillText.setText(getResources().getStringArray(R.array.game_expertise)[level]);
            placeDescText.setText(getResources().getStringArray(R.array.game_expertise_city_desc)[level]);
            placesText.setText(getResources().getStringArray(R.array.game_expertise_city)[level]);
            // The level-100 path sets the India page, so the link follows the place shown.
            wikiUrl = getResources().getStringArray(R.array.game_expertise_city_url)[level];
        }

    }

    /**
     * Fills the name and both scores from ScoreStore, using a prompt when no name is saved and 0
     * for missing scores; "" + int makes the text that setText needs.
     */
    private void loadStats() {
        nameText.setText(ScoreStore.loadString(this, "MY_NAME", "Tap to add your name"));
        bestScoreText.setText("" + ScoreStore.loadInt(this, "MY_BEST_SCORE", 0));
        lastScoreText.setText("" + ScoreStore.loadInt(this, "MY_LAST_SCORE", 0));

    }

    /**
     * Name dialog that back presses and outside taps cannot dismiss, only Cancel or OK. Cancel
     * saves nothing. OK saves whatever nameText now holds, so a blank entry stores the tap-name
     * prompt as MY_NAME; that value is non-empty, so onCreate stops opening this dialog
     * automatically.
     */
    private void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        final EditText nameInput = view.findViewById(R.id.etDialogName);
        builder.setView(view);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace-only input counts as empty: "   " trims to length 0 and takes
                        // this branch.
                        if (nameInput.getText() == null || nameInput.getText().toString().trim().length() <= 0) {
                            Toast.makeText(getBaseContext(), "Is your name invisible!", Toast.LENGTH_SHORT).show();
                            nameText.setText(getResources().getString(R.string.tap_name));
                        } else {
                            nameText.setText(nameInput.getText());
                        }
                        ScoreStore.saveString(FirstScreenActivity.this, "MY_NAME", nameText.getText().toString());
                    }
                });
        builder.show();
    }

    /**
     * Untitled dialog built from dialog_info; tapping its picture only shows a toast pointing to
     * the main screen image, and its button closes it.
     */
    private void showInfoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        ImageView imageView = dialog.findViewById(R.id.ivInfoPlaceImage);
        Button button = dialog.findViewById(R.id.bInfoFunny);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getBaseContext(), "Lol! not here, on your main screen.", Toast.LENGTH_SHORT).show();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Ignores the clicked view and opens the info dialog.
     */
    public void infoOnClick(View view){
        showInfoDialog();
    }

    /**
     * Builds a send intent with a fixed recipient, subject and starter body, typed as an email
     * message so the chooser offers mail apps; when no activity can take it, a toast is shown
     * instead of an exception.
     */
    public void sendFeedback() {
        String[] to = {"feedback@app.example"};

        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Word Building");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Feedback: ");
        emailIntent.setType("message/rfc822");

        try {
            startActivity(Intent.createChooser(emailIntent, "Select an email client:"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No email client available.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every view is looked up before loadAds and the listeners, because both use the fields. Stats
     * and place are filled in onResume rather than here, since onResume follows onCreate and also
     * runs on each return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        app = (MyApplication) getApplication();
        nameLayout = findViewById(R.id.rlName);
        aboutAppLayout = findViewById(R.id.llAboutApp);
        rateMeLayout = findViewById(R.id.llRateMe);
        feedbackLayout = findViewById(R.id.llFeedback);
        shareScoreLayout = findViewById(R.id.llShareScore);
        startLayout = findViewById(R.id.rlStart);
        bestScoreLayout = findViewById(R.id.llBestScore);
        lastScoreLayout = findViewById(R.id.llLastScore);
        nameText = findViewById(R.id.tvName);
        shareScoreButton = findViewById(R.id.bShareScore);
        bestScoreText = findViewById(R.id.tvBestScoreVal);
        skillText = findViewById(R.id.tvSkill);
        lastScoreText = findViewById(R.id.tvLastScoreVal);
        gamesPlayedText = findViewById(R.id.tvGamesPlayedVal);
        placeImage = findViewById(R.id.ivPlace);
        placeDescText = findViewById(R.id.tvPlaceDesc);
        placesText = findViewById(R.id.tvPlaces);
        adView = findViewById(R.id.adView);

        loadAds();

        // TextUtils.isEmpty is true for both null and "", so a missing name and a saved empty name
        // both open the dialog at launch.
        if (TextUtils.isEmpty(ScoreStore.loadString(this, "MY_NAME", null))) {
            showNameDialog();
        }
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
        placeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads wikiUrl at tap time, not when the listener is made, so it opens the page
                // set by the latest bindPlace.
                startActivity((new Intent(Intent.ACTION_VIEW).setData(Uri.parse(wikiUrl))));
            }
        });
        aboutAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about dialog is rebuilt on each tap: it holds the version name from the
                // package manager, a link to the acknowledgements screen and the word count.
                final Dialog dialog = new Dialog(FirstScreenActivity.this);
                dialog.setContentView(R.layout.dialog_about_app);
                dialog.setTitle("About App");
                String version;
                try {
                    version = getPackageManager().
                            getPackageInfo(getPackageName(), 0).versionName;
                } catch (Exception e) {
                    // Any failure in the package lookup falls back to this fixed label, so the
                    // dialog still opens.
                    version = "v1";
                }
                TextView releaseText = dialog.findViewById(R.id.tvAppRelease);
                releaseText.setText("version " + version);
                TextView ackText = dialog.findViewById(R.id.tvAppAck);
                ackText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getBaseContext(), AckActivity.class));
                    }
                });
                // The count view belongs to the dialog, so showWordCount reveals it there only
                // when words exist.
                showWordCount(dialog.findViewById(R.id.tvAppWordCount));
                dialog.show();
            }
        });
        rateMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store listing in whatever app handles the web link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords"));
                startActivity(i);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        lastScoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml turns the markup into styled text with line breaks and a link,
                // placed in EXTRA_TEXT. The score is read at tap time, so it reflects the latest
                // saved value.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Word Building: Your friend's last score");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Word Building: Your friend's last score is " + ScoreStore.loadInt(FirstScreenActivity.this, "MY_LAST_SCORE", 0) + "<br><br><br><br>You can download the app @ <a href=\"https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords\">https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords</a>"));
                startActivity(Intent.createChooser(sendIntent, "Share your Last score via"));
            }
        });
        bestScoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the last-score share, but with MY_BEST_SCORE and its own subject and
                // chooser title.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Word Building: Your friend's Best score");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Word Building: Your friend's Best score is " + ScoreStore.loadInt(FirstScreenActivity.this, "MY_BEST_SCORE", 0) + "<br><br><br><br>You can download the app @ <a href=\"https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords\">https://play.google.com/store/apps/details?id=com.jalriren.slsleepywords</a>"));
                startActivity(Intent.createChooser(sendIntent, "Share your Best score via"));
            }
        });
    }

    /**
     * Reloads every stat shown here on each resume. For example, after a game saves a new best
     * score and level, returning here updates the scores, games played and place without
     * recreating the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadStats();
        // Runs on every resume, like the scores, so a new best level shows on return from a game.
        bindPlace();
        gamesPlayedText.setText("" + ScoreStore.loadInt(this, "MY_GAMES_PLAYED", 0));
    }

    /**
     * Plain-text share of the last score only, with no subject or link, unlike the HTML share from
     * the last-score layout.
     */
    public void shareScore(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Word Building: Your friend's last score is " +
                ScoreStore.loadInt(this, "MY_LAST_SCORE", 0));
        startActivity(Intent.createChooser(sendIntent, "Share your score via"));
    }

    /**
     * Starts MainActivity with MODE_OF_PLAY 0 for the text start view and 1 for the voice one, and
     * records the mode name in the analytics bundle.
     */
    public void startGame(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.llStartText:
                bundle.putString("MODE", "text");
                startActivity(new Intent(this, MainActivity.class).putExtra("MODE_OF_PLAY", 0));
                break;
            case R.id.llStartVoice:
                bundle.putString("MODE", "voice");
                startActivity(new Intent(this, MainActivity.class).putExtra("MODE_OF_PLAY", 1));
                break;
        }
        // The PLAY event is logged for whatever view is passed in; for an id that matches neither
        // case, no game starts and the bundle is sent empty.
        firebaseAnalytics.logEvent("PLAY", bundle);
    }


}
