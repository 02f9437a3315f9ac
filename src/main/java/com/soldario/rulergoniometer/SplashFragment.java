/*
 * Shows the splash layout with the app version placed at 85% of the screen height. It hands
 * control back to the host activity after five seconds or on a tap on the main layout, whichever
 * comes first. The host activity must implement OnCallback, since goAhead casts getActivity() to
 * it.
 */
package com.soldario.rulergoniometer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import us.metrocm.panther.steelrule.metalruler.R;

public class SplashFragment extends Fragment {

	private static final int TIMER_MILLIS = 5000;
	
	private TextView versionName;
	
	private Handler timerHandler = new Handler();
	
	private View rootView;
	private ViewGroup mainLayout;
	
	View.OnClickListener onMainLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goAhead();
		}
	};
	
	// Interface to return result and get
	// parent activity reference to callback
	public interface OnCallback {
		public void onSplashFragmentCallback();
	}
	
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			goAhead();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.splash_fragment, container, false);
		
		// Bind current layout to variable
		mainLayout = (ViewGroup) rootView.findViewById(R.id.mainLayout);
		versionName = (TextView) rootView.findViewById(R.id.versionName);
		
		mainLayout.setOnClickListener(onMainLayoutClickListener);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	
		// Ottiene le dimensioni dello schermo
		int[] dims = Util.getScreenDimensions(getActivity());
		
		// Set layout param for version name at 85% of the screen height
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) versionName
				.getLayoutParams();
		// Example: a 1920 px screen height gives a top margin of (int)(1920 × 0.85) = 1632 px; the
		// version view's layout params must be MarginLayoutParams for the cast to succeed.
		params.topMargin = (int) (dims[1] * 0.85f);
		versionName.setLayoutParams(params);
		
		versionName.setText("v. " + Util.getVersionName(getActivity()));
		
		
		// Removing before posting keeps repeated resumes from queueing more than one pending
		// timer.
		timerHandler.removeCallbacks(timerTask);
		timerHandler.postDelayed(timerTask, TIMER_MILLIS);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the timer so it cannot fire after the fragment is gone.
		timerHandler.removeCallbacks(timerTask);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	// Stops the timer and notifies the parent activity
	private void goAhead() {
		// Cancelling first means a tap followed by the timer notifies the activity only once.
		timerHandler.removeCallbacks(timerTask);
		OnCallback onCallback = (OnCallback) getActivity();
		onCallback.onSplashFragmentCallback();
	}
}
