/*
 * Draws a frame and a movable photo itself in onDraw, painting the photo over the frame through
 * imageMatrix. One-finger drags and two-finger pinch-and-twist gestures rebuild that matrix.
 * Frames are scaled to the view's width, and landscape frames are turned 90 degrees by a separate
 * draw matrix; the rotation listener hears only when the orientation flips. Each new frame fades
 * in by animating the shared paint's alpha. Every finger lift gives the listener the photo redrawn
 * through imageMatrix. Edge softening composes a masked copy of SharedBitmapStore's bitmap on a
 * worker thread, then installs and republishes it on the UI thread.
 */
package photoeditor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.photo.frame.SimplePhotoFrameActivity;

import util.SharedBitmapStore;

public class PhotoView extends View implements View.OnTouchListener {

    private Bitmap imageBitmap, frameBitmap;
    private RectF rect;
    /**
     * Places the frame: identity when upright, rotate-then-shift when turned. It changes only when
     * the orientation flips.
     */
    private Matrix matrix;
    /**
     * Used for the frame draw and changed by the fade animation.
     */
    private Paint paint;
    /**
     * True while matrix holds the 90-degree turn.
     */
    private boolean rotated;
    private PhotoTouchListener touchListener;
    private SimplePhotoFrameActivity.OnFrameRotationListener rotationListener;

    // These matrices will be used to scale points of the image
    Matrix imageMatrix = new Matrix();
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger pinch and twist.
     */
    int mode = 0;

    // These PointF objects are used to record the point(s) the user is touching
    PointF startPoint = new PointF();
    /**
     * Pivot for scaling and rotation. It is set when the pinch starts and refreshed on each
     * two-finger move.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down, used as the divisor of the pinch ratio.
     */
    float initialDistance = 1f;
    /**
     * imageMatrix at the start of the current drag or pinch. Each move rebuilds from it, so
     * changes do not compound across move events.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * Line angle in degrees between pointers 0 and 1 when the second finger went down.
     */
    private float initialAngle = 0f;
    private float rotationAngle = 0f;
    /**
     * Stays null until a second finger first goes down; rotation waits for it.
     */
    private float[] touchPoints = null;
    // Counts the edge requests; only the latest one installs its result.
    private int edgeRequests = 0;

    //定义触摸接口，MotionEvent.Action.DOWN和MotionEvent.Action.UP
    public interface PhotoTouchListener {
        /**
         * Called on the first finger's ACTION_DOWN.
         */
        void onTouchDown();

        /**
         * Called on every finger lift, with imageBitmap redrawn through imageMatrix.
         */
        void onTouchUp(Bitmap b);
    }

    //设置监听器
    public void setPhotoViewTouchListener(PhotoTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Builds the frame paint at full alpha and makes the view its own touch listener.
     */
    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        matrix = new Matrix();

        // onTouch always returns true, so the view keeps getting each gesture's later events.
        this.setOnTouchListener(this);
    }

    public void setBitmapEdge(Bitmap b) {
        // Uses a fixed blur radius and inset of 10 pixels.
        applyEdge(b, 10);
    }

    /**
     * Takes over bm. Null or recycled input is ignored; otherwise the previous image is recycled.
     * Nothing is redrawn here, so a caller must invalidate, as processInBackground does.
     */
    public void setImageBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
            imageBitmap = bm;
        }
    }

    public void setFrameBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            // Portrait frames keep the view's width and take height from the aspect ratio.
            // Example: 400x800 on a 1000-wide view gives ratio 2.0 and a 1000x2000 frame. Before
            // layout getWidth() is 0, a size createScaledBitmap rejects.
            if (bm.getHeight() > bm.getWidth()) {
                float height = (float) bm.getHeight() / bm.getWidth();
                Log.i("Simplefv", "new Height:" + height);
                frameBitmap = Bitmap.createScaledBitmap(bm, getWidth(), (int) (height * getWidth()), true);
            } else {
                // Otherwise the height becomes the view width and the width grows by the ratio.
                // Example: 800x400 on a 1000-wide view gives 2000x1000, which the 90-degree turn
                // makes 1000 wide.
                float width = (float) bm.getWidth() / bm.getHeight();
                Log.i("Simplefv", "new Width:" + width);
                frameBitmap = Bitmap.createScaledBitmap(bm, (int) (width * getWidth()), getWidth(), true);
            }

            // Only a wider-than-tall frame is turned; a square one counts as upright.
            if (bm.getWidth() > bm.getHeight()) {
                if (!rotated) {
                    rotated = true;
                    matrix.postRotate(90);
                    // postRotate(90) about the origin moves the frame left of x=0, and this shift
                    // brings it back. Example: view width 1000 and frame height 1000 give 1000 -
                    // (500 - 500) = 1000, so the frame spans x 0 to 1000. Both halvings use
                    // integer division.
                    matrix.postTranslate(getWidth() - (getWidth() / 2 - frameBitmap.getHeight() / 2), 0);
                    if (rotationListener != null) {
                        rotationListener.onFrameRotation(90);
                    }
                }
            } else if (rotated) {
                rotated = false;
                // reset drops both the turn and the shift, so the frame draws from the origin.
                matrix.reset();
                if (rotationListener != null) {
                    rotationListener.onFrameRotation(0);
                }
            }

            startFadeAnimation();
        }
    }

    private void startFadeAnimation() {
        // Sets alpha 130 to 255 on the shared paint and redraws on each step, so the frame fades
        // in over 500 ms.
        ValueAnimator alphaAnimation = ValueAnimator.ofInt(130, 255);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (paint != null) {
                    paint.setAlpha((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            }
        });
        alphaAnimation.setDuration(500);
        alphaAnimation.start();
    }

    /**
     * The work is asynchronous: the result is installed later on the UI thread.
     */
    public void applyEdge(Bitmap b, int progress) {
        processInBackground(b, progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transparent only draws over the canvas and leaves what was behind it showing.
        canvas.drawColor(Color.TRANSPARENT);

        // Frame first, then photo, so the photo covers the frame; recycled bitmaps are skipped.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            canvas.drawBitmap(frameBitmap, matrix, paint);
        }

        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            // A null paint draws the photo fully opaque, untouched by the frame's fade.
            canvas.drawBitmap(imageBitmap, imageMatrix, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect = new RectF(0, 0, w, h);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index, so pointer down and up events match whichever finger
        // caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:  //第一个点按下
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                // Snapshot the transform so each drag move is measured from where the finger
                // landed.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:  //第二个点按下
                initialDistance = spacing(event);
                // Below 10 pixels apart the pinch does not start; mode keeps its value and moves
                // keep translating.
                if (initialDistance > 10f) {  //两个手指间的中点
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    mode = 2;
                }
                touchPoints = new float[4]; //两个点  x1,x2,y1,y2先用这么多够用了
                touchPoints[0] = event.getX(0); //第一个点x1
                touchPoints[1] = event.getX(1);//第二个点x2
                touchPoints[2] = event.getY(0); //第一个点y1
                touchPoints[3] = event.getY(1); //第二个点y2
                initialAngle = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {  //第一个点移动//第一次按下为1，第二次按下为2
                    imageMatrix.set(savedMatrix);
                    // Example: down at (100,200) and now at (130,180) shifts the saved transform
                    // by (30,-20).
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2) {
                    imageMatrix.set(savedMatrix);
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        // Example: a start spacing of 100 and 200 now give tScale 2, doubling the
                        // photo about midPoint.
                        float tScale = newDistance / initialDistance;
                        imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                    }

                    //加入有触摸点，并且有两个触摸点时才开始旋转
                    if (touchPoints != null && event.getPointerCount() == 2) { //这个表示两个手指
                        rotationAngle = rotation(event);
                        //只需要加上旋转角度即可
                        float r = (rotationAngle - initialAngle); //角度
                        midPoint(midPoint, event);
                        imageMatrix.postRotate(r, midPoint.x, midPoint.y);
                    }
                }
                // The redraw lets onDraw pick up the new imageMatrix.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any lift ends the gesture; later moves only redraw until a finger goes down
                // again.
                mode = 0;
                if (touchListener != null && imageBitmap != null) {
                    // Bakes imageMatrix into a new bitmap for the listener, once an image is set.
                    touchListener.onTouchUp(Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), imageMatrix, true));
                }
                break;
        }

        return true;  //返回真
    }

    /**
     * 两个点间的距离
     */
    private float spacing(MotionEvent event) {
        // Only pointers 0 and 1 count. Example: (0,0) and (3,4) are 5 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点间的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Writes into the given point rather than allocating one per move.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 两个点连线的角度
     */
    private float rotation(MotionEvent event) { //旋转角度
        // Gives -180 to 180 degrees for the vector from pointer 1 to pointer 0.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);  //转变为角度制
    }

    /**
     * This listener is told 0 or 90 when setFrameBitmap flips the frame's orientation.
     */
    public void setOnFrameRotation(SimplePhotoFrameActivity.OnFrameRotationListener l) {
        rotationListener = l;
    }

    /**
     * Builds the soft-edged bitmap off the UI thread, then installs it and publishes it to
     * SharedBitmapStore on the UI thread. getContext() must be an Activity. A failed (null) result,
     * or one that a later request has overtaken, is dropped.
     */
    private void processInBackground(final Bitmap b, final int progress) {
        // A one-element array carries the worker's result into the UI runnable, since captured
        // locals must be final.
        final Bitmap[] dstBitmap = new Bitmap[1];
        // Example: calls numbered 1 and 2. If call 1 finishes last, edgeRequests is 2 and its
        // result is dropped.
        final int request = ++edgeRequests;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, including the read of SharedBitmapStore's bitmap.
                dstBitmap[0] = composeMaskedBitmap(b, progress);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dstBitmap[0] == null || request != edgeRequests) {
                            return;
                        }
                        // Installs the image, then publishes it as the bitmap composeMaskedBitmap
                        // reads as its photo.
                        setImageBitmap(dstBitmap[0]);
                        SharedBitmapStore.getInstance().setBitmap(dstBitmap[0]);
                        invalidate();
                    }
                });
            }
        });
        thread.start();
    }

    // Cuts the shared bitmap to the blurred alpha shape of b, giving it soft edges
    private Bitmap composeMaskedBitmap(Bitmap b, int progress) {
        try {
            Bitmap clipped = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
            // The photo is stretched to b's size without filtering, so the masks line up with it.
            Bitmap photo = Bitmap.createScaledBitmap(SharedBitmapStore.getInstance().getBitmap(), b.getWidth(), b.getHeight(), false);
            Bitmap[] alphaMask = createBlurredMasks(b, progress);
            Canvas canvas = new Canvas();
            canvas.setBitmap(clipped);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Step one draws the expanded mask. SRC_IN then keeps the photo only where that mask
            // has alpha, weighted by it.
            canvas.drawBitmap(alphaMask[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(photo, 0, 0, paint);

            Bitmap softEdged = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
            Canvas edgeCanvas = new Canvas();
            edgeCanvas.setBitmap(softEdged);
            Paint edgePaint = new Paint();
            edgePaint.setAntiAlias(true);
            // Step two cuts again with the shrunken mask, so the final alpha is the product of
            // both masks.
            edgeCanvas.drawBitmap(alphaMask[0], 0, 0, edgePaint);
            edgePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            edgeCanvas.drawBitmap(clipped, 0, 0, edgePaint);

            alphaMask[0].recycle();
            alphaMask[1].recycle();
            photo.recycle();
            clipped.recycle();
            return softEdged;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap[] createBlurredMasks(Bitmap b, int progress) {
        Bitmap blurred = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // extractAlpha keeps only b's alpha channel, so the mask follows b's shape.
        Bitmap alpha = b.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurred);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // progress is the blur radius in pixels and also the inset used by both masks.
        paint.setMaskFilter(new BlurMaskFilter(progress, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, paint);
        // masks[0] is pulled inward and masks[1] pushed outward, both at b's size.
        Bitmap[] masks = new Bitmap[] {shrinkBitmap(blurred, progress), expandBitmap(blurred, progress)};
        blurred.recycle();
        alpha.recycle();
        return masks;
    }

    private Bitmap shrinkBitmap(Bitmap b, int width) {
        Bitmap dstBmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // Example: 200x100 with width 10 becomes 180x80 drawn at (10,10), leaving a 10-pixel clear
        // border. A dimension of 2*width or less is rejected by createScaledBitmap.
        Bitmap src = Bitmap.createScaledBitmap(b, b.getWidth() - (width * 2), b.getHeight() - (width * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dstBmp);
        canvas.drawBitmap(src, width, width, null);
        src.recycle();
        return dstBmp;
    }

    private Bitmap expandBitmap(Bitmap b, int width) {
        Bitmap dstBmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // Example: 200x100 with width 10 becomes 220x120 drawn at (-10,-10), cutting 10 pixels off
        // each side.
        Bitmap src = Bitmap.createScaledBitmap(b, b.getWidth() + (width * 2), b.getHeight() + (width * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dstBmp);
        canvas.drawBitmap(src, -width, -width, null);
        src.recycle();
        return dstBmp;
    }
}
