/*
 * Shows a pack's title and background image, lets the user open another installed app, and sends
 * the user on to MainActivity behind an interstitial ad. onCreate reads the stored consent flag
 * into nonPersonalizedAds, and every later ad request checks it. onResume starts an interstitial
 * load, and its callback loads the banner whether the load succeeds or fails. The Next button sets
 * openNextActivity and shows the interstitial if one is ready; closing or failing that ad leads to
 * goToNextScreen. finish() also goes through the interstitial, so leaving this screen can show an
 * ad first.
 */
package com.quadanix.WingsModAddon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class AppLauncherActivity extends AppCompatActivity {

    /**
     * Preference file that holds the consent flag. LoadingActivity declares the same name and key,
     * so both screens read and write one stored value.
     */
    public static final String CONSENT_PREFS_NAME = "vtayi9fu5yi9e9u";

    private static final String PERSONALIZED_ADS_KEY = "Suvvua7zrgqxw";
    /**
     * Copied from the launching intent's extras in onCreate. getStringExtra gives null for any
     * extra that is absent.
     */
    String outputFileName, packId, displayTitle;
    private AdView bannerAd;
    /**
     * Holds a loaded interstitial only until it is shown. Null means no ad is ready, and then
     * showInterstitial and finish() go straight on without an ad.
     */
    private InterstitialAd interstitialAd;
    /**
     * openNextActivity decides what goToNextScreen does after an ad closes: true opens
     * MainActivity, false finishes this screen.
     */
    private boolean nonPersonalizedAds, openNextActivity;
    private ConsentForm consentForm;


    /**
     * Writes the stored consent flag with commit() and sets this screen's next ad requests to
     * match. Other screens read the flag in onCreate.
     */
    private void setPersonalizedAds(boolean personalized) {
        nonPersonalizedAds = !personalized;
        getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE).edit().putBoolean(PERSONALIZED_ADS_KEY, personalized).commit();
    }

    /**
     * Builds a consent form that offers both personalized and non-personalized ads, then loads it.
     * The listener shows the form once it has loaded and stores the user's choice when it closes.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        // If the privacy-policy string is not a valid URL, the exception is swallowed and
        // privacyUrl stays null. Both callers wrap this method in try/catch, so exceptions thrown
        // while the form is built are dropped.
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
                        // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                        // is stored as false.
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
        // The npa extra set to 1 asks AdMob for a non-personalized ad. Without the extra, the
        // request is a plain one.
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
        // Only a successful load makes the banner visible; a failed load changes nothing.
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
        // Hides the banner before the full-screen ad. With no ad ready, navigation happens at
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
        // The shown ad is cleared, so returning here (for example, back from MainActivity) loads a
        // fresh interstitial. An ad that loaded but was never shown is kept and reused.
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

        // Both outcomes call loadBannerAd, so the banner request waits until the interstitial load
        // finishes. Each repeated onResume load also repeats the banner request.
        InterstitialAd.load(this, getString(R.string.Ghj4iav65sw2u3bud), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad shows, so it is used once and the next
                        // onResume loads another. Clearing it here also lets the later finish()
                        // call reach super.finish().
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Dismissal continues whatever action showed the ad: MainActivity after
                        // Next, or closing the screen after finish().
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
        // Every finish() call clears openNextActivity, so the post-ad callback closes the screen
        // instead of opening MainActivity. Trace: an ad is ready, so finish() shows it; showing
        // the ad nulls interstitialAd; dismissal calls goToNextScreen, which calls finish() again,
        // and this time it takes the super.finish() branch.
        openNextActivity = false;
        bannerAd.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    /**
     * Starting MainActivity does not finish this screen, so this screen stays on the back stack.
     */
    private void goToNextScreen() {
        if (openNextActivity) {
            startActivity(new Intent(this, MainActivity.class));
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

        // Both menu items are handled here. Every item, matched or not, returns true, which marks
        // the selection as consumed.
        if (id == R.id.Pk395vnd) {
            try {
                showConsentForm();
            } catch (Exception ignored) {
            }

            return true;
        } else if (id == R.id.t4iy3tm5) {
            // Opens the privacy-policy link in whatever app handles it. If no app does, the
            // exception is dropped and nothing happens.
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

        setContentView(R.layout.vqi7y1o);

        SharedPreferences settings = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // A missing flag reads as false, so every request on this screen is non-personalized until
        // the user picks personalized ads on the form.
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
        // The drawable is looked up by name at run time. For packId 7, the name is the fixed
        // prefix, then 7, then two. A null packId becomes the text null in the name, and
        // getIdentifier returns 0 when no drawable has that name.
        String imageName = "gjq7kve3fi" + packId + "two";
        int resID = getResources().getIdentifier(imageName, "drawable", getPackageName());
        bgImage.setImageResource(resID);

        TextView titleView = findViewById(R.id.Uq81wjovibvwpi);
        titleView.setText(displayTitle);

        Button openAppButton = findViewById(R.id.Uk5lmwovnvhs0);

        Button nextButton = findViewById(R.id.oihkbl8khkr);
        Button consentButton = findViewById(R.id.utbe9hz374lb);


        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before the ad is shown so that the post-ad callback opens MainActivity
                // instead of finishing.
                openNextActivity = true;
                showInterstitial();
            }
        });

        openAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                try {
                    // The target package name comes from a string resource.
                    // getLaunchIntentForPackage returns null when that package is not installed or
                    // has no launcher entry, and the null case shows the info dialog.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getString(R.string.Eiwq29p9));
                    if(intent != null) {
                        // NEW_TASK starts the other app in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppLauncherActivity.this);

                        alertDialogBuilder.setTitle(getString(R.string.ncpsqjabrycto))
                                .setMessage(getString(R.string.Xzpga9cmeqqf))
                                .setPositiveButton(getString(R.string.ly0idv6hcx),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    }
                } catch (Exception ignored){
                }
            }
        });

        consentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // Does the same as the consent menu item; errors while the form is built are
                    // swallowed.
                    showConsentForm();
                } catch (Exception ignored) {
                }
            }
        });

    }
}
