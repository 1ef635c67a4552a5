/*
 * Shows a bottom-anchored, dimmed dialog holding a number picker whose entries come from
 * setOptions. The confirm button reports the picked index to the listener and then closes the
 * dialog, while cancel or an outside tap just closes it.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import ben.dnd8.com.R;

public class PopSelectionWindow extends Dialog {
public interface Listener {
    void onSelect(int index);
}
    private Listener mListener;
    private final NumberPicker mPicker;
    public PopSelectionWindow(@NonNull Context context) {
        super(context, R.style.Theme_Bentique_FillWidthDialog);
        setContentView(R.layout.popup_selection);
        // The window attributes are edited in place: full width, at the bottom, half-strength
        // dimming, and a third of the screen height (for example 640 px on a 1920 px display).
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = context.getResources().getDisplayMetrics().heightPixels / 3;
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_cancel).setOnClickListener(v->dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v->submit());
        mPicker = findViewById(R.id.option_list);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Picker values run from 0 to list.length - 1, so the index passed to onSelect is the position
     * in this array; three strings give values 0 to 2.
     */
    public void setOptions(String... list){
        mPicker.setMaxValue(list.length - 1);
        mPicker.setMinValue(0);
        mPicker.setDisplayedValues(list);
    }

    private void submit() {
        if (mListener != null){
            mListener.onSelect(mPicker.getValue());
        }
        dismiss();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
