/*
 * Draws a round badge into a square ARGB_8888 bitmap: an outer border ring, an inner light ring,
 * then a disc in the caller's colour. Each ring's stroke is 5% of the size. Each call to
 * getDrawable or getImageView draws a new bitmap.
 */
package com.soldario.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Circle {
	
	private static final float EXTERNAL_BORDER_PERC = 5f;
	private static final float INTERNAL_BORDER_PERC = 5f;
	
	private static final int BORDER_COLOR = 0x80333333;
	private static final int INTERNAL_COLOR = 0x80ffffff;
	
	/**
	 * Side length in pixels; it is truncated to int for the bitmap but used as a float for the
	 * geometry.
	 */
	private float size;
	private int color;
	private Context context;
	
	public Circle(Context context, float size, int color) {
		this.context = context;
		this.size = size;
		this.color = color;
	}
	
	public Drawable getDrawable(){
		Resources res = context.getResources();
		return new BitmapDrawable(res, createBitmap());
	}
	
	 public ImageView getImageView() {
        ImageView iView = new ImageView(context);
        iView.setImageDrawable(new BitmapDrawable(context.getResources(), createBitmap()));
        return iView;
    }

    private Bitmap createBitmap () {                                                                                        
        // Create blank bitmap of equal size
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap((int)size, (int)size, conf);

        // Create canvas
        Canvas canvas = new Canvas(bmp);
        float center = size/2;

     // Draw circle
        float external_border_stroke = size * EXTERNAL_BORDER_PERC / 100;
        float internal_border_stroke = size * INTERNAL_BORDER_PERC / 100;
        
        Paint paint = new Paint();
        
        paint.setAntiAlias(true);
        // A stroke is centred on its radius, so pulling in by half the stroke keeps the ring
        // inside the bitmap. With size 100 the centre is 50 and the outer ring spans 45 to 50.
        float radius_n = center - external_border_stroke / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BORDER_COLOR);
        paint.setStrokeWidth(external_border_stroke);
        canvas.drawCircle(center, center, radius_n, paint);
        
        // With size 100 the radius is 45, so the ring spans 42.5 to 47.5 and is painted over the
        // inner half of the outer ring.
        radius_n = center - (external_border_stroke + internal_border_stroke) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(INTERNAL_COLOR);
        paint.setStrokeWidth(internal_border_stroke);
        canvas.drawCircle(center, center, radius_n, paint);
        
        // With size 100 the fill radius is 42.5, meeting the inner ring's inner edge with no gap.
        radius_n = center - external_border_stroke/ 2 - internal_border_stroke;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(center, center, radius_n, paint);

        return bmp; 
    }
}
