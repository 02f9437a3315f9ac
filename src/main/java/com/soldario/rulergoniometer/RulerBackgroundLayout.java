/*
 * Draws a ruler, in millimetres or in eighths of an inch, behind the layout's child views, using
 * per-axis dots-per-inch values that Util.loadDpiFromPrefs reads for the context. init turns those
 * values into pixels per millimetre and per eighth inch, and onMeasure records the size that every
 * drawing step covers. When active is set, dispatchDraw paints the background, then the full grid,
 * then the edge ticks and labels, before the children. Tick and grid lines go through drawLine,
 * which flips y so positions count up from the bottom edge. setActive and setUnit change state and
 * invalidate the view so the ruler is redrawn.
 */
package com.soldario.rulergoniometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This class draws the ruler grid on the background of your device screen
 * 
 */
public class RulerBackgroundLayout extends RelativeLayout {

	/**
	 * Values accepted by setUnit; any other value matches no case in drawGrid or drawNumbers, so
	 * only the background is drawn.
	 */
	public static final int UNIT_MM = 0;

	public static final int UNIT_IN = 1;

	private static final int BACKGROUND_COLOR = 0xFFF1F1F1;

	private static final int GRID_1_MM_COLOR = 0xFFC4C8A5;

	private static final int GRID_5_MM_COLOR = 0xFF93967C;

	private static final int GRID_10_MM_COLOR = 0xFF307DA5;

	private static final int GRID_1_IN_COLOR = 0xFF307DA5;

	private static final int GRID_1_4_IN_COLOR = 0xFF93967C;

	private static final int GRID_1_8_IN_COLOR = 0xFFC4C8A5;

	private static final int LINE_COLOR = 0xFF000000;

	/**
	 * Stroke widths are passed straight to Paint.setStrokeWidth, so they are in pixels, not
	 * millimetres.
	 */
	private static final float STROKE_10_MM = 2.2f;

	private static final float STROKE_5_MM = 1.8f;

	private static final float STROKE_1_MM = 1.4f;

	private static final float STROKE_1_IN = 2.2f;

	private static final float STROKE_1_4_IN = 1.8f;

	private static final float STROKE_1_8_IN = 1.4f;

	/**
	 * Tick lengths are in millimetres and are multiplied by xDPImm or yDPImm, so ticks keep their
	 * physical size on every screen, including the inch ticks.
	 */
	private static final float LENGTH_10_MM = 4f;

	private static final float LENGTH_5_MM = 2.5f;

	private static final float LENGTH_1_MM = 1.5f;

	private static final float LENGTH_1_IN = 4f;

	private static final float LENGTH_1_4_IN = 3.175f;

	private static final float LENGTH_1_8_IN = 1.5f;

	/**
	 * Label size in millimetres, turned into pixels by the axis's pixels-per-millimetre value.
	 */
	private static final int TEXT_SIZE_MM = 2;

	private static final int TEXT_COLOR = 0xFF000000;

	private static final float TEXT_PADDING_MM = 0.5f;

	/**
	 * Size from the last measure specs; drawing covers the area from 0 to these values on both
	 * axes.
	 */
	private int width = 0;

	private int height = 0;

	private float xdpi;

	private float ydpi;

	/**
	 * Pixels per eighth inch; for example, 160 dpi gives 20.
	 */
	private float xDPIin8;

	/**
	 * Pixels per millimetre; for example, 254 dpi gives 10.
	 */
	private float xDPImm;

	private float yDPIin8;

	private float yDPImm;

	private Context context;

	/**
	 * While false, dispatchDraw draws only the children.
	 */
	private boolean active = false;

	private int unit = UNIT_MM;

	/**
	 * Each constructor stores the context before init, because init reads the saved dpi through
	 * it.
	 */
	public RulerBackgroundLayout(Context context) {
		super(context);

		this.context = context;
		init();
	}

	public RulerBackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	public RulerBackgroundLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		init();
	}

	/**
	 * Must run before any drawing, since every derived per-unit value starts at zero until it
	 * does; dividing by 8 gives eighths of an inch and dividing by 25.4 gives millimetres.
	 */
	public void init() {
		float[] xydpi = Util.loadDpiFromPrefs(context);
		this.xdpi = xydpi[0];
		this.ydpi = xydpi[1];

		this.xDPIin8 = xdpi / 8;
		this.xDPImm = xdpi / 25.4f;
		this.yDPIin8 = ydpi / 8;
		this.yDPImm = ydpi / 25.4f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Keeps the spec sizes and not the measured dimensions, so the ruler covers what the
		// parent offered.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing here, before super, puts the ruler under the children and still runs when a
		// ViewGroup skips onDraw because it has no background.
		if (active) {
			drawRuler(canvas);
		}

		super.dispatchDraw(canvas);
	}

	/**
	 * Draw ruler
	 * 
	 * @param canvas
	 *            Canvas object
	 */
	private void drawRuler(Canvas canvas) {
		// The order matters: the filled background would hide the grid and numbers if it came
		// later.
		drawBackground(canvas);
		drawGrid(canvas);
		drawNumbers(canvas);
	}

	/**
	 * Draw background
	 * 
	 * @param canvas
	 *            Canvas object
	 */
	public void drawBackground(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BACKGROUND_COLOR);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(true);

		canvas.drawRect(0, 0, width, height, paint);
	}

	/**
	 * Draw grid
	 * 
	 * @param canvas
	 *            Canvas object
	 */
	public void drawGrid(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);

		switch (unit) {
		case UNIT_MM:
			float widthMM = width / xDPImm;
			float heightMM = height / yDPImm;

			for (float i = 0; i <= widthMM; i++) {
				float startX = i * xDPImm;
				float stopX = startX;
				float startY = 0;
				float stopY = height;
				// Every tenth line gets the centimetre colour and every fifth the half-centimetre
				// colour; i only takes whole values, so the modulo tests are exact.
				paint.setColor(i % 10 == 0 ? GRID_10_MM_COLOR : i % 5 == 0 ? GRID_5_MM_COLOR
						: GRID_1_MM_COLOR);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			for (float i = 0; i <= heightMM; i++) {
				float startX = 0;
				float stopX = width;
				float startY = i * yDPImm;
				float stopY = startY;
				paint.setColor(i % 10 == 0 ? GRID_10_MM_COLOR : i % 5 == 0 ? GRID_5_MM_COLOR
						: GRID_1_MM_COLOR);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}
			break;
		case UNIT_IN:
			// Truncation keeps the count to whole eighths that fit inside the view.
			int widthIN8 = (int) (width / xDPIin8);
			int heightIN8 = (int) (height / yDPIin8);

			for (int i = 0; i <= widthIN8; i++) {
				float startX = i * xDPIin8;
				float stopX = startX;
				float startY = 0;
				float stopY = height;
				// i counts eighths: multiples of 8 are whole inches and other multiples of 4 are
				// half inches.
				paint.setColor(i % 8 == 0 ? GRID_1_IN_COLOR
						: i % 4 == 0 ? GRID_1_4_IN_COLOR : GRID_1_8_IN_COLOR);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			for (int i = 0; i <= heightIN8; i++) {
				float startX = 0;
				float stopX = width;
				float startY = i * yDPIin8;
				float stopY = startY;
				paint.setColor(i % 8 == 0 ? GRID_1_IN_COLOR
						: i % 4 == 0 ? GRID_1_4_IN_COLOR : GRID_1_8_IN_COLOR);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}
			break;
		}
	}

	/**
	 * Print numbers
	 * 
	 * @param canvas
	 *            Canvas object
	 */
	public void drawNumbers(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(LINE_COLOR);
		paint.setAntiAlias(true);

		switch (unit) {
		case UNIT_MM:
			// Ticks start at y 0, which drawLine maps to the bottom edge, and their length is set
			// per level in millimetres.
			int widthMM = (int) (width / xDPImm);
			int heightMM = (int) (height / yDPImm);

			for (int i = 0; i <= widthMM; i++) {
				float startX = i * xDPImm;
				float stopX = startX;
				float startY = 0;
				float stopY = startY
						+ (i % 10 == 0 ? LENGTH_10_MM : i % 5 == 0 ? LENGTH_5_MM
								: LENGTH_1_MM) * yDPImm;
				paint.setStrokeWidth(i % 10 == 0 ? STROKE_10_MM
						: i % 5 == 0 ? STROKE_5_MM : STROKE_1_MM);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			Typeface typeface = Typeface.create("Helvetica", Typeface.NORMAL);
			Rect rect = new Rect();
			Paint paintText = new Paint();
			paintText.setAntiAlias(true);
			paintText.setColor(TEXT_COLOR);
			paintText.setTypeface(typeface);
			paintText.setTextSize(TEXT_SIZE_MM * xDPImm);
			float textPadding = TEXT_PADDING_MM * xDPImm;

			// One label per centimetre, showing i/10 (i=30 gives "3"). The text's right edge sits
			// the padding to the left of its tick, and its baseline sits textHeight below the
			// tick's top end.
			for (int i = 0; i <= widthMM; i += 10) {
				String text = "" + i / 10;
				paintText.getTextBounds(text, 0, text.length(), rect);
				int textWidth = rect.right - rect.left;
				int textHeight = rect.bottom - rect.top;
				float posX = i * xDPImm - textPadding - textWidth;
				float posY = LENGTH_10_MM * yDPImm;
				canvas.drawText(text, posX, height - posY + textHeight,
						paintText);
			}

			// Row ticks start at the left edge and point right; row 0 is at the bottom because
			// drawLine flips y.
			for (int i = 0; i <= heightMM; i++) {
				float startX = 0;
				float stopX = startX
						+ (i % 10 == 0 ? LENGTH_10_MM : i % 5 == 0 ? LENGTH_5_MM
								: LENGTH_1_MM) * xDPImm;
				float startY = i * yDPImm;
				float stopY = startY;
				paint.setStrokeWidth(i % 10 == 0 ? STROKE_10_MM
						: i % 5 == 0 ? STROKE_5_MM : STROKE_1_MM);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			// After rotating -90 degrees about the centre, drawing at (posX - displace, posY +
			// displace) lands on screen at x = posY and y = height - posX. Labels therefore follow
			// the left edge, count up from the bottom like the ticks, and read from bottom to top.
			int displace = (height - width) / 2;
			canvas.save();
			canvas.rotate(-90, width / 2, height / 2);

			paintText.setTextSize(TEXT_SIZE_MM * yDPImm);
			textPadding = TEXT_PADDING_MM * yDPImm;

			for (int i = 0; i <= heightMM; i += 10) {
				String text = "" + i / 10;
				paintText.getTextBounds(text, 0, text.length(), rect);
				int textWidth = rect.right - rect.left;
				float posX = i * yDPImm - textPadding - textWidth;
				float posY = LENGTH_10_MM * xDPImm;
				canvas.drawText(text, posX - displace, posY + displace,
						paintText);
			}

			// Undoes the rotation so that later drawing, including the children, uses normal
			// coordinates.
			canvas.restore();
			break;
		case UNIT_IN:
			int widthIN8 = (int) (width / xDPIin8);
			int heightIN8 = (int) (height / yDPIin8);

			for (int i = 0; i <= widthIN8; i++) {
				float startX = i * xDPIin8;
				float stopX = startX;
				float startY = 0;
				// Inch tick lengths are also in millimetres, so they are scaled with yDPImm
				// (xDPImm for rows), not the eighth-inch values.
				float stopY = startY
						+ (i % 8 == 0 ? LENGTH_1_IN
								: i % 4 == 0 ? LENGTH_1_4_IN : LENGTH_1_8_IN)
						* yDPImm;
				paint.setStrokeWidth(i % 8 == 0 ? STROKE_1_IN
						: i % 4 == 0 ? STROKE_1_4_IN : STROKE_1_8_IN);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			for (int i = 0; i <= heightIN8; i++) {
				float startX = 0;
				float stopX = startX
						+ (i % 8 == 0 ? LENGTH_1_IN
								: i % 4 == 0 ? LENGTH_1_4_IN : LENGTH_1_8_IN)
						* xDPImm;
				float startY = i * yDPIin8;
				float stopY = startY;
				paint.setStrokeWidth(i % 8 == 0 ? STROKE_1_IN
						: i % 4 == 0 ? STROKE_1_4_IN : STROKE_1_8_IN);
				drawLine(canvas, startX, startY, stopX, stopY, paint);
			}

			Typeface typeface1 = Typeface.create("Helvetica", Typeface.NORMAL);
			Rect rect1 = new Rect();
			Paint paintText1 = new Paint();
			paintText1.setAntiAlias(true);
			paintText1.setColor(TEXT_COLOR);
			paintText1.setTypeface(typeface1);
			paintText1.setTextSize(TEXT_SIZE_MM * xDPImm);
			float textPadding1 = TEXT_PADDING_MM * xDPImm;

			// Labels every half inch: i/8 gives the whole inches, blank when zero, and a "½" is
			// added at odd half inches. So i=0 gives "", i=4 gives "½", i=12 gives "1½" and i=16
			// gives "2".
			for (int i = 0; i <= widthIN8; i += 4) {
				int integer = i / 8;
				String text = "" + (integer == 0 ? "" : integer)
						+ (i % 4 == 0 && i % 8 != 0 ? "½" : "");
				paintText1.getTextBounds(text, 0, text.length(), rect1);
				int textWidth = rect1.right - rect1.left;
				int textHeight = rect1.bottom - rect1.top;
				float posX = i * xDPIin8 - textPadding1 - textWidth;
				float posY = LENGTH_1_IN * yDPImm;
				canvas.drawText(text, posX, height - posY + textHeight,
						paintText1);
			}

			// Same rotation and offset as the millimetre labels, so these labels sit along the
			// left edge and count up from the bottom.
			int displace1 = (height - width) / 2;
			canvas.save();
			canvas.rotate(-90, width / 2, height / 2);

			paintText1.setTextSize(TEXT_SIZE_MM * yDPImm);
			textPadding1 = TEXT_PADDING_MM * yDPImm;

			for (int i = 0; i <= heightIN8; i += 4) {
				int integer = i / 8;
				String text = "" + (integer == 0 ? "" : integer)
						+ (i % 4 == 0 && i % 8 != 0 ? "½" : "");
				paintText1.getTextBounds(text, 0, text.length(), rect1);
				int textWidth = rect1.right - rect1.left;
				float posX = i * yDPIin8 - textPadding1 - textWidth;
				float posY = LENGTH_1_IN * xDPImm;
				canvas.drawText(text, posX - displace1, posY + displace1,
						paintText1);
			}

			canvas.restore();
			break;
		}
	}

	/**
	 * Draw line
	 * 
	 * @param canvas
	 *            Canvas object
	 * @param startX
	 *            Start X coordinate
	 * @param startY
	 *            Start Y coordinate
	 * @param stopX
	 *            Stop X coordinate
	 * @param stopY
	 *            Stop Y coordinate
	 * @param paint
	 *            Paint object
	 */
	private void drawLine(Canvas canvas, float startX, float startY,
			float stopX, float stopY, Paint paint) {
		// Flips y so callers measure distance from the bottom edge; for example, startY 0 becomes
		// height.
		canvas.drawLine(startX, height - startY, stopX, height - stopY, paint);
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;

		// invalidate schedules a redraw, so the new state shows on the next frame.
		invalidate();
	}

	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(int unit) {
		this.unit = unit;

		// Redraws at once in the new unit; the unit is read only at drawing time.
		invalidate();
	}
}
