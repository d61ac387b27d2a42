package util;

import android.graphics.Bitmap;

/**
 * One process-wide holder of the current photo: the screens put the chosen photo here, and the
 * photo views read it and put back their soft-edged result.
 */
public class SharedBitmapStore {
    private static final SharedBitmapStore INSTANCE = new SharedBitmapStore();
    /**
     * Volatile so that a photo set on another thread is seen by the main thread. It is null until
     * first set.
     */
    private volatile Bitmap bitmap;

    public static SharedBitmapStore getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
