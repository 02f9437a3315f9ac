/*
 * Draws a protractor over the layout's children: two arms pivot at a point centred near the bottom
 * edge, with a shaded sector between them and a rotated value box on each arm, and lets the user
 * drag either arm by touch. Both angles live in degrees, read from and written back to preferences
 * through Util, while points holds the matching unit directions used for drawing. onMeasure fixes
 * the origin, radius and arc bounds that dispatchDraw and onTouchEvent both depend on. Each drag
 * step clamps and redraws the arm and reports the gap between the arms to the listener as text. A
 * lock flag freezes touch handling and draws a glyph in each arm's handle.
 */
package com.soldario.rulergoniometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.DecimalFormat;

import us.metrocm.panther.steelrule.metalruler.R;

public class GoniomPointsLayout extends RelativeLayout {
    private final static float LINE_STROKE_PX = 1.4f;
    private final static float BOTTOM_MARGIN_MM = 2;
    private final static float TOUCH_GAP_MM = 3;
    private final static int POINT_STROKE_COLOR = 0xFF0000FF;
    private final static int POINT_FILL_COLOR = 0x99FF0000;
    private final static int LINE_COLOR = 0xFF0000FF;
    private final static int AREA_COLOR = 0x200000FF;
    private final static int VALUE_BOX_FILL_COLOR = 0x80000000;
    private final static int VALUE_TEXT_COLOR = 0xFFFFFFFF;
    protected OnDegreeChangeListener onDegreeChangeListener;
    /**
     * Which arm the current gesture is dragging; set on ACTION_DOWN and cleared on ACTION_UP, so
     * at most one entry is true during a drag.
     */
    private boolean[] hasTouched;
    /**
     * Unit vectors (cos, sin) for each arm. Drawing subtracts them from the origin, so 0° points
     * left along the baseline, 90° straight up and 180° right.
     */
    private PointF points[];
    private float degrees[];
    private float touchX, touchY;
    /**
     * Angle between the finger and the grabbed arm at press time, subtracted on every move so the
     * arm keeps that offset instead of jumping under the finger.
     */
    private float gapDegree;
    private boolean lock = false;
    private float originX, originY;
    private int width = 0;
    private int height = 0;
    private float radius;
    private Context context;
    private float dpi = 0;
    private float dpiMm;
    private float bottomMarginPx;
    private float touchGapPx;
    private Paint paintLine = null;
    private Paint paintPointFill = null;
    private Paint paintPointStroke = null;
    private Paint paintArea = null;
    private Paint paintValuesRect = null;
    private Paint paintValuesText = null;
    private Paint paintLock = null;
    private float valueTextSizePx;
    private float valuePaddingPx;
    private float valueMarginPx;
    /**
     * Bounds of the full circle around the origin, handed to drawArc; rebuilt only when the
     * measured size changes.
     */
    private RectF oval = null;
    private float pointRadiusPx;
    private Typeface typeface = null;
    private Typeface typefaceSym = null;
    /**
     * Reused for text measurement in drawPointLine to avoid an allocation on each frame.
     */
    private Rect rect = new Rect();
    private float pointStrokePx;

    public GoniomPointsLayout(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GoniomPointsLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GoniomPointsLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Called from every constructor; each block is guarded, so a second call changes nothing.
        // Physical sizes come from the average of the x and y dpi: at 320 dpi, dpiMm is about 12.6
        // px, the bottom margin about 25 px and the touch gap about 38 px.
        if (dpi == 0) {
            float[] xydpi = Util.loadDpiFromMetrics(context);
            dpi = (xydpi[0] + xydpi[1]) / 2;
            dpiMm = dpi / 25.4f;
            bottomMarginPx = dpiMm * BOTTOM_MARGIN_MM;
            touchGapPx = dpiMm * TOUCH_GAP_MM;
            valueTextSizePx = getResources().getDimension(R.dimen.ruler_text_size);
            valuePaddingPx = getResources().getDimension(R.dimen.ruler_text_padding);
            valueMarginPx = getResources().getDimension(R.dimen.ruler_text_margin);
            pointRadiusPx = getResources().getDimension(R.dimen.point_radius);
            pointStrokePx = getResources().getDimension(R.dimen.point_stroke);
        }
        if (points == null) {
            degrees = Util.loadDegreesFromPrefs(context);
            points = new PointF[2];
            // Each arm's direction is derived from its stored angle, so points and degrees start
            // in agreement.
            points[0] = new PointF((float) Math.cos(degrees[0] * Math.PI / 180), (float) Math.sin(degrees[0] * Math.PI / 180));
            points[1] = new PointF((float) Math.cos(degrees[1] * Math.PI / 180), (float) Math.sin(degrees[1] * Math.PI / 180));
            hasTouched = new boolean[2];
            hasTouched[0] = false;
            hasTouched[1] = false;
        }
        if (typeface == null) {
            typeface = Typeface.create("Helvetica", Typeface.BOLD);
        }
        if (typefaceSym == null) {
            // If the asset can't be loaded, typefaceSym stays null and paintLock later gets no
            // custom typeface.
            try {
                typefaceSym = Typeface.createFromAsset(context.getAssets(), "fonts/ruler.ttf");
            } catch (final Exception e) {
                // nop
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
            paintValuesRect.setStyle(Paint.Style.FILL);
            paintValuesRect.setColor(VALUE_BOX_FILL_COLOR);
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

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Geometry is rebuilt only on a size change. For 1920×1080 with a 25 px bottom margin:
        // originX 960, originY 1055, radius 1080 − 192 − 25 = 863. width / 2 is integer division,
        // so an odd width rounds the origin down.
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            originX = width / 2;
            originY = height - bottomMarginPx;
            final float sideMargin = width / 10.0f;
            radius = Math.min(width, height) - sideMargin - bottomMarginPx;
            oval = new RectF(originX - radius, originY - radius, originX + radius, originY + radius);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        // The sector and arms are painted before super.dispatchDraw, so any child views appear on
        // top of them.
        drawArea(canvas);
        drawPointLine(canvas, 0);
        drawPointLine(canvas, 1);
        super.dispatchDraw(canvas);
    }

    private void drawArea(final Canvas canvas) {
        // Canvas angles run clockwise from the positive x axis, and this view's 0° points left,
        // hence the +180. For arms at 30° and 120° the sector starts at 210° and sweeps 90°.
        final float degreeGap = degrees[1] - degrees[0];
        canvas.drawArc(oval, degrees[0] + 180, degreeGap, true, paintArea);
    }

    private void drawPointLine(final Canvas canvas, final int idx) {
        float endX, endY, lineX, lineY;
        float left, top, right, bottom;
        float textWidth, textHeight, textLeft, textTop;
        float textMaxWidth;
        String text;
        float startX = originX;
        // Same value as originY, computed from the current height.
        float startY = height - bottomMarginPx;
        endX = startX - points[idx].x * radius;
        endY = startY - points[idx].y * radius;
        // The line runs to twice the radius so it extends past the handle and the shaded sector.
        lineX = startX - points[idx].x * radius * 2;
        lineY = startY - points[idx].y * radius * 2;
        canvas.drawCircle(endX, endY, pointRadiusPx, paintPointFill);
        canvas.drawCircle(endX, endY, pointRadiusPx, paintPointStroke);
        canvas.drawLine(startX, startY, lineX, lineY, paintLine);
        // The box width is taken from the widest label, "180.0°", so it stays the same size as the
        // value changes and only the text is centred inside it.
        text = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(180.0f) + "\u00b0";
        paintValuesText.getTextBounds(text, 0, text.length(), rect);
        textMaxWidth = rect.right - rect.left;
        text = new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(degrees[idx]) + "\u00b0";
        paintValuesText.getTextBounds(text, 0, text.length(), rect);
        textWidth = rect.right - rect.left;
        textHeight = rect.bottom - rect.top;
        // The box is laid out on the left baseline (0°) and the canvas is rotated by the angle,
        // which swings it up onto the arm. bottom is computed above top, hence the min/max in
        // drawRect.
        if (degrees[idx] <= 90) {
            left = originX - radius / 6 * 5 - textMaxWidth / 2 - valuePaddingPx;
            right = left + valuePaddingPx + textMaxWidth + valuePaddingPx;
            top = originY - valueMarginPx;
            bottom = top - valuePaddingPx - textHeight - valuePaddingPx;
            textLeft = left + (right - left) / 2 - textWidth / 2;
            textTop = top - valuePaddingPx;
            canvas.save();
            canvas.rotate(degrees[idx], originX, originY);
            canvas.drawRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), paintValuesRect);
            canvas.drawText(text, textLeft, textTop, paintValuesText);
            canvas.restore();
        } else {
            right = originX + radius / 6 * 5 + textMaxWidth / 2 + valuePaddingPx;
            left = right - valuePaddingPx - textMaxWidth - valuePaddingPx;
            top = originY - valueMarginPx;
            bottom = top - valuePaddingPx - textHeight - valuePaddingPx;
            textLeft = left + (right - left) / 2 - textWidth / 2;
            textTop = top - valuePaddingPx;
            canvas.save();
            canvas.rotate(degrees[idx] - 180, originX, originY);
            canvas.drawRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), paintValuesRect);
            canvas.drawText(text, textLeft, textTop, paintValuesText);
            canvas.restore();
        }
        // Drawn last for each arm so the glyph sits over its handle.
        drawLock(canvas, endX, endY, pointRadiusPx);
    }

    private void drawLock(final Canvas canvas, final float centerX, final float centerY, final float pointRadius) {
        if (lock) {
            // The glyph size scales with the handle: 1.8 times the point radius. It is centred
            // horizontally, and the baseline sits textHeight / 2.2 below the centre so the glyph
            // is roughly centred vertically.
            paintLock.setTextSize(pointRadius * 1.8f);
            final String str = "l";
            final Rect rect = new Rect();
            paintLock.getTextBounds(str, 0, str.length(), rect);
            final int textWidth = rect.right - rect.left;
            final int textHeight = rect.bottom - rect.top;
            canvas.drawText(str, centerX - textWidth / 2.0f, textHeight / 2.2f + centerY, paintLock);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        // Returning false leaves locked touches unconsumed, so no further events of that gesture
        // arrive here.
        if (lock) {
            return false;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float cathetusX = originX - touchX;
                    final float cathetusY = originY - touchY;
                    // Computed with the same origin-minus-touch axes as drawing, so a touch to the
                    // left of the origin gives about 0° and one straight above gives 90°.
                    final float touchDegree = (float) (Math.atan2(cathetusY, cathetusX) * 180 / Math.PI);
                    // Scans from the last arm down and stops at the first match, so when both arms
                    // are within reach, arm 1 is grabbed.
                    for (int i = degrees.length - 1; i >= 0; i--) {
                        // This is the distance in px, measured at full radius, between the touch
                        // direction and the line: sin of the angle gap times radius. With a radius
                        // of 480 and a 30 px gap, a touch within about 3.6° grabs the line. The
                        // cosine keeps the touch on the line's side of the origin, since the sine
                        // is also small for the opposite direction.
                        final float gapPx = (float) Math.sin((degrees[i] - touchDegree) * Math.PI / 180) * radius;
                        hasTouched[i] = Math.abs(gapPx) <= touchGapPx && Math.cos((degrees[i] - touchDegree) * Math.PI / 180) > 0;
                        if (hasTouched[i]) {
                            gapDegree = touchDegree - degrees[i];
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < hasTouched.length; i++) {
                        if (hasTouched[i]) {
                            float x = originX - touchX;
                            float y = originY - touchY;
                            final float angle = (float) (Math.atan2(y, x) * 180 / Math.PI);
                            // The int cast truncates to a tenth of a degree: angle 45.37 with a
                            // 0.5 gap gives 44.87, then 448, then 44.8.
                            degrees[i] = ((int) ((angle - gapDegree) * 10)) / 10.0f;
                            // A value below -90 or above 180 means the finger went under or past
                            // the baseline on the right, so the angle is pinned just under 180.
                            // Other negative values are pinned just above 0.
                            if (degrees[i] < -90 || degrees[i] > 180) {
                                degrees[i] = 179.9999f;
                            } else if (degrees[i] < 0) {
                                degrees[i] = 0.0001f;
                            }
                            points[i].x = (float) Math.cos((degrees[i] / 180) * Math.PI);
                            points[i].y = (float) Math.sin((degrees[i] / 180) * Math.PI);
                            if (points[i].y < 0) points[i].y = 0.0001f;
                            this.invalidate();
                        }
                    }
                    // Sent on every move event, even when no arm is grabbed.
                    sendDegrees();
                    break;
                case MotionEvent.ACTION_UP:
                    // Both angles are persisted on every release, whether or not anything moved.
                    Util.saveDegreesToPrefs(context, degrees[0], degrees[1]);
                    for (int i = 0; i < hasTouched.length; i++) {
                        hasTouched[i] = false;
                    }
                    break;
            }
            return true;
        }
    }

    public void sendDegrees() {
        // Reports the absolute gap between the arms: 30.0° and 120.5° give "90.5°".
        if (this.onDegreeChangeListener != null) this.onDegreeChangeListener.onChange(
                new DecimalFormat("#0.0", Util.getDecimalSymbol()).format(Math.abs(degrees[0] - degrees[1])) + "\u00b0");
    }

    /**
     * Invalidates so the lock glyphs appear or disappear right away.
     */
    public void setLock(final boolean lock) {
        this.lock = lock;
        this.invalidate();
    }

    public void setOnDegreeChangeListener(final OnDegreeChangeListener onDegreeChangeListener) {
        this.onDegreeChangeListener = onDegreeChangeListener;
        // The new listener receives the current gap at once instead of waiting for the first drag.
        this.sendDegrees();
    }

    public interface OnDegreeChangeListener {
        void onChange(String text);
    }
}
