/*
 * Shows the subjects in which the user has wrongly answered questions, fetched from the server as
 * soon as the view exists. The fetch uses the type and count limit set by the caller. queryList
 * sends both values and, on a non-empty reply, installs a WrongTestSubjectAdapter whose holders
 * each show a subject, its question count and a nested list of its categories. For types 1 and 2,
 * tapping a subject or a category opens ObjectiveTestActivity in wrong-test mode, and the arrow
 * expands the categories; any other type opens WrongTestListActivity instead. setType and
 * setWrongCountLimit must run before the view is created, because queryList reads both fields
 * then.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ObjectiveTestActivity;
import ben.dnd8.com.activities.WrongTestListActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CategoryItem;
import ben.dnd8.com.serielizables.GetWrongTestCategoryListParam;
import ben.dnd8.com.serielizables.WrongTestCategoryListResponse;
import ben.dnd8.com.serielizables.WrongTestListItem;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.VerticalList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WrongTestFragment extends Fragment {
    private VerticalList list;
    /**
     * Sent as the request's num and forwarded as "limit" to WrongTestListActivity; stays 0 if
     * setWrongCountLimit is never called.
     */
    private int mLimit;

    /**
     * Only 1 and 2 take the objective path in the holders; every other value, 3 included, takes
     * the WrongTestListActivity path.
     */
    public static final int LIST_TYPE_OBJECTIVE_ONE = 1;
    public static final int LIST_TYPE_OBJECTIVE_TWO = 2;
    public static final int LIST_TYPE_SUBJECTIVE = 3;

    public void setWrongCountLimit(int limit) {
        mLimit = limit;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wrong_test_list, container, false);
        list = view.findViewById(R.id.list);
        // The divider height is converted from the dimension resource to whole pixels before it is
        // handed to the list.
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
        list.setDividerHeight(dividerHeight);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a fragment whose view is rebuilt fetches the list again.
        queryList();
    }

    private void queryList() {
        GetWrongTestCategoryListParam param = new GetWrongTestCategoryListParam();
        param.setType(mType);
        param.setNum(mLimit);
        ApiClient.get(getActivity()).getWrongTestCategoryList(param).enqueue(new HttpCallback<WrongTestCategoryListResponse>(getActivity()) {
            @Override
            public void onSuccess(WrongTestCategoryListResponse wrongTestListResponse) {
                WrongTestListItem[] items = wrongTestListResponse.getItems();
                // A null or empty reply leaves the list without an adapter, so the screen simply
                // stays blank.
                if (items != null && items.length > 0) {
                    WrongTestSubjectAdapter adapter = new WrongTestSubjectAdapter();
                    adapter.addItems(items);
                    // Each successful reply installs a fresh adapter, replacing any earlier one
                    // rather than appending to it.
                    list.setAdapter(adapter);
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }

    private class WrongTestSubjectAdapter extends RecyclerView.Adapter<WrongTestSubjectItemHolder> {

        private final List<WrongTestListItem> data;

        public WrongTestSubjectAdapter() {
            data = new ArrayList<>();
        }

        public void addItems(WrongTestListItem[] items) {
            // The new rows start at the old size; for example, 3 existing rows plus 2 new ones
            // notifies an insert at position 3 with count 2.
            int startPosition = data.size();
            Collections.addAll(data, items);
            notifyItemRangeInserted(startPosition, items.length);
        }

        @NonNull
        @Override
        public WrongTestSubjectItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wrong_test_item, parent, false);
            return new WrongTestSubjectItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WrongTestSubjectItemHolder holder, int position) {
            holder.setData(data.get(position));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Read by queryList for the request and by each holder at bind time and again at click time,
     * so a later setType changes how existing rows react.
     */
    private int mType;

    public void setType(int type) {
        mType = type;
    }

    private class WrongTestSubjectItemHolder extends RecyclerView.ViewHolder implements CommonListAdapter.ItemClickListener {
        private final TextView titleView;
        private final TextView extraView;
        private final RecyclerView categoryList;
        private ImageView arrowView;
        /**
         * Whether the nested category list is expanded; it starts false and only the arrow flips
         * it.
         */
        private boolean mChapterVisible;
        private int mSubjectID;

        public WrongTestSubjectItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            extraView = itemView.findViewById(R.id.extra);
            categoryList = itemView.findViewById(R.id.category_list);
            arrowView = itemView.findViewById(R.id.arrow);
            // The nested list gets its own vertical layout manager once per holder, so rebinding
            // only swaps its adapter.
            categoryList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }

        public void setData(WrongTestListItem item) {
            mSubjectID = item.getId();
            titleView.setText(item.getName());
            extraView.setText(String.format(Locale.CHINA, "%d道题", item.getNumber()));
            CategoryItem[] items = item.getItems();
            if (items != null) {
                CommonListAdapter.Item[] adapterItems = new CommonListAdapter.Item[items.length];
                for (int i = 0; i < items.length; ++i) {
                    CategoryItem categoryItem = items[i];
                    // Each category keeps its id, which comes back through onClickItem, and shows
                    // its own count formatted like the subject's.
                    adapterItems[i] = new CommonListAdapter.Item(categoryItem.getId(), categoryItem.getName(), String.format(Locale.CHINA, "%d道题", categoryItem.getCount()));
                }
                CommonListAdapter adapter = new CommonListAdapter(adapterItems);
                // The holder itself receives category taps through onClickItem.
                adapter.setItemClickListener(this);
                categoryList.setAdapter(adapter);
            }
            // Holders are recycled, so non-objective rows clear any arrow listener left over from
            // an earlier objective bind.
            if (mType == LIST_TYPE_OBJECTIVE_ONE || mType == LIST_TYPE_OBJECTIVE_TWO) {
                arrowView.setOnClickListener(view -> {
                    categoryList.setVisibility(mChapterVisible ? View.GONE : View.VISIBLE);
                    // Both lines read the old state before it flips: when collapsed, the list is
                    // shown and the arrow turns 90 degrees; when expanded, the reverse happens.
                    arrowView.setRotation(mChapterVisible ? 0 : 90);
                    mChapterVisible = !mChapterVisible;
                });
            } else {
                arrowView.setOnClickListener(null);
            }
            itemView.setOnClickListener(view -> {
                Intent intent;
                if (mType == LIST_TYPE_OBJECTIVE_ONE || mType == LIST_TYPE_OBJECTIVE_TWO) {
                    intent = new Intent(getActivity(), ObjectiveTestActivity.class);
                    intent.putExtra("subject_id", mSubjectID);
                    intent.putExtra("test_name", item.getName() + "错题");
                    // A subject-level launch passes category 0, whereas a category tap passes the
                    // tapped category's id.
                    intent.putExtra("category_id", 0);
                    intent.putExtra("wrong_test", true);
                } else {
                    intent = new Intent();
                    intent.putExtra("subject_id", item.getId());
                    // Forwards the same limit this fragment used for its own query.
                    intent.putExtra("limit", mLimit);
                    intent.putExtra("subject_name", item.getName());
                    intent.setClass(getActivity(), WrongTestListActivity.class);
                }
                startActivity(intent);
            });
        }

        @Override
        public void onClickItem(int id, String extra) {
            Intent intent = new Intent(getActivity(), ObjectiveTestActivity.class);
            intent.putExtra("subject_id", mSubjectID);
            intent.putExtra("category_id", id);
            intent.putExtra("test_name", extra + "错题");
            intent.putExtra("wrong_test", true);
            startActivity(intent);
        }
    }
}
