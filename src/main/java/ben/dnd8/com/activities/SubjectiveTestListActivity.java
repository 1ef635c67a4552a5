/*
 * Lists subjective tests for either a subject-and-type category or a single past-year test, chosen
 * from the launching intent's extras, and opens the test screen for a tapped row. getList builds
 * the adapter only when the request succeeds, so the adapter field stays null until then. Taps go
 * through onClickSubjectiveItem, which either starts the test directly or offers a choice between
 * retrying and viewing the last result. The test screen's returned answer status comes back
 * through the launcher into updateTestStatus, which edits the matching rows in place and redraws
 * them.
 */
package ben.dnd8.com.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.IDRequestParam;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestFullItem;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestFullItemResponse;
import ben.dnd8.com.serielizables.subjective.SubjectiveTestListRequestParam;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SubjectiveTestListActivity extends CommonActivity {

    private RecyclerView list;
    private SubjTestListAdapter mAdapter;
    /**
     * Each id defaults to -1 when its extra is absent, and getList treats -1 as "not given".
     */
    private int mSubjectID, mTypeID, mTestID;
    private String mSubjectName;
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * When false, every tapped row is reported to the test screen as item 1 of 1 rather than by
     * its real position.
     */
    private boolean showActualTestCount = false;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent){
        View v = inflater.inflate(R.layout.list_layout, parent, true);
        list = v.findViewById(R.id.id_list);
        LinearLayoutManager manager =  new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        list.setLayoutManager(manager);
        mSubjectID = getIntent().getIntExtra("subject_id", -1);
        mTypeID = getIntent().getIntExtra("type_id", -1);
        mTestID = getIntent().getIntExtra("test_id", -1);
        mSubjectName = getIntent().getStringExtra("subject_name");
        showActualTestCount = getIntent().getBooleanExtra("show_test_count", false);
        setTitle(mSubjectName);
        getList();
        // A result changes the list only when it is RESULT_OK with data, carries a test id other
        // than -1, and the adapter already exists. A missing answer_status counts as a_not_yet and
        // a missing exam id as 0.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if(result.getResultCode() == RESULT_OK && result.getData() != null){
                int answerStatus = result.getData().getIntExtra("answer_status", a_not_yet);
                int testID = result.getData().getIntExtra("test_id", -1);
                int examID = result.getData().getIntExtra("exam_id", 0);
                if(mAdapter != null && testID != -1) mAdapter.updateTestStatus(testID, answerStatus, examID);
            }
        });
    }

    private void getList(){
        // Each success builds a new adapter and attaches it only after all items are added, so the
        // list shows the whole response at once.
        HttpCallback<SubjectiveTestFullItemResponse> callback = new HttpCallback<SubjectiveTestFullItemResponse>(this) {
            @Override
            public void onSuccess(SubjectiveTestFullItemResponse subjectiveTestFullItemResponse) {
                mAdapter = new SubjTestListAdapter();
                SubjectiveTestFullItem[] items = subjectiveTestFullItemResponse.getItems();
                mAdapter.addAll(items);
                list.setAdapter(mAdapter);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        };
        // The category query wins whenever subject and type are both set, even if a test id was
        // also passed. With none of the three set, no request is made and the list stays without
        // an adapter.
        if(mSubjectID != -1 && mTypeID != -1){
            SubjectiveTestListRequestParam param = new SubjectiveTestListRequestParam();
            param.setSubjectId(mSubjectID);
            param.setType(mTypeID);
            ApiClient.get(this).getSubjectiveTestOfCategory(param).enqueue(callback);
        }else if(mTestID != -1){
            IDRequestParam param = new IDRequestParam();
            param.setId(mTestID);
            ApiClient.get(this).getPastYearSubjectiveTest(param).enqueue(callback);
        }
    }

    // "answer_status" values returned by the test screen
    private static final int a_not_yet = 0;
    private static final int a_right = 1;
    private static final int a_has_wrong = 2;

    /**
     * A row with no last exam (id 0) starts normally. A row whose status equals a_right also
     * starts normally and keeps its exam id. Any other row with a last exam asks the user to
     * choose: doing it again clears the exam id, and the other button opens the last result.
     */
    private void onClickSubjectiveItem(SubjectiveTestFullItem item, int its_index, int total){
        if(item.getLastExamID() != 0){
            if(item.getStatus() == a_right){
                startSubjectiveTest(item, false, mSubjectName, its_index, total);
            }else{
                AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                        .setMessage(R.string.alert_subjective_test_already_done)
                        .setPositiveButton(getString(R.string.do_again), (dialogInterface, i) -> {
                            startSubjectiveTest(item, true, mSubjectName, its_index, total);
                        })
                        .setNegativeButton(getString(R.string.check_last_result), (dialogInterface, i) -> checkSubjectiveAnalyse(item))
                        .create();
                alertDialog.show();
                // getButton is called after show() because the dialog's buttons are set up when it
                // is shown.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
            }
        }else{
            startSubjectiveTest(item, false, mSubjectName, its_index, total);
        }
    }

    /**
     * Opens the result screen for the row's last exam and passes the row's title as the content
     * extra.
     */
    private void checkSubjectiveAnalyse(SubjectiveTestFullItem item){
        Intent intent = new Intent();
        intent.setClass(this, SubjectiveTestResultActivity.class);
        intent.putExtra("test_id", item.getTestID());
        intent.putExtra("exam_id", item.getLastExamID());
        intent.putExtra("content", item.getTitle());
        startActivity(intent);
    }

    /**
     * The title parameter is sent as test_name, and callers pass the subject name rather than the
     * item's own title. With do_again set, exam id 0 is sent in place of the item's exam id.
     */
    private void startSubjectiveTest(SubjectiveTestFullItem item, boolean do_again, String title, int its_index, int total){
        Intent intent = new Intent(this, SubjectiveTestActivity.class);
        intent.putExtra("exam_id", do_again? 0: item.getExamID());
        intent.putExtra("test_id", item.getTestID());
        intent.putExtra("test_name", title);
        // Index is the 1-based row position when the real count is shown, otherwise always 1 of 1.
        intent.putExtra("test_index", its_index);
        intent.putExtra("test_count", total);
        mLauncher.launch(intent);
    }


    /**
     * Rows come from a single addAll call after load, and nothing inserts or removes them later.
     * The click handler's captured position relies on this.
     */
    private class SubjTestListAdapter extends RecyclerView.Adapter<ItemViewHolder>{

        ArrayList<SubjectiveTestFullItem> data = new ArrayList<>();

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.subjective_test_full_item, viewGroup, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
            SubjectiveTestFullItem item = data.get(i);
            itemViewHolder.itemView.setOnClickListener(v -> {
                // i is captured at bind time. Rows are never inserted or removed after load, so it
                // stays valid; e.g. the third of five rows sends index 3, total 5.
                if(showActualTestCount) onClickSubjectiveItem(item, i + 1, getItemCount());
                else onClickSubjectiveItem(item, 1, 1);
            });
            itemViewHolder.setData(i, item);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void addAll(SubjectiveTestFullItem[] items){
            data.addAll(Arrays.asList(items));
        }

        /**
         * Updates every row with the given test id, not just the first. a_right only sets status
         * 1. a_has_wrong raises the join count (for example from 2 to 3), stores exam_id as the
         * last exam and resets status to 0. Any other status, such as a_not_yet, leaves those
         * fields alone. In every case the exam id is replaced and the row is rebound.
         */
        public void updateTestStatus(int test_id, int answer_status, int exam_id) {
            for (int i = 0; i < data.size(); i++) {
                SubjectiveTestFullItem item = data.get(i);
                if(item.getTestID() == test_id){
                    if(answer_status == a_right){
                        item.setStatus(1);
                    }else if(answer_status == a_has_wrong){
                        item.setJoinNum(item.getJoinNum() + 1);
                        item.setLastExamID(exam_id);
                        item.setStatus(0);
                    }
                    item.setExamID(exam_id);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Declared as an inner class, not a static one, so setData can call the activity's getString.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv_index, tv_title, tv_preview, tv_category, tv_status;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.subj_test_item_index);
            tv_title = itemView.findViewById(R.id.subj_test_item_title);
            tv_preview = itemView.findViewById(R.id.subj_test_item_content_preview);
            tv_category = itemView.findViewById(R.id.subj_test_item_category);
            tv_status = itemView.findViewById(R.id.subj_test_item_status);
        }

        /**
         * The row number shown is the position plus one, so position 0 shows 1. Status 1 gets its
         * own colour and the answering text. Any other status uses a second colour and shows the
         * never-answered text when the join count is 0, or otherwise the count formatted into a
         * string, so a count of 3 shows the number 3.
         */
        public void setData(int index, SubjectiveTestFullItem item) {
            tv_index.setText(String.valueOf(index + 1));
            tv_title.setText(item.getSmallTitle());
            tv_preview.setText(item.getTitle());
            tv_category.setText(item.getMemo());
            if(item.getStatus() == 1){
                tv_status.setTextColor(Color.parseColor("#CE3939"));
                tv_status.setText(R.string.answering);
            }else{
                tv_status.setTextColor(Color.parseColor("#387ECF"));

                if(item.getJoinNum() == 0){
                    tv_status.setText(getString(R.string.never_answered));
                }else{
                    tv_status.setText(String.format(Locale.CHINA, "做过%d次", item.getJoinNum()));
                }
            }
        }
    }
}
