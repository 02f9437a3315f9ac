package com.soldario.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import us.metrocm.panther.steelrule.metalruler.R;

/**
 * Text view that blinks by switching its text colour between the captured colour and transparent.
 */
public class TextViewBlink extends TextView {
 
    /**
     * Half period in ms: one visible-plus-hidden cycle takes 1000 ms.
     */
    private final static int BLINK_TIME = 500;
 
    protected	Context			context;
	private 	Handler 		handler;
    private 	boolean 		isVisible = true;
    private 	int 			color;
    protected 	boolean 		blink = false;
    
    public TextViewBlink(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public TextViewBlink(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomAttributes(context, attrs);
        init();
    }
 
    public TextViewBlink(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomAttributes(context, attrs);
        init();
    }

	protected void init() {
    	isVisible = true;
    	if(handler == null){
    		handler = new Handler();
    	}
    	// Called again by subclass constructors: one toggle chain only, started from the attribute
    	handler.removeCallbacks(toggleBlink);
    	if(blink){
    		blink = false;
        	blink();
        }
	}
	
	private void setCustomAttributes(Context ctx, AttributeSet attrs) {
		
		// Read by position: index 0 is the blink flag and index 1 is the font name. These must
		// match the order in customtextview.
		TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.customtextview);
		boolean blink = typedArray.getBoolean(0, false);
		String customFont = typedArray.getString(1);
		typedArray.recycle();
		
		this.blink = blink;
		if (customFont != null) {
			setCustomFont(ctx, "fonts/" + customFont);
		}	

	}
    
    /**
     * The text colour captured here, while the text shows, is the one restored on each visible
     * phase. The guard prevents a second toggle chain while blinking, and a chain still pending
     * from unblink() is dropped before the new one starts.
     */
    public void blink(){
    	if(!blink){
    		handler.removeCallbacks(toggleBlink);
    		if(isVisible) color = getCurrentTextColor();
    		blink = true;
        	handler.postDelayed(toggleBlink, BLINK_TIME);
    	}
	}
    
	/**
	 * Takes effect at the next tick, when the runnable restores the colour and stops reposting, so
	 * the text may stay transparent for up to BLINK_TIME.
	 */
	public void unblink(){
		blink = false;
	}
 
	// A detached view posts no ticks; back in a window it goes on where it stopped
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(toggleBlink);
		if(blink || !isVisible){
			handler.postDelayed(toggleBlink, BLINK_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(toggleBlink);
		super.onDetachedFromWindow();
	}

    // Toggles visibility while blinking; restores visibility once blinking stops
    private Runnable toggleBlink = new Runnable() {
        public void run() {
            // When not blinking this is always true, so the last tick leaves the text visible.
            isVisible = !blink || !isVisible;
            setTextColor(isVisible ? color : Color.TRANSPARENT);
            if(blink){
            	handler.postDelayed(toggleBlink, BLINK_TIME);
            }
        };
    };
    
	/**
	 * If the asset cannot be loaded, it returns false and leaves the current typeface in place.
	 */
	public boolean setCustomFont(Context ctx, String customFontName) {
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
