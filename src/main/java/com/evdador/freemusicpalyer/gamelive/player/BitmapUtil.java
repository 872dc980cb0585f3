package com.evdador.freemusicpalyer.gamelive.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {
    /**
     * Decodes an image stream, such as a thumbnail's HTTP body; null when it is no image.
     */
    public static Bitmap decodeFile(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }
}
