/*
 * Stacks a movable photo under a frame image and reshapes the photo with touch gestures. One
 * finger drags it, and two fingers pinch-scale and twist it about their midpoint. The resulting
 * imageMatrix is pushed to srcView after every event, and every finger lift hands the listener the
 * photo redrawn through that matrix. Frames are shown upright when taller than wide and turned 90
 * degrees otherwise, and the rotation listener hears only when that orientation flips. Edge
 * softening runs on a worker thread that cuts SharedBitmapStore's bitmap to a blurred copy of a
 * shape's alpha, then installs and republishes the result on the UI thread.
 */
package photoeditor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beach.photoframes.R;
import com.photo.frame.SimplePhotoFrameActivity;

import util.SharedBitmapStore;

public class PhotoFrameLayout extends RelativeLayout implements View.OnTouchListener {
    private ImageView srcView, dstView;
    private Bitmap imageBitmap, frameBitmap;
    private boolean rotated = false;
    private FrameTouchListener touchListener;
    private SimplePhotoFrameActivity.OnFrameRotationListener rotationListener;

    /**
     * Inflates the child views here, so srcView and dstView exist before any setter or touch event
     * reaches them.
     */
    public PhotoFrameLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the children are added under this layout and the returned view is
        // this layout, so findViewById searches those children.
        View view = inflater.inflate(R.layout.photo_suit_view, this, true);
        srcView = view.findViewById(R.id.srcImageView);
        dstView = view.findViewById(R.id.dstImageView);
        // onTouch always returns true, so the layout keeps receiving the moves and lifts of each
        // gesture it starts.
        this.setOnTouchListener(this);
    }

    //通过setOnTouchListener监听触摸
    public interface FrameTouchListener {
        /**
         * Called on the first finger's ACTION_DOWN, before the drag state is set up.
         */
        void onTouchDown();

        /**
         * Called on every finger lift, with imageBitmap redrawn through the current imageMatrix.
         */
        void onTouchUp(Bitmap b);
    }

    // 为外部类设置监听事件的方法
    public void setPhotoViewTouchListener(FrameTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    //给图片加边缘效果
    public void setBitmapEdge(Bitmap b) {
        // Uses a fixed blur radius and inset of 10 pixels.
        applyEdge(b, 10);
    }

    /**
     * Takes over bm. Null or recycled input is ignored; otherwise the previous image is recycled
     * before bm replaces it, so callers must not keep drawing the old one.
     */
    public void setImageBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
            imageBitmap = bm;
            srcView.setImageBitmap(imageBitmap);
        }
    }

    //设置前景的图片
    public void setFrameBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                frameBitmap.recycle();
            }
            // Only a taller-than-wide frame stays upright. Square and landscape frames take the
            // rotated branch. rotated remembers the last choice, so the listener hears 0 or 90
            // only when the orientation changes, not for each new frame.
            if (bm.getHeight() > bm.getWidth()) {
                if (rotated) {
                    rotated = false;
                    if (rotationListener != null) {
                        rotationListener.onFrameRotation(0);
                    }
                }
                frameBitmap = rotateBitmap(bm, 0.0f, true);
            } else {
                if (!rotated) {
                    rotated = true;
                    if (rotationListener != null) {
                        rotationListener.onFrameRotation(90);
                    }
                }
                frameBitmap = rotateBitmap(bm, 90.0f, true);
            }
            // The frame becomes dstView's background, which the view stretches to fill its bounds.
            dstView.setBackground(new BitmapDrawable(getResources(), frameBitmap));
            fadeIn();
        }
    }

    //旋转图像
    private Bitmap rotateBitmap(Bitmap bitmap, float degrees, boolean recycleSource) {
        // createBitmap sizes the result to the rotated bounds, so a 90-degree turn swaps the
        // dimensions: 800x600 becomes 600x800.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself when nothing changes, as with 0 degrees, so
        // the source is recycled only when a different bitmap came back.
        if (recycleSource && bitmap != null && rotatedBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * dstView's alpha follows the animation's fraction, rising from 0 to 1 across the 500 ms.
     */
    private void fadeIn() {
        ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0.50980395f, 1.0f);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (dstView != null) {
                    dstView.setAlpha(animation.getAnimatedFraction());
                }
            }
        });
        alphaAnimation.setDuration(500);
        alphaAnimation.start();
    }

    /**
     * The work is asynchronous: the result arrives later through setImageBitmap on the UI thread.
     */
    public void applyEdge(Bitmap b, int progress) {
        processInBackground(b, progress);
    }

    // These matrices will be used to scale points of the image，返回一个变换矩阵
    Matrix imageMatrix = new Matrix();
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger pinch and twist.
     */
    int mode = 0;

    // These PointF objects are used to record the point(s) the user is touching
    PointF startPoint = new PointF();
    /**
     * Pivot for scaling and rotation. It is set when the pinch starts and refreshed to the current
     * fingers on each two-finger move.
     */
    PointF midPoint = new PointF();
    /**
     * The finger spacing in pixels, set when the second finger goes down and used as the divisor
     * for the pinch ratio.
     */
    float initialDistance = 1f;
    /**
     * Angle in degrees of the line between pointers 0 and 1 when the second finger went down; the
     * twist applied is the current angle minus this.
     */
    private float initialAngle = 0f;
    private float rotationAngle = 0f;
    /**
     * Stays null until a second finger first goes down; the move step rotates only once it is set.
     */
    private float[] touchPoints = null;
    // Counts the edge requests; only the latest one installs its result.
    private int edgeRequests = 0;
    /**
     * imageMatrix as it was when the current drag or pinch began. Each move rebuilds imageMatrix
     * from it, so changes do not compound across move events.
     */
    Matrix savedMatrix = new Matrix();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger caused them.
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
                // Below 10 pixels apart the pinch does not start. Mode keeps its value, so later
                // moves keep translating.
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
            case MotionEvent.ACTION_MOVE:  //第一个点移动//第一次按下为1，第二次按下为2
                if (mode == 1) {
                    imageMatrix.set(savedMatrix);
                    // Example: down at (100,200) and now at (130,180) shifts the saved transform
                    // by (30,-20).
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2) {
                    imageMatrix.set(savedMatrix);
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        // Example: fingers 100 pixels apart at the start and 200 now give tScale
                        // 2, doubling the photo about midPoint.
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
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the gesture. The listener gets the image with the
                // transform baked in, once imageBitmap is set.
                mode = 0;
                if (touchListener != null && imageBitmap != null) {
                    touchListener.onTouchUp(Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), imageMatrix, true));
                }
                break;
        }
        // Applied after every event type. ImageView honours this matrix only when its scale type
        // is MATRIX.
        srcView.setImageMatrix(imageMatrix);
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
        // Writes into the given point rather than allocating one per move event.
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
     * Composes off the UI thread, then installs the result and stores it in SharedBitmapStore on
     * the UI thread. The context must be an Activity. A failed (null) result, or one that a later
     * request has overtaken, is dropped.
     */
    private void processInBackground(final Bitmap b, final int progress) {
        // A one-element array lets the worker hand its result to the UI runnable, since captured
        // locals must be final.
        final Bitmap[] dstBitmap = new Bitmap[1];
        // Example: calls numbered 1 and 2. If call 1 finishes after call 2 was made, edgeRequests
        // is 2 and call 1's result is dropped.
        final int request = ++edgeRequests;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, including the read of SharedBitmapStore's bitmap
                // inside composeMaskedBitmap.
                dstBitmap[0] = composeMaskedBitmap(b, progress);
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dstBitmap[0] == null || request != edgeRequests) {
                            return;
                        }
                        // setImageBitmap recycles the previous image. The new one is then
                        // published as the bitmap that composeMaskedBitmap reads as its photo.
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
            // Both working canvases take b's size and config, so the result lines up pixel for
            // pixel with b.
            Bitmap clipped = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
            // The photo is stretched to b's size without filtering.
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
            // both masks and fades across the blurred border.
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

    /**
     * masks[0] is the blurred alpha pulled inward by progress pixels, and masks[1] is the same
     * pushed outward. Both keep b's size.
     */
    private Bitmap[] createBlurredMasks(Bitmap b, int progress) {
        Bitmap blurred = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // extractAlpha keeps only b's alpha channel, so the mask follows b's shape and not its
        // colours.
        Bitmap alpha = b.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(blurred);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // progress is the blur radius in pixels, so a larger value widens the soft edge.
        paint.setMaskFilter(new BlurMaskFilter(progress, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, paint);
        Bitmap[] masks = new Bitmap[] {shrinkBitmap(blurred, progress), expandBitmap(blurred, progress)};
        blurred.recycle();
        alpha.recycle();
        return masks;
    }

    private Bitmap shrinkBitmap(Bitmap b, int width) {
        Bitmap dstBmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // Example: 200x100 with width 10 scales to 180x80 and is drawn at (10,10), leaving a
        // 10-pixel clear border. A dimension of 2*width or less gives a non-positive size, which
        // createScaledBitmap rejects.
        Bitmap src = Bitmap.createScaledBitmap(b, b.getWidth() - (width * 2), b.getHeight() - (width * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dstBmp);
        canvas.drawBitmap(src, width, width, null);
        src.recycle();
        return dstBmp;
    }

    private Bitmap expandBitmap(Bitmap b, int width) {
        Bitmap dstBmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // Example: 200x100 with width 10 scales to 220x120 and is drawn at (-10,-10). That cuts 10
        // pixels off each side and grows the shape about the centre.
        Bitmap src = Bitmap.createScaledBitmap(b, b.getWidth() + (width * 2), b.getHeight() + (width * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(dstBmp);
        canvas.drawBitmap(src, -width, -width, null);
        src.recycle();
        return dstBmp;
    }
}
