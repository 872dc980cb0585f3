/*
 * A DialogFragment with a minutes field and a Start button; it does no timing itself and passes
 * the parsed number to whichever OnStartClickListener was set.
 */
package com.evdador.localmusic.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evdador.localmusic.R;

/**
 * Takes the minutes after which playback pauses, and hands them to the listener on Start.
 */
public class SleepTimerDialog extends DialogFragment {

    public interface OnStartClickListener {
        void onStartClick(int minute);
    }

    /**
     * Held only in this instance, not in the arguments, so a recreated fragment has no listener
     * until one is set again.
     */
    private OnStartClickListener mOnStartClick;

    public static SleepTimerDialog newInstance() {
        return new SleepTimerDialog();
    }

    public void setOnStartClick(OnStartClickListener onStartClick) {
        mOnStartClick = onStartClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is non-null here only when the fragment is shown as a dialog.
        getDialog().setTitle(R.string.sleep_timer);
        View view = inflater.inflate(R.layout.dialog_sleep_timer, container, false);
        EditText etMinute = view.findViewById(R.id.et_minute);
        view.findViewById(R.id.btn_start).setOnClickListener(v -> {
            String minute = etMinute.getText().toString();
            // An empty field or a missing listener makes the tap do nothing; Integer.parseInt
            // throws on text that is not a whole number fitting in an int.
            if (!TextUtils.isEmpty(minute) && mOnStartClick != null) {
                mOnStartClick.onStartClick(Integer.parseInt(minute));
            }
        });
        return view;
    }
}
