/*
 * Shows banner, interstitial and rewarded-video ads through the Google Mobile Ads SDK. initAds
 * must run first, because it creates the views and the Handler that the banner, interstitial and
 * rewarded-video requests are posted to, and it starts the first load of each ad type. Listeners
 * reload an interstitial or rewarded video after it closes so the next one is ready. The
 * rewarded-video callbacks set the two flags read by hasAwardedAd and watchedAwardedAd.
 */
package com.galsaria.spacegrunts2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.galsaria.adverts.Advertising;

public class AdMob implements Advertising, com.google.android.gms.ads.reward.RewardedVideoAdListener {
    public static final String awardID = "ca-app-pub-3940256099942544/5224354917";
    public static final String bannerID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String interstitID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private Context mySourceContext;
    private RelativeLayout parentLayout;
    private RelativeLayout.LayoutParams adParams;
    private AdView adView;
    private InterstitialAd adInterstit;
    private RewardedVideoAd adAward;
    /**
     * Set true once a rewarded video finishes loading, and reset only by initAds.
     */
    private boolean hasAwardedAd;

    private Handler adHandler;

    /**
     * Static, so the watched state is shared by every AdMob instance; it is cleared just before a
     * rewarded video is shown and set when one completes.
     */
    private static boolean watchedAd=false;


    @Override
    public boolean hasAwardedAd() {
        return this.hasAwardedAd;
    }

    final Runnable showAwardedAdRunnable=new Runnable() {
        @Override
        public void run() {
            // Clearing first means watchedAwardedAd reports only on the video started by this
            // call; if none is loaded, it stays false.
            watchedAd=false;
            if (adAward.isLoaded()) {
                adAward.show();
            }

        }
    };
    @Override
    public void hideBanner() {
        if (this.adView == null) return;
        this.adHandler.post(this.hideAds);
    }

    public void initAds(Context ctx, RelativeLayout masterLayout) {
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        this.mySourceContext =ctx;
        this.parentLayout = masterLayout;
        // new Handler() binds to the calling thread's Looper, so initAds must be called on a
        // thread that has one, normally the UI thread, and the posted runnables run there.
        this.adHandler = new Handler();
        this.adView = new AdView(this.mySourceContext);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(bannerID);

        AdRequest adRequest=new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

        this.adView.loadAd(adRequest);

        // Create the params that will be used to add the ad view to our activity
        this.adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Together with CENTER_HORIZONTAL, this places the banner centered along the top of
        // parentLayout.
        this.adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.adInterstit=new InterstitialAd(this.mySourceContext);
        this.adInterstit.setAdUnitId(interstitID);
        this.adInterstit.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adInterstit.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
            }
        });

        // The first interstitial load reuses the banner's request; later loads build a fresh one
        // in onAdClosed.
        this.adInterstit.loadAd(adRequest);

        hasAwardedAd=false;
        this.adAward= MobileAds.getRewardedVideoAdInstance(ctx);
        this.adAward.setRewardedVideoAdListener(this);
        this.adAward.loadAd(awardID, new AdRequest.Builder().build());




    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next rewarded video right away so a later showAwardedAd finds one ready.
        this.adAward.loadAd(awardID,new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        this.hasAwardedAd=true;

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        watchedAd=true;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void showAwardedAd() {
        if (this.adAward==null) return;
        this.adHandler.post(this.showAwardedAdRunnable);
    }

    @Override
    public void showBanner() {
        if (this.adView == null) return;
        this.adHandler.post(this.showAds);
    }

    @Override
    public void showInterstitial() {
        this.adHandler.post(this.showInterstit);

    }

    @Override
    public void showVideoAd() {

    }

    @Override
    public boolean watchedAwardedAd() {
        return watchedAd;
    }

    // hides our AdView
    final Runnable hideAds = new Runnable() {
        public void run() {
            // The view stays attached and is only hidden, so showAds can make it visible again
            // without adding it again.
            adView.setVisibility(View.GONE);
            adView.setFocusable(false);
            adView.setClickable(false);
        }
    };

    // shows our AdView, adding it to the layout if needed
    final Runnable showAds = new Runnable() {
        public void run() {
            // The banner is added only on its first show; adding a view that already has a parent
            // would throw.
            if (adView.getParent() == null) {
                parentLayout.addView(adView, adParams);
            }
            adView.setVisibility(View.VISIBLE);
            adView.setFocusable(true);
            adView.setClickable(true);
        }
    };


    long lastInterstit=0;

    final Runnable showInterstit = new Runnable() {
        public void run() {
            // Shows at most one interstitial per 120000 ms (two minutes); lastInterstit starts at
            // 0, so the first loaded one shows at once.
            if ((System.currentTimeMillis()-lastInterstit)>60000*2 && adInterstit.isLoaded()) {
                lastInterstit=System.currentTimeMillis();

                adInterstit.show();
            }
        }
    };

}
