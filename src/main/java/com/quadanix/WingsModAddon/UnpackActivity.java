/*
 * Runs the unpack screen. It copies a pack asset into app-private storage while a background
 * thread animates a percentage counter, then shows a start button that leads, through an
 * interstitial ad, to LoadingAdActivity. The consent flag read from shared preferences in onCreate
 * decides whether ad requests carry the non-personalized extra. An interstitial is requested in
 * onResume whenever none is held, and the banner is requested after that load succeeds or fails.
 * launchNext, set by the start tap and cleared by finish(), decides whether proceed() opens the
 * next screen or closes this one once an ad is over.
 */
package com.quadanix.WingsModAddon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class UnpackActivity extends AppCompatActivity {
	
	ConsentForm consentForm;
	public static final String PREFS_NAME = "vtayi9fu5yi9e9u";
	private static final String CONSENT_PREF_KEY = "Suvvua7zrgqxw";
	
	/**
	 * The stored flag is the argument: true when personalized is true, false when it is false. The
	 * next ad requests of this screen follow it too.
	 */
	private void setConsentPref(boolean personalized) {
		nonPersonalized = !personalized;
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		editor.putBoolean(CONSENT_PREF_KEY, personalized);
		editor.commit();
	}
	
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
	
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView statusText;
    private AdView bannerAd;
	private Button startButton;
	private Button unpackButton;
	private InterstitialAd interstitialAd;
	String packId;
	String title;
	String outputFileName;
	/**
	 * False until onCreate sets it from the stored consent, which happens before onResume sends
	 * any ad request.
	 */
	private boolean nonPersonalized;
	/**
	 * True only from a start tap until the next finish() call; proceed() reads it after an
	 * interstitial ends.
	 */
	private boolean launchNext;
	/**
	 * Shared by the counter thread and the UI runnables. Each posted runnable reads the value when
	 * it runs, not when it was posted, so displayed percentages can skip numbers.
	 */
	private int progress = 0;
	/**
	 * Built during activity construction, so the handler binds to the main thread's looper and
	 * posted runnables update views there.
	 */
	private final Handler uiHandler = new Handler();
    
    /**
     * The "npa" extra is added only when nonPersonalized is true. A plain request is sent when it
     * is false.
     */
    private void loadBannerAd() {
    	AdRequest adRequest = null;
		if (!nonPersonalized) {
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
				// The banner becomes visible only once an ad arrives; after a failed load it keeps
				// the visibility the layout gives it.
				bannerAd.setVisibility(View.VISIBLE);
			}
			
        	@Override
        	public void onAdFailedToLoad(@NonNull LoadAdError adError) {
			}
		});
     }
    
    /**
     * Without a loaded interstitial this calls proceed() at once, so a start tap never waits for
     * an ad.
     */
    private void showInterstitial() {
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			proceed();
		}
    }
    
    @Override
    public void onResume() {
   		super.onResume();
   		// After an interstitial has shown, its reference has been cleared, so returning from
   		// LoadingAdActivity requests a fresh one here.
   		if (interstitialAd == null) {
   			loadInterstitialAd();
		}
    }
    
    private void loadInterstitialAd() {
    	AdRequest adRequest = null;
		if (!nonPersonalized) {
			adRequest = new AdRequest.Builder().build();
		} else {
			Bundle extras = new Bundle();
        	extras.putString("npa", "1");
			adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
		}
    	// Both load callbacks call loadBannerAd, so the banner request follows every interstitial
    	// attempt.
    	InterstitialAd.load(this, getString(R.string.fdxeuvcbecbz), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
            	interstitialAd = ad;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
					    // Called when fullscreen content is dismissed.
						proceed();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
					    // Called when fullscreen content failed to show.
					    // Clear the reference so finish() does not try the same ad again.
						interstitialAd = null;
						proceed();
					}

					@Override
					public void onAdShowedFullScreenContent() {
					    // Called when fullscreen content is shown.
					    // Clear the reference so the ad is not shown a second time.
						interstitialAd = null;
					}
				});
				loadBannerAd();
			}
            
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
		    	interstitialAd = null;
		    	// A failed load leaves no held ad, so the next showInterstitial or finish goes
		    	// straight through and onResume retries the load.
		    	loadBannerAd();
			}
		});
	}
    
    @Override
    public void finish() {
		// Back navigation, or any other finish() call, clears launchNext first, so proceed()
		// closes the screen after the ad instead of opening LoadingAdActivity.
		launchNext = false;
		bannerAd.setVisibility(View.GONE);
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			super.finish();
		}
    }
    
	private void proceed() {
		// Trace: start tap sets launchNext true, the ad shows and is dismissed, and this branch
		// opens LoadingAdActivity while this screen stays in the back stack.
		if (launchNext) {
			Intent confirmIntent = new Intent(UnpackActivity.this, LoadingAdActivity.class);
			confirmIntent.putExtra("ffseqonirlbudi", outputFileName);
			confirmIntent.putExtra("Dxzl2gqvesc2k4pb", title);
			confirmIntent.putExtra("cx3j7wtp6hplom", packId);
			startActivity(confirmIntent);
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.st5fcfp, menu);
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.Pk395vnd) {
			try {
				showConsentForm();
			} catch (Exception e) {
			}
			return true;
		}
		if (id == R.id.t4iy3tm5) {
			Uri uri = Uri.parse(getString(R.string.ppcjarura8wvj7kxa));
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
			}
		}
		return true;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sunsyuvj6jbouxv);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // When the key is missing the default is false, so ads are requested as non-personalized
        // until a personalized choice is stored.
        boolean personalized = settings.getBoolean(CONSENT_PREF_KEY, false);
    	if (personalized) {
			nonPersonalized = false;
		} else {
			nonPersonalized = true;
		}
        bannerAd = findViewById(R.id.bannerAdView);
        outputFileName = getIntent().getStringExtra("ffseqonirlbudi");
        
        title = getIntent().getStringExtra("Dxzl2gqvesc2k4pb");
        
        packId = getIntent().getStringExtra("cx3j7wtp6hplom");
        
        ImageView icon = findViewById(R.id.Ooorrk5t1tdttm);
		String imgName = "gjq7kve3fi" + packId + "one";
		icon.setImageResource(getResources().getIdentifier(imgName, "drawable", getPackageName()));
        
        TextView txtName = findViewById(R.id.Uq81wjovibvwpi);
        txtName.setText(title);
        progressBar = findViewById(R.id.Wy2xjfrrhhiijer);
        percentText = findViewById(R.id.u2qyzse6cqdy8);
        statusText = findViewById(R.id.U6msvhjkcy7i);
        startButton = findViewById(R.id.ccij6ujzzsyshvj);
        // Start stays hidden until the counter thread posts completion.
        startButton.setVisibility(View.INVISIBLE);
        unpackButton = findViewById(R.id.dtpqfozi0baqhnj);
        
        final Runnable unpackRunnable = new Runnable() {
        	public void run() {
				// Waits 1725 ms, then raises progress by one per step with a sleep of 9 to 571 ms,
				// since nextInt(563) gives 0 to 562, plus 9. The 100 steps therefore take about
				// 0.9 to 57 seconds after the initial wait, and the count does not follow the file
				// copy.
				SystemClock.sleep(1725);
				while (progress < 100) {
					Random rand = new Random();
					progress++;
					SystemClock.sleep(rand.nextInt(563) + 9);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							percentText.setText(String.valueOf(progress) + "%");
						}
					});
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						percentText.setText("100%");
						// Zeroing progress here lets a later unpack tap run the loop again from 0.
						progress = 0;
						statusText.setText(getString(R.string.Peokwmkdo));
						progressBar.setVisibility(View.INVISIBLE);
						startButton.setVisibility(View.VISIBLE);
					}
				});
			}
		};
        
        startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				percentText.setText("");
				// Returns the screen to its state before unpacking, so coming back from the next
				// screen allows another run.
				unpackButton.setEnabled(true);
				progress = 0;
				percentText.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				launchNext = true;
				showInterstitial();
			}
		});
        
        unpackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button stays disabled until start is tapped, so a second counter thread
				// cannot start while one is running.
				unpackButton.setEnabled(false);
				startButton.setVisibility(View.INVISIBLE);
				percentText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.bsgyqeivy4cqwhsjy));
				// The counter thread starts first; the copy below then runs on the UI thread
				// inside this click handler.
				Thread threadUnpack = new Thread(unpackRunnable);
				threadUnpack.start();
				try {
					// The asset path is "packages/" plus packId plus a suffix string resource. If
					// the asset cannot be opened, the outer catch swallows the error, no file is
					// written, and the counter still runs.
					InputStream in = getAssets().open("packages/" + packId + getString(R.string.evudeg09qnjqxg5em));
					// MODE_PRIVATE replaces any existing file of that name in the app's files
					// directory, and try-with-resources closes the output even when an error is
					// thrown.
					try (FileOutputStream out = openFileOutput(outputFileName, Context.MODE_PRIVATE)) {
						byte[] buf = new byte[1024];
						int len;
						// read returns -1 at end of stream, so the > 0 test ends the loop there;
						// each pass copies at most 1024 bytes.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IOException f) {
				}
			}
		});
    }
}
