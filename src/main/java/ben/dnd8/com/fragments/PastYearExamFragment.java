/*
 * Lists real past exams or simulation tests in a paged list. It loads 100 items per page and
 * fetches the next page when the user pulls to load more. setListType must run before the view is
 * created, because onViewCreated loads the first page using that type. Tapping a row starts the
 * matching test activity. A simulation test marked as quoted is first checked against the
 * authentication IDs stored for the current user in the local database. If the ID is missing, an
 * invitation-code dialog binds the code on the server, saves the returned ID locally and then
 * starts the test.
 */
package ben.dnd8.com.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ObjectiveTestActivity;
import ben.dnd8.com.activities.SubjectiveTestListActivity;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.BindAuthCodeParam;
import ben.dnd8.com.serielizables.BindAuthCodeResponse;
import ben.dnd8.com.serielizables.GetPastYearExamParam;
import ben.dnd8.com.serielizables.PastYearExamResponse;
import ben.dnd8.com.serielizables.RealTestExamItem;
import ben.dnd8.com.serielizables.SimulationExamListResponse;
import ben.dnd8.com.serielizables.SimulationTestItem;
import ben.dnd8.com.widgets.VerticalList;

import com.mukesh.OtpView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only load-more paging is used; refresh is turned off in onCreateView.
 */
public class PastYearExamFragment extends Fragment implements OnLoadMoreListener {

    public static final int TYPE_REAL_EXAM = 1;
    public static final int TYPE_REAL_SIMULATION = 2;
    /**
     * Compared only with TYPE_REAL_EXAM in getList, so any other value, including the default 0,
     * loads the simulation list.
     */
    private int mType;

    private SmartRefreshLayout mRefreshLayout;
    private VerticalList list;
    private PastYearExamListAdapter mPastYearAdapter;
    /**
     * One-based page number sent with each request; onLoadMore raises it before loading the next
     * page.
     */
    private int mCurrentPage = 1;
    /**
     * Items still on the server after the pages loaded so far; onLoadMore checks it to decide
     * whether another page exists.
     */
    private int mLeftCount;
    private static final int COUNT_PER_LOAD = 100;

    public void setListType(int type) {
        this.mType = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_year_exam, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(this);
        mRefreshLayout.setEnableLoadMore(true);
        list = view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getList();
    }

    /**
     * Builds the request from the list type, the current page and the page size. The response then
     * goes to the list adapter, which is created on the first successful response.
     */
    private void getList() {
        GetPastYearExamParam param = new GetPastYearExamParam();
        param.setSource(mType);
        param.setPage(mCurrentPage);
        param.setLimit(COUNT_PER_LOAD);

        if (mType == TYPE_REAL_EXAM) {
            ApiClient.get(getActivity()).getPastYearExam(param).enqueue(new HttpCallback<PastYearExamResponse>(getActivity()) {
                @Override
                public void onSuccess(PastYearExamResponse response) {

                    // mLeftCount is the server total minus the items of the earlier pages and of
                    // this response. Example: total 120 with 100 items on the first page leaves
                    // 20, so the next pull loads page 2, which leaves 0. A null item array keeps
                    // the previous value.
                    if (response.getItems() != null) {
                        mLeftCount = response.getCount() - (mCurrentPage - 1) * COUNT_PER_LOAD - response.getItems().length;
                    }

                    if (mPastYearAdapter == null) {
                        // Adapter type 0 shows RealTestExamItem rows; type 1 shows
                        // SimulationTestItem rows. Attached only once, as below.
                        mPastYearAdapter = new PastYearExamListAdapter(0);
                        list.setAdapter(mPastYearAdapter);
                    }
                    // addItems ignores a null array, but finishLoadMore still runs, so the loading
                    // footer always closes.
                    mPastYearAdapter.addItems(response.getItems());
                    mRefreshLayout.finishLoadMore();
                }

                @Override
                public boolean onError(int err, String msg) {
                    // Any failure also closes the loading footer; mCurrentPage is not rolled back.
                    mRefreshLayout.finishLoadMore();
                    return false;
                }
            });
        } else {
            // The simulation branch uses the same remaining-count and lazy-adapter steps, with
            // adapter type 1.
            ApiClient.get(getActivity()).getSimulationExamList(param).enqueue(new HttpCallback<SimulationExamListResponse>(getActivity()) {
                @Override
                public void onSuccess(SimulationExamListResponse response) {

                    if (response.getItems() != null) {
                        mLeftCount = response.getCount() - (mCurrentPage - 1) * COUNT_PER_LOAD - response.getItems().length;
                    }

                    if (mPastYearAdapter == null) {
                        mPastYearAdapter = new PastYearExamListAdapter(1);
                        list.setAdapter(mPastYearAdapter);
                    }
                    mPastYearAdapter.addItems(response.getItems());
                    mRefreshLayout.finishLoadMore();
                }

                @Override
                public boolean onError(int err, String msg) {
                    mRefreshLayout.finishLoadMore();
                    return false;
                }
            });
        }
    }

    /**
     * With nothing left, finishLoadMore is called with no delay, success and the no-more-data
     * flag, so the footer shows the end of the list and stops loading.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (mLeftCount > 0) {
            mCurrentPage++;
            getList();
        } else {
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    /**
     * Holds both row kinds in separate lists, and mListType chooses which one is bound and
     * counted; an adapter built with another type shows no rows.
     */
    private class PastYearExamListAdapter extends RecyclerView.Adapter<PastYearExamItemHolder> {
        private final List<RealTestExamItem> mData = new ArrayList<>();
        private final List<SimulationTestItem> mSimulationData = new ArrayList<>();

        private final int mListType;

        public PastYearExamListAdapter(int type) {
            this.mListType = type;
        }

        /**
         * Appends a page and reports only the new range. Example: 100 rows plus 20 new ones
         * reports 20 inserted rows starting at position 100.
         */
        public void addItems(RealTestExamItem[] items) {
            if (items == null) return;
            mData.addAll(Arrays.asList(items));
            notifyItemRangeInserted(mData.size() - items.length, items.length);
        }

        public void addItems(SimulationTestItem[] items) {
            if (items == null) return;
            mSimulationData.addAll(Arrays.asList(items));
            notifyItemRangeInserted(mSimulationData.size() - items.length, items.length);
        }

        @NonNull
        @Override
        public PastYearExamItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.past_year_exam_item, parent, false);
            return new PastYearExamItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PastYearExamItemHolder holder, int position) {
            // Real exam rows start the test directly; simulation rows first go through the
            // authentication check.
            if (mListType == 0) {
                final RealTestExamItem item = mData.get(position);
                holder.setData(item);
                holder.setClickListener((v) -> startTest(item.getId(), item.getQuestionType(), item.getName()));
            } else if (mListType == 1) {
                SimulationTestItem item = mSimulationData.get(position);
                holder.setData(item);
                holder.setClickListener((v) -> checkTestPassThrough(item));
            }
        }

        @Override
        public int getItemCount() {
            if (mListType == 0) {
                return mData.size();
            } else if (mListType == 1) {
                return mSimulationData.size();
            }
            return 0;
        }
    }

    /**
     * Both row kinds share one layout and show only a title.
     */
    private static class PastYearExamItemHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleView;

        public PastYearExamItemHolder(@NonNull View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.title);
        }

        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setData(SimulationTestItem test) {
            mTitleView.setText(test.getTestName());
        }

        public void setData(RealTestExamItem test) {
            mTitleView.setText(test.getName());
        }
    }

    /**
     * Only tests with isQuote equal to 1 need authentication. The current user is read from the
     * database on the IO thread, and the result arrives on the main thread. The stored IDs are a
     * comma-separated string, split into whole tokens, so ID 12 does not match a stored "1,123". A
     * user without the test's ID gets the invitation dialog.
     */
    private void checkTestPassThrough(final SimulationTestItem test) {
        if (test.getIsQuote() == 1) {
            UserDatabase.getInstance(getActivity()).userDao().getCurrentUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableSingleObserver<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // Cached here so that updateUserAuthIDs can later append a newly bound
                            // ID to the user's existing list.
                            mCurAuthenticIDs = user.getAuthenticIDs();
                            if (TextUtils.isEmpty(mCurAuthenticIDs) ||
                                    !Arrays.asList(mCurAuthenticIDs.split(",")).contains(String.valueOf(test.getAuthenticID()))) {
                                showInvitationInputDialog(test.getTestID(), test.getQuestionType(), test.getTestName());
                            } else {
                                startTest(test.getTestID(), test.getQuestionType(), test.getTestName());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getActivity(), "发生未知错误，请联系开发者", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            startTest(test.getTestID(), test.getQuestionType(), test.getTestName());
        }
    }

    /**
     * Question types 1 and 2 open the objective test screen; 3 and 4 open the subjective test list
     * with the test count shown. Any other type starts nothing.
     */
    private void startTest(int test_id, int type, String subject) {
        if (type == 1 || type == 2) {
            Intent intent = new Intent(getActivity(), ObjectiveTestActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("test_id", test_id);
            intent.putExtra("test_name", subject);
            startActivity(intent);
        } else if (type == 3 || type == 4) {
            Intent intent = new Intent(getActivity(), SubjectiveTestListActivity.class);
            intent.putExtra("test_id", test_id);
            intent.putExtra("subject_name", subject);
            intent.putExtra("show_test_count", true);
            startActivity(intent);
        }
    }

    private void showInvitationInputDialog(final int test_id, final int type, final String subject) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_input_invitation_code);

        // The list is passed only as the parent for layout parameters; the inflated view is not
        // attached to it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_code, list, false);

        final OtpView inputView = view.findViewById(R.id.code_input);

        // The code input is wrapped in a container with the default margin on every side, centred
        // horizontally, and the container becomes the dialog's content.
        FrameLayout editContainer = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        inputView.setLayoutParams(params);
        editContainer.addView(inputView);

        builder.setView(editContainer);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // The code is submitted only when every cell of the code input is filled and its text
            // is not null.
            if (inputView.length() == inputView.getItemCount() && inputView.getText() != null) {
                submitAuthCode(inputView.getText().toString(), test_id, type, subject);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

        AlertDialog dialog = builder.show();
        // Button colours are set after show() because the dialog creates its buttons only once it
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * Sends the entered code with the test ID. On success, the returned authentication ID is saved
     * locally before the test starts, so the next check of that test skips the dialog.
     */
    private void submitAuthCode(String code, final int test_id, final int type, final String subject) {

        final BindAuthCodeParam param = new BindAuthCodeParam();
        param.setCode(code);
        param.setTestID(test_id);

        ApiClient.get(getActivity()).bindAuthCode(param).enqueue(new HttpCallback<BindAuthCodeResponse>(getActivity()) {
            @Override
            public void onSuccess(BindAuthCodeResponse data) {
                updateUserAuthIDs(data.getAuthID());
                startTest(test_id, type, subject);
            }

            @Override
            public boolean onError(int err, String msg) {
                return false;
            }
        });
    }

    /**
     * Comma-separated authentication IDs of the current user, loaded in checkTestPassThrough and
     * extended in updateUserAuthIDs.
     */
    private String mCurAuthenticIDs;

    /**
     * Appends the new ID to the cached list, or starts a new list when the cache is empty, and
     * writes the whole string back to the user record on the IO thread. Example: "3,7" with ID 9
     * becomes "3,7,9"; an empty cache becomes "9".
     */
    private void updateUserAuthIDs(long authID) {
        if (TextUtils.isEmpty(mCurAuthenticIDs)) {
            mCurAuthenticIDs = String.valueOf(authID);
        } else {
            mCurAuthenticIDs += "," + authID;
        }
        UserDatabase.getInstance(getActivity()).userDao().updateAuthenticIDs(mCurAuthenticIDs)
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
