/*
 * Feeds a Gallery with one square thumbnail per entry of a fixed array of drawable resource ids.
 * getCount sizes the strip from that array, getItem returns the resource id as an Integer,
 * getItemId returns the position itself, and getView binds the id at a position to an image view.
 * Valid positions run 0 to 29, and any other index throws ArrayIndexOutOfBoundsException from the
 * array read.
 */
package com.quarotia.romantic.photo.magic.effects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Thumbnails of the 30 effects for the effect strip. The order matches EditPhoto.effectDrawables,
 * which onItemClick indexes by gallery position.
 */
public class EffectGalleryAdapter extends BaseAdapter {

    /**
     * Side of each thumbnail in raw pixels, because Gallery.LayoutParams takes pixel sizes.
     */
    private static final int THUMB_SIZE = 80;

    private Context context;
    private Integer[] effectThumbs = {R.drawable.effect_1,
            R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4,
            R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7,
            R.drawable.effect_8, R.drawable.effect_9, R.drawable.effect_10,
            R.drawable.effect_11, R.drawable.effect_12, R.drawable.effect_13,
            R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16,
            R.drawable.effect_17, R.drawable.effect_18, R.drawable.effect_19,
            R.drawable.effect_20, R.drawable.effect_21, R.drawable.effect_22,
            R.drawable.effect_23, R.drawable.effect_24, R.drawable.effect_25,
            R.drawable.effect_26, R.drawable.effect_27, R.drawable.effect_28,
            R.drawable.effect_29, R.drawable.effect_30
    };

    public EffectGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return effectThumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return effectThumbs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rebinds a recycled view only when it is an ImageView, so scrolling reuses thumbnails
        // instead of allocating them; null or any other view type gets a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(context);
        imageView.setImageResource(effectThumbs[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new Gallery.LayoutParams(THUMB_SIZE, THUMB_SIZE));
        return imageView;
    }
}
