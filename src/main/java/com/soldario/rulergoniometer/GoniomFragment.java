/*
 * Hosts the protractor screen: it switches on the background drawing, shows the angle reported by
 * the points layout in a text box, and runs a floating menu button that fans out a lock button and
 * a ruler button. The lock state is loaded from preferences in onResume and written back on each
 * toggle, and both paths pass it to the points layout. The ruler button and the tap sequence on
 * the degree box both hand control to the host activity, which must implement OnCallback.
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

import com.soldario.animation.MoveAnimation;
import com.soldario.widget.BorderCircle;

import us.metrocm.panther.steelrule.metalruler.R;

public class GoniomFragment extends Fragment {

	/**
	 * Taps needed on the degree box, each within TIMER_MILLIS of the one before, before the ad
	 * preference is cleared.
	 */
	private static final int MAX_COUNT=30;

	private int counter=0;

	public static final int MENU_BUTTON=0;
	public static final int LOCK_BUTTON=1;
	public static final int RULER_BUTTON=2;

	public static final int COLOR_MENU_ON=0xFF0000FF;
	public static final int COLOR_MENU_OFF=0xFF0000FF;

	public static final int UNIT_MM=0;
	public static final int UNIT_IN=1;

	public static final int ANIMATION_SETTING=300;
	public static final int ANIMATION_EXPLODE=500;
	public static final int ANIMATION_IMPLODE=300;

	private static final int TIMER_MILLIS=250;

	private View rootView;

	private GoniomBackgroundLayout goniomLayout;
	private GoniomPointsLayout pointsLayout;

	private boolean lock=false;

	private BorderCircle menuButton;
	private BorderCircle rulerButton;
	private BorderCircle lockButton;

	private TextView degrees;
	private ViewGroup boxDegrees;

	private float screenWidth;
	private float screenHeight;

	private float menuButtonSize;
	private float menuButtonLeft;
	private float menuButtonTop;
	private float menuButtonMargin;
	
	private Handler timerHandler;

	private boolean explodedMenu=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.goniom_fragment, container, false);
		
		goniomLayout=(GoniomBackgroundLayout) rootView.findViewById(R.id.goniomLayout);
		pointsLayout=(GoniomPointsLayout) rootView.findViewById(R.id.goniomPointsLayout);
		menuButton=(BorderCircle) rootView.findViewById(R.id.menuButton);
		rulerButton=(BorderCircle) rootView.findViewById(R.id.rulerButton);
		lockButton=(BorderCircle) rootView.findViewById(R.id.lockButton);
		
		degrees=(TextView) rootView.findViewById(R.id.degrees);
		boxDegrees=(ViewGroup) rootView.findViewById(R.id.boxDegrees);

		menuButton.setCircleColor(COLOR_MENU_ON);
		lockButton.setCircleColor(COLOR_MENU_OFF);
		rulerButton.setCircleColor(COLOR_MENU_OFF);

		// Only the menu button starts visible; the other two stay hidden until the menu is
		// expanded.
		menuButton.setVisibility(View.VISIBLE);
		lockButton.setVisibility(View.INVISIBLE);
		rulerButton.setVisibility(View.INVISIBLE);
		
		timerHandler=new Handler();
		
		if (goniomLayout!=null) goniomLayout.setActive(true);
		if (pointsLayout!=null) pointsLayout.setOnDegreeChangeListener(onDegreeChangeListener);

		if (menuButton!=null) {
			menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (explodedMenu) implodeMenu(); else explodeMenu();
				}
			});
		}

		if (lockButton!=null) {
			lockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lock=!lock;
					// The button text flips between the two characters with the lock state, by the
					// same rule applied in onResume after loading from preferences.
					lockButton.setText(lock ? "u" : "l");

					Util.saveLockGoniomToPrefs(getActivity(), lock);
					
					if (pointsLayout!=null) 
						pointsLayout.setLock(lock);
				}
			});
		}

		if (rulerButton!=null) {
			rulerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The cast throws ClassCastException unless the host activity implements
					// OnCallback.
					OnCallback onCallback=(OnCallback)getActivity();
					onCallback.onGoniomFragmentCallback();				
				}
			});
		}
		
		boxDegrees.setClickable(true);		
		boxDegrees.setOnClickListener(boxDegreeOnClickListener);
		
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Screen size is read on every resume so the menu follows the current dimensions.
		int[] dims=Util.getScreenDimensions(getActivity());
		screenWidth=dims[0];
		screenHeight=dims[1];

		lock=Util.loadLockGoniomFromPrefs(getActivity());

		if (lockButton!=null) 
			lockButton.setText(lock ? "u" : "l");

		pointsLayout.setLock(lock);

		menuButtonSize=Util.getParams(menuButton).width;
		// All three buttons are stacked in one spot half a button in from the top and right edges:
		// for a 1080 px screen and 120 px buttons, left is 1080-180=900, top 60 and the gap 12.
		menuButtonLeft=screenWidth-(3f*menuButtonSize/2f);
		menuButtonTop=menuButtonSize/2f;
		menuButtonMargin=menuButtonSize/10f;

		Util.setMarginLeftTop(menuButton, menuButtonLeft, menuButtonTop);
		Util.setMarginLeftTop(lockButton, menuButtonLeft,  menuButtonTop);
		Util.setMarginLeftTop(rulerButton, menuButtonLeft, menuButtonTop);
	}

	private void explodeMenu(){
		
		// The buttons are made visible before moving so they slide out from under the menu button.
		lockButton.setVisibility(View.VISIBLE);
		rulerButton.setVisibility(View.VISIBLE);
		
		menuButton.setCircleColor(COLOR_MENU_ON);
		
		explodedMenu=true;		
		explodeMenuAnimation(lockButton,LOCK_BUTTON,false);
		explodeMenuAnimation(rulerButton,RULER_BUTTON,false);
	}
	
	private MoveAnimation explodeMenuAnimation(View view,int pos,boolean withLastAnim) {

		float endX=menuButtonLeft;
		// Each button drops by one button plus gap per position; with the sizes above, lock (1)
		// lands at y 60+132=192 and ruler (2) at 324.
		float endY=menuButtonTop+((menuButtonSize+menuButtonMargin)*pos);		
		MoveAnimation moveAnimation=new MoveAnimation(getActivity(), view, ANIMATION_EXPLODE, endX, endY, MoveAnimation.RELATIVE_TO_X_Y, true,null);
		moveAnimation.startAnimation();
		return moveAnimation;
	}
	
	private void implodeMenu(){
				
		explodedMenu=false;
		implodeMenuAnimation(lockButton,LOCK_BUTTON,false);
		implodeMenuAnimation(rulerButton,RULER_BUTTON,true);		
	}

	MoveAnimation.OnAnimationListener onMenuImplodeAnimationListener=new MoveAnimation.OnAnimationListener() {		
		@Override
		public void onStart(View view, float endX, float endY) {}
		@Override
		public void onEnd(View view, float endX, float endY) {		
			// Each button is hidden only once its slide back under the menu button has finished.
			view.setVisibility(View.INVISIBLE);
			menuButton.setCircleColor(COLOR_MENU_OFF);
		}
	};
	
	private MoveAnimation implodeMenuAnimation(View view,int pos,boolean last) {

		float endX=menuButtonLeft;
		float endY=menuButtonTop;
		MoveAnimation moveAnimation=new MoveAnimation(getActivity(), view, ANIMATION_IMPLODE, endX, endY, MoveAnimation.RELATIVE_TO_X_Y,false,onMenuImplodeAnimationListener);
		moveAnimation.startAnimation();
		return moveAnimation;
	}

	GoniomPointsLayout.OnDegreeChangeListener onDegreeChangeListener=new GoniomPointsLayout.OnDegreeChangeListener() {

		@Override
		public void onChange(String sDegree) {	
			degrees.setText(sDegree);
		}
	};
	
	// Tapping the degree box MAX_COUNT times in quick succession disables ads and switches view
	View.OnClickListener boxDegreeOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			counter++;
			// Each tap cancels the pending reset and reposts it, so the count survives only while
			// taps come less than 250 ms apart; otherwise timerTask sets it back to zero.
			timerHandler.removeCallbacks(timerTask);
			if (counter<MAX_COUNT)
			    timerHandler.postDelayed(timerTask,TIMER_MILLIS);
			else {
				
				// On the 30th tap the ad preference is stored as false and the activity callback
				// runs, as the ruler button does.
				Util.saveShowAdmobFromPrefs(getActivity(), false);
				OnCallback onCallback=(OnCallback)getActivity();
				onCallback.onGoniomFragmentCallback();				
			}						
		}
	};
	
	private Runnable timerTask=new Runnable() {

		@Override
		public void run() {

			counter=0;
			timerHandler.removeCallbacks(timerTask);			
		}
	};
	
	public interface OnCallback {
		public void onGoniomFragmentCallback();		
	}
}
