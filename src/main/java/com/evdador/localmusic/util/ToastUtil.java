/*
 * Shows a short toast with the given text in the given context.
 */
package com.evdador.localmusic.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
