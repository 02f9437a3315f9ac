/*
 * A text view that keeps the font and blink behaviour of its parent and paints its background with
 * a Circle bitmap in the chosen fill colour. The bitmap is rebuilt on every measure pass, with the
 * measured width as its side.
 */
package com.soldario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BorderCircle extends TextViewFont {

	private static final int COLOR = 0x800000ff;
	private int color = COLOR;
	private int width;
	private int height;
	
	public BorderCircle(Context context) {
		super(context);
		init();
	}
	
	public BorderCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BorderCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are stored before setCircleColor runs, because that method draws nothing while
		// either size is still 0.
		width = View.MeasureSpec.getSize(widthMeasureSpec);
		height = View.MeasureSpec.getSize(heightMeasureSpec);
		setCircleColor(color);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
	/**
	 * Before the first measure this only records the colour; the next onMeasure applies it.
	 */
	public void setCircleColor(int color) {
		this.color = color;
		if(width >0 && height >0){
			Circle c = new Circle(context, width, color);
			setBackgroundDrawable(c.getDrawable());
		}

	}
	
	
}
