/*
 * A feedback form that runs in app mode or test mode, chosen by the "type" intent extra. On start
 * it requests the feedback types for that mode and puts them into the drop-down. Choosing an
 * option stores its ID through onSelect. submit checks that content was entered and a type was
 * chosen, then sends the request for the current mode. In test mode the request also carries the
 * question ID from the "id" extra. feedbackTest builds the intent that opens the screen in test
 * mode.
 */
package ben.dnd8.com.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.FeedbackType;
import ben.dnd8.com.serielizables.FeedbackTypesResponse;
import ben.dnd8.com.serielizables.SendFeedbackParam;
import ben.dnd8.com.serielizables.SendTestFeedbackParam;
import ben.dnd8.com.widgets.DropDownSelector;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends CommonActivity
implements DropDownSelector.OptionSelectListener {

    /**
     * The values used for the "type" extra. When the extra is missing, the screen runs in app
     * mode.
     */
    public static final int FEEDBACK_MODE_APP = 0;
    public static final int FEEDBACK_MODE_TEST = 1;

    private DropDownSelector mDropDownMenu;
    private EditText mEditText;

    private int mFeedBackType;
    /**
     * -1 means no type has been chosen yet, and submit refuses to send until onSelect replaces it.
     */
    private int mFeedBackTypeID = -1;
    /**
     * Taken from the "id" extra, and -1 when that extra is missing. It is sent only in test mode.
     */
    private int mQuestionID;

    private FeedbackType[] mTypes;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_feedback, container, true);
        mDropDownMenu = findViewById(R.id.drop_down_menu);
        mDropDownMenu.setListener(this);
        TextView contentView = findViewById(R.id.content);
        mEditText = findViewById(R.id.edit_text);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());

        mFeedBackType = getIntent().getIntExtra("type", FEEDBACK_MODE_APP);
        if (mFeedBackType == FEEDBACK_MODE_APP) {
            setTitle(R.string.app_feedback);
        } else {
            setTitle(R.string.test_feedback);
        }

        mQuestionID = getIntent().getIntExtra("id", -1);
        String content = getIntent().getStringExtra("content");
        // Text passed in the "content" extra is shown above the input. Without it, the view is
        // hidden.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        HttpCallback<FeedbackTypesResponse> callback = new HttpCallback<FeedbackTypesResponse>(this) {
            @Override
            public void onSuccess(FeedbackTypesResponse data) {
                mTypes = data.getTypes();
                // If the response has no types, the drop-down stays empty, so mFeedBackTypeID
                // stays -1 and submit keeps asking for a type.
                if (mTypes == null) return;
                for (FeedbackType type : mTypes) {
                    mDropDownMenu.addOption(type.getId(), type.getTitle());
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        };

        // The analytics event records the mode as 1 for app and 2 for test. For any other mode
        // value, no types are requested, and the event is logged with an empty map.
        Map<String, Object> map = new HashMap<>();
        if (mFeedBackType == FEEDBACK_MODE_APP) {
            ApiClient.get(this).getFeedbackTypes().enqueue(callback);
            map.put("type", 1);
        } else if (mFeedBackType == FEEDBACK_MODE_TEST) {
            map.put("type", 2);
            ApiClient.get(this).getFeedbackTestTypes().enqueue(callback);
        }
        MobclickAgent.onEventObject(this, "feedback", map);
    }

    private void submit() {
        // Content is checked before the type, so an empty form reports missing content first.
        if (TextUtils.isEmpty(mEditText.getText())) {
            Toast.makeText(this, R.string.please_input_feedback_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mFeedBackTypeID == -1) {
            Toast.makeText(this, R.string.please_select_feedback_type, Toast.LENGTH_SHORT).show();
            return;
        }
        HttpCallback<CommonResponse> callback = new HttpCallback<CommonResponse>(this) {
            @Override
            public void onSuccess(CommonResponse data) {
                Toast.makeText(FeedbackActivity.this, R.string.send_feedback_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        };
        // The request type depends on the mode. Only test mode adds the question ID. For any other
        // mode value nothing is sent, and the screen gives no message.
        if (mFeedBackType == FEEDBACK_MODE_APP) {
            SendFeedbackParam param = new SendFeedbackParam();
            param.setId(mFeedBackTypeID);
            param.setContent(mEditText.getText().toString());
            ApiClient.get(this).sendFeedback(param).enqueue(callback);
        } else if (mFeedBackType == FEEDBACK_MODE_TEST) {
            SendTestFeedbackParam param = new SendTestFeedbackParam();
            param.setId(mFeedBackTypeID);
            param.setContent(mEditText.getText().toString());
            param.setQuestionID(mQuestionID);
            ApiClient.get(this).sendFeedBackForTest(param).enqueue(callback);
        }
    }

    @Override
    public void onSelect(int id, String title) {
        mFeedBackTypeID = id;
    }

    @Override
    public void onShowOptions() {
        mEditText.clearFocus();
    }

    /**
     * Opens the screen in test mode.
     */
    public static void feedbackTest(Activity parent, int testID, String content) {
        // testID is stored as "id" and becomes mQuestionID. content is stored as "content" and is
        // shown above the input.
        Intent intent = new Intent();
        intent.putExtra("type", FEEDBACK_MODE_TEST);
        intent.putExtra("id", testID);
        intent.putExtra("content", content);
        intent.setClass(parent, FeedbackActivity.class);
        parent.startActivity(intent);
    }
}
