/*
 * Loads and lists wrong-answer questions for one subject, then opens the matching question screen
 * when a row is tapped. The launching Intent supplies type, limit, subject_id and subject_name.
 * Whether type is present decides both which API call fetches the list and which activity handles
 * a click. The HTTP callback switches between the list container and an empty-text view.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.GetWrongTestListParam;
import ben.dnd8.com.serielizables.WrongTestItem;
import ben.dnd8.com.serielizables.WrongTestListResponse;
import ben.dnd8.com.widgets.GeneralTestItemAdapter;
import ben.dnd8.com.widgets.VerticalList;


public class WrongTestListActivity extends CommonActivity implements GeneralTestItemAdapter.ItemClickListener {
    private VerticalList mList;
    private TextView mEmptyPrompView;
    private View mListContainer;
    /**
     * Holds -1 when the Intent carried no type, and that marks the subjective path both in the
     * request and in onItemClick.
     */
    private int type;
    private String mSubjectName;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.vertical_list, contentView, true);
        mList = findViewById(R.id.list);
        mList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_size));
        mList.setBackgroundResource(0);
        mListContainer = findViewById(R.id.list_container);
        mEmptyPrompView = findViewById(R.id.empty_text);
        this.type = getIntent().getIntExtra("type", -1);
        int num = getIntent().getIntExtra("limit", -1);
        int subject_id = getIntent().getIntExtra("subject_id", -1);
        mSubjectName = getIntent().getStringExtra("subject_name");
        setTitle(mSubjectName + getString(R.string.wrong_tests));
        // On success the list is shown even if the response has no items; in that case no adapter
        // is set. On error the list is hidden and the empty prompt appears.
        HttpCallback<WrongTestListResponse> callback = new HttpCallback<WrongTestListResponse>(this) {
            @Override
            public void onSuccess(WrongTestListResponse wrongTestListResponse) {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyPrompView.setVisibility(View.GONE);
                WrongTestItem[] items = wrongTestListResponse.getItems();
                if (items != null) {
                    GeneralTestItemAdapter adapter = new GeneralTestItemAdapter(items);
                    adapter.setItemClickListener(WrongTestListActivity.this);
                    mList.setAdapter(adapter);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                mListContainer.setVisibility(View.GONE);
                mEmptyPrompView.setVisibility(View.VISIBLE);
                mEmptyPrompView.setText(R.string.list_empty);
                return false;
            }
        };
        // No request is sent unless both limit and subject_id were supplied; otherwise the views
        // keep their inflated state. Example: limit 2, subject 7 and type 1 ask for the objective
        // list filtered by type 1. With no type, the subjective list is requested with the same
        // num and id.
        if (num != -1 && subject_id != -1) {
            GetWrongTestListParam param = new GetWrongTestListParam();
            param.setNum(num);
            param.setId(subject_id);
            if (type != -1) {
                param.setType(type);
                ApiClient.get(this).getObjectiveWrongTestList(param).enqueue(callback);
            } else {
                ApiClient.get(this).getSubjectiveWrongTestList(param).enqueue(callback);
            }
        }
    }

    @Override
    public void onItemClick(int id) {
        Intent intent;
        // Clicked ids go to the objective screen as question_id, or to the subjective screen as
        // test_id with exam_id 0, using the same type check that chose the request.
        if (type != -1) {
            intent = new Intent(WrongTestListActivity.this, ObjectiveTestActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("question_id", id);
        } else {
            intent = new Intent(this, SubjectiveTestActivity.class);
            intent.putExtra("exam_id", 0);
            intent.putExtra("test_id", id);
        }
        intent.putExtra("test_name", mSubjectName);
        startActivity(intent);
    }
}
