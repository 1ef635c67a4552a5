/*
 * Shows the report after an objective test: it hands in the exam named by the "exam_id" extra,
 * then fills the time, score, progress ring and answer sheet from the reply and flattens the
 * sheet's three sections into mItems. The wrong-answer button, the all-answers button and a tap on
 * a sheet item each build a list of question ids from mItems. They then open
 * ObjectiveTestAnalyseActivity through mAnalyseLauncher. Every way out (system back, title-bar
 * back, or a "should_close" result from analysis) goes through onBack, which returns
 * mTotalTestCount to the caller as "test_count_finished".
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.ScoreHelper;
import ben.dnd8.com.parcelables.AnswerSheetParcelable;
import ben.dnd8.com.serielizables.objective.HandInObjectiveTestParam;
import ben.dnd8.com.serielizables.objective.ObjectiveTestHandInResult;
import ben.dnd8.com.serielizables.objective.ObjectiveTestSheetItem;
import ben.dnd8.com.widgets.FullScreenLoading;
import ben.dnd8.com.widgets.ObjectiveAnswerResultView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ObjectiveTestResultActivity extends CommonActivity implements ObjectiveAnswerResultView.ItemClickListener {
	/**
	 * mExamID and mCostTime are -1 when their extras are missing; mTotalTestCount stays 0 until
	 * the hand-in succeeds, so leaving earlier reports 0 finished tests.
	 */
	private int mExamID, mTotalTestCount, mCostTime;
	private ObjectiveAnswerResultView mSheet;
	private TextView mUsedTimeView, mScoreView, mTestNameView;
	private CircularProgressBar mBar;
	private FullScreenLoading mLoadingDialog;
	/**
	 * Filled only in the hand-in success callback, in the order sheet one, two, three; until then
	 * both analysis buttons work on an empty list.
	 */
	private final List<ObjectiveTestSheetItem> mItems = new ArrayList<>();
	private ActivityResultLauncher<Intent> mAnalyseLauncher;
	private String mTestName;

	@Override
	protected void initContentView(LayoutInflater layoutInflater, ViewGroup parent) {
		// The fake percentage runs while the hand-in request is pending; stopFaking is called from
		// both its success and error callbacks.
		mLoadingDialog = new FullScreenLoading(this, R.string.analyzing, R.mipmap.loading_window_girl);
		mLoadingDialog.startFakePercentage();
		layoutInflater.inflate(R.layout.activity_objective_test_result, parent, true);
		mSheet = findViewById(R.id.sheet);
		mSheet.setItemClickListener(this);
		mTestNameView = findViewById(R.id.tv_test_name);
		mUsedTimeView = findViewById(R.id.tv_test_time_total);
		mBar = findViewById(R.id.pb_circle_score);
		mScoreView = findViewById(R.id.tv_score);
		findViewById(R.id.btn_check_wrong_answer_analyse).setOnClickListener((view) -> checkFromWrongAnswerTips());
		findViewById(R.id.btn_check_all_answer_analyse).setOnClickListener((view) -> {
			checkTipsFromStart(0);
		});
		setTitle(R.string.exercise_report);
		mExamID = getIntent().getIntExtra("exam_id", -1);
		mCostTime = getIntent().getIntExtra("cost_time", -1);
		mTestName = getIntent().getStringExtra("test_name");
		mTestNameView.setText(mTestName);
		// With no exam id no request is sent, so the views keep their layout defaults.
		if (mExamID != -1) {
			HandInObjectiveTestParam param = new HandInObjectiveTestParam();
			param.setExamID(mExamID);
			ApiClient.get(this).handInObjectiveTest(param).enqueue(new HttpCallback<ObjectiveTestHandInResult>(this) {
				@Override
				public void onSuccess(ObjectiveTestHandInResult data) {
					// A passed cost time wins over the server's used time; for example 125 seconds
					// gives 125 / 60 = 2 and 125 % 60 = 5, shown as 02分05秒.
					if (mCostTime != -1) {
						String timeFormatted = String.format(Locale.CHINA, "用时：%02d分%02d秒", mCostTime / 60, mCostTime % 60);
						mUsedTimeView.setText(timeFormatted);
					} else {
						mUsedTimeView.setText(String.format(Locale.CHINA, "用时: %s", data.getUsedTime()));
					}
					mScoreView.setText(String.format(Locale.CHINA, "%s/%s", ScoreHelper.getScore(data.getRightScore()), ScoreHelper.getScore(data.getAllScore())));
					// Multiplying by 100.0f makes this float division, so 30 right out of 40 gives
					// 75.0 instead of a truncated integer.
					mBar.setProgress(data.getRightScore() * 100.0f / data.getAllScore());
					mTotalTestCount = data.getAllNum();
					mSheet.setData(data.getBody());
					mItems.addAll(Arrays.asList(data.getBody().getSheetOne()));
					mItems.addAll(Arrays.asList(data.getBody().getSheetTwo()));
					mItems.addAll(Arrays.asList(data.getBody().getSheetThree()));
					mLoadingDialog.stopFaking();
				}

				@Override
				public boolean onError(int errCode, String errMsg) {
					mLoadingDialog.stopFaking();
					finish();
					return false;
				}
			});
		}
		// A "should_close" flag from the analysis screen closes this report too, still through
		// onBack so the finished count reaches the caller.
		mAnalyseLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			if (result.getResultCode() == RESULT_OK && result.getData() != null) {
				boolean shouldClose = result.getData().getBooleanExtra("should_close", false);
				if (shouldClose) {
					onBack();
				}
			}
		});
	}

	/**
	 * A clicked_id of 0 means no starting question; onItemClick passes the tapped id so the
	 * analysis opens on it.
	 */
	private void checkTipsFromStart(int clicked_id) {
		MobclickAgent.onEvent(this, "check_all_tips");
		ArrayList<Integer> list = new ArrayList<>();
		for (ObjectiveTestSheetItem item : mItems) {
			list.add(item.getId());
		}
		checkTipsForQuestion(list, getString(R.string.all_test_analyse), clicked_id);
	}

	private void checkFromWrongAnswerTips() {
		MobclickAgent.onEvent(this, "check_wrong_tips");
		ArrayList<Integer> list = new ArrayList<>();
		for (ObjectiveTestSheetItem item : mItems) {
			// Result code 2 marks a wrong answer; only those ids go to the wrong-answer analysis.
			if (item.getResult() == 2) { // wrong
				list.add(item.getId());
			}
		}
		// With no wrong answers a toast is shown instead of opening an empty analysis.
		if (list.size() > 0) {
			checkTipsForQuestion(list, getString(R.string.wrong_test_analyse));
		} else {
			Toast.makeText(this, R.string.no_wrong_answers, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onBackClick() {
		onBack();
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	private void onBack() {
		Intent intent = new Intent();
		intent.putExtra("test_count_finished", mTotalTestCount);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onItemClick(int id) {
		checkTipsFromStart(id);
	}

	private void checkTipsForQuestion(ArrayList<Integer> questionIDs, String title) {
		checkTipsForQuestion(questionIDs, title, 0);
	}

	/**
	 * The result codes are remapped for the analysis screen: 3 becomes 0, 1 becomes 2 and 2
	 * becomes 3; items with any other code are left out of "index_map". The list follows the order
	 * of mItems, not of questionIDs.
	 */
	private void checkTipsForQuestion(ArrayList<Integer> questionIDs, String title, int clicked_id) {
		Intent intent = new Intent();
		intent.setClass(this, ObjectiveTestAnalyseActivity.class);
		intent.putExtra("exam_id", mExamID);
		// 0 stands for no clicked question, so "default_id" is only added for a real id.
		if (clicked_id != 0) {
			intent.putExtra("default_id", clicked_id);
		}
		ArrayList<AnswerSheetParcelable> identities = new ArrayList<>();
		for (ObjectiveTestSheetItem item : mItems) {
			if (questionIDs.contains(item.getId())) {
				if (item.getResult() == 3) {
					identities.add(new AnswerSheetParcelable(item.getId(), 0));
				} else if (item.getResult() == 1) {
					identities.add(new AnswerSheetParcelable(item.getId(), 2));
				} else if (item.getResult() == 2) {
					identities.add(new AnswerSheetParcelable(item.getId(), 3)); // wrong
				}
			}
		}
		intent.putParcelableArrayListExtra("index_map", identities);
		intent.putExtra("title", title);
		mAnalyseLauncher.launch(intent);
	}
}
