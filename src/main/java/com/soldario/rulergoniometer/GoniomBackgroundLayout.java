/*
 * Draws a millimetre grid and a half-circle protractor behind the layout's children, sized from
 * the screen's physical dpi so that millimetre lengths come out true. init converts the millimetre
 * constants to pixels once, onMeasure places the protractor's centre and radius when the size
 * changes, and dispatchDraw paints background, grid and protractor in that order before the
 * children, but only after setActive(true).
 */
package com.soldario.rulergoniometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class GoniomBackgroundLayout extends RelativeLayout {

	/**
	 * Tick lengths in millimetres outward from the protractor's rim, turned into pixels in init.
	 */
	private static final float LENGTH_1_MM=1.75f;
	private static final float LENGTH_5_MM=2f;
	private static final float LENGTH_15_MM=2f; 
	private static final float LENGTH_30_MM=2.8f;
	private static final float LENGTH_45_MM=2.8f;

	private static final float TEXT_MARGIN_MM=0.5f;
	private static final float BOTTOM_MARGIN_MM=2f;
	private static final int TEXT_SIZE_MM=2;

	/**
	 * Stroke widths in raw pixels, not scaled by density.
	 */
	private static final float STROKE_1_PX = 1f;
	private static final float STROKE_5_PX = 1f;
	private static final float STROKE_10_PX = 1.2f;
	private static final float STROKE_15_PX = 1.4f;
	private static final float STROKE_30_PX = 1.6f;
	private static final float STROKE_45_PX = 1.6f;	

	private static final int GRID_5_MM_COLOR=0xFF93967C;
	private static final int GRID_1_MM_COLOR=0xFFC4C8A5;
	private static final int GRID_10_MM_COLOR=0xFF307DA5;

	private static final int INNER_COLOR=0xFFE1E1E1;

	private static final int LINE_COLOR=0xFF000000;
	private static final int LINE_5_COLOR=0xFFC4C8A5;
	private static final int LINE_10_COLOR=0xFF93967C;
	private static final float LINE_STROKE = 1f;	

	private static final int TEXT_COLOR=0xFF000000;

	private static final int BACKGROUND_COLOR=0xFFFFFFFF;

	private int width =0;
	private int height=0;

	private Context context;

	private float originX;
	private float originY;
	private float radius;

	private float length1px;
	private float length5px;
	private float length15px;
	private float length30px;
	private float length45px;
	private float textMarginPx;
	private float bottomMarginPx;
	private float dpi;
	private float dpiMm;

	public static final int UNIT_MM=0;
	public static final int UNIT_IN=1;

	private Typeface typefaceNormal=Typeface.create("Helvetica", Typeface.NORMAL);
	private Typeface typefaceBold=Typeface.create("Helvetica", Typeface.BOLD);

	private Paint paintText;
	private Rect rect;

	private boolean active = false;

	public GoniomBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	public GoniomBackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public GoniomBackgroundLayout(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public void init() {

		float[] xydpi=Util.loadDpiFromMetrics(context);
		// X and y dpi are averaged, and dividing by 25.4 mm per inch gives pixels per millimetre;
		// 254 dpi gives 10 px/mm and a 20 px label text size.
		dpi=(xydpi[0]+xydpi[1])/2f;
		dpiMm=dpi/25.4f;

		bottomMarginPx=dpiMm*BOTTOM_MARGIN_MM;

		length1px=dpiMm*LENGTH_1_MM;
		length5px=dpiMm*LENGTH_5_MM;
		length15px=dpiMm*LENGTH_15_MM;
		length30px=dpiMm*LENGTH_30_MM;
		length45px=dpiMm*LENGTH_45_MM;

		textMarginPx=dpiMm*TEXT_MARGIN_MM;

		//Used to paint
		paintText=new Paint();
		paintText.setAntiAlias(true);		
		paintText.setColor(TEXT_COLOR);
		paintText.setTextSize(dpiMm*TEXT_SIZE_MM);
		rect=new Rect();	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		if (this.width != measuredWidth || this.height != measuredHeight) {

			this.width=measuredWidth;
			this.height=measuredHeight;

			originX=width/2;
			originY=height-bottomMarginPx;

			float space=width/10f;			
			// Geometry is recomputed only when the measured size changes; radius is the shorter
			// side less a tenth of the width and the bottom margin, so 1000x600 px at 10 px/mm
			// (margin 20 px) gives radius 600-100-20=480, centre (500, 580) and the arc top at y
			// 100.
			radius=(Math.min(width, height))-space-bottomMarginPx;			
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before super.dispatchDraw so child views paint on top of the protractor.
		if (active)
			drawRuler(canvas);
		super.dispatchDraw(canvas);
	}

	private void drawRuler(Canvas canvas) {
		drawBackground(canvas);
		drawGrid(canvas);
		drawGoniometer(canvas);
	}

	public void drawBackground(Canvas canvas) {

		Paint paint=new Paint();

		paint.setStyle(Paint.Style.FILL);

		paint.setColor(BACKGROUND_COLOR);
		paint.setStrokeWidth(0f);
		paint.setAntiAlias(true);

		// Fills the whole measured area in opaque white before the grid lines go on.
		canvas.drawRect(0, 0, width, height,paint); 
	}

	public void drawGrid(Canvas canvas) {

		Paint paint=new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LINE_STROKE);
		paint.setAntiAlias(true);

		// Lines are placed every millimetre up to the view's size in millimetres; whole-millimetre
		// values keep the % tests exact, so every 10th line gets the darkest colour and every 5th
		// the middle one.
		float widthMM=width/dpiMm;
		float heightMM=height/dpiMm;

		int stroke=1;

		float startX=0;
		float startY=0;

		float stopX=0;
		float stopY=0;	

		//Qui piuttosto dovrei distinguere diametro, altezza e larghezza 

		for (float x=0;x<=widthMM;x+=1f) {

			startX=x*dpiMm;
			startY=0;

			stopX=startX;
			stopY=height;		

			paint.setColor((x%(stroke*10)==0) ? GRID_10_MM_COLOR : (x%(stroke*5)==0) ? GRID_5_MM_COLOR : GRID_1_MM_COLOR);

			drawLine(canvas,startX,startY,stopX,stopY,paint);		
		}

		// Row positions go through drawLine, which flips y, so rows are counted in millimetres up
		// from the bottom edge rather than down from the top.
		for (float y=0;y<=heightMM;y+=1f) {

			startX=0;
			startY=y*dpiMm;

			stopX=width;
			stopY=startY;				

			paint.setColor((y%(stroke*10)==0) ? GRID_10_MM_COLOR : (y%(stroke*5)==0) ? GRID_5_MM_COLOR : GRID_1_MM_COLOR);

			drawLine(canvas,startX,startY,stopX,stopY,paint);		
		}
	}

	public void drawGoniometer(Canvas canvas) {

		Paint paint=new Paint();
		paint.setAntiAlias(true);

		// drawArc starting at 180 degrees and sweeping 180 covers the upper half of the circle,
		// since canvas angles run clockwise from the right; useCenter true closes each arc into a
		// wedge through the centre.
		RectF arcRect=new RectF(originX-radius,originY-radius,originX+radius, originY+radius);

		//Disegno l'interno
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(INNER_COLOR);
		canvas.drawArc(arcRect, 180, 180, true,paint);

		//Disegno bordi
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(LINE_STROKE);
		paint.setColor(LINE_COLOR);

		// Guide arcs at one and two thirds of the radius, then the full rim, are stroked in black
		// over the filled inner half-disc.
		float radius1_3=radius/3f;		
		RectF arcRect1_3=new RectF(originX-radius1_3,originY-radius1_3,originX+radius1_3, originY+radius1_3);
		paint.setStrokeWidth(LINE_STROKE);
		paint.setColor(LINE_COLOR); 
		canvas.drawArc(arcRect1_3, 180, 180, true,paint);

		float radius2_3=radius/3f*2f;		
		RectF arcRect2_3=new RectF(originX-radius2_3,originY-radius2_3,originX+radius2_3, originY+radius2_3);
		paint.setStrokeWidth(LINE_STROKE);
		paint.setColor(LINE_COLOR);
		canvas.drawArc(arcRect2_3, 180, 180, true,paint);

		RectF arcRectFull=new RectF(originX-radius,originY-radius,originX+radius, originY+radius);
		paint.setStrokeWidth(LINE_STROKE);
		paint.setColor(LINE_COLOR);
		canvas.drawArc(arcRectFull, 180, 180, true,paint);

		float x;
		float y;

		float translatedAngle=0;

		float startX=0;
		float startY=0;

		float stopX=0;
		float stopY=0;	

		boolean draw=true;

		// Spokes every 5 degrees run from the centre to the rim; the first matching branch wins,
		// so 90 is styled as a 45-degree line and 60 as a 30-degree line.
		for (float angle=0;angle<=180;angle+=5) {

			draw=true;

			if (angle%45==0) {//Angoli da 45
				paint.setColor(LINE_COLOR);
				paint.setStrokeWidth(STROKE_45_PX);
			}
			else if (angle%30==0) {//Angoli da 30
				paint.setColor(LINE_COLOR);
				paint.setStrokeWidth(STROKE_30_PX);
			}		
			else if (angle%10==0) {//Angoli da 10
				paint.setColor(LINE_10_COLOR);
				paint.setStrokeWidth(STROKE_10_PX);
			}
			else if (angle%5==0) {//Angoli da 5
				paint.setColor(LINE_5_COLOR);
				paint.setStrokeWidth(STROKE_5_PX);
			}

			else {
				draw=true;
			}

			if (draw) {

				startX=originX;
				startY=originY;

				// cos and sin add 180 degrees, which negates both parts: angle 0 ends at
				// (originX-radius, originY) on the left, 90 at (originX, originY-radius) at the
				// top and 180 on the right, matching the screen's downward y.
				x=cos(angle,radius);
				y=sin(angle, radius);

				stopX=originX+x;
				stopY=originY+y;
				canvas.drawLine(startX, startY, stopX, stopY, paint);					
			}				
		}

		// Rim ticks every degree start one pixel outside the radius and point outward; the same
		// first-match order gives multiples of 45, 30, 15, 10 and 5 their own length and stroke,
		// while the rest keep the 1-degree defaults.
		for (float angle=0;angle<=180;angle+=1) {

			float length=length1px;
			float strokePx=STROKE_1_PX;

			//Sono da 1 mm

			if (angle%45==0) {//Angoli da 45
				length=length45px;
				strokePx=STROKE_45_PX;
			}

			else if (angle%30==0) {//Angoli da 30
				length=length30px;
				strokePx=STROKE_30_PX;
			}
			else if (angle%15==0) {//Angoli da 15
				length=length15px;
				strokePx=STROKE_15_PX;
			}
			else if (angle%10==0) {//Angoli da 10
				length=length5px;
				strokePx=STROKE_10_PX;
			}
			else if (angle%5==0) {//Angoli da 5
				length=length5px;
				strokePx=STROKE_5_PX;
			}

			paint.setStrokeWidth(strokePx);

			// Each tick is drawn pointing straight up and the canvas is turned about the centre by
			// angle-90, so 0 points left and 180 right like the spokes; save and restore undo the
			// turn before the next angle.
			canvas.save();

			translatedAngle=angle-90;//Per via della rotazione...

			canvas.rotate(translatedAngle, originX, originY);

			startX=originX;
			startY=originY-radius-1f;

			stopX=originX;
			stopY=originY-radius-length;

			canvas.drawLine(startX, startY, stopX, stopY, paint);	

			// Labels go every 10 degrees plus 45 and 135, bold at multiples of 30 or 45; the text
			// shares the canvas rotation, so each label is turned with its tick.
			if (angle%10==0 || angle%45==0){//Scrivo ogni 10

				String angleText=""+((int)angle);
				int textWidth;

				if (angle%30==0 || angle%45==0)
					paintText.setTypeface(typefaceBold);//Grassetto
				else 
					paintText.setTypeface(typefaceNormal);//Normale

				//Per ricentrare
				paintText.getTextBounds(angleText, 0, angleText.length(), rect);
				textWidth=rect.right-rect.left;//Mi serve per ricentrare

				// Centred on the tick using the measured text width, with the baseline
				// textMarginPx beyond the tick's outer end.
				float posX=originX-textWidth/2;//Per scrivere sopra la linea
				float posY=originY-radius-length-textMarginPx;
				canvas.drawText(angleText, posX,posY, paintText);
			}

			canvas.restore();
		}
	}

	/**
	 * Invalidating makes the next draw pass add or drop the ruler.
	 */
	public void setActive(boolean active) {
		this.active=active;
		this.invalidate();
	}

	public float sin(float angle,float hyp) {
		return (float)(Math.sin((180+angle)*Math.PI/180)*hyp);//In questo modo non devo cambiare il sistema di cardinali x,y del canvas
	}

	public float cos(float angle,float hyp) {
		return (float)(Math.cos((180+angle)*Math.PI/180)*hyp);//In questo modo non devo cambiare il sistema di cardinali x,y del canvas
	}

	private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY, Paint paint) {		

		// Turns bottom-up y values into canvas coordinates, so y=0 means the bottom edge.
		startY=height-startY;
		stopY=height-stopY;

		canvas.drawLine(startX, startY, stopX, stopY, paint);		
	}
}
