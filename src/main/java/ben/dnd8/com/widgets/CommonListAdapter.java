/*
 * Backs a RecyclerView of settings-style rows, each an Item of one of three kinds: text with an
 * optional extra and an arrow, an image loaded from the extra, or a switch. The constructor copies
 * the given array into the adapter's own list. setExtra and setToggle change rows found by id and
 * refresh them. onBindViewHolder passes taps, long presses and switch changes to whichever
 * listeners are set, along with the row's id.
 */
package ben.dnd8.com.widgets;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;

import com.bumptech.glide.Glide;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ItemHolder> {

    List<Item> items;
    private ItemClickListener mListener;
    private LongClickListener mOnLongClickListener;
    private ItemToggleListener mToggleListener;

    private boolean mShowPaddingEnd = true;

    /**
     * Copies the array, so later changes to it do not affect the rows; a null array throws
     * NullPointerException in addAll.
     */
    public CommonListAdapter(Item[] items) {
        this.items = new ArrayList<>();
        Collections.addAll(this.items, items);
    }

    /**
     * Updates every row with a matching id, so duplicate ids all change, and an unknown id does
     * nothing. Each match is redrawn through notifyItemChanged.
     */
    public void setExtra(int id, String extra) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.get(i).extra = extra;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Same lookup as setExtra but for the switch state, which setData applies to the switch on
     * rebinding.
     */
    public void setToggle(int id, boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.get(i).selected = selected;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Appends without any notify call, so the RecyclerView is not told of the new row by this
     * method.
     */
    public void addItem(Item item) {
        this.items.add(item);
    }

    /**
     * Once called, every row bound afterwards has its right padding forced to 0; otherwise rows
     * keep their layout padding.
     */
    public void removePaddingEnd() {
        this.mShowPaddingEnd = false;
    }

    public void setOnLongClickListener(LongClickListener l) {
        this.mOnLongClickListener = l;
    }

    public void setItemClickListener(ItemClickListener l) {
        this.mListener = l;
    }

    public void setItemToggleListener(ItemToggleListener l) {
        this.mToggleListener = l;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Item item = items.get(position);
        holder.setData(item);
        // The listener fields are read when the tap happens, so a listener set after binding still
        // takes effect.
        holder.itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(item.id, item.title);
                    }
                }
        );

        // Returns true to consume the long press only when a listener is set; otherwise the view's
        // default handling continues.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnLongClickListener != null) {
                mOnLongClickListener.onLongClick(item.id, item.title, v);
                return true;
            }
            return false;
        });
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop(), mShowPaddingEnd ? holder.itemView.getPaddingRight() : 0, holder.itemView.getPaddingBottom());
        // Writes the new switch state back into the item so a rebind shows it, then reports the
        // state by id.
        holder.switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            item.selected = isChecked;
            if (mToggleListener != null) {
                mToggleListener.onToggleItem(item.id, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView extraView;
        private final SwitchButton switchButton;
        private final ImageView image;
        private final View arrow;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            extraView = itemView.findViewById(R.id.extra);
            image = itemView.findViewById(R.id.image);

            arrow = itemView.findViewById(R.id.arrow);
            switchButton = itemView.findViewById(R.id.switch_button);
        }

        /**
         * Shows or hides the extra text, image, arrow and switch by row type. A row whose type is
         * null matches no branch and keeps whatever visibility the recycled view had.
         */
        public void setData(Item item) {
            titleView.setText(item.title);

            if (item.type == Item.Type.TextExtra) {
                if (TextUtils.isEmpty(item.extra)) {
                    extraView.setVisibility(View.GONE);
                } else {
                    extraView.setVisibility(View.VISIBLE);
                    extraView.setText(item.extra);
                }
                image.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.GONE);
            } else if (item.type == Item.Type.ImageExtra) {
                extraView.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);

                if (TextUtils.isEmpty(item.extra)) {
                    image.setVisibility(View.GONE);
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.GONE);

                    extraView.setVisibility(View.GONE);
                    Glide.with(itemView.getContext()).load(item.extra)
                            .centerCrop()
                            .transform(new GlideCircleTransform())
                            .into(image);
                }
            } else if (item.type == Item.Type.Toggle) {
                image.setVisibility(View.GONE);
                extraView.setVisibility(View.GONE);
                switchButton.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.GONE);

                switchButton.setChecked(item.selected);
            }
        }
    }

    /**
     * Plain row data. The shorter constructors fill in TextExtra as the type, a null extra and
     * selected false.
     */
    public static class Item {

        public int id;
        public String title;
        public String extra;
        public Type type;
        public boolean selected;

        public Item(int id, String title) {
            this(Type.TextExtra, id, title, null);
        }

        public Item(Type type, int id, String title, boolean selected) {
            this(type, id, title, null, selected);
        }

        public Item(int id, String title, String extra) {
            this(Type.TextExtra, id, title, extra);
        }

        public Item(Type type, int id, String title, String extra) {
            this(type, id, title, extra, false);
        }

        public Item(Type type, int id, String title, String extra, boolean selected) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.extra = extra;
            this.selected = selected;
        }

        public enum Type {
            TextExtra,
            ImageExtra,
            Toggle
        }
    }

    public interface ItemClickListener {
        void onClickItem(int id, String title);
    }

    public interface LongClickListener {
        void onLongClick(int id, String title, View view);
    }

    public interface ItemToggleListener {
        void onToggleItem(int id, boolean selected);
    }
}
