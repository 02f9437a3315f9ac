/*
 * Moves one view to a target position with the view's property animator, optionally with an
 * overshoot bounce, and reports start and end to an optional listener. The target is worked out
 * once in the constructor from the view's layout-parameter width and height, so startAnimation can
 * be called again for the same move.
 */
package com.soldario.animation;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

public class MoveAnimation {

	public static final int RELATIVE_TO_CENTER_X_Y =0;
	public static final int RELATIVE_TO_LEFT_TOP =1;
	public static final int RELATIVE_TO_X_Y =RELATIVE_TO_LEFT_TOP;
	public static final int SNAP_TO_LEFT =1;
	public static final int SNAP_TO_TOP =2;
	public static final int SNAP_FREE =3;
	public static final int SNAP_TO_RIGHT =4;
	public static final int SNAP_TO_BOTTOM =8;

	private View view;	
	private int durationMillis;
	private float endX;
	private float endY;
	private int relativeTo;

	private boolean bounce;

	private float animationToX;
	private float animationToY;

	private int viewWidth;
	private int viewHeight;

	protected OnAnimationListener onAnimationListener;

	public MoveAnimation(Context context,View view,int durationMillis,float endX,float endY,int relativeTo,boolean bounce,OnAnimationListener onAnimationListener) {
		super();
		this.view=view;
		this.durationMillis=durationMillis;
		this.endX=endX;
		this.endY=endY;
		this.relativeTo=relativeTo;
		this.bounce=bounce;
		this.onAnimationListener=onAnimationListener;
		init();
	}

	private void init() {

		// Throws ClassCastException if the view's layout params are not margin params; width and
		// height here are the declared layout sizes, not measured ones.
		ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)view.getLayoutParams();
		
		viewWidth=params.width;
		viewHeight=params.height;

		// In centre mode half the layout size is subtracted, so endX 300 with width 100 gives a
		// left edge of 250; any other relativeTo value uses endX unchanged.
		animationToX=(relativeTo==RELATIVE_TO_CENTER_X_Y) ? (endX-(viewWidth/2f)) :endX;
		animationToY=(relativeTo==RELATIVE_TO_CENTER_X_Y) ? (endY-(viewHeight/2f)) :endY;
	}

	public void startAnimation() {

		// The property animator starts by itself on the next frame, so no start call is needed,
		// and setListener replaces any listener set earlier on this view's animator.
		view 
		.animate()
		.x(animationToX)
		.y(animationToY)
		.setDuration(durationMillis)
		.setInterpolator(bounce ? new OvershootInterpolator(2f) : null)
		.setListener(animatorListener);
	}

	Animator.AnimatorListener animatorListener =new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// The listener field is read when the callback fires, so one set after startAnimation
			// still gets it; endX and endY are the values passed in, not the adjusted target.
			if (onAnimationListener != null) 
				onAnimationListener.onStart(view,endX,endY);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (onAnimationListener != null) 
				onAnimationListener.onEnd(view,endX,endY);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
		this.onAnimationListener = onAnimationListener;
	}

	public interface OnAnimationListener {
		public void onStart(View view,float endX,float endY);
		public void onEnd(View view,float endX,float endY);
	}
}
