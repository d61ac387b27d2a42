/*
 * Builds the shared layout of a picture area over a bottom tool row, fetches a photo through a
 * gallery intent, decodes it, scales it to the picture area and hands it to the subclass's
 * showPhoto. Subclasses must call setContentView(View, BottomToolView) before a photo arrives or
 * Back is pressed, because fit and onBackPressed use the area and tool view it sets. Stickers and
 * text labels go into the picture area over the photo view, from dialogs opened through the
 * PhotoFrameToolHost calls.
 */
package com.photo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beach.photoframes.R;

import java.io.IOException;
import java.io.InputStream;

import e.BottomToolView;
import e.ToolItemView;

/**
 * What both photo screens share: the picture area above the tool row, the photo from the gallery
 * or the camera, Back, and the stickers and text put on the picture.
 */
public abstract class PhotoToolActivity extends Activity implements PhotoFrameToolHost {
    /**
     * onActivityResult does not check request codes. It takes any successful result with data as a
     * photo and tells gallery from camera by what the data holds.
     */
    private static final int PICK_IMAGE = 1;
    private static final int[] STICKERS = {R.drawable.sticker_sun, R.drawable.sticker_gem};
    private FrameLayout pictureArea;
    private BottomToolView<?> toolView;

    /**
     * Shows the photo view filling the picture area, with the tool row below it.
     */
    protected void setContentView(View photoView, BottomToolView<?> toolView) {
        this.toolView = toolView;
        pictureArea = new FrameLayout(this);
        pictureArea.addView(photoView);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the picture area take all the height the tool row leaves, so
        // the row keeps its own height at the bottom.
        root.addView(pictureArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(toolView);
        setContentView(root);
    }

    /**
     * Shows the chosen photo, already fitted to the picture area.
     */
    protected abstract void showPhoto(Bitmap photo);

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A gallery answers with the photo's address, a camera with the picture itself in "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the current photo as it is.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = data.getData() != null ? decode(data.getData()) : (Bitmap) data.getParcelableExtra("data");
        // decodeStream returns null for a stream it cannot decode, decode returns null on a read
        // error, and a camera result may lack the extra. In each case nothing is shown.
        if (photo != null) {
            showPhoto(fit(photo));
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A missing or unreadable address throws an IOException (FileNotFoundException is
            // one), caught below. The stream is closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("PhotoToolActivity", "cannot read " + uri, e);
            return null;
        }
    }

    /**
     * Scales the photo, keeping its shape, to fill the picture area's width or height.
     */
    private Bitmap fit(Bitmap photo) {
        // For example, a 1000x2000 photo in a 500x800 area gives min(0.5, 0.4) = 0.4, so the photo
        // becomes 400x800.
        float scale = Math.min((float) pictureArea.getWidth() / photo.getWidth(),
                (float) pictureArea.getHeight() / photo.getHeight());
        // Before layout the area measures 0, which gives scale 0 and keeps the photo at its own
        // size. Scale 1 needs no new bitmap.
        if (scale <= 0 || scale == 1) {
            return photo;
        }
        return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                Math.round(photo.getHeight() * scale), true);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the tool view first. Only when dismissCurrentView returns false does the
        // default Back handling run.
        if (!toolView.dismissCurrentView()) {
            super.onBackPressed();
        }
    }

    @Override
    public void showStickers() {
        // The dialog is created before the listener so the listener can close it once a sticker is
        // chosen.
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.sticker).create();
        ToolItemView stickers = new ToolItemView(this);
        stickers.addChoices(STICKERS, new ToolItemView.OnChoiceListener() {
            @Override
            public void onChoice(Bitmap bitmap) {
                ImageView sticker = new ImageView(PhotoToolActivity.this);
                sticker.setImageBitmap(bitmap);
                // Each tap adds a new sticker centred over the photo, and earlier stickers stay.
                addToPicture(sticker, Gravity.CENTER);
                dialog.dismiss();
            }
        });
        dialog.setView(stickers);
        dialog.show();
    }

    @Override
    public void showText() {
        final EditText input = new EditText(this);
        input.setSingleLine();
        new AlertDialog.Builder(this).setTitle(R.string.text).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // Blank or all-space input adds nothing. The OK button still closes the
                        // dialog.
                        if (text.isEmpty()) {
                            return;
                        }
                        TextView label = new TextView(PhotoToolActivity.this);
                        label.setText(text);
                        label.setTextSize(28);
                        label.setTextColor(Color.WHITE);
                        // ARGB black at alpha 0x99, 153 of 255, gives a see-through band behind
                        // the white text.
                        label.setBackgroundColor(0x99000000);
                        label.setPadding(16, 8, 16, 8);
                        addToPicture(label, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void addToPicture(View view, int gravity) {
        // Added after the photo view, so it is drawn above it. Its size wraps its content, and the
        // gravity places it in the area.
        pictureArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }
}
