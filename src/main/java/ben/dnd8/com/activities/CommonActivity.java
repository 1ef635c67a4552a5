/*
 * Base screen with a fixed toolbar holding a back button, a title and a right-side action that
 * shows text, an icon or both. onCreate applies the theme, hides the support action bar, sets the
 * shared layout and wires the toolbar. Only then does it hand the content frame to the subclass's
 * initContentView, so subclasses may call the title and action setters from there. Clicks on the
 * action reach onActionTextClick or onActionIconClick, which do nothing unless overridden.
 */
package ben.dnd8.com.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import ben.dnd8.com.R;

public abstract class CommonActivity extends BaseActivity {

    private TextView titleView;
    private TextView btnAction;
    private ImageView btnActionIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // white status bar background
        Window w = getWindow();
        // This flag is required for the status-bar color set on the next line to be drawn.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);

        // Set before super.onCreate so the theme is in place before any view is created.
        // Subclasses choose it through getActivityTheme.
        setTheme(getActivityTheme());
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_common);
        findViewById(R.id.id_btn_back).setOnClickListener(v -> onBackClick());
        btnAction = findViewById(R.id.btn_act_text);
        btnActionIcon = findViewById(R.id.btn_act_icon);
        btnAction.setOnClickListener(v -> onActionTextClick());
        btnActionIcon.setOnClickListener(v -> onActionIconClick());

        // Must be found before initContentView runs, since subclasses call setTitle from it.
        titleView = findViewById(R.id.toolbar_title);

        FrameLayout contentFrame = findViewById(R.id.content_area);
        initContentView(LayoutInflater.from(this), contentFrame);
    }

    protected void onBackClick() {
        finish();
    }

    /**
     * Sends resource titles to the toolbar text view through the String overload instead of the
     * activity's own title.
     */
    @Override
    public void setTitle(int resID) {
        setTitle(getString(resID));
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setActionButtonText(int resID) {
        setActionButtonText(getString(resID));
    }

    protected void setActionButtonText(String text) {
        btnAction.setVisibility(View.VISIBLE);
        // The icon is hidden as INVISIBLE, so it keeps its space; icon-only mode instead hides the
        // text with GONE.
        btnActionIcon.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.dumb_text)).setText(text);
        btnAction.setText(text);
    }

    protected void setActionButtonIcon(int drawableID) {
        btnActionIcon.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.GONE);
        findViewById(R.id.dumb_text).setVisibility(View.GONE);
        btnActionIcon.setImageResource(drawableID);
    }

    protected void setActionButtonIconAndText(int drawableID, String text) {
        btnActionIcon.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setText(text);
        // dumb_text stays laid out with the same text but is not drawn.
        findViewById(R.id.dumb_text).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.dumb_text)).setText(text);
        btnActionIcon.setImageResource(drawableID);
    }

    protected void setIconPadding(int padding) {
        btnActionIcon.setPadding(padding,padding,padding,padding);
    }

    protected int getActivityTheme() {
        return R.style.Theme_Bentique_ListActivity;
    }

    /**
     * inflate content view and add to given FrameLayout
     * @param inflater inflater
     * @param container container for your content view to inflate.
     */
    protected abstract void initContentView(LayoutInflater inflater, ViewGroup container);

    /// protected callbacks

    protected void onActionTextClick() {

    }

    protected void onActionIconClick() {

    }
}
