/*
 * Shows a pack's icon and title taken from the launching intent, and makes the user tap twice
 * before moving on. The agree button hides itself and reveals the launch button after a delay. The
 * launch button then restores the agree button and starts UnpackActivity with the same three
 * extras. The options menu either runs the consent form, whose result lands in the preferences
 * file that UnpackActivity reads when it is created, or opens the privacy policy resource string
 * in a viewing app.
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

public class IntroActivity extends AppCompatActivity {
	
	ConsentForm consentForm;
	/**
	 * Both the file name and the key must stay equal to UnpackActivity's constants, or a consent
	 * choice made on this screen is not seen there.
	 */
	public static final String PREFS_NAME = "vtayi9fu5yi9e9u";
	private static final String CONSENT_PREF_KEY = "Suvvua7zrgqxw";
	
	/**
	 * Stores the argument, the same way UnpackActivity does.
	 */
	private void setConsentPref(boolean personalized) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putBoolean(CONSENT_PREF_KEY, personalized);
		// commit writes synchronously on the calling thread, so the flag is on disk before this
		// method returns.
		editor.commit();
	}
	
	private void showConsentForm() {
		// If the resource string is not a valid URL, the exception is swallowed and the builder
		// receives a null privacy URL.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL(getString(R.string.ppcjarura8wvj7kxa));
		} catch (MalformedURLException e) {
		}
		consentForm = new ConsentForm.Builder(this, privacyUrl)
			.withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // The form can only be shown once loading has finished, so show() is called
                    // from this callback and not right after load().
                    consentForm.show();
                }

                @Override
                public void onConsentFormOpened() {
                }

                @Override
                public void onConsentFormClosed(
                        ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Any status other than PERSONALIZED, such as NON_PERSONALIZED or UNKNOWN,
                    // stores false.
                    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                        setConsentPref(true);
                    } else {
                        setConsentPref(false);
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
	 * These three extras are read in onCreate and passed unchanged to UnpackActivity; each is null
	 * when the launching intent lacks that extra.
	 */
	String outputFileName;
	String title;
	String packId;
	private Button agreeButton;
	private Button launchButton;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.st5fcfp, menu);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Any exception thrown while building or loading the consent form is swallowed, and the
		// item still counts as handled.
		if (id == R.id.Pk395vnd) {
			try {
				showConsentForm();
			} catch (Exception e) {
			}
			return true;
		}
		if (id == R.id.t4iy3tm5) {
			// If no app can view the URI, startActivity throws and the catch swallows it, so the
			// tap does nothing.
			Uri uri = Uri.parse(getString(R.string.ppcjarura8wvj7kxa));
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
			}
		}
		// Returns true for every item, including ids not matched above, so the superclass handler
		// is never reached.
		return true;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tok97f2vfa2dcw);
        
        outputFileName = getIntent().getStringExtra("ffseqonirlbudi");
        
        title = getIntent().getStringExtra("Dxzl2gqvesc2k4pb");
        
        packId = getIntent().getStringExtra("cx3j7wtp6hplom");
        
        agreeButton = findViewById(R.id.a9i8vtm6cgcx7);
        launchButton = findViewById(R.id.kl0p5h5yfskzxr2);
        
        ImageView icon = findViewById(R.id.Ooorrk5t1tdttm);
		// With packId "7" the name is the prefix, then "7", then "one"; a null packId becomes the
		// text "null". getIdentifier returns 0 when no drawable has that name.
		String imgName = "gjq7kve3fi" + packId + "one";
		icon.setImageResource(getResources().getIdentifier(imgName, "drawable", getPackageName()));
        
        TextView txtName = findViewById(R.id.Uq81wjovibvwpi);
        txtName.setText(title);
        
        agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabling the button first keeps a repeated tap from posting a second delayed
				// reveal.
				agreeButton.setEnabled(false);
				// The button turns INVISIBLE at once and GONE 431 ms later, when the launch button
				// shows; the main thread is not blocked meanwhile.
				agreeButton.setVisibility(View.INVISIBLE);
				agreeButton.postDelayed(new Runnable() {
					public void run() {
						agreeButton.setVisibility(View.GONE);
						launchButton.setVisibility(View.VISIBLE);
					}
				}, 431);
			}
		});
        launchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons are reset before launching, so after coming back the user must tap
				// agree again.
				launchButton.setVisibility(View.GONE);
				agreeButton.setVisibility(View.VISIBLE);
				agreeButton.setEnabled(true);
				Intent confirmIntent = new Intent(IntroActivity.this, UnpackActivity.class);
				confirmIntent.putExtra("ffseqonirlbudi", outputFileName);
				confirmIntent.putExtra("Dxzl2gqvesc2k4pb", title);
				confirmIntent.putExtra("cx3j7wtp6hplom", packId);
				startActivity(confirmIntent);
			}
		});
    }
}
