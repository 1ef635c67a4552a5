/*
 * Shows a title and the current choice, and toggles a popup list of options when the menu view is
 * tapped. addOption fills a list that the popup's adapter shares; the popup is built on the first
 * tap and reused after that. Picking an option reports its id and text to the listener, closes the
 * popup and shows that text as the current choice. The show/hide button's selected state tracks
 * whether the popup is open.
 */
package ben.dnd8.com.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;

import java.util.ArrayList;
import java.util.List;

public class DropDownSelector extends FrameLayout {

    private View mMenuView;

    private final List<OptionItem> mItems = new ArrayList<>();
    private TextView mTitleView;
    private TextView mOptionText;
    private View mBtnShowHideMenu;
    private PopupWindow mWindow;

    private OptionSelectListener mListener;

    public DropDownSelector(Context context) {
        super(context);
        init(context);
    }

    public DropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.drop_down_selector, this, true);

        this.mTitleView = findViewById(R.id.tv_title);


        this.mBtnShowHideMenu = findViewById(R.id.btn_show_hide_menu);
        mBtnShowHideMenu.setSelected(false);

        this.mOptionText = findViewById(R.id.tv_option);
        // Placeholder text shown until an option is picked.
        mOptionText.setText("请选择");

        this.mMenuView = findViewById(R.id.menu);
        mMenuView.setOnClickListener(v -> {
            show();
        });
    }

    public void setListener(OptionSelectListener listener) {
        this.mListener = listener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Appends to the list the adapter shares without notifying it, so the adapter is not told of
     * options added after the popup exists.
     */
    public void addOption(int id, String text) {
        OptionItem item = new OptionItem();
        item.id = id;
        item.text = text;
        mItems.add(item);
    }

    private void show() {
        // Built on the first show, when the menu view has been laid out. The popup takes its width
        // from the menu view at that moment and keeps it afterwards.
        if (mWindow == null) {
            mWindow = new PopupWindow();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.option_menu, this, false);
            VerticalList menuList = view.findViewById(R.id.menu_list);
            menuList.setAdapter(new OptionAdapter(mItems));
            mWindow.setContentView(view);
            mWindow.setWidth(mMenuView.getWidth());
            mWindow.setFocusable(true);
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            mWindow.setOutsideTouchable(true);
            mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_white_bg, null));
            // Outside taps dismiss the popup without going through show, so this listener resets
            // the button state for them.
            mWindow.setOnDismissListener(() -> {
                mBtnShowHideMenu.setSelected(false);
            });
        }
        // A tap while the popup is open closes it. Otherwise onShowOptions runs before each
        // opening, then the popup opens below the menu view.
        if (mWindow.isShowing()) {
            mWindow.dismiss();
            mBtnShowHideMenu.setSelected(false);
        } else {
            if (mListener != null) {
                mListener.onShowOptions();
            }
            mWindow.showAsDropDown(mMenuView, 0, 0, Gravity.BOTTOM);
            mBtnShowHideMenu.setSelected(true);
        }
    }

    private static class OptionItemHolder extends RecyclerView.ViewHolder {
        TextView text;

        public OptionItemHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.text);
        }
    }

    private static class OptionItem {
        int id;
        String text;
    }

    public interface OptionSelectListener {
        void onSelect(int id, String text);
        void onShowOptions();
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionItemHolder> {
        private final List<OptionItem> mItems;

        public OptionAdapter(List<OptionItem> items) {
            this.mItems = items;
        }

        @NonNull
        @Override
        public OptionItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_menu_item, parent, false);
            return new OptionItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionItemHolder holder, int position) {
            holder.text.setText(this.mItems.get(position).text);
            // Uses the position captured at bind time to report the choice, then closes the popup
            // and shows the chosen text.
            holder.itemView.setOnClickListener(v -> {
                if (DropDownSelector.this.mListener != null) {
                    DropDownSelector.this.mListener.onSelect(mItems.get(position).id, mItems.get(position).text);
                }
                mWindow.dismiss();
                mBtnShowHideMenu.setSelected(false);
                mOptionText.setText(mItems.get(position).text);
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
