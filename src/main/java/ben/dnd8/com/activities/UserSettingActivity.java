/*
 * Shows the current user's profile as a list of ten editable rows and saves the edits to the
 * server and then to the local user table. onCreate registers the image-picker launcher and builds
 * the option arrays. initContentView builds the rows, and each onResume reads the stored user into
 * mUserInfo and into the row texts. Edits go through text dialogs, option pop-ups, a
 * permission-gated photo picker with upload, or a separate mobile-number screen; each edit updates
 * both mUserInfo and its row. The save button, or the save choice on leaving, calls
 * submitUserInfo, which writes the local table only after the server accepts the edit.
 */
package ben.dnd8.com.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ben.dnd8.com.R;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.db.models.UserDao;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.ImageUploadHelper;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.login.UserInfo;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.CommonListAdapter.Item;
import ben.dnd8.com.widgets.CommonListAdapter.Item.Type;
import ben.dnd8.com.widgets.PopSelectionWindow;
import ben.dnd8.com.widgets.VerticalList;

import com.github.drjacky.imagepicker.ImagePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UserSettingActivity
        extends CommonActivity
        implements
        CommonListAdapter.ItemClickListener,
        ImageUploadHelper.Listener {

    /**
     * Row ids: onClickItem and CommonListAdapter.setExtra route by these values, so each must be
     * unique among the ten rows.
     */
    private static final int ID_PROFILE_IMAGE = 1;
    private static final int ID_NICK_NAME = 2;
    private static final int ID_AGE = 3;
    private static final int ID_GENDER = 4;
    private static final int ID_MOBILE = 5;
    private static final int ID_EMAIL = 6;
    private static final int ID_ATTEND_TEST = 7;
    private static final int ID_EDUCATION = 8;
    private static final int ID_PROFESSION = 9;
    private static final int ID_LEARN_STATUS = 10;

    private VerticalList list;
    private UserInfo mUserInfo;
    private CommonListAdapter mAdapter;
    /**
     * Set only by onUploadSuccess, once mUserInfo holds the bare path returned by the upload; it
     * tells submitUserInfo to skip removing the ApiClient.MEDIA prefix.
     */
    private boolean mProfileUpdated = false;
    /**
     * Set by any edit whose value differs from the held one, and by an upload; onBack reads it to
     * decide whether to ask about saving, and a successful server save clears it.
     */
    private boolean mChanged = false;

    /**
     * 性别选项：<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 "保密"<br>
     * 1 "男"<br>
     * 2 "女"<br>
     */
    private String [] GENDER_OPTIONS;
    /**
     * 年龄段选项<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 保密<br>
     * 1 18-25<br>
     * 2 25-30<br>
     * 3 30-45<br>
     * 4 45+
     */
    private String[] AGE_OPTIONS;
    /**
     * 是否考试选项<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 保密<br>
     * 1 没有考过试<br>
     * 2 只考过客观题<br>
     * 3 只考过主观题<br>
     * 4 两者都考过<br>
     */
    private String[] JOIN_TEST_OPTIONS;
    /**
     * 学历选项<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 保密<br>
     * 1 专科<br>
     * 2 硕士<br>
     * 3 博士<br>
     */
    private String[] EDUCATION_OPTIONS;
    /**
     * 学习状态<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 保密<br>
     * 1 在校学习<br>
     * 2 在职学习<br>
     * 3 脱产<br>
     * 4 其他<br>
     */
    private String[] STATUS_OPTIONS;
    /**
     * 是否在法律工作、学习<br>
     * 注：<strong>请与服务器接口保持一致</strong><br>
     * 0 保密<br>
     * 1 是<br>
     * 2 否<br>
     */
    private String[] PROFESSION_OPTIONS;
    /**
     * Token read from the stored user; saveUserInfo writes it back into the rebuilt User, since
     * the profile fields are carried in a UserInfo.
     */
    private String mUserToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so the launcher exists before the activity starts, as the
        // Activity Result API requires. The picked image's Uri path goes to ImageUploadHelper,
        // which reports back through onUploadSuccess or onUploadFailed on this activity.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null) {
                            String path = result.getData().getData().getPath();
                            new ImageUploadHelper(UserSettingActivity.this, path, UserSettingActivity.this).start();
                        }
                    }
                });
        // Each array index is the integer code kept in UserInfo and sent to the server.
        // showSelectionDialog stores the tapped position as the code, and fillUserData reads a
        // code back as an index; for example, gender 2 shows the third entry.
        GENDER_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.male),
                getString(R.string.female)
        };
        AGE_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.age_under_25),
                getString(R.string.age_between_25_30),
                getString(R.string.age_between_30_45),
                getString(R.string.age_above_45)
        };
        JOIN_TEST_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.join_test_never),
                getString(R.string.join_test_objective),
                getString(R.string.join_test_subjective),
                getString(R.string.join_test_both)
        };
        EDUCATION_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.education_college),
                getString(R.string.education_master),
                getString(R.string.education_doctor)
        };
        STATUS_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.study_status_in_school),
                getString(R.string.study_status_at_work),
                getString(R.string.study_status_off_product),
                getString(R.string.study_status_other)
        };
        PROFESSION_OPTIONS = new String[] {
                getString(R.string.unset),
                getString(R.string.profession_law),
                getString(R.string.profession__not_law)
        };
    }

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_common_list, container, true);
        setTitle(R.string.user_information);

        TextView submit = findViewById(R.id.btn_bottom);
        submit.setText(R.string.save_setting);
        submit.setOnClickListener(v -> {
            submitUserInfo(false);
        });

        list = findViewById(R.id.list);
        // This order sets the display order. Each row starts with a null extra, which fillUserData
        // fills in after the stored user is read.
        Item[] items = new Item[] {
                new Item(Type.ImageExtra, ID_PROFILE_IMAGE, getString(R.string.profile_image), null),
                new Item(Type.TextExtra, ID_NICK_NAME, getString(R.string.nick_name), null),
                new Item(Type.TextExtra, ID_AGE, getString(R.string.age), null),
                new Item(Type.TextExtra, ID_GENDER, getString(R.string.gender), null),
                new Item(Type.TextExtra, ID_MOBILE, getString(R.string.mobile), null),
                new Item(Type.TextExtra, ID_EMAIL, getString(R.string.email), null),
                new Item(Type.TextExtra, ID_ATTEND_TEST, getString(R.string.attend_test_or_not), null),
                new Item(Type.TextExtra, ID_EDUCATION, getString(R.string.education_level), null),
                new Item(Type.TextExtra, ID_PROFESSION, getString(R.string.is_profession), null),
                new Item(Type.TextExtra, ID_LEARN_STATUS, getString(R.string.learn_status), null),
        };
        mAdapter = new CommonListAdapter(items);
        mAdapter.setItemClickListener(this);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The table is re-read on every return to this screen, so a mobile number changed on
        // ChangeMobileActivity shows up. Edits not saved yet are kept (see fillUserData).
        readUserDatabase();
    }

    /**
     * The DAO query runs on the io scheduler and its result is delivered on the main thread, so
     * fillUserData can update the adapter. On error nothing happens, and the rows keep what they
     * showed before.
     */
    private void readUserDatabase() {
        UserDao dao = UserDatabase.getInstance(this).userDao();
        dao.getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        fillUserData(user);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void fillUserData(User user) {
        mUserToken = user.getToken();
        // On a return (from the number change or the image picker) only the number is taken from
        // the table, so edits not saved yet and an uploaded photo's path stay in mUserInfo.
        if (mUserInfo != null) {
            mUserInfo.setMobile(user.getMobile());
            mAdapter.setExtra(ID_MOBILE, mUserInfo.getMobile());
            return;
        }
        // First load: every profile field is copied from the stored user, so mUserInfo becomes the
        // working copy that the dialogs edit and submitUserInfo sends.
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

        mAdapter.setExtra(ID_PROFILE_IMAGE, mUserInfo.getPhoto());
        mAdapter.setExtra(ID_NICK_NAME, mUserInfo.getNickname());
        // A stored code is used directly as an index, so it must lie within its array; for
        // example, education must be 0 to 3 and age 0 to 4.
        mAdapter.setExtra(ID_AGE, AGE_OPTIONS[mUserInfo.getAgeType()]);
        mAdapter.setExtra(ID_GENDER, GENDER_OPTIONS[mUserInfo.getGender()]);
        mAdapter.setExtra(ID_MOBILE, mUserInfo.getMobile());
        mAdapter.setExtra(ID_EMAIL, mUserInfo.getEmail());
        mAdapter.setExtra(ID_ATTEND_TEST, JOIN_TEST_OPTIONS[mUserInfo.getJoinExam()]);
        mAdapter.setExtra(ID_EDUCATION, EDUCATION_OPTIONS[mUserInfo.getEducation()]);
        mAdapter.setExtra(ID_PROFESSION, PROFESSION_OPTIONS[mUserInfo.getLawProfessional()]);
        mAdapter.setExtra(ID_LEARN_STATUS, STATUS_OPTIONS[mUserInfo.getStudyStatus()]);
    }

    /**
     * isFinish is true only on the save path of the leave dialog, so the screen closes only after
     * the server accepts the edit. On a server error the waiting dialog is dismissed, and the
     * screen and mChanged stay as they were.
     */
    private void submitUserInfo(boolean isFinish) {
        // A photo loaded from the table carries the ApiClient.MEDIA prefix, because saveUserInfo
        // adds it. For example, MEDIA + "p/a.png" is sent as "p/a.png"; after an upload the path
        // is already bare.
        if (!mProfileUpdated) {
            // The server expects the photo as a path without the host
            String photo = mUserInfo.getPhoto();
            mUserInfo.setPhoto(photo.replace(ApiClient.MEDIA, ""));
        }
        showWaitingDialog(R.string.saving_user_info);
        ApiClient.get(this).updateUserInfo(mUserInfo).enqueue(new HttpCallback<CommonResponse>(UserSettingActivity.this) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                // 统计
                MobclickAgent.onEvent(UserSettingActivity.this, "update_profile");
                dismissWaitingDialog();
                // The local table is written only after the server accepts the edit, so the two
                // stay in step.
                saveUserInfo();
                mChanged = false;
                if (isFinish) {
                    finish();
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                return false;
            }
        });
    }

    /**
     * Rebuilds the stored User from mUserInfo and marks it active with the saved token. The photo
     * gets the ApiClient.MEDIA prefix again, so the next fillUserData shows a full address and the
     * next submit can strip the prefix once more.
     */
    private void saveUserInfo() {
        UserDao dao = UserDatabase.getInstance(this).userDao();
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
        user.setPhoto(ApiClient.MEDIA + mUserInfo.getPhoto());
        user.setStudyStatus(mUserInfo.getStudyStatus());
        // The update runs on the io scheduler and the toast is shown on the main thread. A failure
        // shows nothing.
        dao.updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        Toast.makeText(UserSettingActivity.this, "用户信息保存成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                    }
                });
    }

    @Override
    public void onClickItem(int id, String extra) {
        switch (id) {
            case ID_PROFILE_IMAGE:
                uploadImage();
                break;
            case ID_NICK_NAME:
                showInputDialog(mUserInfo.getNickname(), getString(R.string.please_input_nick_name), ID_NICK_NAME);
                break;
            case ID_EMAIL:
                showInputDialog(mUserInfo.getEmail(), getString(R.string.please_input_email), ID_EMAIL);
                break;
            case ID_AGE:
                showSelectionDialog(id, AGE_OPTIONS);
                break;
            case ID_GENDER:
                showSelectionDialog(id, GENDER_OPTIONS);
                break;
            case ID_ATTEND_TEST:
                showSelectionDialog(id, JOIN_TEST_OPTIONS);
                break;
            case ID_EDUCATION:
                showSelectionDialog(id, EDUCATION_OPTIONS);
                break;
            case ID_PROFESSION:
                showSelectionDialog(id, PROFESSION_OPTIONS);
                break;
            case ID_LEARN_STATUS:
                showSelectionDialog(id, STATUS_OPTIONS);
                break;
            // The number is not edited here; onResume reads it from the table again on return and
            // updates only that row.
            case ID_MOBILE:
                Intent intent = new Intent();
                intent.setClass(this, ChangeMobileActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Show selection dialog with options
     * @param id ID to identify the item clicked
     * @param options Options array to select
     */
    private void showSelectionDialog(int id, String [] options) {
        // Whatever is tapped, the row shows options[position] and the code is stored. mChanged is
        // set only when the code differs, so picking the current value again (gender 1 to 1)
        // leaves nothing to save.
        PopSelectionWindow pop = new PopSelectionWindow(this);
        pop.setOptions(options);
        pop.setListener(position -> {
            mAdapter.setExtra(id, options[position]);
            if (id == ID_GENDER) {
                if (position != mUserInfo.getGender()) {
                    mChanged = true;
                }
                mUserInfo.setGender(position);
            } else if (id == ID_EDUCATION) {
                if (position != mUserInfo.getEducation()) {
                    mChanged = true;
                }
                mUserInfo.setEducation(position);
            } else if (id == ID_LEARN_STATUS) {
                if (position != mUserInfo.getStudyStatus()) {
                    mChanged = true;
                }
                mUserInfo.setStudyStatus(position);
            } else if (id == ID_AGE) {
                if (position != mUserInfo.getAgeType()) {
                    mChanged = true;
                }
                mUserInfo.setAgeType(position);
            } else if (id == ID_ATTEND_TEST) {
                if (position != mUserInfo.getJoinExam()) {
                    mChanged = true;
                }
                mUserInfo.setJoinExam(position);
            } else if (id == ID_PROFESSION) {
                if (position != mUserInfo.getLawProfessional()) {
                    mChanged = true;
                }
                mUserInfo.setLawProfessional(position);
            }
        });
        pop.show();
    }

    @Override
    protected void onBackClick() {
        onBack();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Toolbar back and system back both lead here. With unsaved edits, "save" submits with
     * isFinish true, so the screen closes only on server success, while "don't save" closes at
     * once and drops the edits.
     */
    private void onBack() {
        if (mChanged) {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.alert_user_info_changed)
                    .setPositiveButton(getString(R.string.save), (dialog, which) -> {
                        dialog.dismiss();
                        submitUserInfo(true);
                    })
                    .setNegativeButton(getString(R.string.do_not_save), (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    })
                    .create();
            alertDialog.show();
            // The buttons are fetched only after show(), because the dialog creates them when it
            // is shown; until then getButton has nothing to return.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
        } else {
            finish();
        }
    }

    /**
     * hint is the current value, placed in the field as editable text rather than as a hint. The
     * input layout is inflated against list only for its layout params. Its EditText is then
     * placed in a FrameLayout with default_margin on every side.
     */
    private void showInputDialog(String hint, String title, int itemID) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_input, list, false);
        EditText editText = rootView.findViewById(R.id.input);
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        editText.setLayoutParams(params);
        if (!TextUtils.isEmpty(hint)) {
            editText.setText(hint);
        }
        container.addView(editText);
        builder.setView(container);
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            dialog.dismiss();
            String text = editText.getText().toString();
            // Empty text shows a toast for that field and changes nothing; both the row and
            // mUserInfo keep the old value.
            if (TextUtils.isEmpty(text)) {
                if (itemID == ID_NICK_NAME) {
                    Toast.makeText(UserSettingActivity.this, R.string.nick_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else if (itemID == ID_EMAIL) {
                    Toast.makeText(UserSettingActivity.this, R.string.email_cannot_be_empty, Toast.LENGTH_SHORT).show();
                }
            } else if (itemID == ID_NICK_NAME) {
                // mChanged is raised only when the text differs from the held value, and the row
                // and mUserInfo are updated together in either case.
                if (!text.equals(mUserInfo.getNickname())) {
                    mChanged = true;
                }
                mAdapter.setExtra(ID_NICK_NAME, text);
                mUserInfo.setNickname(text);
            } else if (itemID == ID_EMAIL) {
                if (!text.equals(mUserInfo.getEmail())) {
                    mChanged = true;
                }
                mAdapter.setExtra(ID_EMAIL, text);
                mUserInfo.setEmail(text);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.cancel();
        });

        android.app.AlertDialog dialog = builder.show();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * Initialized as a field, so it registers during construction, before the activity starts. A
     * denial shows the explanation without asking again, so the dialog cannot ask the user in a
     * loop.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // 权限已授予，执行相关操作
                    startPickImage();
                } else {
                    // 权限被拒绝，处理拒绝情况
                    showPermissionAlert(false);
                }
            });

    private void uploadImage() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // The branches are: already granted, then pick; rationale due (API 23+), then explain and
        // request once the explanation is confirmed; otherwise, request.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予，执行相关操作
            startPickImage();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale(permission)) {
            // 提示用户需要授予权限
            showPermissionAlert(true);
        } else {
            // 申请权限
            requestPermissionLauncher.launch(permission);
        }
    }

    ActivityResultLauncher<Intent> mLauncher;

    /**
     * The picker uses the gallery only, crops to a 1:1 square with an oval mask, and limits the
     * result to 500 by 500. The result arrives through mLauncher, which onCreate has set.
     */
    private void startPickImage() {
        Intent intent = ImagePicker.Companion.with(this)
                .crop(1f, 1f)
                .cropOval()
                .galleryOnly()
                .maxResultSize(500, 500, true)
                .createIntent();
        mLauncher.launch(intent);
    }


    /**
     * With request true, confirming the explanation asks for the permission again.
     */
    private void showPermissionAlert(boolean request) {
        // The dialog has only a positive button, so with request false, confirming it just closes
        // it.
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.please_grant_storage_permission)
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    if (request) {
                        requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                })
                .create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    @Override
    public void onUploadSuccess(String url) {
        // The changes are posted to the main thread, because they touch the adapter. The row shows
        // the address with the ApiClient.MEDIA prefix, while mUserInfo keeps the bare url for
        // submitUserInfo. Both flags are set, so the leave dialog offers to save.
        runOnUiThread(() -> {
            mAdapter.setExtra(ID_PROFILE_IMAGE, ApiClient.MEDIA + url);
            mUserInfo.setPhoto(url);
            mProfileUpdated = true;
            mChanged = true;
        });
    }

    @Override
    public void onUploadFailed(int errCode, String errMsg) {
        // A failed upload is only logged; the row, mUserInfo and both flags stay as they were.
        Log.e("UserSetting", "[" + errCode + "] " + errMsg);
    }

}
