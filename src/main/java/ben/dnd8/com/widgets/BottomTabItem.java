/*
 * Inflates a tab made of an icon and a label, and switches both between a selected and an
 * unselected look when setSelected is called.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ben.dnd8.com.R;

public class BottomTabItem extends FrameLayout {

    private ImageView icon;
    private TextView text;
    private int mSelectedIconRes;
    private int mUnselectedIconRes;

    private int mSelectedColor;
    private int mUnselectedColor;

    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bottom_tab_item, this, true);

        icon = findViewById(R.id.tab_icon);
        text = findViewById(R.id.tab_text);

        // The label starts in the lighter unselected colour until setSelected(true) switches it.
        this.mSelectedColor = Color.parseColor("#333333");
        this.mUnselectedColor = Color.parseColor("#A9AEB8");

        text.setTextColor(mUnselectedColor);
    }

    public void setText(String t) {
        text.setText(t);
    }

    /**
     * Stores both icon ids for setSelected and shows the unselected one; until this is called,
     * both ids are 0.
     */
    public void setIcon(int selected, int unselected) {
        this.mSelectedIconRes = selected;
        this.mUnselectedIconRes = unselected;
        icon.setImageResource(unselected);
    }

    /**
     * Picks the icon from the pair stored by setIcon and the text colour from the pair set in the
     * constructor.
     */
    @Override
    public void setSelected(boolean selected) {
        icon.setImageResource(selected ? mSelectedIconRes : mUnselectedIconRes);
        text.setTextColor(selected ? mSelectedColor : mUnselectedColor);
    }
}
