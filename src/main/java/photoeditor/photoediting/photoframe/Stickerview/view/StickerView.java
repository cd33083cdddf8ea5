/*
 * Draws one bitmap through a single Matrix that holds its position, scale and turn; drawing, hit
 * tests and handle spots all map the bitmap's own corners through it. onSizeChanged sets the first
 * placement, so a bitmap must be set before the view is laid out. Touches change the matrix and
 * report to an OperationListener, which must be set before a touch lands on the picture or the
 * delete handle.
 */
package photoeditor.photoediting.photoframe.Stickerview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import photoeditor.photoediting.photoframe.R;

/**
 * A picture laid over the whole frame. It starts centred, scaled down to fit when larger. In edit
 * it shows a border, a delete handle at its top-left corner and a scale-and-turn handle at its
 * bottom-right corner. A touch that misses the picture and its handles is not taken.
 */
public class StickerView extends View {
    /**
     * DRAG follows the finger with the picture, SCALE follows the corner handle, and NONE makes
     * moves change nothing.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    private Bitmap mBitmap;
    /**
     * Maps bitmap coordinates to view coordinates; only onSizeChanged and touch moves change it.
     */
    private final Matrix matrix = new Matrix();
    private final Bitmap deleteBitmap, scaleBitmap;
    private final Paint borderPaint = new Paint();
    private boolean isInEdit;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * The previous touch point, stored after each taken event so that a move applies only the step
     * since then.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        scaleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_scale);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The placement is set only on the first layout, from a 0 x 0 size, so later size changes
        // keep the user's moves. Example: a 200 x 100 bitmap in a 100 x 100 view gives scale
        // min(1, 0.5, 1) = 0.5, so it is drawn 100 x 50 and shifted down (100 - 50) / 2 = 25.
        if (oldw == 0 && oldh == 0) {
            float scale = Math.min(1f, Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight()));
            // setScale replaces the whole matrix, so the postTranslate after it is in view pixels.
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        }
    }

    /** The picture's corners on the view, clockwise from top-left, as x, y pairs. */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            // The loop steps over corner pairs; % 8 wraps the last edge from bottom-left back to
            // top-left.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Handles are drawn centred on the mapped top-left (c[0], c[1]) and bottom-right
            // (c[4], c[5]) corners. They come after the picture so they sit on top, and they are
            // neither scaled nor turned with it.
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(scaleBitmap, c[4] - scaleBitmap.getWidth() / 2f, c[5] - scaleBitmap.getHeight() / 2f, null);
        }
    }

    /**
     * Tests an upright box the size of the handle bitmap centred on the corner, matching where
     * onDraw puts it.
     */
    private static boolean near(float x, float y, float cx, float cy, Bitmap handle) {
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    /**
     * Maps the touch back into bitmap coordinates with the inverse matrix, so the test follows any
     * scale and turn; points on the edge count as inside.
     */
    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Computed from the matrix as it stood before this event changes it.
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before scale, and both before the picture, so a handle over the
                // picture wins; handles only answer while in edit.
                if (isInEdit && near(x, y, c[0], c[1], deleteBitmap)) {
                    // Returns before a mode is set or the last point is stored; what removal does
                    // is left to the listener.
                    operationListener.onDeleteClick();
                    return true;
                } else if (isInEdit && near(x, y, c[4], c[5], scaleBitmap)) {
                    mode = SCALE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    // The listener gets onEdit, then onTop, both with this view.
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // A false return on the down means this view gets no further events of that
                    // gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // A translate applied after the existing matrix moves the picture by the
                    // finger's step in view pixels, whatever its scale or turn.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scale and turn about the picture's centre, by how the handle moved around it.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // Example: centre (100, 100), last point (150, 100) and now (100, 200) give
                    // distances 100 / 50, so scale 2, and angles 0 to 90 degrees, a quarter turn.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                // Redraws after every move, even in NONE.
                invalidate();
                break;
            default:
                // Up, cancel and every other action end the gesture; moves do nothing until a new
                // down picks a mode.
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Callbacks to the owner: onDeleteClick comes from the delete handle, and onEdit then onTop
     * come from a down on the picture.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
