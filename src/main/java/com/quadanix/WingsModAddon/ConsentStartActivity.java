/*
 * Shows the first stage of a variant and hands its intent extras on to AdActivity. The image name
 * is built from the variant extra, and the title extra is shown as text. The two buttons work as a
 * pair: the first hides itself and, after a delay, reveals the second. The second restores the
 * first and starts AdActivity with the same three extras under the same keys. The consent form
 * here writes the preference that AdActivity reads in onCreate, but this screen requests no ads.
 */
package com.quadanix.WingsModAddon;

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

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Intro screen for one variant. It shows the variant's first image and the title, and the first
 * button reveals the second. The second button passes the three intent extras on to
 * AdActivity. The menu opens the privacy link or the consent form.
 */
public class ConsentStartActivity extends AppCompatActivity {

    /**
     * Kept as a field because the load listener calls show() on it once loading completes.
     */
    private ConsentForm consentForm;
    /**
     * Same literals as in AdActivity, so the choice saved here is what AdActivity reads on its
     * next onCreate.
     */
    private static final String PERSONALIZED_PREF_KEY = "zg0ci8azx";
    public static final String PREFS_NAME = "Ojd0m5k9t3c1zecu";

    String origin;
    String title;
    String variant;
    private Button firstButton;
    private Button secondButton;

    /**
     * Writes the negation of its argument under the shared key, using commit(), which writes
     * synchronously. Unlike AdActivity, this screen keeps no field to update.
     */
    private void saveConsentChoice(boolean nonPersonalized) {
        SharedPreferences adPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        final SharedPreferences.Editor editor = adPrefs.edit();
        editor.putBoolean(PERSONALIZED_PREF_KEY, !nonPersonalized).commit();
    }

    /**
     * Each call builds and loads a new form, which appears only after the SDK reports it loaded.
     */
    private void loadConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed privacy string leaves the URL null for the builder.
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
                        // A PERSONALIZED close passes false, so true is stored. Every other status
                        // stores false.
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
            case R.id.Gtgemiziqapgwlpsn:
                // Opens the privacy string as a link. A missing handler throws, the exception is
                // caught, and nothing happens.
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
        setContentView(R.layout.vmexoud);

        // Forwarded unchanged to AdActivity by the second button. Title and variant are also used
        // on this screen.
        origin = getIntent().getStringExtra("F9sxuhaabcnhq");
        title = getIntent().getStringExtra("yww34b13rdtind");
        variant = getIntent().getStringExtra("dt4ca2nzhl");

        firstButton = findViewById(R.id.Fgzxthp);
        secondButton = findViewById(R.id.Ujxh1ir);

        ImageView variantImage = findViewById(R.id.bfjsnazpwc8nnbvs);
        // For example, variant "3" gives gql7spo3one. A name with no matching drawable yields
        // identifier 0.
        String imageName = "gql7spo" + variant + "one";
        int imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        variantImage.setImageResource(imageId);

        TextView variantTitle = findViewById(R.id.vn1lxfgje);
        variantTitle.setText(title);

        firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled and made invisible at once, so further taps during the 431 ms delay do
                // nothing. The runnable then removes it from the layout and shows the second
                // button.
                firstButton.setEnabled(false);
                firstButton.setVisibility(View.INVISIBLE);
                firstButton.postDelayed(new Runnable() {
                    public void run() {
                        firstButton.setVisibility(View.GONE);
                        secondButton.setVisibility(View.VISIBLE);
                    }
                }, 431);
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restoring the first button before leaving means that returning to this screen
                // shows its starting state again.
                secondButton.setVisibility(View.GONE);
                firstButton.setVisibility(View.VISIBLE);
                firstButton.setEnabled(true);
                // The extras go out under the same keys they were read with, which are the keys
                // AdActivity reads.
                Intent nextStageAct = new Intent(ConsentStartActivity.this,AdActivity.class);
                nextStageAct.putExtra("F9sxuhaabcnhq", origin);
                nextStageAct.putExtra("yww34b13rdtind", title);
                nextStageAct.putExtra("dt4ca2nzhl", variant);
                startActivity(nextStageAct);
            }
        });

    }
}
