/*
 * Shows the history categories for one subject, taken from the "subject_id" and "subject_name"
 * extras. It requests the list from the API. On success it fills the list and hides the empty
 * prompt, and on error it hides the list and shows the empty text. Tapping a category opens the
 * subjective test list for that subject, type and name.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.SubjectiveHistoryListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.SubjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryRequestParam;
import ben.dnd8.com.widgets.VerticalList;

public class SubjectiveHistoryCategoryActivity extends CommonActivity implements SubjectiveHistoryListAdapter.SubjectiveHistoryItemClickListener {

    private VerticalList listView;

    private View mListContainer;

    private TextView mEmptyPrompText;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.vertical_list, parent, true);
        listView = findViewById(R.id.list);
        // Passing 0 removes the list's background.
        listView.setBackgroundResource(0);

        mListContainer = findViewById(R.id.list_container);

        mEmptyPrompText = findViewById(R.id.empty_text);

        int dividerSize = getResources().getDimensionPixelSize(R.dimen.divider_size);
        listView.setDividerHeight(dividerSize);
        String subjectName = getIntent().getStringExtra("subject_name");
        // The title is the subject name followed by the test-history string.
        setTitle(subjectName + getString(R.string.home_entry_test_history));

        int subjectID = getIntent().getIntExtra("subject_id", -1);
        // A missing subject id reads as -1, and then no request is made, so the list and prompt
        // keep their layout defaults.
        if (subjectID != -1) {
            SubjectiveCategoryRequestParam param = new SubjectiveCategoryRequestParam();
            param.setSubjectID(subjectID);
            ApiClient.get(this).getSubjectiveHistoryCategoryList(param).enqueue(new HttpCallback<SubjectiveHistoryListResponse>(this) {
                @Override
                public void onSuccess(SubjectiveHistoryListResponse subjectiveHistoryListResponse) {

                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyPrompText.setVisibility(View.GONE);

                    // The activity is passed in and implements the adapter's item click interface
                    // declared in its class header.
                    SubjectiveHistoryListAdapter adapter = new SubjectiveHistoryListAdapter(SubjectiveHistoryCategoryActivity.this);
                    adapter.addItems(subjectiveHistoryListResponse.getCategories());
                    listView.setAdapter(adapter);
                }

                @Override
                public boolean onError(int errCode, String errorText) {
                    mListContainer.setVisibility(View.GONE);
                    mEmptyPrompText.setVisibility(View.VISIBLE);
                    mEmptyPrompText.setText(R.string.list_empty);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClickItem(int subjectID, int type, String subjectName) {
        Intent intent = new Intent(this, SubjectiveTestListActivity.class);
        intent.putExtra("subject_id", subjectID);
        intent.putExtra("type_id", type);
        intent.putExtra("subject_name", subjectName);
        startActivity(intent);
    }
}
