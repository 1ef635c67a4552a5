/*
 * Hosts four bottom-tab fragments and runs three server calls when it starts. onCreate either adds
 * all four fragments to one container under their FragmentTag names or, after the activity is
 * recreated, looks up the restored fragments by those names. initBottomTabs then wires the tabs
 * and shows Home through switchFragment, which shows one fragment and hides the other three in a
 * single transaction. checkUpdate offers a NewVersionDialog when MyFragment.shouldDownload agrees.
 * The play button runs resumeTest to offer an unfinished test. retrieveJumpData fetches pending
 * jump data, clears it on the server, and only then opens the matching screens.
 */
package ben.dnd8.com.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.BottleFragment;
import ben.dnd8.com.fragments.MainFragment;
import ben.dnd8.com.fragments.MyFragment;
import ben.dnd8.com.fragments.NoteFragment;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CheckVersionParam;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.NewVersionResponse;
import ben.dnd8.com.serielizables.ResumeTestResponse;
import ben.dnd8.com.widgets.BottomTabItem;
import ben.dnd8.com.widgets.NewVersionDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class MainActivity extends BaseActivity {

    /**
     * Created fresh in onCreate and replaced by the restored fragments when the activity is
     * recreated; switchFragment and onResume need all four to be set.
     */
    private MainFragment mMainFragment;
    private BottleFragment mBottleFragment;
    private NoteFragment mNoteFragment;
    private MyFragment mMyFragment;
    private BottomTabItem homeItem;
    private BottomTabItem bottleItem;
    private BottomTabItem noteItem;
    private BottomTabItem myItem;

    /**
     * The constant names double as fragment tags, so renaming one would stop a recreated activity
     * from finding the fragment saved under the old name.
     */
    private enum FragmentTag {
        Home,
        Bottle,
        Note,
        Mine,
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the tab fragments
        // and their state survive.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout-fullscreen and layout-stable let content draw under the transparent status bar;
        // setStatusBarWhite and setStatusBarTransparent then only change the icon appearance.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.activity_main);

        // These instances are built even on recreation, and the lookups below then overwrite them
        // with the restored fragments.
        mMainFragment = new MainFragment();
        mBottleFragment = new BottleFragment();
        mNoteFragment = new NoteFragment();
        mMyFragment = new MyFragment();

        findViewById(R.id.id_bottom_tab_play).setOnClickListener(v -> resumeTest());
        FragmentManager fragmentManager = getSupportFragmentManager();//得到 FragmentManager
        if (savedInstanceState != null) {
            // Recreated: the manager has brought the four fragments back itself, so those are
            // taken up by their tags instead of adding four more.
            mMainFragment = (MainFragment) fragmentManager.findFragmentByTag(FragmentTag.Home.name());
            mBottleFragment = (BottleFragment) fragmentManager.findFragmentByTag(FragmentTag.Bottle.name());
            mNoteFragment = (NoteFragment) fragmentManager.findFragmentByTag(FragmentTag.Note.name());
            mMyFragment = (MyFragment) fragmentManager.findFragmentByTag(FragmentTag.Mine.name());
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//开启事务
            // All four fragments stay added for the activity's lifetime, and Home is added last;
            // tabs change by show and hide rather than replace, so each fragment keeps its view
            // state.
            fragmentTransaction.add(R.id.fragment_container_view, mMyFragment, FragmentTag.Mine.name());
            fragmentTransaction.add(R.id.fragment_container_view, mNoteFragment, FragmentTag.Note.name());
            fragmentTransaction.add(R.id.fragment_container_view, mBottleFragment, FragmentTag.Bottle.name());
            fragmentTransaction.add(R.id.fragment_container_view, mMainFragment, FragmentTag.Home.name());
            fragmentTransaction.commit();
        }

        // Must run after the fragment fields are final, because it ends by calling
        // switchFragment(Home).
        initBottomTabs();
        checkUpdate();
        retrieveJumpData();
    }

    private void checkUpdate() {
        // The server gets the current version, but onSuccess compares versions again through
        // shouldDownload, so a reply alone does not open the dialog.
        CheckVersionParam param = new CheckVersionParam();
        param.setCurrentVersion(MyFragment.getCurrentAppVersion(this));
        ApiClient.get(this).checkNewVersion(param).enqueue(new HttpCallback<NewVersionResponse>(this) {
            @Override
            public void onSuccess(NewVersionResponse newVersionResponse) {
                String current = MyFragment.getCurrentAppVersion(MainActivity.this);
                String next = newVersionResponse.getVersion();
                if (MyFragment.shouldDownload(current, next)) {
                    NewVersionDialog dialog = new NewVersionDialog(MainActivity.this);
                    dialog.setData(newVersionResponse.getVersion(), newVersionResponse.getDescription(), newVersionResponse.getUrl());
                    dialog.show();
                }
            }

            @Override
            public boolean onError(int code, String message) {
                return false;
            }
        });
    }

    private void resumeTest() {
        // The waiting dialog is dismissed in both callbacks, so it cannot outlive the request.
        showWaitingDialog(R.string.requesting_saved_exam);
        ApiClient.get(this).resumeTest().enqueue(new HttpCallback<ResumeTestResponse>(this) {
            @Override
            public void onSuccess(ResumeTestResponse resumeTestResponse) {
                MobclickAgent.onEvent(MainActivity.this, "continue_test");
                dismissWaitingDialog();
                handleResumeTest(resumeTestResponse);
            }

            // Any error is treated as "nothing to resume" and answered with the no-test dialog;
            // returning true passes that outcome back to HttpCallback.
            @Override
            public boolean onError(int code, String message) {
                dismissWaitingDialog();
                onNoTestToResume();
                return true;
            }
        });
    }

    /**
     * Failures return true and show nothing, so missing jump data stays silent.
     */
    private void retrieveJumpData() {
        ApiClient.get(this).getAutoJumpData().enqueue(new HttpCallback<ResumeTestResponse>(this) {
            @Override
            public void onSuccess(ResumeTestResponse response) {
                clearJumpData(response);
            }

            @Override
            public boolean onError(int code, String message) {
                return true;
            }
        });
    }

    /**
     * Navigation happens only after the server accepts the clear call; if that call fails, no
     * screen opens.
     */
    private void clearJumpData(ResumeTestResponse response) {
        ApiClient.get(this).clearJumpData().enqueue(new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                Intent intent = new Intent();
                // Types 1 and 2 start the test list first and the objective result on top of it,
                // so pressing back from the result lands on the list; type 3 opens only the
                // subjective result.
                if (response.getQuestionType() == 1 || response.getQuestionType() == 2) {
                    Intent listIntent = new Intent();
                    listIntent.setClass(MainActivity.this, ObjectiveTestListActivity.class);
                    listIntent.putExtra("type", response.getQuestionType());
                    listIntent.putExtra("subject_id", response.getSubjectID());
                    listIntent.putExtra("subject_name", response.getSubjectName());
                    MainActivity.this.startActivity(listIntent);
                    intent.setClass(MainActivity.this, ObjectiveTestResultActivity.class);
                    intent.putExtra("exam_id", response.getExamID());
                    intent.putExtra("test_name", response.getSubjectName());
                } else if (response.getQuestionType() == 3) {
                    intent.setClass(MainActivity.this, SubjectiveTestResultActivity.class);
                    intent.putExtra("test_id", response.getQuestionID());
                    intent.putExtra("exam_id", response.getExamID());
                    intent.putExtra("content", "");
                }
                // Applied after either branch, so every result screen receives the subject name as
                // "test_name".
                intent.putExtra("test_name", response.getSubjectName());
                MainActivity.this.startActivity(intent);
            }

            @Override
            public boolean onError(int code, String message) {
                return true;
            }
        });
    }

    /**
     * A single OK button, recolored after show() because getButton returns the button only once
     * the dialog has been shown.
     */
    private void onNoTestToResume() {
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.alert_no_test_to_resume)
                .setPositiveButton(getString(R.string.ok), (dialogInterface, i) ->
                        dialogInterface.dismiss()).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    /**
     * The message names the unfinished subject; the confirm button picks the test screen from the
     * question type, and the other button only dismisses.
     */
    private void handleResumeTest(ResumeTestResponse resumeTestResponse) {
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(String.format(
                        Locale.CHINA,
                        "您当前有一个%s的考试没有做完，确认继续答题吗？",
                        resumeTestResponse.getSubjectName()))
                .setPositiveButton(
                        getString(R.string.confirm_resume),
                        (dialogInterface, i) -> {
                            Intent intent = new Intent();
                            if (resumeTestResponse.getQuestionType() == 1 ||
                                    resumeTestResponse.getQuestionType() == 2) {
                                // Types 1 and 2 resume an objective test from its type, subject,
                                // category and question IDs; type 3 resumes a subjective test by
                                // its exam ID.
                                intent.setClass(MainActivity.this, ObjectiveTestActivity.class);
                                intent.putExtra("type", resumeTestResponse.getQuestionType());
                                intent.putExtra("subject_id", resumeTestResponse.getSubjectID());
                                intent.putExtra("category_id", resumeTestResponse.getCategoryID());
                                intent.putExtra("question_id", resumeTestResponse.getQuestionID());
                            } else if (resumeTestResponse.getQuestionType() == 3) {
                                intent.setClass(MainActivity.this, SubjectiveTestActivity.class);
                                intent.putExtra("exam_id", resumeTestResponse.getExamID());
                                intent.putExtra("test_id", resumeTestResponse.getSubjectID());
                            }
                            intent.putExtra("test_name", resumeTestResponse.getSubjectName());
                            MainActivity.this.startActivity(intent);
                        }).setNegativeButton(
                        getString(R.string.leave_it_for_next_time),
                        (dialogInterface, i) ->
                                dialogInterface.dismiss())
                .create();
        dialog.show();
        // Colors are set after show() because the buttons exist only once the dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each branch selects exactly one tab, shows its fragment, hides the other three in one
     * commit, and then sets the status bar for that screen.
     */
    private void switchFragment(FragmentTag tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (tag == FragmentTag.Home) {
            homeItem.setSelected(true);
            bottleItem.setSelected(false);
            noteItem.setSelected(false);
            myItem.setSelected(false);
            fragmentTransaction.show(mMainFragment);
            fragmentTransaction.hide(mBottleFragment);
            fragmentTransaction.hide(mNoteFragment);
            fragmentTransaction.hide(mMyFragment);
            fragmentTransaction.commit();
            setStatusBarTransparent();
        } else if (tag == FragmentTag.Bottle) {
            bottleItem.setSelected(true);
            homeItem.setSelected(false);
            noteItem.setSelected(false);
            myItem.setSelected(false);
            fragmentTransaction.hide(mMainFragment);
            fragmentTransaction.show(mBottleFragment);
            fragmentTransaction.hide(mNoteFragment);
            fragmentTransaction.hide(mMyFragment);
            fragmentTransaction.commit();
            // Bottle and Note request a light status-bar appearance, which draws dark icons; Home
            // and Mine go back to light icons over their own backgrounds.
            setStatusBarWhite();
        } else if (tag == FragmentTag.Note) {
            noteItem.setSelected(true);
            bottleItem.setSelected(false);
            homeItem.setSelected(false);
            myItem.setSelected(false);
            fragmentTransaction.hide(mMainFragment);
            fragmentTransaction.hide(mBottleFragment);
            fragmentTransaction.show(mNoteFragment);
            fragmentTransaction.hide(mMyFragment);
            fragmentTransaction.commit();
            setStatusBarWhite();
            // Show and hide do not move a fragment through its lifecycle, so onResume is called
            // directly to refresh notes whenever this tab is picked.
            mNoteFragment.onResume();
        } else if (tag == FragmentTag.Mine) {
            myItem.setSelected(true);
            bottleItem.setSelected(false);
            noteItem.setSelected(false);
            homeItem.setSelected(false);
            fragmentTransaction.hide(mMainFragment);
            fragmentTransaction.hide(mBottleFragment);
            fragmentTransaction.hide(mNoteFragment);
            fragmentTransaction.show(mMyFragment);
            fragmentTransaction.commit();
            setStatusBarTransparent();
        }
    }

    /**
     * A light appearance draws dark status-bar icons, which suit the white-topped tabs.
     */
    private void setStatusBarWhite() {
        Window window = getWindow();
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(
                window, window.getDecorView());
        windowInsetsControllerCompat.setAppearanceLightStatusBars(true);
    }

    private void setStatusBarTransparent() {
        Window window = getWindow();
        WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(
                window, window.getDecorView());
        windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
    }

    /**
     * Each tab gets a selected icon, an unselected icon and a label; ending with Home means Home
     * is the selected tab after every onCreate, including a recreation.
     */
    private void initBottomTabs() {
        homeItem = findViewById(R.id.id_bottom_tab_home);
        homeItem.setIcon(R.mipmap.bottom_tab_home_selected, R.mipmap.bottom_tab_home_unselected);
        homeItem.setText(getString(R.string.bottom_tab_home_label));

        bottleItem = findViewById(R.id.id_bottom_tab_bottle);
        bottleItem.setIcon(R.mipmap.bottom_tab_bottle_selected, R.mipmap.bottom_tab_bottle_unselected);
        bottleItem.setText(getString(R.string.bottom_tab_bottle_label));

        noteItem = findViewById(R.id.id_bottom_tab_note);
        noteItem.setIcon(R.mipmap.bottom_tab_note_selected, R.mipmap.bottom_tab_note_unselected);
        noteItem.setText(getString(R.string.bottom_tab_note_label));

        myItem = findViewById(R.id.id_bottom_tab_me);
        myItem.setIcon(R.mipmap.bottom_tab_me_selected, R.mipmap.bottom_tab_me_unselected);
        myItem.setText(getString(R.string.bottom_tab_me_label));

        homeItem.setOnClickListener(v -> switchFragment(FragmentTag.Home));
        bottleItem.setOnClickListener(v -> switchFragment(FragmentTag.Bottle));
        noteItem.setOnClickListener(v -> switchFragment(FragmentTag.Note));
        myItem.setOnClickListener(v -> switchFragment(FragmentTag.Mine));
        switchFragment(FragmentTag.Home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The My and Note fragments are refreshed each time this activity comes back to the front,
        // even if they are currently hidden.
        mMyFragment.onResume();
        mNoteFragment.onResume();
    }
}
