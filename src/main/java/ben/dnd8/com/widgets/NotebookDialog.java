/*
 * Opens the notebook layout as a panel on the end edge of the screen, half the display width and
 * full height, over a dimmed background. Back and outside touches close it.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import ben.dnd8.com.R;

public class NotebookDialog extends Dialog {
    public NotebookDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.dialog_add_notebook);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.END;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.dimAmount = 0.5f;
        params.horizontalMargin = 0;

        final DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // E.g. a 1080-px-wide display gives a 540-px panel; integer division drops an odd pixel.
        params.width = dm.widthPixels / 2;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
