/*
 * Lists the objective-test history categories for one subject and test type, loaded from the
 * server. A successful load shows the list, and any error swaps in an empty-list prompt. Tapping a
 * category opens ObjectiveTestActivity for that category, passing along the type this screen was
 * opened with.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.ObjectiveHistoryListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.ObjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.objective.ObjectiveCategoryParam;
import ben.dnd8.com.widgets.VerticalList;

public class ObjectiveHistoryCategoryActivity extends CommonActivity implements ObjectiveHistoryListAdapter.ObjectiveHistoryItemClickListener {
    private VerticalList listView;
    private View mListContainer;
    private TextView mEmptyPrompText;
    /**
     * Kept from the launching intent because onClickItem forwards it to the test screen.
     */
    private int mType;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.vertical_list, parent, true);
        listView = findViewById(R.id.list);
        mListContainer = findViewById(R.id.list_container);
        mEmptyPrompText = findViewById(R.id.empty_text);
        // Resource id 0 clears the list's background.
        listView.setBackgroundResource(0);
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
        listView.setDividerHeight(dividerHeight);
        setTitle(getIntent().getStringExtra("subject_name") + getString(R.string.home_entry_test_history));
        int subjectID = getIntent().getIntExtra("subject_id", -1);
        mType = getIntent().getIntExtra("type", -1);
        // If either extra is missing, no request is made and the views keep their layout defaults.
        if (subjectID != -1 && mType != -1) {
            ObjectiveCategoryParam param = new ObjectiveCategoryParam();
            param.setSubjectID(subjectID);
            param.setType(mType);
            ApiClient.get(this).getObjectiveHistoryList(param)
                    .enqueue(new HttpCallback<ObjectiveHistoryListResponse>(this) {
                        @Override
                        public void onSuccess(ObjectiveHistoryListResponse response) {
                            mListContainer.setVisibility(View.VISIBLE);
                            mEmptyPrompText.setVisibility(View.GONE);
                            // This activity is handed to the adapter as its item-click listener,
                            // so taps reach onClickItem.
                            ObjectiveHistoryListAdapter adapter = new ObjectiveHistoryListAdapter(ObjectiveHistoryCategoryActivity.this);
                            adapter.addItems(response.getCategories());
                            listView.setAdapter(adapter);
                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            // Every error is shown as an empty list; errCode and errMsg are not
                            // shown on screen.
                            mListContainer.setVisibility(View.GONE);
                            mEmptyPrompText.setVisibility(View.VISIBLE);
                            mEmptyPrompText.setText(R.string.list_empty);
                            return false;
                        }
                    });
        }
    }

    @Override
    public void onClickItem(int subjectID, int categoryID, String name) {
        Intent intent = new Intent();
        intent.setClass(this, ObjectiveTestActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("subject_id", subjectID);
        intent.putExtra("category_id", categoryID);
        intent.putExtra("test_name", name);
        startActivity(intent);
    }
}
