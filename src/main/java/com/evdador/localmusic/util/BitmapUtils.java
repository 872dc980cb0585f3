package com.evdador.localmusic.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {
    private static final int SIZE = 64;
    private static final int RADIUS = 4;

    /**
     * A blurred copy, computed in Java: the bitmap is scaled down to SIZE pixels across, then each
     * pixel becomes the mean of the square of RADIUS around it, per channel.
     */
    public static Bitmap blur(Context context, Bitmap source) {
        int w = SIZE;
        int h = Math.max(1, source.getHeight() * SIZE / source.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, y - RADIUS); j <= Math.min(h - 1, y + RADIUS); j++) {
                    for (int i = Math.max(0, x - RADIUS); i <= Math.min(w - 1, x + RADIUS); i++) {
                        int c = in[j * w + i];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        return blurred;
    }
}
