package com.evdador.freemusicpalyer.gamelive.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtil {
    /**
     * Glide fetches the address and sets the image into the view; the view keeps what it shows
     * until the image arrives.
     */
    public static void loadImage(Context context, String address, ImageView imageView) {
        Glide.with(context).load(address).into(imageView);
    }
}
