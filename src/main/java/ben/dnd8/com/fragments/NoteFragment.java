/*
 * Shows the notes screen: a toolbar with an export action, a floating button that opens
 * NoteEditingActivity, and a two-page pager of NoteListFragment pages labelled by tabs. Exporting
 * first reads the current user from the local database; with no email it offers to set one,
 * otherwise it asks to confirm that address before the server call. Setting an email goes through
 * readUserDatabase, which copies the stored user into mUserToken and mUserInfo before the input
 * dialog opens. submitEmail and saveUserInfo later send and store that copy. onResume asks the
 * adapter to reload whichever list pages already exist.
 */
package ben.dnd8.com.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.NoteEditingActivity;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.db.models.UserDao;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.login.UserInfo;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

/**
 * Its two fields for the list pages are written by the inner adapter, so the adapter and fragment
 * share that state.
 */
public class NoteFragment extends CommonFragment {

    /**
     * Besides showing the pages, this view is the parent passed to the inflater when the email
     * dialog is built, so it must be set before that dialog opens.
     */
    private ViewPager2 mViewPager;

    private NoteFragmentAdapter mAdapter;

    /**
     * Assigned by the adapter when the pager asks for each page, so each stays null until that
     * page has been created; refresh checks for that.
     */
    private NoteListFragment mSystemListFragment;
    private NoteListFragment mUserListFragment;

    /**
     * Filled by fillUserData from the stored user; saveUserInfo reads both, so fillUserData has to
     * run before any save.
     */
    private String mUserToken;
    private UserInfo mUserInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note, viewGroup, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast requires the toolbar's parent to be a LinearLayout. The top margin equals
        // getStatusBarHeight, which moves the toolbar below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(params);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        // INVISIBLE rather than GONE, so the back button still takes up its space in the toolbar.
        view.findViewById(R.id.id_btn_back).setVisibility(View.INVISIBLE);

        TextView exportNotes = view.findViewById(R.id.btn_act_text);
        exportNotes.setText(R.string.export_notes);
        exportNotes.setVisibility(View.VISIBLE);
        // Given the same text as the export button and then hidden, so it takes up the same width
        // without being seen.
        TextView dumbText = view.findViewById(R.id.dumb_text);
        dumbText.setText(R.string.export_notes);
        view.findViewById(R.id.dumb_text).setVisibility(View.INVISIBLE);

        exportNotes.setOnClickListener(v -> exportNotes());

        TextView titleText = view.findViewById(R.id.toolbar_title);
        titleText.setText(R.string.my_notes);
        // Built with this fragment, so the pages are child fragments tied to this fragment's
        // lifecycle.
        mAdapter = new NoteFragmentAdapter(this);

        view.findViewById(R.id.fab).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NoteEditingActivity.class);
            startActivity(intent);
        });
        mViewPager.setAdapter(mAdapter);
        // Tabs are labelled by position; only positions 0 and 1 get text, which matches the two
        // pages from getItemCount.
        new TabLayoutMediator(tabLayout, mViewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText(R.string.note_category_system);
            } else if (position == 1) {
                tab.setText(R.string.note_category_user);
            }
        }).attach();
        return view;
    }

    /**
     * Queries the current user on the IO scheduler and delivers it on the main thread, which the
     * dialog needs. A failed query reaches an empty onError, so no dialog opens.
     */
    private void readUserDatabase() {
        UserDatabase.getInstance(getActivity()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // Runs before the dialog because the confirm button writes the new email
                        // into mUserInfo, which fillUserData creates.
                        fillUserData(user);
                        showEmailSettingDialog(user.getEmail());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Builds a User row from mUserInfo and mUserToken, marks it active, and updates the database
     * on the IO thread. The success toast is posted on the main thread.
     */
    private void saveUserInfo() {
        UserDao userDao = UserDatabase.getInstance(getActivity()).userDao();
        User user = new User();
        user.setId(mUserInfo.getId());
        user.setToken(mUserToken);
        user.setActive(true);
        user.setMobile(mUserInfo.getMobile());
        user.setNickname(mUserInfo.getNickname());
        user.setAgeType(mUserInfo.getAgeType());
        user.setEmail(mUserInfo.getEmail());
        user.setEducation(mUserInfo.getEducation());
        user.setGender(mUserInfo.getGender());
        user.setJoinExam(mUserInfo.getJoinExam());
        user.setLawProfessional(mUserInfo.getLawProfessional());
        user.setPhoto(mUserInfo.getPhoto());
        user.setStudyStatus(mUserInfo.getStudyStatus());

        // updateUser returns a Completable, so only completion or an error comes back; errors get
        // no feedback.
        userDao.updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(getActivity(), "用户信息保存成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * The token is kept in its own field, because only the profile fields are copied into
     * UserInfo. That object is what submitEmail sends to the server.
     */
    private void fillUserData(User user) {
        mUserToken = user.getToken();
        mUserInfo = new UserInfo();
        mUserInfo.setPhoto(user.getPhoto());
        mUserInfo.setMobile(user.getMobile());
        mUserInfo.setNickname(user.getNickname());
        mUserInfo.setId(user.getId());
        mUserInfo.setAgeType(user.getAgeType());
        mUserInfo.setEmail(user.getEmail());
        mUserInfo.setEducation(user.getEducation());
        mUserInfo.setGender(user.getGender());
        mUserInfo.setJoinExam(user.getJoinExam());
        mUserInfo.setLawProfessional(user.getLawProfessional());
        mUserInfo.setStudyStatus(user.getStudyStatus());
    }


    /**
     * Inflates the input layout with mViewPager as the parent for layout params only (attachToRoot
     * false). It then places the EditText in a new FrameLayout with default_margin on all four
     * sides.
     */
    private void showEmailSettingDialog(String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.please_input_email);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_input, mViewPager, false);
        EditText editText = v.findViewById(R.id.input);
        FrameLayout container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        editText.setLayoutParams(params);
        // Prefills only a non-empty address, so null or "" leaves the field blank.
        if (!TextUtils.isEmpty(email)) {
            editText.setText(email);
        }
        container.addView(editText);
        builder.setView(container);

        // An empty entry shows a toast and returns before any request, leaving mUserInfo
        // unchanged. Otherwise the email goes into mUserInfo and a wait dialog stays up until
        // submitEmail's callback closes it.
        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            String emailResult = editText.getText().toString();
            if (TextUtils.isEmpty(emailResult)) {
                Toast.makeText(getActivity(), R.string.email_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            } else {
                mUserInfo.setEmail(emailResult);
            }

            showWaitingDialog(R.string.please_wait);
            submitEmail();

        });

        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        // The dialog's buttons exist only after show(), so they are recolored after this call.
        final AlertDialog dialog = builder.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * Sends all of mUserInfo, not only the email. On success the wait dialog closes and the same
     * data is saved locally; on error it closes and false goes back to HttpCallback.
     */
    private void submitEmail() {
        ApiClient.get(getActivity()).updateUserInfo(mUserInfo).enqueue(new HttpCallback<CommonResponse>(getActivity()) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                dismissWaitingDialog();
                saveUserInfo();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is set in onCreateView, which runs before onResume. Reloading both lists here
        // lets notes added in the editor show up on return.
        mAdapter.refresh();
    }

    /**
     * Reads the stored user on the IO thread and chooses a dialog on the main thread. An empty or
     * null email leads to the set-email prompt, and any other value leads to the send
     * confirmation.
     */
    private void exportNotes() {
        UserDatabase.getInstance(getActivity()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        if (TextUtils.isEmpty(user.getEmail())) {
                            showEmailEmptyAlert();
                        } else {
                            showSendEmailAlert(user.getEmail());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void showEmailEmptyAlert() {
        // These dialogs are shown from async callbacks, so the fragment may already be detached;
        // without an activity nothing is shown.
        if (getActivity() == null) {
            return;
        }

        androidx.appcompat.app.AlertDialog dialog =
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(R.string.alert_email_empty)
                        .setPositiveButton(getString(R.string.set_now),
                                (dialogInterface, i) -> {
                                    // "Set now" reloads the user and opens the email input dialog.
                                    readUserDatabase();
                                })
                        .setNegativeButton(getString(R.string.leave_it_for_next_time),
                                (dialogInterface, i) -> dialogInterface.dismiss())
                        .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        // Button colors are set after show(), once the buttons exist.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    private void showSendEmailAlert(String email) {
        if (getActivity() == null) {
            return;
        }

        androidx.appcompat.app.AlertDialog dialog =
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(String.format(Locale.CHINA, getString(R.string.alert_send_email), email))
                        .setPositiveButton(getString(R.string.confirm),
                                (dialogInterface, i) -> {
                                    // Confirm starts the server export, which sends to the stored
                                    // address.
                                    doExportNotes();
                                })
                        .setNegativeButton(getString(R.string.change_email_address),
                                (dialogInterface, i) -> {
                                    // Changing the address opens the email dialog; it does not
                                    // export afterward, so the user must start the export again.
                                    readUserDatabase();
                                })
                        .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    /**
     * Asks the server to export the notes and shows a success dialog. On error it returns false to
     * HttpCallback and shows nothing itself.
     */
    private void doExportNotes() {
        ApiClient.get(getActivity()).exportNotes().enqueue(new HttpCallback<CommonResponse>(getActivity()) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                // The analytics event is logged before the activity check, so it is recorded even
                // if no dialog can be shown.
                MobclickAgent.onEvent(getActivity(), "export_note");
                if (getActivity() == null) {
                    return;
                }

                androidx.appcompat.app.AlertDialog dialog =
                        new MaterialAlertDialogBuilder(getActivity())
                                .setMessage(getString(R.string.note_export_success))
                                .setPositiveButton(getString(R.string.ok),
                                        (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        })
                                .create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }
    /**
     * Supplies the pager's fixed two pages and records each page it creates in the outer
     * fragment's fields so refresh can reach them.
     */
    private class NoteFragmentAdapter extends FragmentStateAdapter {

        public NoteFragmentAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                // Each call overwrites the field, so it holds the most recently created page if
                // the pager creates position 0 again.
                mSystemListFragment = new NoteListFragment(1); //系统笔记
                return mSystemListFragment;
            } else {
                // Any position other than 0 falls here; with getItemCount at 2 that is only
                // position 1.
                mUserListFragment = new NoteListFragment(2); //用户笔记
                return mUserListFragment;
            }
        }

        /**
         * Pages not yet created are skipped; each existing page fetches its list again.
         */
        public void refresh() {
            if (mSystemListFragment != null) {
                mSystemListFragment.update();
            }

            if (mUserListFragment != null) {
                mUserListFragment.update();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at two, matching the two tab labels and the two branches of createFragment.
            return 2;
        }
    }
}
