/*
 * Lists the tests of one school and opens the chosen test, asking first for an invitation code
 * when the test requires one. The school's id arrives as "authentic_id" and is sent in a single
 * list request, and each tapped row goes through checkTestPassThrough. For tests that need a code,
 * the user's unlocked ids are read from the local database as a comma-joined string and cached in
 * mCurAuthenticIDs. If the test's id is missing, a dialog collects a code, and submitAuthCode
 * binds it on the server. updateUserAuthIDs then appends the returned id locally, and startTest
 * opens the test.
 */
package ben.dnd8.com.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.BindAuthCodeParam;
import ben.dnd8.com.serielizables.BindAuthCodeResponse;
import ben.dnd8.com.serielizables.GetSchoolTestParam;
import ben.dnd8.com.serielizables.SchoolTestItem;
import ben.dnd8.com.serielizables.SchoolTestListResponse;

import com.mukesh.OtpView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolTestListActivity extends CommonActivity {

    private RecyclerView mRecyclerView;

    /**
     * Comma-joined ids loaded by checkTestPassThrough. updateUserAuthIDs extends this cached copy,
     * so it must have been loaded by that earlier lookup before a code is bound.
     */
    private String mCurAuthenticIDs;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.activity_objective_test_list, parent, true);
        view.findViewById(R.id.entry_test_store_setting).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("type", ArrangeTestActivity.TYPE_SUBJECTIVE);
            intent.putExtra("mode", ArrangeTestActivity.MODE_SETTING);
            intent.setClass(SchoolTestListActivity.this, ArrangeTestActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_history_test).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(SchoolTestListActivity.this, SubjectiveHistoryCategoryActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_test_notes).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(SchoolTestListActivity.this, NoteListActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("question_type", 3);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_wrong_tests).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("limit", 0);
            intent.setClass(SchoolTestListActivity.this, WrongTestListActivity.class);
            startActivity(intent);
        });
        mRecyclerView = view.findViewById(R.id.test_category_list);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        setTitle(getIntent().getStringExtra("school_name"));
        // -1 marks a missing extra; then no request is made and the list stays empty.
        long authID = getIntent().getLongExtra("authentic_id", -1);
        if (authID != -1) {
            getList(authID);
        }
    }

    private void getList(long authenticID) {
        GetSchoolTestParam param = new GetSchoolTestParam();
        // Only page 1 is requested, with a limit of 100; no further pages are fetched.
        param.setPage(1);
        param.setLimit(100);
        param.setAuthenticID(authenticID);
        ApiClient.get(this).getTestBySchool(param)
                .enqueue(new HttpCallback<SchoolTestListResponse>(this) {
                    @Override
                    public void onSuccess(SchoolTestListResponse schoolTestListResponse) {
                        // Each successful response replaces any earlier adapter with a new one.
                        TestListAdapter adapter = new TestListAdapter(schoolTestListResponse.getItems());
                        mRecyclerView.setAdapter(adapter);
                    }

                    @Override
                    public boolean onError(int code, String errMsg) {
                        return false;
                    }
                });
    }

    /**
     * Keeps its own list copied from the response array, and each tap on a row hands the bound
     * item to checkTestPassThrough.
     */
    private class TestListAdapter extends RecyclerView.Adapter<TestItemHolder> {

        List<SchoolTestItem> mData;

        TestListAdapter(SchoolTestItem[] items) {
            mData = new ArrayList<>();
            mData.addAll(Arrays.asList(items));
        }

        @NonNull
        @Override
        public TestItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_test_item, parent, false);
            return new TestItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TestItemHolder holder, int position) {
            final SchoolTestItem item = mData.get(position);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // The item time is taken as seconds and multiplied by 1000 to get the milliseconds
            // Date expects. The long literal keeps the product in long arithmetic, and the result
            // is shown as year-month-day.
            String dateString = dateFormat.format(new Date(item.getTime() * 1000L));
            // The description is passed as the third argument, which setData shows in the view
            // looked up as tv_test_count.
            holder.setData(item.getTestName(), dateString, item.getDesc());
            holder.itemView.setOnClickListener(v -> checkTestPassThrough(item));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private void checkTestPassThrough(SchoolTestItem item) {
        // Only when isQuote is 1 is the user's id list checked; any other value opens the test
        // directly.
        if (item.getIsQuote() == 1) {
            UserDatabase.getInstance(SchoolTestListActivity.this).userDao().getCurrentUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<User>() {
                        @Override
                        public void onSuccess(@NonNull User user) {
                            // Cached here so that updateUserAuthIDs can later extend the same
                            // string after a code is bound.
                            mCurAuthenticIDs = user.getAuthenticIDs();
                            // Membership compares the ids of the joined string one by one.
                            if (!TextUtils.isEmpty(mCurAuthenticIDs) && Arrays.asList(mCurAuthenticIDs.split(",")).contains("" + item.getAuthenticID())) {
                                // For example, stored "3,7" with item id 7 splits into "3" and
                                // "7", so "7" matches and the test starts. With item id 12 the
                                // dialog opens instead, and an empty or null string always leads
                                // to the dialog.
                                startTest(item.getTestID(), item.getQuestionType(), item.getTestName());
                            } else {
                                showInvitationInputDialog(item.getTestID(), item.getQuestionType(), item.getTestName());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // If the current user can't be read, only this message is shown;
                            // neither the test nor the dialog opens.
                            Toast.makeText(SchoolTestListActivity.this, "发生未知错误，请联系开发者", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            startTest(item.getTestID(), item.getQuestionType(), item.getTestName());
        }
    }

    /**
     * Looks up the three text views once per row view, so binding only has to set text.
     */
    private static class TestItemHolder extends RecyclerView.ViewHolder {
        private final TextView testName;
        private final TextView testCount;
        private final TextView testDate;

        public TestItemHolder(@NonNull View itemView) {
            super(itemView);
            testName = itemView.findViewById(R.id.test_title);
            testCount = itemView.findViewById(R.id.tv_test_count);
            testDate = itemView.findViewById(R.id.test_date);
        }

        public void setData(String name, String date, String count) {
            this.testName.setText(name);
            this.testCount.setText(count);
            this.testDate.setText(date);
        }
    }

    private void startTest(int testID, int testType, String testName) {
        Intent intent;
        // Question types 1 and 2 open the objective test screen and pass the type on. Every other
        // type opens the subjective list screen, which gets no type but is told to show question
        // counts. The name goes under "test_name" in the first case and "subject_name" in the
        // second.
        if (testType == 1 || testType == 2) {
            intent = new Intent(SchoolTestListActivity.this, ObjectiveTestActivity.class);
            intent.putExtra("type", testType);
            intent.putExtra("test_id", testID);
            intent.putExtra("test_name", testName);
        } else {
            intent = new Intent(SchoolTestListActivity.this, SubjectiveTestListActivity.class);
            intent.putExtra("test_id", testID);
            intent.putExtra("show_test_count", true);
            intent.putExtra("subject_name", testName);
        }
        startActivity(intent);
    }

    private void showInvitationInputDialog(int testID, int testType, String testName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SchoolTestListActivity.this);
        builder.setTitle(R.string.please_input_invitation_code);
        // Inflating with the list as parent but not attaching only resolves layout parameters. The
        // code view is then wrapped in a FrameLayout, with equal default margins on all four
        // sides, and centered horizontally.
        View view = LayoutInflater.from(SchoolTestListActivity.this).inflate(R.layout.dialog_input_code,
                mRecyclerView, false);
        OtpView codeInput = view.findViewById(R.id.code_input);
        FrameLayout frameLayout = new FrameLayout(SchoolTestListActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        codeInput.setLayoutParams(params);
        frameLayout.addView(codeInput);
        builder.setView(frameLayout);
        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            // A code is submitted only when every cell of the code view is filled, that is, when
            // the entered length equals its item count. For example, five characters in a six-cell
            // view submit nothing.
            if (codeInput.length() == codeInput.getItemCount() && codeInput.getText() != null) {
                submitAuthCode(codeInput.getText().toString(), testID, testType, testName);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        AlertDialog dialog = builder.show();
        // The dialog's buttons exist only after show(), so their colors are set here rather than
        // on the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    private void submitAuthCode(String authCode, int testID, int testType, String testName) {
        BindAuthCodeParam param = new BindAuthCodeParam();
        param.setCode(authCode);
        param.setTestID(testID);
        // Sends the typed code together with this test's id. On success the id returned in the
        // response is merged into the stored list before the test opens.
        ApiClient.get(SchoolTestListActivity.this).bindAuthCode(param)
                .enqueue(new HttpCallback<BindAuthCodeResponse>(SchoolTestListActivity.this) {
                    @Override
                    public void onSuccess(BindAuthCodeResponse response) {
                        //更新用户字段并跳转
                        updateUserAuthIDs(response.getAuthID());
                        // The test opens right after the local write is scheduled, without waiting
                        // for it to finish, so the id list may not yet be saved when the next
                        // screen starts.
                        startTest(testID, testType, testName);
                    }

                    @Override
                    public boolean onError(int code, String errMsg) {
                        return false;
                    }
                });
    }

    private void updateUserAuthIDs(long id) {
        // Append rules: an empty string becomes the id alone, an id already in the list is left as
        // is, and otherwise ", id" is appended. For example, "3" with 7 gives "3,7".
        if (TextUtils.isEmpty(mCurAuthenticIDs)) {
            mCurAuthenticIDs = String.valueOf(id);
        } else if (!Arrays.asList(mCurAuthenticIDs.split(",")).contains("" + id)) {
            mCurAuthenticIDs += "," + id;
        }
        // The write runs on the IO scheduler, and its completion and errors are both ignored. The
        // cached string keeps the new id whatever the database write's outcome.
        UserDatabase.getInstance(SchoolTestListActivity.this).userDao().updateAuthenticIDs(mCurAuthenticIDs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
