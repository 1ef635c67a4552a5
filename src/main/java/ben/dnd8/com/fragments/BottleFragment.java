/*
 * Shows the drift-bottle screen, which switches between an entry panel and a panel showing one
 * picked bottle. The entry panel's three actions open the throw screen, pick a bottle from the
 * server, or open the user's bottle list. A picked bottle goes through setBottleData, which fills
 * the bottle panel and binds the throw-back and answer buttons to that bottle's id. A successful
 * throw-back or answer swaps back to the entry panel. The views are looked up in onCreateView, so
 * they must exist before any pick response reaches setBottleData.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.BottleListActivity;
import ben.dnd8.com.activities.NewBottleActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AnswerBottleParam;
import ben.dnd8.com.serielizables.BottleIDParam;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.DriftBottleResponse;
import ben.dnd8.com.serielizables.DriftedBottle;
import ben.dnd8.com.widgets.GlideCircleTransform;

import com.bumptech.glide.Glide;

public class BottleFragment extends CommonFragment {

    /**
     * These two panels are toggled against each other: the entry group is visible while no bottle
     * is held, and the new-bottle group is visible while a picked bottle is shown.
     */
    private View mEntryGroup;
    private View mNewBottleGroup;
    private ImageView  mBottleProfile;
    private TextView   mBottleNickName;
    private TextView   mBottleTitle;
    private TextView   mBottleContent;
    private View       mBtnThrowback;
    private View       mBtnAnswerBottle;
    private EditText   mAnswerInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bottle, container, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The cast needs the toolbar's parent to be a LinearLayout. A top margin equal to the
        // status-bar height keeps the toolbar below the status bar, and the margin is zero where
        // the platform reports no height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)toolbar.getLayoutParams();
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(lp);
        TextView titleView = v.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.bottles);
        // INVISIBLE rather than GONE hides the back button on this top-level screen but keeps its
        // space, so the title does not shift.
        v.findViewById(R.id.id_btn_back).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.entry_throw_one).setOnClickListener((view)-> throwOne());
        v.findViewById(R.id.entry_pick_one).setOnClickListener((view)->driftOne());
        v.findViewById(R.id.entry_my_bottle).setOnClickListener((view)->toMyBottleActivity());
        mEntryGroup = v.findViewById(R.id.entry_group);
        mNewBottleGroup = v.findViewById(R.id.new_bottle_group);
        mBottleProfile = v.findViewById(R.id.bottle_profile);
        mBottleNickName = v.findViewById(R.id.bottle_nick_name);
        mBottleTitle = v.findViewById(R.id.bottle_title);
        mBottleContent = v.findViewById(R.id.bottle_content);
        mBtnThrowback = v.findViewById(R.id.btn_throw_back);
        mBtnAnswerBottle = v.findViewById(R.id.btn_answer_bottle);
        mAnswerInput = v.findViewById(R.id.et_bottle_answer);
        return v;
    }

    private void toMyBottleActivity() {
        Intent intent = new Intent(getActivity(), BottleListActivity.class);
        startActivity(intent);
    }

    private void driftOne() {
        // The dialog is dismissed in both the success and the error callback, so it cannot stay up
        // after the request ends.
        showWaitingDialog(R.string.drifting_bottle);
        ApiClient.get(getActivity()).pickOneBottle().enqueue(new HttpCallback<DriftBottleResponse>(getActivity()) {
            @Override
            public void onSuccess(DriftBottleResponse driftBottleResponse) {
                dismissWaitingDialog();
                // A successful response without a bottle gets the same "no bottle" toast as a
                // failed request, and the entry panel stays visible.
                if (driftBottleResponse.getBottle() == null) {
                    Toast.makeText(getActivity(), R.string.no_bottle_in_the_see, Toast.LENGTH_SHORT).show();
                } else {
                    setBottleData(driftBottleResponse.getBottle());
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                dismissWaitingDialog();
                Toast.makeText(getActivity(), R.string.no_bottle_in_the_see, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    /**
     * Each call replaces both button listeners with lambdas that capture this bottle, so the
     * buttons always act on the most recently picked bottle's id.
     */
    private void setBottleData(DriftedBottle bottle) {
        mEntryGroup.setVisibility(View.GONE);
        mNewBottleGroup.setVisibility(View.VISIBLE);
        // Glide needs a live context; when the fragment is detached the avatar is skipped, but the
        // text fields below are still filled.
        if (getActivity() != null) {
            Glide.with(getActivity()).load(bottle.getPhoto())
                    .transform(new GlideCircleTransform())
                    .error(R.drawable.default_profile)
                    .into(mBottleProfile);
        }
        mBottleNickName.setText(bottle.getNickName());
        mBottleTitle.setText(bottle.getTitle());
        mBottleContent.setText(bottle.getContent());
        // Clears any answer typed for a previous bottle, so that text is not sent for this one.
        mAnswerInput.setText("");
        mBtnThrowback.setOnClickListener((v)->{
            BottleIDParam param = new BottleIDParam();
            param.setId(bottle.getId());
            ApiClient.get(getActivity()).throwBackBottle(param)
                    .enqueue(new HttpCallback<CommonResponse>(getActivity()) {
                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            // The panels swap back only on success; on error the bottle stays on
                            // screen so the user can try again.
                            mNewBottleGroup.setVisibility(View.GONE);
                            mEntryGroup.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            return false;
                        }
                    });
        });
        mBtnAnswerBottle.setOnClickListener((v)->{
            // An empty answer is rejected locally with a toast and no request; text made only of
            // spaces passes this check.
            if (mAnswerInput.length() == 0) {
                Toast.makeText(getActivity(), R.string.please_input_your_answer, Toast.LENGTH_SHORT).show();
                return;
            }
            AnswerBottleParam param = new AnswerBottleParam();
            param.setId(bottle.getId());
            param.setContent(mAnswerInput.getText().toString());
            ApiClient.get(getActivity()).answerBottle(param)
                    .enqueue(new HttpCallback<CommonResponse>(getActivity()) {
                        @Override
                        public void onSuccess(CommonResponse commonResponse) {
                            // After a successful answer the bottle is dropped from view and the
                            // entry panel returns, the same as after a throw-back, plus a
                            // confirmation toast.
                            mNewBottleGroup.setVisibility(View.GONE);
                            mEntryGroup.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), R.string.answer_bottle_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public boolean onError(int errCode, String errMsg) {
                            return false;
                        }
                    });
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Throwing a new bottle happens in a separate activity; this screen's panels are not changed.
     */
    private void throwOne() {
        Intent intent = new Intent(getActivity(), NewBottleActivity.class);
        startActivity(intent);
    }
}
