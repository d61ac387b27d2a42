/*
 * Shows the photo in a PhotoView above the suit's tool row and keeps the current picture in
 * SharedBitmapStore, which the screen reads at start and rewrites after every adjustment.
 * showPhoto stores a new photo and drops the cached unadjusted copy. selectFilter picks which
 * filter later slider values change. updateFilterValue sets that filter, then redraws the cached
 * copy through GPUImage and stores the result.
 */
package com.photo.frame;

import android.graphics.Bitmap;
import android.os.Bundle;

import appView.PhotoSuitBottomView;
import e.AdjustmentView;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import photoeditor.PhotoView;
import util.SharedBitmapStore;

/**
 * The photo suit screen: the photo in SharedBitmapStore, soft-edged over a background, with eight
 * tools below; five of them adjust it through GPUImage.
 */
public class PhotoSuitActivity extends PhotoToolActivity {
    private PhotoView photoView;
    private PhotoSuitBottomView bottomView;
    private GPUImage gpuImage;
    private GPUImageFilter filter;
    // The soft-edged photo before any adjustment. It is the screen's own copy, because PhotoView
    // recycles each image it replaces.
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoView = new PhotoView(this, null, 0);
        bottomView = new PhotoSuitBottomView(this);
        bottomView.setPhotoSuitView(photoView);
        setContentView(photoView, bottomView);
        gpuImage = new GPUImage(this);
        // The group is set once here. Later slider moves change filters inside it in place, so
        // each redraw applies every adjustment made so far.
        gpuImage.setFilter(bottomView.getGPUFilterGroup());
        Bitmap stored = SharedBitmapStore.getInstance().getBitmap();
        // With nothing stored, the gallery is asked for a photo, which arrives later through
        // onActivityResult and showPhoto.
        if (stored == null) {
            pickImage();
        } else {
            showPhoto(stored);
        }
    }

    @Override
    protected void showPhoto(Bitmap photo) {
        // Dropping the cached copy makes the next slider move copy the new photo from the store
        // instead of adjusting the old one.
        this.photo = null;
        SharedBitmapStore.getInstance().setBitmap(photo);
        photoView.setBitmapEdge(photo);
    }

    public void selectFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Sets the selected filter from a slider value, AdjustmentView.START leaving the photo
     * unchanged, and draws the photo again through the whole filter group.
     */
    public void updateFilterValue(int value) {
        // Maps the slider's 0..2*START to -1..1. With START 50, value 75 gives (75-50)/50 = 0.5, 0
        // gives -1 and 100 gives 1.
        float amount = (value - AdjustmentView.START) / (float) AdjustmentView.START;
        // Each filter scales the same amount its own way: brightness -0.5..0.5, contrast and
        // saturation 0..2, sharpness -4..4, and the midtones raise red and lower blue by up to a
        // quarter. A null or unlisted filter changes nothing, but the photo is still redrawn.
        if (filter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) filter).setBrightness(amount / 2);
        } else if (filter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) filter).setContrast(1 + amount);
        } else if (filter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) filter).setSharpness(amount * 4);
        } else if (filter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) filter).setSaturation(1 + amount);
        } else if (filter instanceof GPUImageColorBalanceFilter) {
            ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{amount / 4, 0, -amount / 4});
        }
        // The unadjusted copy is taken once per photo, on the first move. Every later move starts
        // from it, so filters are not applied again on an already filtered result.
        if (photo == null) {
            Bitmap current = SharedBitmapStore.getInstance().getBitmap();
            // With no photo stored yet, the new filter setting is kept but nothing is drawn.
            if (current == null) {
                return;
            }
            photo = current.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied(photo);
        photoView.setImageBitmap(filtered);
        // The filtered result replaces the stored photo, so readers of the store see the adjusted
        // picture, while the base copy stays in photo.
        SharedBitmapStore.getInstance().setBitmap(filtered);
        photoView.invalidate();
    }

    public PhotoView getPhotoView() {
        return photoView;
    }
}
