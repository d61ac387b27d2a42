/*
 * Checks that the sticker and text tools add views on top of the picture, which is the parent of
 * the photo frame layout and holds only that layout at the start. The parent's child count shows
 * whether anything was added. The last test shows that PhotoSuitActivity's text tool, tool 7, adds
 * to its own picture in the same way.
 */
package com.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import util.SharedBitmapStore;

@RunWith(RobolectricTestRunner.class)
public class StickerAndTextTest {
    private SimplePhotoFrameActivity activity;
    private ViewGroup picture;

    @Before
    public void startScreen() {
        activity = Screens.start(SimplePhotoFrameActivity.class);
        picture = (ViewGroup) activity.getPhotoFrameLayout().getParent();
    }

    @Test
    public void chosenStickerGoesOverThePhotoAndFrame() {
        Screens.tapTool(activity, 3);
        // The sticker dialog's view holds one clickable entry per sticker; the new ImageView goes
        // last in the picture, making two children.
        ViewGroup stickers = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        stickers.getChildAt(1).performClick();
        View added = picture.getChildAt(picture.getChildCount() - 1);
        assertNotNull(((ImageView) added).getDrawable());
        assertEquals(2, picture.getChildCount());
    }

    @Test
    public void enteredTextGoesOnThePictureAndAnEmptyOneDoesNot() {
        // Text made only of spaces adds nothing, so the picture keeps its one child; "Hello" then
        // becomes child 1.
        enterText(activity, 4, "  ");
        assertEquals(1, picture.getChildCount());
        enterText(activity, 4, "Hello");
        assertEquals("Hello", ((TextView) picture.getChildAt(1)).getText().toString());
    }

    @Test
    public void photoSuitTextToolReachesTheSameHost() {
        SharedBitmapStore.getInstance().setBitmap(null);
        PhotoSuitActivity suit = Screens.start(PhotoSuitActivity.class);
        enterText(suit, 7, "Hi");
        ViewGroup suitPicture = (ViewGroup) suit.getPhotoView().getParent();
        assertTrue(suitPicture.getChildAt(1) instanceof TextView);
    }

    private static void enterText(PhotoToolActivity screen, int tool, String text) {
        Screens.tapTool(screen, tool);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // After the positive button is clicked, idling the main looper lets any work the dialog
        // posted run before the caller counts children.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
