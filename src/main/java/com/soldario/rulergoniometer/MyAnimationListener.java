/*
 * Finishes a view animation by moving the view's real margins to where the animation left it. On
 * end, it clears the animation, applies each end margin that was set, and commits the layout
 * params. It then calls the status listener only when marked as the last animation, so a group of
 * animations reports completion once. setView must be called before the animation ends, and the
 * view's layout params must be margin params.
 */
package com.soldario.rulergoniometer;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public class MyAnimationListener implements Animation.AnimationListener {
    protected OnAnimationStatusListener onAnimationStatusListener;
    private View view;
    /**
     * -1 marks a margin as not set, so onAnimationEnd leaves that side's current margin unchanged.
     */
    private int layoutEndLeft = -1;
    private int layoutEndTop = -1;
    private int layoutEndBottom = -1;
    private int layoutEndRight = -1;
    private boolean last;

    @Override
    public void onAnimationStart(final Animation a) {
    }

    @Override
    public void onAnimationRepeat(final Animation a) {
    }

    @Override
    public void onAnimationEnd(final Animation a) {
        // Clears the animation before the margins change, so the view shows its new real position
        // rather than the animation's transformed one.
        view.clearAnimation();
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (layoutEndTop != -1) {
            lp.topMargin = layoutEndTop;
        }
        if (layoutEndLeft != -1) {
            lp.leftMargin = layoutEndLeft;
        }
        if (layoutEndBottom != -1) {
            lp.bottomMargin = layoutEndBottom;
        }
        if (layoutEndRight != -1) {
            lp.rightMargin = layoutEndRight;
        }
        view.setLayoutParams(lp);
        if (onAnimationStatusListener != null && last) this.onAnimationStatusListener.onEnd();
    }

    public void setView(final View view) {
        this.view = view;
    }

    public void setLayoutEndLeft(final int layoutEndLeft) {
        this.layoutEndLeft = layoutEndLeft;
    }

    public void setLayoutEndTop(final int layoutEndTop) {
        this.layoutEndTop = layoutEndTop;
    }

    public void setLayoutEndRight(final int layoutEndRight) {
        this.layoutEndRight = layoutEndRight;
    }

    public void setLayoutEndBottom(final int layoutEndBottom) {
        this.layoutEndBottom = layoutEndBottom;
    }

    public void setLast(final boolean last) {
        this.last = last;
    }

    public void setOnAnimationStatusListener(final OnAnimationStatusListener onAnimationStatusListener) {
        this.onAnimationStatusListener = onAnimationStatusListener;
    }

    public interface OnAnimationStatusListener {
        void onEnd();
    }
}
