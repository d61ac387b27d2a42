/*
 * Stand-in for the GPU, a device that is not rebuilt here: a Robolectric shadow of GPUImage's
 * off-screen PixelBuffer, whose EGL surface Robolectric cannot open. GPUImage's own renderer code
 * still runs through it (its GLES20 calls do nothing under Robolectric); what it reads back is a
 * blank bitmap of the buffer's size.
 */
package device;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
public class ShadowPixelBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        renderer.onDrawFrame(null);
        // Always blank, unlike GPUImage's PixelBuffer, which reads back the drawn pixels.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
    }
}
