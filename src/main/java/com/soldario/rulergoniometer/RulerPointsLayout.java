/*
 * A RelativeLayout that overlays two points on an on-screen ruler and draws the rectangle they
 * span, a full-length horizontal and vertical line through each point, the diagonal, and dark
 * label boxes giving the width, height, diagonal and area in mm or inches. Pixel distances are
 * turned into lengths with DPI values read from preferences in loadDPI. onMeasure places the
 * points from preferences or defaults whenever the size changes. dispatchDraw paints the overlay
 * before the child views, and onTouchEvent drags points and saves them when the finger lifts.
 * drawValueX and drawValueY must run before drawValueD, because the area it shows multiplies the
 * valueX/valueY fields they store.
 */
package com.soldario.rulergoniometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

import us.metrocm.panther.steelrule.metalruler.R;

public class RulerPointsLayout extends RelativeLayout {

	private Context context;

	private static final float LINE_STROKE_PX = 1.4f;
	private static final int LINE_COLOR = Color.BLUE;
	private static final int POINT_FILL_COLOR = 0x99ff0000;
	private static final int AREA_COLOR = 0x200000ff;
	private static final int POINT_STROKE_COLOR = Color.BLUE;
	private static final int VALUE_TEXT_COLOR = Color.WHITE;
	private static final int VALUE_BOX_FILL_COLOR = 0x80000000;
	/**
	 * Half-width, in millimetres, of the band around a point's lines that grabs it on touch;
	 * loadDPI converts it to touchGapPx.
	 */
	private static final float TOUCH_GAP_MM = 3f;// millimetri

	// Numero di punti posizionabili (1 o 2)
	private static final int NUM_POINTS = 2;

	private static final int POINT_0 = 0;
	private static final int POINT_1 = 1;

	/**
	 * Placement codes for drawBox: TOP/BOTTOM/CENTER for the vertical axis, LEFT/RIGHT/CENTER for
	 * the horizontal one.
	 */
	private static final int POSITION_TOP = 0;
	private static final int POSITION_BOTTOM = 1;
	private static final int POSITION_LEFT = 2;
	private static final int POSITION_RIGHT = 3;
	private static final int POSITION_CENTER = 4;

	public static final int UNIT_MM = 0;
	public static final int UNIT_IN = 1;

	// Indica se il punto è stato toccato lungo l'asse X / Y
	private boolean[] hasTouchedX = null;
	/**
	 * Set on ACTION_DOWN and read on ACTION_MOVE; a touch near only one of a point's lines sets
	 * one flag, so the point then moves along that axis only.
	 */
	private boolean[] hasTouchedY = null;

	// Coordinate punti snap
	private float[] posX = null;
	/**
	 * Pixel coordinates of the two points; -1 means not yet placed, and initPoints replaces -1
	 * with a default.
	 */
	private float[] posY = null;

	// Punti attivi [1, 2]
	private int numberOfPoints = 1;

	// Tipo di misura operante (mm, in)
	private int unit = UNIT_MM;

	// Blocca lo spostamento dei punti
	private boolean lock = false;

	// Indica valore X valore Y in impero e metrico
	private float valueXmm;
	/**
	 * Cached by drawValueX/drawValueY on each draw, only for the active unit, and multiplied by
	 * drawValueD for the area label.
	 */
	private float valueXin;
	private float valueYmm;
	private float valueYin;

	// Misure disponibili nell'area del layout
	private int width = 0;
	/**
	 * Size from the last onMeasure; zero until the view has been measured.
	 */
	private int height = 0;

	private Paint paintLine = null;
	private Paint paintPointFill = null;
	private Paint paintPointStroke = null;
	private Paint paintArea = null;
	private Paint paintValuesRect = null;
	private Paint paintValuesText = null;
	private Paint paintLock = null;

	private Typeface typeface = null;
	private Typeface typefaceSym = null;
	/**
	 * Reused by drawBox for text bounds so drawing does not allocate a Rect per label.
	 */
	private Rect rect = new Rect();

	/**
	 * Pixels per millimetre on each axis, derived from the DPI in loadDPI.
	 */
	private float xDPImm;
	private float yDPImm;
	private float touchGapPx;
	private float xDPIin;
	private float yDPIin;

	// Dimensioni del testo dei valori metrici e in impero
	private float valueTextSizePx;

	// Padding cornice testo
	private float valuePaddingPx;

	// Margine minimo dal punto
	// distanza del disegno del testo dal punto
	private float valueMarginPx;

	// Dimensioni del punto centrale
	private float pointRadiusPx;

	// Dimensione della linea del contorno del punto
	private float pointStrokePx;

	private float gapX;
	/**
	 * Offset from the finger to the grabbed point at ACTION_DOWN, added back on each move so the
	 * point does not jump under the finger.
	 */
	private float gapY;

	private float touchX;
	private float touchY;

	// Costruttore
	public RulerPointsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		init();
	}

	// Costruttore
	public RulerPointsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	// Costruttore
	public RulerPointsLayout(Context context) {
		super(context);

		this.context = context;
		init();
	}

	// Inizializza array coordinate punti, inizializza variabili
	private void init() {

		// Runs from every constructor and again from setNumberOfPoints; arrays and Paints are
		// created only once, but the positions go back to -1 and touch flags are cleared on every
		// call.
		if (posX == null || posY == null) {
			posX = new float[NUM_POINTS];
			posY = new float[NUM_POINTS];
			hasTouchedX = new boolean[NUM_POINTS];
			hasTouchedY = new boolean[NUM_POINTS];
		}

		for (int idx = 0; idx < posX.length; idx++) {
			posX[idx] = -1;
			posY[idx] = -1;
			hasTouchedX[idx] = false;
			hasTouchedY[idx] = false;
		}

		// The dimension reads below come before the Paints, because the stroke Paint uses
		// pointStrokePx and the value-text Paint uses valueTextSizePx.
		loadDPI();

		valueTextSizePx = getResources().getDimension(R.dimen.ruler_text_size);
		valuePaddingPx = getResources().getDimension(
				R.dimen.ruler_text_padding);
		valueMarginPx = getResources().getDimension(R.dimen.ruler_text_margin);
		pointRadiusPx = getResources().getDimension(R.dimen.point_radius);
		pointStrokePx = getResources().getDimension(R.dimen.point_stroke);

		if (typeface == null)
			typeface = Typeface.create("Helvetica", Typeface.BOLD);

		// If the asset cannot be loaded, the exception is swallowed and typefaceSym stays null, so
		// a later init tries again.
		if (typefaceSym == null) {
			try {
				typefaceSym = Typeface.createFromAsset(
						context.getAssets(), "fonts/ruler.ttf");
			} catch (Exception e) {
			}
		}

		if (paintLine == null) {
			paintLine = new Paint();
			paintLine.setStyle(Paint.Style.STROKE);
			paintLine.setStrokeWidth(LINE_STROKE_PX);
			paintLine.setAntiAlias(true);
			paintLine.setColor(LINE_COLOR);
		}
		if (paintPointFill == null) {
			paintPointFill = new Paint();
			paintPointFill.setStyle(Paint.Style.FILL);
			paintPointFill.setAntiAlias(true);
			paintPointFill.setColor(POINT_FILL_COLOR);
		}
		if (paintPointStroke == null) {
			paintPointStroke = new Paint();
			paintPointStroke.setStyle(Paint.Style.STROKE);
			paintPointStroke.setAntiAlias(true);
			paintPointStroke.setColor(POINT_STROKE_COLOR);
			paintPointStroke.setStrokeWidth(pointStrokePx);
		}
		if (paintArea == null) {
			paintArea = new Paint();
			paintArea.setStyle(Paint.Style.FILL);
			paintArea.setAntiAlias(true);
			paintArea.setColor(AREA_COLOR);
		}
		if (paintValuesRect == null) {
			paintValuesRect = new Paint();
			paintValuesRect.setAntiAlias(true);
		}

		if (paintValuesText == null) {
			paintValuesText = new Paint();
			paintValuesText.setStyle(Paint.Style.STROKE);
			paintValuesText.setAntiAlias(true);
			paintValuesText.setColor(VALUE_TEXT_COLOR);
			paintValuesText.setTypeface(typeface);
			paintValuesText.setTextSize(valueTextSizePx);
		}

		if (paintLock == null) {
			paintLock = new Paint();
			paintLock.setStyle(Paint.Style.STROKE);
			paintLock.setAntiAlias(true);
			paintLock.setColor(VALUE_TEXT_COLOR);
			paintLock.setTypeface(typefaceSym);
		}
	}

	public void loadDPI() {
		// Util.loadDpiFromPrefs returns {xdpi, ydpi}; call loadDPI again after those preferences
		// change so conversions and the touch band follow. Example: 254 dpi gives 254 / 25.4 = 10
		// px/mm, so touchGapPx = 10 × 3 = 30 px; the band uses the x DPI for both axes.
		float[] xydpi = Util.loadDpiFromPrefs(context);
		xDPIin = xydpi[0];
		yDPIin = xydpi[1];
		xDPImm = xDPIin / 25.4f;
		yDPImm = yDPIin / 25.4f;
		touchGapPx = xDPImm * TOUCH_GAP_MM;
	}

	// Rileva le dimensioni della vista e posiziona i punti
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Calcola larghezza e altezza di utilizzo della vista
		// Questo metodo è chiamato più volte, ma è il solo attendibile
		// per il posizionamento dei punti (getWidth e getHeight sono
		// attendibili dopo questa chiamata)
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		// Comparing with the stored size means repeated measure passes at an unchanged size leave
		// the points where they are; a new size reloads them from preferences.
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			initPoints();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void initPoints() {
		// In one-point mode point 0 is pinned to the bottom-left corner (0, height), and only
		// point 1 comes from preferences, defaulting to the centre, e.g. (540, 960) on a 1080×1920
		// view.
		if (numberOfPoints == 1) {
			float[] xy = Util.load1PointFromPrefs(context);

			// Punto inferiore sx fisso quando
			// utilizzo 1 punto
			posX[0] = 0;
			posY[0] = height;

			// Punto spostabile dall'utente
			posX[1] = xy[0];
			posY[1] = xy[1];

			if (posX[1] == -1)
				posX[1] = width / 2;

			if (posY[1] == -1)
				posY[1] = height / 2;

		} else {
			// Two-point defaults use integer division: on 1080×1920, point 0 becomes (270, 1440)
			// and point 1 becomes (810, 480), a rectangle across the middle. A stored value of
			// exactly -1 counts as unset.
			float[][] points = Util.load2PointsFromPrefs(context);

			posX[0] = points[0][0];
			posY[0] = points[0][1];
			posX[1] = points[1][0];
			posY[1] = points[1][1];

			if (posX[0] == -1)
				posX[0] = width / 4;
			if (posY[0] == -1)
				posY[0] = height - height / 4;
			if (posX[1] == -1)
				posX[1] = width / 4 * 3;
			if (posY[1] == -1)
				posY[1] = height - height / 4 * 3;
		}
	}

	// Overrided onto draw 2D
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	// Overrided onto draw 2D (disegnato sotto le viste figlie)
	protected void dispatchDraw(Canvas canvas) {

		// The overlay is drawn before super.dispatchDraw, so child views appear on top of it; the
		// value labels come last so they cover the lines.
		drawArea(canvas);

		drawLines(canvas);

		// Sequenza dei disegni
		drawValueX(canvas);
		drawValueY(canvas);
		drawValueD(canvas);

		super.dispatchDraw(canvas);
	}

	private void drawArea(Canvas canvas) {
		float _left = posX[0];
		float _top = posY[0];
		float _right = posX[1];
		float _bottom = posY[1];

		// drawRect sorts the corners, so the shaded area is correct whichever point is left or
		// above.
		drawRect(canvas, _left, _top, _right, _bottom, paintArea);
	}

	private void drawLines(Canvas canvas) {
		// Disegno delle linee verticali e orizzontali dei punti
		for (int idx = 0; idx < posX.length; idx++) {
			canvas.drawLine(posX[idx], 0, posX[idx], height, paintLine);
			canvas.drawLine(0, posY[idx], width, posY[idx], paintLine);

			// Se posso spostare il punto
			if (idx > 0 || numberOfPoints > 1) {
				canvas.drawCircle(posX[idx], posY[idx], pointRadiusPx,
						paintPointFill);
				canvas.drawCircle(posX[idx], posY[idx], pointRadiusPx,
						paintPointStroke);
			}
		}

		float _left = posX[0];
		float _top = posY[0];
		float _right = posX[1];
		float _bottom = posY[1];

		// Diagonale
		canvas.drawLine(_left, _top, _right, _bottom, paintLine);

		// Disegno del lucchetto
		for (int idx = 0; idx < posX.length; idx++) {
			if (idx > 0 || numberOfPoints > 1)
				drawLock(canvas, posX[idx], posY[idx], pointRadiusPx);
		}
	}

	private void drawLock(Canvas canvas, float x, float y, float radius) {
		// Dimensioni del font
		if (lock) {
			paintLock.setTextSize(radius * 1.8f);

			String text = "l";
			Rect rect = new Rect();
			paintLock.getTextBounds(text, 0, text.length(), rect);
			int textWidth = rect.right - rect.left;
			int textHeight = rect.bottom - rect.top;
			canvas.drawText(text, x - textWidth / 2.0f, y + textHeight / 2.5f,
					paintLock);
		}
	}

	// Disegna la scritta del parametro X con lo sfondo nero
	private void drawValueX(Canvas canvas) {
		// Horizontal pixel distance converted to a length: at 10 px/mm, 300 px gives 30.0 mm; at
		// 254 dpi it gives 300 / 254 = 1.18 in.
		float length = Math.abs(posX[POINT_0] - posX[POINT_1]);

		String text = "";
		switch (unit) {
		case UNIT_MM:
			valueXmm = Util.round(length / xDPImm, 1);
			text = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(valueXmm) + " mm";
			break;
		case UNIT_IN:
			valueXin = Util.round(length / xDPIin, 2);
			text = new DecimalFormat("#0.00", Util.getDecimalSymbol()).format(valueXin) + " in";
			break;
		}

		// Calcola la posizione dove stampare la scritta
		float x = Math.min(posX[POINT_0], posX[POINT_1]) + length / 2.0f;
		float y = Math.min(posY[POINT_0], posY[POINT_1]);

		drawBox(canvas, POSITION_TOP, POSITION_CENTER, x, y, 0.0f,
				valueMarginPx, text, paintValuesRect, paintValuesText);
	}

	// Disegna la scritta del parametro Y con lo sfondo nero
	private void drawValueY(Canvas canvas) {
		float length = Math.abs(posY[POINT_0] - posY[POINT_1]);

		String text = "";
		switch (unit) {
		case UNIT_MM:
			valueYmm = Util.round(length / yDPImm, 1);
			text = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(valueYmm) + " mm";
			break;
		case UNIT_IN:
			valueYin = Util.round(length / yDPIin, 2);
			text = new DecimalFormat("#0.00", Util.getDecimalSymbol()).format(valueYin) + " in";
			break;
		}

		// Equivalent to maxX − length/2. Before rotation the box is centred there, just below the
		// line y = minY.
		float x = Math.min(posX[POINT_0], posX[POINT_1])
				+ Math.abs(posX[POINT_0] - posX[POINT_1]) - length / 2.0f;
		float y = Math.min(posY[POINT_0], posY[POINT_1]);

		// Rotating −90° about (maxX, minY) moves that box to just right of the right-hand vertical
		// line, centred halfway down the vertical span, with the text reading bottom to top.
		float rotX = Math.max(posX[POINT_0], posX[POINT_1]);
		float rotY = Math.min(posY[POINT_0], posY[POINT_1]);

		// Calcola la posizione ed effettua la rotazione
		// Il punto di rotazione è dove si trova il testo della Y
		drawBox(canvas, POSITION_BOTTOM, POSITION_CENTER, x, y, 0.0f,
				valueMarginPx, text, paintValuesRect, paintValuesText, -90f,
				rotX, rotY);
	}

	private void drawValueD(Canvas canvas) {
		float latoOriz, latoVert, diagonalePx;
		float degree1;
		String diagText = "";
		String areaText = "";
		latoOriz = Math.abs(posX[POINT_0] - posX[POINT_1]);
		latoVert = Math.abs(posY[POINT_0] - posY[POINT_1]);
		diagonalePx = (float) Math.sqrt(latoOriz * latoOriz + latoVert
				* latoVert);

		// Angle of the diagonal measured from the vertical. Example: dx = 300, dy = 400 gives a
		// 500 px diagonal and atan2(300, 400) ≈ 36.87°.
		degree1 = (float) (Math.atan2(latoOriz, latoVert) * 180 / Math.PI);

		switch (unit) {
		case UNIT_MM:
			// The area reuses the rounded sides just stored by drawValueX/drawValueY. The diagonal
			// converts with the x DPI only.
			areaText = new DecimalFormat("#0.00", Util.getDecimalSymbol()).format(valueXmm * valueYmm) + " mm"+ (char)0x00B2;
			diagText = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(diagonalePx / xDPImm) + " mm";
			break;
		case UNIT_IN:
			areaText = new DecimalFormat("#0.0000", Util.getDecimalSymbol()).format(valueXin * valueYin) + " in" + (char)0x00B2;
			diagText = new DecimalFormat("#0.00", Util.getDecimalSymbol()).format(diagonalePx / xDPIin) + " in";
			break;
		}

		// Each branch picks the endpoint with the larger x as the pivot. The box is first laid out
		// horizontally, ending at that endpoint and extending left by half the diagonal, then
		// rotated so it lies along the diagonal, with the length above and the area below.
		// Example: when point 0 is lower-left, rotation = 36.87 − 90 = −53.13°. If the points
		// share an x or a y, no branch matches and neither label is drawn.
		if ((posY[POINT_0] > posY[POINT_1]) && (posX[POINT_0] < posX[POINT_1])) {
			// Disegna rettangolo e testo per calcolo diagonale
			drawBox(canvas, POSITION_TOP, POSITION_CENTER, posX[POINT_1]
					- diagonalePx / 2.0f, posY[POINT_1], 0.0f, valueMarginPx,
					diagText, paintValuesRect, paintValuesText,
					degree1 - 90.0f, posX[POINT_1], posY[POINT_1]);

			// Disegna rettangolo e testo per calcolo area
			drawBox(canvas, POSITION_BOTTOM, POSITION_CENTER, posX[POINT_1]
					- diagonalePx / 2.0f, posY[POINT_1], 0.0f, valueMarginPx,
					areaText, paintValuesRect, paintValuesText,
					degree1 - 90.0f, posX[POINT_1], posY[POINT_1]);

		} else if ((posY[POINT_0] < posY[POINT_1])
				&& (posX[POINT_0] < posX[POINT_1])) {
			// Disegna rettangolo e testo per calcolo diagonale
			drawBox(canvas, POSITION_TOP, POSITION_CENTER, posX[POINT_1]
					- diagonalePx / 2.0f, posY[POINT_1], 0.0f, valueMarginPx,
					diagText, paintValuesRect, paintValuesText, 90.0f
							- degree1, posX[POINT_1], posY[POINT_1]);

			// Disegna rettangolo e testo per calcolo area
			drawBox(canvas, POSITION_BOTTOM, POSITION_CENTER, posX[POINT_1]
					- diagonalePx / 2.0f, posY[POINT_1], 0.0f, valueMarginPx,
					areaText, paintValuesRect, paintValuesText, 90.0f - degree1,
					posX[POINT_1], posY[POINT_1]);

		} else if ((posY[POINT_0] < posY[POINT_1])
				&& (posX[POINT_0] > posX[POINT_1])) {
			// Disegna rettangolo e testo per calcolo diagonale
			drawBox(canvas, POSITION_TOP, POSITION_CENTER, posX[POINT_0]
					- diagonalePx / 2.0f, posY[POINT_0], 0.0f, valueMarginPx,
					diagText, paintValuesRect, paintValuesText,
					degree1 - 90.0f, posX[POINT_0], posY[POINT_0]);

			// Disegna rettangolo e testo per calcolo area
			drawBox(canvas, POSITION_BOTTOM, POSITION_CENTER, posX[POINT_0]
					- diagonalePx / 2.0f, posY[POINT_0], 0.0f, valueMarginPx,
					areaText, paintValuesRect, paintValuesText,
					degree1 - 90.0f, posX[POINT_0], posY[POINT_0]);

		} else if ((posY[POINT_0] > posY[POINT_1])
				&& (posX[POINT_0] > posX[POINT_1])) {
			// Disegna rettangolo e testo per calcolo diagonale
			drawBox(canvas, POSITION_TOP, POSITION_CENTER, posX[POINT_0]
					- diagonalePx / 2.0f, posY[POINT_0], 0.0f, valueMarginPx,
					diagText, paintValuesRect, paintValuesText, 90.0f
							- degree1, posX[POINT_0], posY[POINT_0]);

			// Disegna rettangolo e testo per calcolo area
			drawBox(canvas, POSITION_BOTTOM, POSITION_CENTER, posX[POINT_0]
					- diagonalePx / 2.0f, posY[POINT_0], 0.0f, valueMarginPx,
					areaText, paintValuesRect, paintValuesText, 90.0f - degree1,
					posX[POINT_0], posY[POINT_0]);
		}
	}

	// Override onTouchEvent for managing MotionEvent
	public boolean onTouchEvent(MotionEvent ev) {
		// The coordinates are recorded even when locked; returning false then leaves the gesture
		// unconsumed.
		touchX = ev.getX();
		touchY = ev.getY();

		if (lock)
			return false;

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// When first touch to the screen
		case MotionEvent.ACTION_DOWN: {
			// In one-point mode the loop starts at point 1, so the fixed corner can never be
			// grabbed. The first point with either line within touchGapPx of the finger wins and
			// stops the search.
			for (int idx = (numberOfPoints > 1) ? POINT_0 : POINT_1; idx < posX.length; idx++) {

				hasTouchedX[idx] = (touchX >= posX[idx] - touchGapPx && touchX <= posX[idx]
						+ touchGapPx);
				hasTouchedY[idx] = (touchY >= posY[idx] - touchGapPx && touchY <= posY[idx]
						+ touchGapPx);

				gapX = posX[idx] - touchX;
				gapY = posY[idx] - touchY;

				if (hasTouchedX[idx] || hasTouchedY[idx])
					break;
			}
			break;
		}
		// When end whit touch in the screen
		case MotionEvent.ACTION_UP: {

			// Clears the drag flags and saves the positions, so initPoints restores them after the
			// next size change or mode switch.
			for (int idx = (numberOfPoints > 1) ? POINT_0 : POINT_1; idx < posX.length; idx++) {
				hasTouchedX[idx] = false;
				hasTouchedY[idx] = false;

				if (numberOfPoints == 1) {
					Util.save1PointToPrefs(context, posX[1], posY[1]);
				} else {
					Util.save2PointsToPrefs(context, posX[0], posY[0], posX[1],
							posY[1]);
				}
			}

			break;
		}

		// when you move circles
		case MotionEvent.ACTION_MOVE: {

			for (int idx = (numberOfPoints > 1) ? POINT_0 : POINT_1; idx < posX.length; idx++) {

				// Every point in the loop, grabbed or not, is then clamped to 1..width−1 and
				// 1..height−1. Only a grabbed point triggers a redraw.
				if (hasTouchedX[idx])
					posX[idx] = touchX + gapX;
				if (hasTouchedY[idx])
					posY[idx] = touchY + gapY;

				if (posX[idx] <= 0)
					posX[idx] = 1;
				if (posY[idx] <= 0)
					posY[idx] = 1;

				if (posX[idx] >= width)
					posX[idx] = width - 1;
				if (posY[idx] >= height)
					posY[idx] = height - 1;

				// Effettua il drawing
				if (hasTouchedX[idx] || hasTouchedY[idx])
					invalidate();
			}
			break;
		}
		}

		// Returning true after ACTION_DOWN is what lets this view go on receiving the MOVE and UP
		// events of the gesture.
		return true;
	}

	private void drawRect(Canvas canvas, float left, float top, float right,
			float bottom, Paint paint) {
		canvas.drawRect(Math.min(left, right), Math.min(top, bottom),
				Math.max(left, right), Math.max(top, bottom), paint);
	}

	private void drawBox(Canvas canvas, int posUpDn, int posLxRx, float x,
			float y, float marginX, float marginY, String text,
			Paint paintRect, Paint paintText) {
		drawBox(canvas, posUpDn, posLxRx, x, y, marginX, marginY, text,
				paintRect, paintText, 0.0f, 0.0f, 0.0f);
	}

	/**
	 * The box is sized from the text bounds plus valuePaddingPx on each side. Example: text 100×20
	 * px, padding 5, margin 10, y = 500, TOP: top = 500 − 10 − 5 − 20 − 5 = 460, bottom = 490,
	 * baseline 485; with horizontal CENTER at x = 300 the box spans 245..355. marginX is ignored
	 * in that case.
	 */
	private void drawBox(Canvas canvas, int posUpDn, int posLxRx, float x,
			float y, float marginX, float marginY, String text,
			Paint paintRect, Paint paintText, float rotation, float rotX,
			float rotY) {

		float _left = 0.0f;
		float _right = 0.0f;
		float _top = 0.0f;
		float _bottom = 0.0f;
		float _textLeft = 0.0f;
		float _textTop = 0.0f;
		float textWidth = 0.0f;
		float textHeight = 0.0f;

		paintText.getTextBounds(text, 0, text.length(), rect);
		textWidth = rect.right - rect.left;
		textHeight = rect.bottom - rect.top;

		switch (posUpDn) {
		case POSITION_TOP:
			_top = y - marginY - valuePaddingPx - textHeight - valuePaddingPx;
			_bottom = y - marginY;
			break;
		case POSITION_BOTTOM:
			_top = y + marginY;
			_bottom = y + marginY + valuePaddingPx + textHeight + valuePaddingPx;
			break;
		// Here _top ends up below _bottom; drawRect sorts the two before drawing.
		case POSITION_CENTER:
			_top = y + textHeight / 2.0f + valuePaddingPx;
			_bottom = y - textHeight / 2.0f - valuePaddingPx;
			break;
		}

		switch (posLxRx) {
		case POSITION_LEFT:
			_left = x - marginX - valuePaddingPx - textWidth - valuePaddingPx;
			_right = x - marginX;
			break;
		case POSITION_RIGHT:
			_left = x + marginX;
			_right = x + marginX + valuePaddingPx + textWidth + valuePaddingPx;
			break;
		case POSITION_CENTER:
			_left = x - valuePaddingPx - textWidth / 2.0f;
			_right = x + valuePaddingPx + textWidth / 2.0f;
			break;
		}

		_textLeft = _left + valuePaddingPx;
		_textTop = _bottom - valuePaddingPx;

		// save/restore wrap the rotation so it does not carry over to later drawing; a rotation of
		// exactly 0 skips the transform.
		if (rotation != 0.0f) {
			canvas.save();
			canvas.rotate(rotation, rotX, rotY);
		}

		paintRect.setStyle(Paint.Style.FILL);
		paintRect.setColor(VALUE_BOX_FILL_COLOR);

		drawRect(canvas, _left, _top, _right, _bottom, paintRect);
		canvas.drawText(text, _textLeft, _textTop, paintText);

		if (rotation != 0.0f) {
			canvas.restore();
		}
	}

	public void setNumberOfPoints(int numberOfPoints) {
		// Values other than 1 act as two-point mode. init resets the positions, then initPoints
		// reloads them for the new mode using the current width and height, which are zero before
		// the first measure.
		this.numberOfPoints = numberOfPoints;
		// Re-Inizializza array coordinate punti, inizializza variabili
		init();
		// Inizializza punti
		initPoints();
		// Effettua il drawing
		invalidate();
	}

	public void setUnit(int unit) {
		// Only UNIT_MM and UNIT_IN produce labels; any other value leaves the label text empty.
		this.unit = unit;
		// Effettua il drawing
		invalidate();
	}

	public void setLock(boolean lock) {
		// While locked, onTouchEvent ignores touches and drawLock draws its character over the
		// points.
		this.lock = lock;
		// Effettua il drawing
		invalidate();
	}
}
