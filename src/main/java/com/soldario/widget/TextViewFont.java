/*
 * A blinking text view that re-reads the customtextview attributes to set its asset font and blink
 * flag. It then runs init again so that blinking starts from the attribute.
 */
package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import us.metrocm.panther.steelrule.metalruler.R;

public class TextViewFont extends TextViewBlink {

	/**
	 * The parent constructor has already read the attributes and run init; repeating init here
	 * stops any pending toggle before restarting it.
	 */
	public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(context, attrs);
		init();
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomAttributes(context, attrs);
		init();
	}

	public TextViewFont(Context context) {
		super(context);
		init();
	}
	
	/**
	 * If the font attribute is absent, the concatenation gives "fonts/null", the asset load fails
	 * inside setCustomFont and the typeface stays unchanged.
	 */
	private void setCustomAttributes(Context ctx, AttributeSet attrs) {
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs,
				R.styleable.customtextview);

		String customFont = typedArray.getString(1);
		boolean blink = typedArray.getBoolean(0, false);
		typedArray.recycle();

		setCustomFont(ctx, "fonts/" + customFont);
		
		// The flag is set before the constructor's init call, which sees it true and starts the
		// blink chain.
		this.blink = blink;
	}
	
	@Override
	public boolean setCustomFont(Context ctx, String customFontName){
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(ctx.getAssets(), customFontName);
		} catch (Exception e) {
			return false;
		}
		setTypeface(tf);
		return true;
	}

}
