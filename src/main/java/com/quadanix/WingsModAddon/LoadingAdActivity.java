/*
 * Shows a waiting screen for one pack. The start button runs a background thread that counts a
 * percentage up to 100 with random pauses and then reveals a continue button. Continue shows a
 * preloaded interstitial ad. Once that ad is dismissed or fails to show, or if none is loaded,
 * proceedAfterAd opens LoadingActivity with the three extras this screen received. The stored
 * consent choice decides whether ad requests carry the non-personalized extra. launchNextOnClose
 * is shared state: continue sets it true and finish() sets it false, so the same ad-dismissal path
 * either moves on or closes the screen.
 */
package com.quadanix.WingsModAddon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class LoadingAdActivity extends AppCompatActivity {

    /**
     * Written by the counting thread and read inside posted UI runnables. It is reset to 0 when a
     * run completes and when continue is pressed.
     */
    private int progress = 0;
    private Button startButton;
    private Button continueButton;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView statusText;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private ConsentForm consentForm;
    /**
     * Set in onCreate from preferences and changed by the consent form. It is read each time an ad
     * request is built.
     */
    private boolean personalizedAds;
    /**
     * Read by proceedAfterAd to choose between starting LoadingActivity and finishing this screen.
     */
    private boolean launchNextOnClose;
    /**
     * Created during activity construction on the main thread, so it binds to the main looper and
     * lets the worker thread post text updates there.
     */
    private final Handler uiHandler = new Handler();
    public static final String PREFS_NAME = "vtayi9fu5yi9e9u";
    private static final String consentPrefKey = "Suvvua7zrgqxw";

    /**
     * Read from the launching intent in onCreate and passed unchanged, under the same keys, to
     * LoadingActivity. They are null when the extra is absent.
     */
    String outputFileName;
    String titleText;
    String packId;

    // The stored flag is true when the user chose personalized ads. The next ad requests of this
    // screen follow the choice too.
    private void savePersonalizedAdsChoice(boolean personalized)
    {
        personalizedAds = personalized;
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // commit() writes synchronously on the calling thread. Its boolean result is ignored.
        preferences.edit().putBoolean(consentPrefKey, personalized).commit();
    }

    private void showConsentForm() {
        // If the string resource is not a valid URL, the exception is swallowed and the builder
        // receives a null URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.ppcjarura8wvj7kxa));
        } catch (MalformedURLException e) {
        }
        // load() fetches the form asynchronously, and onConsentFormLoaded calls show(), so the
        // form appears only after loading completes.
        consentForm = new ConsentForm.Builder(this, privacyUrl).withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    // Any status other than PERSONALIZED, for example NON_PERSONALIZED or UNKNOWN,
                    // stores false.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED))
                        {
                            savePersonalizedAdsChoice(true);
                        }
                        else {savePersonalizedAdsChoice(false);}
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    private void loadBannerAd() {
        AdRequest request;
        // Without personalization, the AdMob network extra "npa" set to "1" asks for
        // non-personalized ads.
        if (personalizedAds)
        {
            request = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        bannerAdView.loadAd(request);
        // The banner becomes visible only when an ad loads. A failed load leaves its visibility
        // unchanged.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    private void showInterstitialAd() {
        // The banner is hidden before the full-screen ad. With no interstitial held, the flow goes
        // straight to proceedAfterAd.
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ad is requested only when none is held. Because the field is cleared once an ad
        // shows, returning from an ad triggers a fresh load.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest request;
        if (personalizedAds)
        {
            request = new AdRequest.Builder().build();
        }
        else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        // Both the success and failure callbacks then request the banner, so the banner waits for
        // the interstitial result.
        InterstitialAd.load(this,getString(R.string.Qr6hz5kpc), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad shows, so the same ad cannot
                                        // be shown twice and onResume will load a replacement.
                                        interstitialAd = null;
                                    }
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // The next step depends on launchNextOnClose, which
                                        // continue sets to true and finish() sets to false.
                                        proceedAfterAd();
                                    }
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Cleared too, so finish() does not try the same ad again.
                                        interstitialAd = null;
                                        proceedAfterAd();
                                    }
                                });
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The banner is still loaded after a failure, so the screen can show a
                        // banner without an interstitial.
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    @Override
    public void finish() {
        launchNextOnClose = false;
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * When launching the next screen, this activity is not finished and stays in the back stack.
     */
    private void proceedAfterAd() {
        if (launchNextOnClose) {
            Intent intent = new Intent(this,LoadingActivity.class);
            intent.putExtra("ffseqonirlbudi",outputFileName);
            intent.putExtra("Dxzl2gqvesc2k4pb",titleText);
            intent.putExtra("cx3j7wtp6hplom",packId);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.st5fcfp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The handler returns true for every item, including ids that match neither case.
        switch(menuItem.getItemId()) {
            case R.id.Pk395vnd:
                try {
                    // Exceptions from building or loading the consent form are swallowed, so the
                    // menu action fails silently.
                    showConsentForm();
                } catch (Exception ignored) {}
                break;
            case R.id.t4iy3tm5:
                String url = getString(R.string.ppcjarura8wvj7kxa);
                Uri webAddress = Uri.parse(url);
                try {
                    // If no activity can handle the view intent, the exception is swallowed and
                    // nothing opens.
                    Intent gotoPrivacy = new Intent(Intent.ACTION_VIEW, webAddress);
                    startActivity(gotoPrivacy);
                } catch (Exception ignored) {}
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emxle8x);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so ads stay non-personalized until the user picks the
        // personalized option in the consent form.
        if (settings.getBoolean(consentPrefKey, false))
        {
            personalizedAds = true;
        }
        else
        {
            personalizedAds = false;
        }
        bannerAdView = findViewById(R.id.bannerAdView);

        // These may be null. Java string concatenation turns a null packId into the text "null" in
        // the drawable name below.
        outputFileName = getIntent().getStringExtra("ffseqonirlbudi");
        titleText = getIntent().getStringExtra("Dxzl2gqvesc2k4pb");
        packId = getIntent().getStringExtra("cx3j7wtp6hplom");


        ImageView img = findViewById(R.id.Ooorrk5t1tdttm);
        // The drawable name is a fixed prefix, the pack id, then "two"; a pack id of "3"
        // gives prefix + "3two". getIdentifier returns 0 when no drawable has that name.
        String imageName = "gjq7kve3fi" + packId + "two";
        // A resource id of 0 from getIdentifier is passed straight to setImageResource.
        img.setImageResource(getResources().getIdentifier(
            imageName,"drawable",getPackageName()));

        TextView title = findViewById(R.id.Uq81wjovibvwpi);
        title.setText(titleText);

        progressBar = findViewById(R.id.Wy2xjfrrhhiijer);
        percentText = findViewById(R.id.u2qyzse6cqdy8);
        statusText = findViewById(R.id.U6msvhjkcy7i);
        continueButton = findViewById(R.id.ccij6ujzzsyshvj);
        continueButton.setVisibility(View.INVISIBLE);
        startButton = findViewById(R.id.aoqkjnlm54fq4q7);

        // Runs off the main thread. It first sleeps 1631 ms, then takes 100 steps of 9 to 529 ms
        // each, since nextInt(521) yields 0 to 520. That makes a whole run last between about 2.5
        // s (1631 + 100×9 ms) and 54.5 s (1631 + 100×529 ms).
        final Runnable loadingRunnable = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1631);
                while (progress < 100) {
                    Random random = new Random();
                    progress += 1;
                    SystemClock.sleep(9 + random.nextInt(521));
                    // The posted runnable reads progress when it runs, not when it was posted, so
                    // the text may skip ahead to a later value.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            percentText.setText(String.valueOf(progress) + "%");
                        }
                    });
                }

                // Posted after the loop ends, so it runs after the step updates already queued on
                // the same handler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        percentText.setText("100%");
                        // Resetting here lets the next start count from 0 again.
                        progress = 0;
                        statusText.setText(getString(R.string.dwh2ky5awgafnu6yi));
                        progressBar.setVisibility(View.INVISIBLE);
                        continueButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        };

        // Continue restores the initial layout and re-enables start. It sets launchNextOnClose
        // before showing the ad so that the dismissal path launches LoadingActivity.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setText("");
                startButton.setEnabled(true);
                progress = 0;
                percentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                launchNextOnClose = true;
                showInterstitialAd();
            }
        });

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Start stays disabled until continue re-enables it, so a second counting
                    // thread cannot run on the same progress field at the same time.
                    startButton.setEnabled(false);
                    continueButton.setVisibility(View.INVISIBLE);
                    percentText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.Nozgebf2));
                    new Thread(loadingRunnable).start();
                }
            });
    }
}
