/*
 * Builds the profile screen: it inflates the layout, wires the header buttons and a six-entry list
 * to other activities, a share dialog, two web pages and an update check. Each time the view is
 * created, and again on every resume, getLocalUserInfo runs three independent loads. The first
 * reads the stored user on an IO thread and fills photo, nickname and ID on the main thread. Two
 * network calls fill the profile-completion text and show or hide the unread-message dot. The
 * update check sends the installed versionName, then compares the returned version with
 * shouldDownload to either open NewVersionActivity or show a toast.
 */
package ben.dnd8.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.AppSettingActivity;
import ben.dnd8.com.activities.CollectionActivity;
import ben.dnd8.com.activities.DashboardActivity;
import ben.dnd8.com.activities.FaqListActivity;
import ben.dnd8.com.activities.FeedbackActivity;
import ben.dnd8.com.activities.MyQuestionAnswerActivity;
import ben.dnd8.com.activities.NewVersionActivity;
import ben.dnd8.com.activities.SystemMessageActivity;
import ben.dnd8.com.activities.UserSettingActivity;
import ben.dnd8.com.activities.WebViewActivity;
import ben.dnd8.com.activities.WrongTestActivity;
import ben.dnd8.com.db.UserDatabase;
import ben.dnd8.com.db.models.User;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CheckVersionParam;
import ben.dnd8.com.serielizables.MessageCountResponse;
import ben.dnd8.com.serielizables.NewVersionResponse;
import ben.dnd8.com.serielizables.UserInfoBaseResponse;
import ben.dnd8.com.share.ShareDialog;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.GlideCircleTransform;
import ben.dnd8.com.widgets.VerticalList;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class MyFragment extends CommonFragment {
    /**
     * List entry IDs, handed to CommonListAdapter.Item and returned by the click listener to
     * onItemClick; they only map a click to an action, not a position, so they must stay distinct
     * but need not follow display order.
     */
    private static final int ID_FEEDBACK = 1;
    private static final int ID_FAQ = 2;
    private static final int ID_INVITE_FRIEND = 3;
    private static final int ID_UPDATE_VERSION = 4;
    private static final int ID_USER_AGREEMENT = 5;
    private static final int ID_PRIVACY_POLICY = 6;

    /**
     * View references are assigned in onCreateView and written later by the asynchronous callbacks
     * in getLocalUserInfo.
     */
    private TextView mNickNameView;
    private ImageView mProfileImageView;
    private TextView mProfileCompletionView;
    private TextView mIdView;
    private View mRedDot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);

        // The cast requires the toolbar's parent to be a RelativeLayout; the top margin equals
        // getStatusBarHeight so the toolbar sits below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(layoutParams);
        view.findViewById(R.id.btn_setting).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppSettingActivity.class);
            startActivity(intent);
        });
        view.findViewById(R.id.entry_dashboard).setOnClickListener(v -> toDashboardActivity());
        view.findViewById(R.id.entry_my_collection).setOnClickListener(v -> toCollectionActivity());
        view.findViewById(R.id.entry_wrong_tests).setOnClickListener(v -> toWrongTestActivity());
        view.findViewById(R.id.entry_question_answers).setOnClickListener(v -> toCommunityActivity());
        view.findViewById(R.id.btn_msg).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SystemMessageActivity.class);
            startActivity(intent);
        });
        // Shown or hidden only by the message-count callback.
        mRedDot = view.findViewById(R.id.dot_system_msg);

        VerticalList list = view.findViewById(R.id.mine_list);
        // Computed once per view creation and shown as the secondary text of the update entry.
        String version = getString(R.string.current_version) + ": " + getCurrentAppVersion(getActivity());
        // Array order is display order, so the update entry (ID 4) appears last.
        CommonListAdapter.Item[] items = {
                new CommonListAdapter.Item(ID_FEEDBACK, getString(R.string.app_feedback), null),
                new CommonListAdapter.Item(ID_FAQ, getString(R.string.faq), null),
                new CommonListAdapter.Item(ID_INVITE_FRIEND, getString(R.string.invite_friend), null),
                new CommonListAdapter.Item(ID_USER_AGREEMENT, getString(R.string.user_agreement), null),
                new CommonListAdapter.Item(ID_PRIVACY_POLICY, getString(R.string.privacy_policy), null),
                new CommonListAdapter.Item(ID_UPDATE_VERSION, getString(R.string.update_version), version),
        };

        CommonListAdapter adapter = new CommonListAdapter(items);
        // The listener receives both id and title; only the id decides the action.
        adapter.setItemClickListener((id, title) -> onItemClick(id));
        list.setAdapter(adapter);

        mProfileImageView = view.findViewById(R.id.iv_my_profile);
        mNickNameView = view.findViewById(R.id.tv_nick_name);
        mProfileCompletionView = view.findViewById(R.id.tv_profile_completion);
        mIdView = view.findViewById(R.id.tv_id);
        // Tapping either the avatar or the nickname opens the same user settings screen.
        view.findViewById(R.id.iv_my_profile).setOnClickListener(v -> toUserSetting());
        view.findViewById(R.id.tv_nick_name).setOnClickListener(v -> toUserSetting());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has assigned the view fields that the callbacks write to.
        getLocalUserInfo();
    }

    private void toUserSetting() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserSettingActivity.class);
        startActivity(intent);
    }

    private void toCommunityActivity() {
        Intent intent = new Intent(getActivity(), MyQuestionAnswerActivity.class);
        startActivity(intent);
    }

    private void toWrongTestActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WrongTestActivity.class);
        startActivity(intent);
    }

    private void toCollectionActivity() {
        // Logs the "click_collection" analytics event before the screen opens.
        MobclickAgent.onEvent(getActivity(), "click_collection");
        Intent intent = new Intent();
        intent.setClass(getActivity(), CollectionActivity.class);
        startActivity(intent);
    }

    private void toDashboardActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DashboardActivity.class);
        startActivity(intent);
    }

    private void getLocalUserInfo() {
        // getCurrentUser is consumed as a single-value result: the query runs on the IO scheduler
        // and the result is delivered on the main thread, because fillBaseUserInfo touches views.
        // Errors are ignored, leaving the header as it was.
        UserDatabase.getInstance(getActivity()).userDao().getCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        fillBaseUserInfo(user);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        // Issued right after the local query without waiting for it; the callbacks can arrive in
        // any order, and each writes a different view.
        ApiClient.get(getActivity()).getUserInfoBasic().enqueue(new HttpCallback<UserInfoBaseResponse>(getActivity()) {
            @Override
            public void onSuccess(UserInfoBaseResponse response) {
                setUserInfo(response);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });

        ApiClient.get(getActivity()).getMessageCount().enqueue(new HttpCallback<MessageCountResponse>(getActivity()) {
            @Override
            public void onSuccess(MessageCountResponse messageCountResponse) {
                // A count above zero shows the dot; zero or a negative count hides it, as does an
                // error below.
                if (messageCountResponse.getCount() > 0) {
                    mRedDot.setVisibility(View.VISIBLE);
                } else {
                    mRedDot.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                mRedDot.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void fillBaseUserInfo(User user) {
        // Glide is tied to the activity, so the photo is skipped when detached while the text
        // fields are still set; a failed load shows default_profile, cropped by
        // GlideCircleTransform.
        if (getActivity() != null) {
            Glide.with(getActivity()).load(user.getPhoto()).transform(new GlideCircleTransform()).error(R.drawable.default_profile).into(mProfileImageView);
        }
        mNickNameView.setText(user.getNickname());
        // Renders as "ID: " followed by the user's id, for example "ID: 1024".
        mIdView.setText(String.format(Locale.CHINA, "ID: %s", user.getId()));
    }

    private void setUserInfo(UserInfoBaseResponse response) {
        // The view's own context, since the reply can arrive after the fragment has left its
        // activity.
        mProfileCompletionView.setText(String.format(Locale.CHINA, "%s%s", mProfileCompletionView.getContext().getString(R.string.user_info_completion), response.getDataCompletion()));
    }

    /**
     * Returns the installed versionName from PackageManager, or "1.0.0" when the context is null
     * or the package lookup throws.
     */
    public static String getCurrentAppVersion(Context context) {
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "1.0.0";
    }

    /**
     * One Intent serves the FAQ and feedback branches; the web-page branches build their own. An
     * ID matching no branch does nothing.
     */
    private void onItemClick(int id) {
        Intent intent = new Intent();
        if (id == ID_FAQ) {
            intent.setClass(getActivity(), FaqListActivity.class);
            startActivity(intent);
        } else if (id == ID_FEEDBACK) {
            intent.setClass(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else if (id == ID_INVITE_FRIEND) {
            // The share dialog needs a live activity, so the invite action returns early when the
            // fragment is detached.
            if (getActivity() == null) {
                return;
            }
            ShareDialog shareDialog = new ShareDialog(getActivity());
            MobclickAgent.onEvent(getActivity(), "share_app");
            // The dialog is given a download link plus title and description strings, and a
            // "share_app" analytics event is recorded before it shows.
            shareDialog.setShareData("http://d.app-vendor.example", getString(R.string.share_download_title),
                    getString(R.string.share_download_description));
            shareDialog.show();
        } else if (id == ID_UPDATE_VERSION) {
            checkNewVersion();
        } else if (id == ID_USER_AGREEMENT) {
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            // The page address and a localized title travel as the extras "url" and "title".
            webIntent.putExtra("url", "http://d.app-vendor.example/agreement.html");
            webIntent.putExtra("title", getString(R.string.user_agreement));
            startActivity(webIntent);
        } else if (id == ID_PRIVACY_POLICY) {
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            webIntent.putExtra("url", "http://d.app-vendor.example/privacy_policy.html");
            webIntent.putExtra("title", getString(R.string.privacy_policy));
            startActivity(webIntent);
        }
    }

    private void checkNewVersion() {
        // Returns before showing the waiting dialog when detached, so no dialog is opened without
        // a request to close it.
        if (getActivity() == null) {
            return;
        }
        showWaitingDialog(R.string.checking_new_version);
        CheckVersionParam checkVersionParam = new CheckVersionParam();
        // The server receives the installed versionName; the reply is still compared locally in
        // handleVersionResponse.
        checkVersionParam.setCurrentVersion(getCurrentAppVersion(getActivity()));
        ApiClient.get(getActivity()).checkNewVersion(checkVersionParam).enqueue(new HttpCallback<NewVersionResponse>(getActivity()) {
            @Override
            public void onSuccess(NewVersionResponse newVersionResponse) {
                // Both the success path and the error path dismiss the waiting dialog; here the
                // response is handled first.
                handleVersionResponse(newVersionResponse);
                dismissWaitingDialog();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                return false;
            }
        });
    }

    // True when version (letters stripped) is newer than curVersion, compared as major.minor.patch
    public static boolean shouldDownload(String curVersion, String version) {
        // Letters are removed only from the remote version, so "v2.3.0" becomes the parts 2, 3, 0;
        // each part is then parsed as an integer, so "1.10.0" counts as newer than "1.9.5".
        String[] digits = version.replaceAll("[a-zA-Z]", "").split("\\.");
        String[] curDigits = curVersion.split("\\.");
        // The condition is true when the remote version is older than or equal to the current one,
        // checking major, then minor, then patch. Example: remote 2.3.1 against current 2.3.0
        // gives equal majors and minors, and 1 <= 0 is false, so the method returns true; remote
        // 2.3.0 against 2.3.0 returns false.
        if (Integer.parseInt(digits[0]) < Integer.parseInt(curDigits[0]) ||
                (Integer.parseInt(digits[0]) == Integer.parseInt(curDigits[0])
                        && (Integer.parseInt(digits[1]) < Integer.parseInt(curDigits[1]) ||
                        (Integer.parseInt(digits[1]) == Integer.parseInt(curDigits[1])
                                && Integer.parseInt(digits[2]) <= Integer.parseInt(curDigits[2]))))) {
            return false;
        }
        return true;
    }

    private void handleVersionResponse(NewVersionResponse response) {
        // The reply can arrive after the fragment has left its activity; in that case nothing is
        // launched or toasted.
        if (getActivity() == null) {
            return;
        }
        String curVersion = getCurrentAppVersion(getActivity());
        if (shouldDownload(curVersion, response.getVersion())) {
            Intent intent = new Intent(getActivity(), NewVersionActivity.class);
            // The new version's name, description and download URL are passed under the keys
            // "version_name", "version_desc" and "url".
            intent.putExtra("version_name", response.getVersion());
            intent.putExtra("version_desc", response.getDescription());
            intent.putExtra("url", response.getUrl());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.already_newest_no_download_needed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the three loads each time the screen returns to the foreground, so values
        // changed in screens opened from here are shown again.
        getLocalUserInfo();
    }
}
