/*
 * Keeps three layers, each drawn through its own matrix. drawLayers paints the effect picture at
 * the level's opacity, then the colour-matrixed cut-out, then the text lines; onDraw and
 * getResultBitmap both use it, the latter through the inverse of the frame layer's matrix. In a
 * gesture, ACTION_DOWN picks the topmost layer hit. One finger drags it once past the touch slop,
 * and two fingers scale, rotate and move it relative to a snapshot from the second finger's touch.
 * A tap without movement selects that layer, opens the text input for the text, or reports that
 * the selection was cleared.
 */
package com.dalnevik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalnevik.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Editing canvas: the effect picture (background or sticker) at the bottom, the cut-out over it
 * and the text sticker on top. Each layer is moved with one finger and scaled and rotated with
 * two while the listener allows it. Brightness, saturation and contrast (progress 0-100, 50 leaves
 * the cut-out as it is) colour the cut-out; the effect level (0-100) is the effect picture's
 * opacity. Changes of these four values can be undone and redone.
 */
public class ImageEffectView extends View {

    /**
     * Indexes into values and DEFAULTS.
     */
    private static final int BRIGHTNESS = 0;
    private static final int SATURATION = 1;
    private static final int CONTRAST = 2;
    private static final int LEVEL = 3;
    /**
     * 50 leaves the three colour values neutral, and 100 draws the effect picture fully opaque.
     */
    private static final int[] DEFAULTS = {50, 50, 50, 100};

    private final Layer effectLayer = new Layer();
    private final Layer sourceLayer = new Layer();
    private final Layer textLayer = new Layer();

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint sourcePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String stickerText = "";

    /**
     * Cloned so that change, which writes into values in place, never alters DEFAULTS; the current
     * array is never also on either stack.
     */
    private int[] values = DEFAULTS.clone();
    /**
     * Each entry is a whole snapshot of the four values, and the last element is the top of the
     * stack.
     */
    private final List<int[]> undoStack = new ArrayList<>();
    private final List<int[]> redoStack = new ArrayList<>();
    // Consecutive changes of one value (a seek bar being dragged) make a single undo step.
    private int lastChanged = -1;

    private Listener listener;

    /**
     * selected gets the white frame drawn around it; touched is the layer under the current
     * gesture, or null over empty space.
     */
    private Layer selected;
    private Layer touched;
    private float lastX, lastY;
    /**
     * Snapshot taken when the second finger goes down; each pinch move is worked out from it.
     */
    private float startDistance, startAngle, startMidX, startMidY;
    private final Matrix startMatrix = new Matrix();
    /**
     * True once the current gesture has passed the slop or pinched, which tells a drag from a tap
     * at ACTION_UP.
     */
    private boolean moved;
    private final int touchSlop;

    /**
     * Set by prepareGuide and cleared by the first gesture that moves a layer.
     */
    private boolean guidePrepared;
    /**
     * Kept in the parent's coordinates.
     */
    private final PointF touchPoint = new PointF();

    public ImageEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels a single finger must travel before a drag starts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(context, 32));
        textPaint.setShadowLayer(4, 0, 0, Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        framePaint.setColor(Color.WHITE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The cut-out, fitted into the view and centred.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        // setBitmap clears the layer's moved flag, so even a cut-out the user had moved is centred
        // again.
        sourceLayer.setBitmap(bitmap);
        place(sourceLayer);
        invalidate();
    }

    /**
     * The picked background or sticker, fitted into the view under the cut-out.
     */
    public void setEffectBitmap(Bitmap bitmap) {
        effectLayer.setBitmap(bitmap);
        place(effectLayer);
        invalidate();
    }

    public void setStickerText(String text) {
        // Null is stored as empty text, which gives the text layer zero size and hides it.
        stickerText = text == null ? "" : text;
        measureText();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        measureText();
    }

    public void setBrightness(int progress) {
        change(BRIGHTNESS, progress);
    }

    public void setSaturation(int progress) {
        change(SATURATION, progress);
    }

    public void setContrast(int progress) {
        change(CONTRAST, progress);
    }

    public void setEffectLevel(int level) {
        change(LEVEL, level);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            // The current array moves to redo as it is, without a clone, because restore replaces
            // values right after.
            redoStack.add(values);
            restore(undoStack.remove(undoStack.size() - 1));
        }
    }

    public void redo() {
        if (canRedo()) {
            undoStack.add(values);
            restore(redoStack.remove(redoStack.size() - 1));
        }
    }

    /**
     * Sets the four values back to their defaults as one step that can be undone.
     */
    public void reset() {
        // Already at the defaults, the call adds no empty undo step.
        if (!Arrays.equals(values, DEFAULTS)) {
            undoStack.add(values);
            redoStack.clear();
            // Cloned so that later changes do not write into DEFAULTS.
            restore(DEFAULTS.clone());
        }
    }

    /**
     * Renders the layers in the cut-out's own pixels (the effect picture's when there is no
     * cut-out) on white. Null when there is nothing to render or no memory for it.
     */
    public Bitmap getResultBitmap() {
        // The result takes the size of the cut-out's bitmap, or of the effect picture's when there
        // is no cut-out.
        Layer frame = sourceLayer.bitmap != null ? sourceLayer : effectLayer;
        Matrix inverse = new Matrix();
        // A layer pinched down to zero size has a matrix with no inverse.
        if (frame.bitmap == null || !frame.matrix.invert(inverse)) {
            return null;
        }
        try {
            // For example, a 1200x900 cut-out shown at half size still gives a 1200x900 result.
            // The inverse matrix maps that layer back onto the result exactly, and the other
            // layers are cropped to it.
            Bitmap result = Bitmap.createBitmap(frame.bitmap.getWidth(), frame.bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // White shows through where the effect picture is transparent or drawn below full
            // level.
            canvas.drawColor(Color.WHITE);
            canvas.concat(inverse);
            drawLayers(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Points the guide at the centre of the effect picture (the cut-out when there is none) and
     * waits for one move or pinch, which then reports onGuideFinished.
     */
    public void prepareGuide() {
        guidePrepared = true;
        // The target is picked the other way round from getResultBitmap: the effect picture first,
        // then the cut-out.
        Layer target = effectLayer.bitmap != null ? effectLayer : sourceLayer;
        if (target.bitmap != null) {
            selected = target;
            // The layer's centre in its own units is mapped into view coordinates; for example, a
            // 400x300 layer scaled by 2 and moved by (10, 20) has its centre at (410, 320).
            float[] centre = {target.width / 2, target.height / 2};
            target.matrix.mapPoints(centre);
            touchPoint.set(centre[0], centre[1]);
        } else {
            touchPoint.set(getWidth() / 2f, getHeight() / 2f);
        }
        // Guide views are the view's siblings, so the point is given in the parent's coordinates.
        touchPoint.offset(getLeft(), getTop());
        invalidate();
    }

    public PointF getTouchPoint() {
        // A copy, so callers cannot move the stored point.
        return new PointF(touchPoint.x, touchPoint.y);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layers given a bitmap before the first layout were skipped by place while the size was
        // 0, so they are placed here.
        place(effectLayer);
        place(sourceLayer);
        place(textLayer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLayers(canvas);
        if (selected != null && selected.isShown()) {
            // The layer's four corners, clockwise from its own origin, are mapped into the view
            // and joined as four segments, so the frame follows any rotation.
            float[] c = {0, 0, selected.width, 0, selected.width, selected.height, 0, selected.height};
            selected.matrix.mapPoints(c);
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                    c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refusing ACTION_DOWN means this view receives none of the gesture's later
                // events.
                if (listener != null && !listener.canInteract()) {
                    return false;
                }
                // A null touched layer makes the moves do nothing, and the gesture's ACTION_UP
                // then clears the selection.
                touched = hitLayer(event.getX(), event.getY());
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The snapshot is taken only when the second finger lands; a third finger does not
                // reset it.
                if (touched != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startMidX = (event.getX(0) + event.getX(1)) / 2;
                    startMidY = (event.getY(0) + event.getY(1)) / 2;
                    startMatrix.set(touched.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    // Each move is rebuilt from the snapshot rather than added to the last one.
                    // For example, fingers 100 px apart that spread to 150 px scale the layer by
                    // 1.5 about the starting midpoint, the change of angle rotates it, and the
                    // midpoint's shift moves it.
                    touched.matrix.set(startMatrix);
                    // Two fingers that started on the same point would divide by zero, so scaling
                    // is skipped.
                    if (startDistance > 0) {
                        float scale = distance(event) / startDistance;
                        touched.matrix.postScale(scale, scale, startMidX, startMidY);
                    }
                    touched.matrix.postRotate(angle(event) - startAngle, startMidX, startMidY);
                    touched.matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - startMidX,
                            (event.getY(0) + event.getY(1)) / 2 - startMidY);
                    moved = true;
                } else if (moved || Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop) {
                    touched.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    moved = true;
                }
                // The layer's moved flag sticks, so place stops recentring it on later size
                // changes.
                touched.moved |= moved;
                selected = touched;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen carries on dragging from where it is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // moved is already true by now, so the remaining finger drags at once without
                // passing the slop again.
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_UP:
                onGestureEnd();
                break;
            default:
                break;
        }
        // Events are always consumed once a gesture has been accepted, so its later events keep
        // arriving.
        return true;
    }

    private void onGestureEnd() {
        // A gesture that moved leaves the selection as the move set it; only the first such
        // gesture after prepareGuide reports onGuideFinished.
        if (moved) {
            if (guidePrepared) {
                guidePrepared = false;
                if (listener != null) {
                    listener.onGuideFinished();
                }
            }
            return;
        }
        // A tap selects the touched layer, or clears the selection when it lands on empty space.
        selected = touched;
        invalidate();
        if (touched == null) {
            if (listener != null) {
                listener.onSelectionCleared();
            }
        } else if (touched == textLayer && listener != null) {
            listener.toggleTextInput(true, stickerText);
        }
    }

    private Layer hitLayer(float x, float y) {
        // Hit testing runs topmost first, the reverse of drawing order.
        Layer[] order = {textLayer, sourceLayer, effectLayer};
        Matrix inverse = new Matrix();
        for (Layer layer : order) {
            if (layer.isShown() && layer.matrix.invert(inverse)) {
                float[] p = {x, y};
                inverse.mapPoints(p);
                // The edges count as inside; for example, a 400x300 layer scaled by 0.5 at (100,
                // 50) maps a touch at (300, 200) to (400, 300), which is a hit.
                if (p[0] >= 0 && p[1] >= 0 && p[0] <= layer.width && p[1] <= layer.height) {
                    return layer;
                }
            }
        }
        return null;
    }

    private void drawLayers(Canvas canvas) {
        // The level maps 0-100 onto alpha 0-255 with integer division; for example, 60 gives 153.
        bitmapPaint.setAlpha(values[LEVEL] * 255 / 100);
        effectLayer.draw(canvas, bitmapPaint);
        sourcePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        sourceLayer.draw(canvas, sourcePaint);
        if (textLayer.isShown()) {
            canvas.save();
            canvas.concat(textLayer.matrix);
            Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
            // ascent is negative, so the first baseline lies at -ascent and the text's top sits at
            // the layer's y = 0.
            float y = -metrics.ascent;
            // The -1 limit keeps trailing empty lines, so a trailing newline adds a blank line,
            // just as measureText counts it.
            for (String line : stickerText.split("\n", -1)) {
                canvas.drawText(line, 0, y, textPaint);
                y += metrics.descent - metrics.ascent;
            }
            canvas.restore();
        }
    }

    private ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // 50 maps to 1, which leaves the colours as they are; 0 turns them grey, and 100 doubles
        // the saturation.
        matrix.setSaturation(values[SATURATION] / 50f);
        float contrast = values[CONTRAST] / 50f;
        // For example, contrast 100 gives a factor of 2 and an offset of -128, so mid-grey 128
        // stays 128; brightness 75 adds 50 to each channel.
        float offset = 128 * (1 - contrast) + (values[BRIGHTNESS] - 50) * 2;
        // postConcat applies contrast and brightness after the saturation step.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    private void measureText() {
        float oldWidth = textLayer.width;
        float oldHeight = textLayer.height;
        String[] lines = stickerText.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, textPaint.measureText(line));
        }
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        // Empty text gives the layer zero size, so it is neither drawn nor hit.
        textLayer.width = stickerText.isEmpty() ? 0 : width;
        textLayer.height = stickerText.isEmpty() ? 0 : lines.length * (metrics.descent - metrics.ascent);
        // The sticker keeps its centre while its text changes.
        textLayer.matrix.preTranslate((oldWidth - textLayer.width) / 2, (oldHeight - textLayer.height) / 2);
        // place recentres only a sticker that has not been moved; a moved one keeps its centre
        // through the preTranslate above. For example, text growing from 200 to 300 px wide shifts
        // it 50 px left in its own units.
        place(textLayer);
        invalidate();
    }

    /**
     * Centres a layer the user has not moved yet: pictures fitted into the view, the text at its
     * own size. Moved layers stay where the user put them when the view's size changes.
     */
    private void place(Layer layer) {
        // Moved or hidden layers are left as they are, and so is every layer until the view has a
        // size; onSizeChanged places them later.
        if (layer.moved || !layer.isShown() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 2000x1000 picture in a 1080x1440 view scales by min(0.54, 1.44) = 0.54
        // and lands at y = (1440 - 540) / 2 = 450.
        float scale = layer == textLayer ? 1 : Math.min(getWidth() / layer.width, getHeight() / layer.height);
        // setScale replaces the whole matrix, so any earlier rotation is dropped.
        layer.matrix.setScale(scale, scale);
        layer.matrix.postTranslate((getWidth() - layer.width * scale) / 2, (getHeight() - layer.height * scale) / 2);
    }

    private void change(int index, int value) {
        // Setting the value a field already holds leaves both stacks untouched.
        if (values[index] == value) {
            return;
        }
        // A snapshot is pushed only when a different value starts changing. Dragging brightness
        // from 50 through to 70 makes one step back to 50; a later saturation change then pushes
        // another step.
        if (lastChanged != index) {
            undoStack.add(values.clone());
        }
        // Any new change drops the redo history.
        redoStack.clear();
        values[index] = value;
        lastChanged = index;
        onValuesChanged();
    }

    private void restore(int[] state) {
        values = state;
        // Reset to -1 so that the first change after an undo, redo or reset starts a new step,
        // even for the same value.
        lastChanged = -1;
        onValuesChanged();
    }

    private void onValuesChanged() {
        invalidate();
        if (listener != null) {
            // The level is not passed on here; onStateChanged follows every change, undo, redo and
            // reset, so the owner can read canUndo and canRedo.
            listener.onAdjustValuesChanged(values[BRIGHTNESS], values[SATURATION], values[CONTRAST]);
            listener.onStateChanged();
        }
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Degrees of the line from pointer 0 to pointer 1. A swing from 170 to -170 gives -340,
        // which turns the layer the same way as 20.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * One picture or the text, drawn through its matrix from its own size (width x height).
     */
    private static class Layer {
        /**
         * width and height are the layer's own size before its matrix is applied; moved turns true
         * once the user has moved the layer.
         */
        final Matrix matrix = new Matrix();
        Bitmap bitmap;
        float width, height;
        boolean moved;

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // A new picture is no longer counted as moved, so place fits it into the view again.
            moved = false;
            width = bitmap == null ? 0 : bitmap.getWidth();
            height = bitmap == null ? 0 : bitmap.getHeight();
        }

        boolean isShown() {
            // Visibility depends on size, not on a bitmap, so the bitmap-less text layer counts as
            // shown whenever its text is not empty.
            return width > 0 && height > 0;
        }

        void draw(Canvas canvas, Paint paint) {
            if (bitmap != null) {
                // The text layer has no bitmap and is drawn separately in drawLayers.
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    public interface Listener {
        void onStateChanged();

        void onAdjustValuesChanged(int brightness, int saturation, int contrast);

        /**
         * Shows (true) or hides the text input holding the given text; true when it changed.
         */
        boolean toggleTextInput(boolean inputPanel, String text);

        /**
         * Asked at each ACTION_DOWN; false leaves that whole gesture unhandled.
         */
        boolean canInteract();

        void onGuideFinished();

        void onSelectionCleared();
    }
}
