/*
 * Shows the second stage of a variant with an AdMob banner, an AdMob interstitial and the Google
 * consent form. onCreate reads the stored consent choice into nonPersonalizedAds, and onResume
 * starts an interstitial load. Whichever way that load ends, its callback loads the banner, so the
 * banner request always follows the interstitial attempt. Leaving goes through one shared path:
 * the return button and finish() both show a held interstitial first, and its dismissal calls
 * leaveScreen. leaveScreen uses returnToMain to choose between starting MainActivity and
 * finishing.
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

/**
 * Second-stage screen for a variant. It shows the second image, a banner and an interstitial, a
 * button that launches another app by package name, and consent controls. Leaving by finish() or
 * the return button shows a held interstitial first.
 */
public class AdActivity extends AppCompatActivity {

    /**
     * True makes each new ad request attach the non-personalized extra. It is set from preferences
     * in onCreate and updated by saveConsentChoice, so a change affects only requests built after
     * it.
     */
    private boolean nonPersonalizedAds;

    private AdView bannerAdView;
    /**
     * Holds a loaded interstitial until it is shown. It is null when none is loaded, once one has
     * started showing, and after a failed show. finish() and showInterstitial test it to choose
     * between showing an ad and leaving at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Kept as a field because the load listener calls show() on it once loading completes.
     */
    private ConsentForm consentForm;
    /**
     * The file name and key literals match ConsentStartActivity's, so both screens share one
     * stored choice. The key holds true only after a PERSONALIZED close.
     */
    private static final String PERSONALIZED_PREF_KEY = "zg0ci8azx";
    public static final String PREFS_NAME = "Ojd0m5k9t3c1zecu";

    String origin;
    String title;
    String variant;
    /**
     * Chooses where leaveScreen goes. True, set by the return button, starts MainActivity. False,
     * forced by finish(), finishes this screen.
     */
    private boolean returnToMain;

    /**
     * Stores the negation of the argument. A PERSONALIZED close therefore stores true. The next ad
     * requests of this screen follow the choice too.
     */
    private void saveConsentChoice(boolean nonPersonalized) {
        nonPersonalizedAds = nonPersonalized;
        SharedPreferences adPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor editor = adPrefs.edit();
        editor.putBoolean(PERSONALIZED_PREF_KEY, !nonPersonalized).commit();
    }

    /**
     * Each call builds and loads a new form, and the form appears only after the SDK reports it
     * loaded.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        // If the privacy string is not a valid URL, the builder receives null.
        try {
            privacyUrl = new URL(getString(R.string.Qj4ymbelvgjbp));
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
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            saveConsentChoice(false);
                        } else {
                            saveConsentChoice(true);
                        }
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

    /**
     * Requests a banner with the current consent setting. The view is made visible only when an ad
     * arrives, and a failed load leaves its visibility unchanged.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        // When nonPersonalizedAds is false the request carries no extras. When it is true,
        // "npa"="1" is attached through the AdMobAdapter extras bundle.
        if (!nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        bannerAdView.loadAd(adRequest);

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

    /**
     * Used by the return button. The banner is hidden first. A held interstitial is then shown and
     * its dismissal continues to leaveScreen; with none held, leaveScreen runs at once.
     */
    private void showInterstitial() {
        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(AdActivity.this);
        } else {
            leaveScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when none is held, so coming back to the screen with an unshown ad keeps that
        // ad instead of requesting another.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Builds the same kind of request as loadBannerAd. Both load callbacks then call loadBannerAd.
     */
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

        InterstitialAd.load(this, getString(R.string.p5ryvwih9kaljdbkc), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Cleared as soon as the ad shows. The finish() reached
                                        // after dismissal then finds no ad and calls
                                        // super.finish() instead of showing it again.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        leaveScreen();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Cleared too, so finish() does not try the same ad again.
                                        interstitialAd = null;
                                        leaveScreen();
                                    }
                                });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Overrides the normal close, so every call to finish() passes here, including the one from
     * leaveScreen. Setting returnToMain to false first sends the ad's dismissal back through
     * leaveScreen into finish() rather than to MainActivity. For example: finish() shows the ad,
     * the ad clears the field on show, dismissal calls leaveScreen, leaveScreen calls finish(),
     * and the null field now leads to super.finish().
     */
    public void finish() {
        returnToMain = false;

        bannerAdView.setVisibility(View.GONE);

        if (interstitialAd != null) {
            interstitialAd.show(AdActivity.this);
        } else {
            super.finish();
        }
    }

    /**
     * With returnToMain true, MainActivity is started and this screen is not finished here.
     * Otherwise the finish() override runs.
     */
    private void leaveScreen() {
        if (returnToMain) {
            startActivity(new Intent(AdActivity.this, MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jvbx7ami, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the privacy string as a link. If no app can handle it, the exception is caught
            // and nothing happens.
            case R.id.Gtgemiziqapgwlpsn:
                Uri uri = Uri.parse(getString(R.string.Qj4ymbelvgjbp));

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ex) {
                }
                return true;
            case R.id.Sszhu2gwyni:

                try {
                    // Load the consent form
                    loadConsentForm();
                } catch (Exception ex) {
                }
                return true;
            // Unmatched items are still reported as handled.
            default:
                return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt91adwt);

        SharedPreferences adPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key reads as false, so ads stay non-personalized until a PERSONALIZED close
        // has been stored on either screen.
        if (adPrefs.getBoolean(PERSONALIZED_PREF_KEY, false)) {
            nonPersonalizedAds = false;
        } else {
            nonPersonalizedAds = true;
        }

        bannerAdView = findViewById(R.id.bannerAdView);

        // ConsentStartActivity forwards these extras under the same keys.
        origin = getIntent().getStringExtra("F9sxuhaabcnhq");
        title = getIntent().getStringExtra("yww34b13rdtind");
        variant = getIntent().getStringExtra("dt4ca2nzhl");

        ImageView variantImage = findViewById(R.id.bfjsnazpwc8nnbvs);
        // The drawable name is built by concatenation, so variant "3" resolves to gql7spo3two.
        // ConsentStartActivity uses the same prefix with "one".
        String imageName = "gql7spo" + variant + "two";
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        variantImage.setImageResource(imageId);

        TextView variantTitle = findViewById(R.id.vn1lxfgje);
        variantTitle.setText(title);

        Button openAppButton = findViewById(R.id.D9obhesoneh);
        Button returnButton = findViewById(R.id.aneoeuuraxzpxw);
        Button changeConsentButton = findViewById(R.id.Pqegxfjkj);

        returnButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before showInterstitial, so both the ad's dismissal and the no-ad path lead
                // to MainActivity.
                returnToMain = true;
                showInterstitial();
            }
        });

        openAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // getLaunchIntentForPackage returns null when no launchable app with that
                    // package is installed, and that leads to the dialog branch.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.ottavzlqk048bze));
                    if (launchIntent != null) {
                        // Starts the other app in its own task.
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdActivity.this);
                        builder.setTitle(getString(R.string.io8mfaqujys))
                                .setMessage(getString(R.string.q8hwvjz))
                                .setPositiveButton(getString(R.string.p2lw7ept7zynhcl4e), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.create();
                        builder.show();
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Runs the same action as the consent menu item.
        changeConsentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Load the consent form
                    loadConsentForm();
                } catch (Exception ex) {
                }
            }
        });
    }
}
