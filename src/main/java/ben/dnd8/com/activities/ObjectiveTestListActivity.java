/*
 * Lists the objective test categories for one subject and type, and offers four entry screens that
 * forward the subject and type to other activities. initContentView wires those entries and a
 * vertical list, then reads type, subject_name and subject_id. The list is fetched only when both
 * type and subject ID are present, both here and again in every onResume. Each fetch replaces the
 * adapter data while keeping the scroll position, and tapping a category logs an analytics event
 * and opens ObjectiveTestActivity.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.ObjectiveTestListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.objective.ObjectiveCategoryParam;
import ben.dnd8.com.serielizables.objective.ObjectiveListResponse;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ObjectiveTestListActivity extends CommonActivity implements ObjectiveTestListAdapter.ObjectiveItemClickListener{
    private int mType;
    private int subjectId;
    private String subjectName;
    private RecyclerView mCategoryList;
    private ObjectiveTestListAdapter mAdapter;
    @Override
    protected void initContentView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.activity_objective_test_list, parent, true);

        // The click handlers read subjectId, mType and subjectName when clicked, so it does not
        // matter that these fields are assigned further down.
        view.findViewById(R.id.entry_test_store_setting).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("type", mType);
            intent.putExtra("mode", ArrangeTestActivity.MODE_SETTING);
            intent.setClass(ObjectiveTestListActivity.this,ArrangeTestActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_history_test).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("subject_name", subjectName);
            intent.putExtra("type", mType);
            intent.setClass(ObjectiveTestListActivity.this, ObjectiveHistoryCategoryActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_test_notes).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.setClass(ObjectiveTestListActivity.this, NoteListActivity.class);
            intent.putExtra("subject_id", subjectId);
            // The notes list gets a fixed type of 1, while the test type travels under
            // question_type.
            intent.putExtra("type", 1);
            intent.putExtra("name", subjectName);
            intent.putExtra("question_type", mType);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_wrong_tests).setOnClickListener(v->{
            Intent intent = new Intent();
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("limit", 0);
            intent.putExtra("subject_name", subjectName);
            intent.putExtra("type", mType);
            intent.setClass(ObjectiveTestListActivity.this,WrongTestListActivity.class);
            startActivity(intent);
        });
        mCategoryList = view.findViewById(R.id.test_category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mCategoryList.setLayoutManager(layoutManager);

        // A missing type or subject_id stays -1, and then no list request is made here or in
        // onResume.
        mType = getIntent().getIntExtra("type", -1);
        subjectName = getIntent().getStringExtra("subject_name");
        setTitle(subjectName);
        subjectId = getIntent().getIntExtra("subject_id", -1);
        if (mType != -1 && subjectId != -1) {
            getList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation, so the first display can request the list
        // twice. Later resumes refresh it after returning from other screens.
        if (mType != -1 && subjectId != -1) {
            getList();
        }
    }

    private void getList() {
        ObjectiveCategoryParam param = new ObjectiveCategoryParam();
        param.setType(mType);
        param.setSubjectID(subjectId);
        ApiClient.get(this).getObjectiveCategoryList(param).enqueue(new HttpCallback<ObjectiveListResponse>(this) {
            @Override
            public void onSuccess(ObjectiveListResponse response) {
                // The adapter is created on the first successful response and reused by every
                // later refresh.
                if (mAdapter == null) {
                    mAdapter = new ObjectiveTestListAdapter(ObjectiveTestListActivity.this, true);
                    mCategoryList.setAdapter(mAdapter);
                }
                // keep the scroll position across the refresh
                RecyclerView.LayoutManager layoutManager = mCategoryList.getLayoutManager();
                Parcelable state = null;
                if (layoutManager != null) {
                    state = layoutManager.onSaveInstanceState();
                }
                // The data is replaced and fully redrawn between saving and restoring the layout
                // state, so the visible position survives the refresh.
                mAdapter.setData(response.getItems());
                mAdapter.notifyDataSetChanged();
                if (layoutManager != null) {
                    layoutManager.onRestoreInstanceState(state);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                // Errors are ignored here, and the list keeps whatever it showed before.
                return false;
            }
        });
    }

    @Override
    public void onClickObjectiveItem(int subjectID, int testID, String title) {
        Map<String, Object> map = new HashMap<>();
        // The analytics payload uses type 1 with the category ID and name.
        map.put("type",  1);
        map.put("id", testID);
        map.put("name", title);
        MobclickAgent.onEventObject(ObjectiveTestListActivity.this,"click_category", map);
        Intent intent = new Intent();
        intent.setClass(this, ObjectiveTestActivity.class);
        intent.putExtra("type", mType);
        intent.putExtra("subject_id", subjectID);
        intent.putExtra("category_id", testID);
        intent.putExtra("test_name", title);
        intent.putExtra("subject_name", subjectName);
        startActivity(intent);
    }
}
