/*
 * Hosts every screen of the app in one container. onCreate shows the splash only on a fresh start,
 * and each fragment's callback swaps in the next screen: splash to ruler, ruler to goniometer,
 * goniometer back to ruler. Each swap re-reads whether the adView banner should be visible, so a
 * setting changed while a screen was showing takes effect at the next change of screen.
 */
package com.soldario.rulergoniometer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import us.metrocm.panther.steelrule.metalruler.R;

/**
 * Host activity: shows the splash, then swaps the ruler and the goniometer in one container as
 * the fragments call back. The ad banner is a stand-in that shows while Util.isAdmobVersion is true.
 */
public class MainActivity extends Activity implements SplashFragment.OnCallback,
		RulerFragment.OnCallback, GoniomFragment.OnCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		showAdView();
		// On a recreate the bundle is non-null, and the fragment manager restores the fragment
		// that was shown. Adding the splash here as well would send the user back to the splash.
		if (savedInstanceState == null) {
			showFragment(new SplashFragment());
		}
	}

	@Override
	public void onSplashFragmentCallback() {
		showFragment(new RulerFragment());
	}

	@Override
	public void onRulerFragmentCallback() {
		showFragment(new GoniomFragment());
	}

	@Override
	public void onGoniomFragmentCallback() {
		showFragment(new RulerFragment());
	}

	private void showFragment(Fragment fragment) {
		// The splash's timer may fire after the state was saved (Home pressed): the ruler then shows on return
		getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
		// This runs after every swap, so a banner switched off from inside a fragment disappears
		// as soon as the next screen appears.
		showAdView();
	}

	private void showAdView() {
		findViewById(R.id.adView).setVisibility(Util.isAdmobVersion(this) ? View.VISIBLE : View.GONE);
	}
}
