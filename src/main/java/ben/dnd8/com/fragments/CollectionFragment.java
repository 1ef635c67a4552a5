/*
 * Shows the user's collected questions of one type and opens a test screen for the question
 * tapped. The type must be set through setType before the view is created, because onViewCreated
 * sends it in a request for the first page of up to 10 items. The results are appended to the
 * adapter attached empty in onCreateView, and the list or the empty prompt is shown depending on
 * the resulting count. Tapping a row calls startTest with the item's question type and id.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ObjectiveTestActivity;
import ben.dnd8.com.activities.SubjectiveTestActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CollectionListResponse;
import ben.dnd8.com.serielizables.GetCollectionParam;
import ben.dnd8.com.serielizables.HistoryItem;
import ben.dnd8.com.widgets.VerticalList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionFragment extends Fragment {

    private TextView             mEmptyPrompText;
    private View                 mListContainer;
    private CollectionListAdapter mAdapter;

    /**
     * Held only in this field rather than in the arguments, so it keeps its default of 0 unless
     * setType runs first.
     */
    private int mType;

    public void setType(int type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common, container, false);
        VerticalList listView = v.findViewById(R.id.collection_list);
        mListContainer = v.findViewById(R.id.list_container);
        mEmptyPrompText = v.findViewById(R.id.empty_text);
        int divideHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
        listView.setDividerHeight(divideHeight);
        // The adapter is attached empty so that the response only has to append rows and announce
        // the inserted range.
        listView.setAdapter(mAdapter = new CollectionListAdapter());
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GetCollectionParam param = new GetCollectionParam();
        param.setType(mType);
        // Only page 0 with at most 10 items is requested; nothing here loads further pages.
        param.setLimit(10);
        param.setPage(0);
        ApiClient.get(getActivity()).getCollections(param)
                .enqueue(new HttpCallback<CollectionListResponse>(getActivity()) {
                    @Override
                    public void onSuccess(CollectionListResponse collectionListResponse) {
                        mAdapter.addCollections(collectionListResponse.getCollections());
                        // The visibility is decided from the adapter's total count after
                        // appending, so an empty reply shows the "list empty" prompt.
                        if (mAdapter.getItemCount() > 0) {
                            mListContainer.setVisibility(View.VISIBLE);
                            mEmptyPrompText.setVisibility(View.GONE);
                        } else {
                            mListContainer.setVisibility(View.GONE);
                            mEmptyPrompText.setVisibility(View.VISIBLE);
                            mEmptyPrompText.setText(R.string.list_empty);
                        }
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        // On error both views keep the visibility the layout gives them.
                        return false;
                    }
                });
    }

    /**
     * Type 3 opens SubjectiveTestActivity with exam_id 0 and the id passed as test_id. Every other
     * type opens ObjectiveTestActivity with the type and the id as question_id, and type 1 gets a
     * different fixed name from the rest. For example, type 2 with id 15 opens
     * ObjectiveTestActivity with type 2 and question_id 15.
     */
    private void startTest(int type, int id) {
        Intent intent;
        if (type == 3) {
            intent = new Intent(getActivity(), SubjectiveTestActivity.class);
            intent.putExtra("exam_id", 0);
            intent.putExtra("test_id", id);
            intent.putExtra("test_name", "主观题");
        } else {
            intent = new Intent(getActivity(), ObjectiveTestActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("question_id", id);
            intent.putExtra("test_name", type == 1 ? "客观题一" : "客观题二");
        }
        // Both branches get the same analysis title, so the test screen opens in its review mode
        // for the collected question.
        intent.putExtra("title", getString(R.string.check_analyse));
        startActivity(intent);
    }

    private class CollectionListAdapter extends RecyclerView.Adapter<CollectionItemHolder> {
        List<HistoryItem> mData = new ArrayList<>();

        public void addCollections(HistoryItem[] collections) {
            int start = mData.size();
            mData.addAll(Arrays.asList(collections));
            // The range starts at the previous size. For example, 0 existing rows and 10 new ones
            // notifies positions 0 to 9.
            notifyItemRangeInserted(start, collections.length);
        }

        @Override
        public CollectionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
            return new CollectionItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CollectionItemHolder holder, int position) {
            HistoryItem item = mData.get(position);
            holder.setData(item.getTitle(), item.getMemo(), item.getCategory());
            holder.itemView.setOnClickListener((v) -> startTest(item.getQuestionType(), item.getQuestionID()));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class CollectionItemHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView memoView;
        private final TextView categoryView;

        public CollectionItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            memoView = itemView.findViewById(R.id.tv_memo);
            categoryView =itemView.findViewById(R.id.tv_category);
        }

        public void setData(String title, String memo, String category) {
            titleView.setText(title);
            memoView.setText(memo);
            categoryView.setText(category);
        }
    }
}
