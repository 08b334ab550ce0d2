/*
 * Builds the activity's view, connects the social and ad helpers, and forwards lifecycle calls to
 * the helper inside GooglePlay.
 */
package com.galsaria.spacegrunts2;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Android start: runs myCanvas in a view inside a RelativeLayout that also holds the ad banner,
 * with GooglePlay as the game's Social, and hands the activity's start, stop and results on to it.
 */
public class AndroidLauncher extends AndroidApplication {
	GooglePlay googlePlay;
	AdMob adMob;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		// initializeForView starts libGDX inside a view that the layout holds, leaving room in the
		// layout for the banner.
		layout.addView(initializeForView(new myCanvas(), new AndroidApplicationConfiguration()));

		googlePlay = new GooglePlay(this);
		// The game reaches social features through ArcadeCanvas.mySocial.
		ArcadeCanvas.mySocial = googlePlay;
		adMob = new AdMob();
		// The ads get the layout so the banner can be added beside the game view.
		adMob.initAds(this, layout);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		googlePlay.initSocial();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The helper hears of stop and activity results only through these forwards.
		googlePlay.mHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		googlePlay.mHelper.onActivityResult(requestCode, resultCode, data);
	}
}
