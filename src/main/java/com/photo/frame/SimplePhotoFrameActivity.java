/*
 * Shows the photo inside a PhotoFrameLayout above the simple frame's tool row. Each photo
 * received, from the gallery or from openCamera, is stored in SharedBitmapStore and passed to the
 * layout.
 */
package com.photo.frame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import appView.SimpleFrameBottomView;
import photoeditor.PhotoFrameLayout;
import util.SharedBitmapStore;

/**
 * The simple photo frame screen: the photo, soft-edged, under a frame, with five tools below.
 */
public class SimplePhotoFrameActivity extends PhotoToolActivity {
    public interface OnFrameRotationListener {
        void onFrameRotation(int degrees);
    }

    private static final int TAKE_PHOTO = 2;
    private PhotoFrameLayout photoFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFrameLayout = new PhotoFrameLayout(this);
        setContentView(photoFrameLayout, new SimpleFrameBottomView(this));
    }

    public void openCamera() {
        // The answer comes back through the shared onActivityResult. Because this intent names no
        // output location, the picture arrives as the bitmap in the "data" extra.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void showPhoto(Bitmap photo) {
        SharedBitmapStore.getInstance().setBitmap(photo);
        photoFrameLayout.setBitmapEdge(photo);
    }

    public PhotoFrameLayout getPhotoFrameLayout() {
        return photoFrameLayout;
    }
}
