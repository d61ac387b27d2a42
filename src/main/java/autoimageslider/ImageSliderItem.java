/*
 * Describes one slide of an image slider and builds its view: a caption with color and size, and
 * an image loaded through Glide from a URL or a resource. Setters return the item so calls can be
 * chained before createView. createView inflates the layout, styles the caption, then binds the
 * image and a click listener that reports this item.
 */
package autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beach.photoframes.R;
import com.bumptech.glide.Glide;

public class ImageSliderItem {
    private int textColor = Color.WHITE;
    /**
     * 1f marks "not set": createView calls setTextSize only when the value differs, so otherwise
     * the layout's own size is kept.
     */
    private float textSize = 1f;
    private String text;
    private String imageUrl;
    /**
     * 0 means no resource image; setImageUrl throws once this is non-zero, so an item holds only
     * one image source.
     */
    private int imageResId = 0;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener clickListener;
    private Context context;

    public ImageSliderItem(Context context) {
        this.context = context;

    }


    private String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageSliderItem setImageUrl(String imageUrl) {
        if(imageResId !=0){
            throw new IllegalStateException("Can't set multiple images");
        }
        this.imageUrl = imageUrl;
        return this;
    }


    private ImageView.ScaleType getScaleType() {
        return scaleType;
    }


    public ImageSliderItem setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public View createView() {
        // With a null root, the attach flag has no effect and the inflated layout root is
        // returned.
        View view = LayoutInflater.from(context).inflate(R.layout.slider_layout_image_item, null, true);

        ImageView imageView = view.findViewById(R.id.iv_auto_image_slider);
        TextView  textView = view.findViewById(R.id.tv_auto_image_slider);


        textView.getBackground();

        if(textSize !=1f){
            textView.setTextSize(textSize);
        }
        // The color is applied on every call: white unless changed.
        textView.setTextColor(textColor);

        textView.setText(getText());

        bindImage(view, imageView);

        return view;
    }

    public ImageSliderItem setClickListener(OnSliderClickListener clickListener) {


        this.clickListener = clickListener;
        return this;
    }

    private void bindImage(View targetView, ImageView bindImageView) {
        // The whole slide is clickable; the listener field is read at click time, so a listener
        // set after createView still receives clicks.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickListener != null) {
                    clickListener.onSliderClick(ImageSliderItem.this);
                }
            }
        });
        try {
            bindImageView.setScaleType(getScaleType());

            if (imageUrl != null) {
                Glide.with(context).load(imageUrl).into(bindImageView);
            }
            if (imageResId != 0) {
                Glide.with(context).load(imageResId).into(bindImageView);
            }

        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the log call always
            // gets a string.
            Log.d("Exception", String.valueOf(e.getMessage()));
        }

    }

    public interface OnSliderClickListener {
        void onSliderClick(ImageSliderItem imageSliderItem);
    }
}
