/*
 * Runs a simulated loading sequence for a pack, then passes the pack's extras on to
 * AppLauncherActivity behind an interstitial ad. onCreate reads the shared consent flag, sets the
 * title and background image, may ask once for a store rating, and wires up two buttons. Start
 * launches a worker thread that counts progress to 100 with random pauses and posts each value to
 * the UI. Continue appears when the count finishes; it resets the screen and shows the
 * interstitial. Ad loading, consent and finish() handling work as in AppLauncherActivity: onResume
 * loads an interstitial, its callback loads the banner, and ad dismissal drives goToNextScreen.
 */
package com.quadanix.WingsModAddon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Separate preference file for the rating flag. The consent file name and key match
     * AppLauncherActivity, so both screens share one stored choice.
     */
    public static final String PREFS_NAME = "yirwt5nf3ix0i";
    public static final String CONSENT_PREFS_NAME = "vtayi9fu5yi9e9u";

    private static final String RATING_SHOWN_KEY = "zlnrl6v8quwv";
    private static final String PERSONALIZED_ADS_KEY = "Suvvua7zrgqxw";

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private Button startButton, continueButton;
    /**
     * Written by the worker thread and by UI-thread code (the final post and Continue), and read
     * by the posted runnables. It goes from 0 to 100 in each run.
     */
    private int progress = 0;
    /**
     * Created on the main thread during field initialization, so runnables posted from the worker
     * thread run on the UI thread.
     */
    private final Handler uiHandler = new Handler();
    String outputFileName, packId, displayTitle;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    /**
     * nonPersonalizedAds is set from the stored flag in onCreate and again when the consent form
     * closes. openNextActivity chooses where goToNextScreen goes.
     */
    private boolean nonPersonalizedAds, openNextActivity;
    private ConsentForm consentForm;


    /**
     * Writes the stored consent flag with commit(), which is synchronous, and sets this screen's
     * next ad requests to match. Other screens read the flag in onCreate.
     */
    private void setPersonalizedAds(boolean personalized) {
        nonPersonalizedAds = !personalized;
        getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, personalized).commit();
    }

    /**
     * Loading is asynchronous, and the form appears from onConsentFormLoaded. The error callback
     * does nothing, so a failed load shows nothing at all.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.ppcjarura8wvj7kxa));
        } catch (MalformedURLException e) {
        }

        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Anything but PERSONALIZED stores false; for example, closing with
                        // NON_PERSONALIZED or UNKNOWN switches to, or keeps, non-personalized
                        // requests.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            setPersonalizedAds(true);
                        } else
                            setPersonalizedAds(false);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    // Load a non-personalized or personalized advertising request
    private void loadBannerAd() {

        AdRequest adRequest;
        // A new request is built for each load, so a consent change takes effect at the next
        // banner or interstitial request.
        if (!nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void showInterstitial() {
        // Hides the banner for the transition. If no interstitial is ready, goToNextScreen runs at
        // once.
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            goToNextScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad that loaded but was never shown is kept across pauses. Once an ad has been shown
        // the field is null, so returning here (for example, back from AppLauncherActivity) starts
        // a new load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }


    // Load a non-personalized or personalized advertising request
    private void loadInterstitialAd() {

        AdRequest adRequest;
        if (!nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        // Uses a different ad unit id from AppLauncherActivity. Either load outcome then requests
        // the banner.
        InterstitialAd.load(this,getString(R.string.Mcqebapz8zvrptp), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared on show, so the second finish() call on the dismissal
                                // path reaches super.finish() instead of showing the same ad
                                // again.
                                interstitialAd = null;

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // If openNextActivity is true (set by Continue), this opens
                                // AppLauncherActivity; otherwise the screen finishes.
                                goToNextScreen();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Cleared too, so finish() does not try the same ad again.
                                interstitialAd = null;
                                goToNextScreen();
                            }
                        });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }

                });

    }

    @Override
    public void finish(){
        // Every finish() call clears openNextActivity first, so an ad shown from here ends with
        // the screen closing. Trace: an ad is ready, so finish() shows it; the show callback nulls
        // interstitialAd; dismissal calls goToNextScreen, which calls finish() again and reaches
        // super.finish().
        openNextActivity = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void goToNextScreen() {
        if (openNextActivity) {
            // Forwards the three extras under the same keys that AppLauncherActivity reads in
            // onCreate. This screen is not finished, so Back returns to it.
            Intent topIntent = new Intent(this, AppLauncherActivity.class);
            topIntent.putExtra("ffseqonirlbudi", outputFileName);
            topIntent.putExtra("Dxzl2gqvesc2k4pb", displayTitle);
            topIntent.putExtra("cx3j7wtp6hplom", packId);
            startActivity(topIntent);
        } else {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.st5fcfp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every item returns true, including items not matched here.
        if (id == R.id.Pk395vnd) {
            try {
                showConsentForm();
            } catch (Exception ignored) {
            }

            return true;
        } else if (id == R.id.t4iy3tm5) {
            // If no app can open the privacy link, startActivity throws ActivityNotFoundException,
            // which is ignored.
            String url = getString(R.string.ppcjarura8wvj7kxa);
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }

            return true;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kwsdwjq);

        SharedPreferences settings = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // With no stored flag, the default false makes every request non-personalized.
        boolean personalizedAds = settings.getBoolean(PERSONALIZED_ADS_KEY, false);
        if (personalizedAds) {
            nonPersonalizedAds = false;
        } else {
            nonPersonalizedAds = true;
        }

        bannerAd = findViewById(R.id.bannerAdView);

        outputFileName = getIntent().getStringExtra("ffseqonirlbudi");
        displayTitle = getIntent().getStringExtra("Dxzl2gqvesc2k4pb");
        packId = getIntent().getStringExtra("cx3j7wtp6hplom");


        ImageView bgImage = findViewById(R.id.Ooorrk5t1tdttm);
        // Uses the same naming scheme as AppLauncherActivity but ends in one: for packId 7, the
        // name is the fixed prefix followed by 7one. A name with no matching drawable gives resID
        // 0.
        String imageName = "gjq7kve3fi" + packId + "one";
        int resID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        bgImage.setImageResource(resID);

        TextView titleView = findViewById(R.id.Uq81wjovibvwpi);
        titleView.setText(displayTitle);


        long millis = System.currentTimeMillis();
        // Current time in whole seconds since the Unix epoch, compared below with a threshold from
        // a string resource. That resource must parse as a long; otherwise Long.parseLong throws
        // and onCreate fails.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

        progressBar = findViewById(R.id.Wy2xjfrrhhiijer);
        percentText = findViewById(R.id.u2qyzse6cqdy8);
        statusText = findViewById(R.id.U6msvhjkcy7i);


        continueButton = findViewById(R.id.ccij6ujzzsyshvj);
        // Continue stays hidden until the worker's final post reveals it.
        continueButton.setVisibility(View.INVISIBLE);

        startButton = findViewById(R.id.vpr8cq2);

        // ASK FOR RATING
        if (seconds > Long.parseLong(getString(R.string.zitfjtcxnz))) {
            SharedPreferences ratingSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // Bail if the dialog was shown before.
            boolean ratingStatus = ratingSettings.getBoolean(RATING_SHOWN_KEY, false);
            if (!ratingStatus) {
                // Show the rating dialog.
                try {
                    final AlertDialog.Builder ratingBuild = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent and then set as the dialog's view. The rating
                    // bar's value is read when the positive button is pressed.
                    View dialogLayout = inflater.inflate(R.layout.zkkahsl7fz6yovp, null);
                    final RatingBar ratingBar = dialogLayout.findViewById(R.id.dweho1tijibcop);

                    // Back presses and outside taps do not dismiss the dialog, so the positive
                    // button is the only way out.
                    ratingBuild.setCancelable(false);
                    ratingBuild.setTitle(getString(R.string.lkafbdu));
                    ratingBuild.setMessage(getString(R.string.X4pdxkbqoyflix));
                    ratingBuild.setPositiveButton(getString(R.string.Aul64v377mt), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A rating below 4 shows a message and the user stays in the app. For
                            // example, 3.5 shows the toast, while 4 or more opens the store
                            // listing for this package.
                            if (ratingBar.getRating() < 4) {
                                Toast.makeText(LoadingActivity.this, getString(R.string.I0e6mha2hp4pw), Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // The market: scheme needs an installed store app. If no
                                    // activity handles it, the web URL for the same package opens
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                                } catch (android.content.ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                }
                            }
                        }
                    });

                    ratingBuild.setView(dialogLayout);
                    ratingBuild.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Written after the attempt whether or not the dialog appeared, even when building
                // it threw, so the prompt is tried at most once while this preference is kept.
                ratingSettings.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
            }
        }

        // Runs on the worker thread that Start launches, so it can sleep; every view change goes
        // through uiHandler.
        final Runnable loadingDataRunnable = new Runnable() {

            public void run() {
                // An initial pause, then 100 steps. Each step sleeps nextInt(470) + 10, which
                // is 10 to 479 ms, so the whole run takes roughly 2.5 s up to 49.4 s.
                SystemClock.sleep(1524);

                while (progress < 100) {
                    Random rand = new Random();

                    // Advance the progress counter
                    progress++;
                    SystemClock.sleep(rand.nextInt(470) + 10);
                    // The posted runnable reads progress when it runs, not when it was posted, so
                    // the text shows whatever the counter holds at that moment.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Posted after the loop: sets the text to 100%, resets progress to 0 for the next
                // run, hides the bar and shows Continue.
                uiHandler.post(new Runnable() {
                    public void run() {
                        percentText.setText("100%");
                        progress = 0;
                        statusText.setText(getString(R.string.ju1ctmfyvip64lr5));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });

            } // End run method.
        };

        // Clears the progress views, re-enables Start, sets openNextActivity and shows the
        // interstitial. The next screen opens once the ad closes, or at once if no ad is loaded.
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                openNextActivity = true;
                showInterstitial();

            }
        });


        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Start stays disabled until Continue re-enables it, so a second worker cannot
                // start while a run is in progress.
                startButton.setEnabled(false);
                continueButton.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.noboewztih7lfvzk));

                // Each press starts a new thread running the shared runnable. The count begins at
                // 0 because both the final post and Continue reset it.
                new Thread(loadingDataRunnable).start();

            }
        });
    }
}
