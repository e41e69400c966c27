/*
 * Ties every subclass into the app's lifecycle. onCreate injects the activity and creates its
 * PageListener, and onResume marks the screen as in front and has PageListener check the lock.
 * onPause clears that mark, and onDestroy dismisses any lock dialog. showInterstitial reads the
 * mark, so an ad that finishes loading while the screen is paused or gone is not shown.
 */
package com.calderen.ui.activities.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.utils.PrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * Base of the app's activities: the app lock (pageListener) and interstitial ads.
 */
public class BaseActivity extends AppCompatActivity {

    protected PageListener pageListener;
    private InterstitialAd mInterstitialAd;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalderenApplication.get().component().inject(this);
        pageListener = new PageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        pageListener.checkLock();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pageListener.dismiss();
        super.onDestroy();
    }

    /**
     * Same rules as BrowserFragment's: a loaded ad shows when PrefUtils.shouldShowAd allows it;
     * otherwise an ad is loaded and shown on arrival if still allowed and this screen is resumed.
     */
    protected void showInterstitial() {
        // The ad object is made on the first call and reused after that, one per activity.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        }
        if (mInterstitialAd.isLoaded()) {
            if (PrefUtils.shouldShowAd(this, new Date())) {
                mInterstitialAd.show();
                // The display time is recorded only when an ad is actually shown.
                PrefUtils.setLastAdDisplayTime(this, new Date());
            }
        } else if (!mInterstitialAd.isLoading()) {
            // A listener is attached only when a new load starts, and a load already in progress
            // is left to that listener. A loaded ad that the time rule holds back stays loaded for
            // a later call.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (mResumed && PrefUtils.shouldShowAd(BaseActivity.this, new Date())) {
                        mInterstitialAd.show();
                        PrefUtils.setLastAdDisplayTime(BaseActivity.this, new Date());
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice(getString(R.string.admob_test_device))
                    .build());
        }
    }
}
