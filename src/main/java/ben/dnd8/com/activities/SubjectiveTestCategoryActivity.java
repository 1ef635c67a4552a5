/*
 * Acts as the subjective-test hub for one subject. Four entries open test arrangement settings,
 * test history, notes and wrong tests, each passing the subject id and, for most, the subject
 * name. Below them, a vertical list of test categories is fetched from the API. Each category is
 * mapped into a list item, and tapping an item opens the subjective test list for its type.
 * mSubjectId and subjectName are filled from the intent in initContentView and shared by every
 * click handler.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.adapters.SubjectiveTestListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryItem;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryRequestParam;
import ben.dnd8.com.serielizables.subjective.SubjectiveCategoryResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestListItem;


import java.util.ArrayList;
import java.util.List;

public class SubjectiveTestCategoryActivity extends CommonActivity {

    private RecyclerView mRecyclerView;

    private int mSubjectId;

    private String subjectName;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_objective_test_list, parent, true);

        // The click handlers read mSubjectId and subjectName when they run, not when they are set.
        // So they see the values assigned further down in this method.
        view.findViewById(R.id.entry_test_store_setting).setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.putExtra("subject_id", mSubjectId);
            intent.putExtra("type", ArrangeTestActivity.TYPE_SUBJECTIVE);
            intent.putExtra("mode", ArrangeTestActivity.MODE_SETTING);
            intent.setClass(SubjectiveTestCategoryActivity.this, ArrangeTestActivity.class);
            startActivity(intent);
        });

        view.findViewById(R.id.entry_history_test).setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.putExtra("subject_id", mSubjectId);
            intent.putExtra("subject_name", subjectName);
            intent.setClass(SubjectiveTestCategoryActivity.this, SubjectiveHistoryCategoryActivity.class);
            startActivity(intent);
        });

        // The notes screen gets fixed values for "type" and "question_type", plus the subject name
        // under the key "name".
        view.findViewById(R.id.entry_test_notes).setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.setClass(SubjectiveTestCategoryActivity.this, NoteListActivity.class);
            intent.putExtra("subject_id", mSubjectId);
            intent.putExtra("type", 1);
            intent.putExtra("question_type", 3);
            intent.putExtra("name", subjectName);
            startActivity(intent);
        });

        view.findViewById(R.id.entry_wrong_tests).setOnClickListener((View v) -> {
            Intent intent = new Intent();
            intent.putExtra("subject_id", mSubjectId);
            // The wrong-test list is opened with "limit" set to 0.
            intent.putExtra("limit", 0);
            intent.putExtra("subject_name", subjectName);
            intent.setClass(SubjectiveTestCategoryActivity.this, WrongTestListActivity.class);
            startActivity(intent);
        });


        mRecyclerView = view.findViewById(R.id.test_category_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        subjectName = getIntent().getStringExtra("subject_name");
        // If the subject name extra is null or empty, the title falls back to the generic
        // subjective-test string.
        setTitle(TextUtils.isEmpty(subjectName) ? getString(R.string.subjective_test) : subjectName);

        mSubjectId = getIntent().getIntExtra("subject_id", -1);
        // A missing "subject_id" extra reads as -1, and then no category request is made, leaving
        // the list empty.
        if (mSubjectId != -1) {
            getList();
        }
    }

    private void getList() {
        SubjectiveCategoryRequestParam param = new SubjectiveCategoryRequestParam();
        param.setSubjectID(mSubjectId);
        ApiClient.get(SubjectiveTestCategoryActivity.this).getSubjectiveCategoryList(param).enqueue(new HttpCallback<SubjectiveCategoryResponse>(this) {
            @Override
            public void onSuccess(SubjectiveCategoryResponse subjectCategoryResponse) {
                // Each category is copied into a list item in response order, with its test count
                // stored as the item's total.
                SubjectiveCategoryItem[] origin = subjectCategoryResponse.getItems();
                List<SubjectiveTestListItem> output = new ArrayList<>();
                for (SubjectiveCategoryItem item : origin) {
                    SubjectiveTestListItem adapterItem = new SubjectiveTestListItem();
                    adapterItem.setName(item.getName());
                    adapterItem.setSubjectID(item.getSubjectID());
                    adapterItem.setType(item.getType());
                    adapterItem.setTotal(item.getTestCount());
                    output.add(adapterItem);
                }
                SubjectiveTestListAdapter adapter = new SubjectiveTestListAdapter(
                        (type, subjectId, name) -> {
                            Intent intent = new Intent(SubjectiveTestCategoryActivity.this, SubjectiveTestListActivity.class);
                            intent.putExtra("subject_id", subjectId);
                            intent.putExtra("type_id", type);
                            intent.putExtra("subject_name", subjectName);
                            startActivity(intent);
                        },
                        true
                );
                // A zero-length array lets toArray allocate an array sized to the list.
                adapter.addAll(output.toArray(new SubjectiveTestListItem[0]));
                mRecyclerView.setAdapter(adapter);
            }

            @Override
            public boolean onError(int errCode, String errorText) {
                // On error no adapter is set, so the category list stays empty.
                return false;
            }
        });
    }

}
