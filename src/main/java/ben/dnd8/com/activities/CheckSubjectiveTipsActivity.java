/*
 * Shows the subjective-question analysis for one test, fetched when the activity builds its view,
 * and lets text picked in that analysis be appended to the user's note for that test. getView
 * reads the exam and test ids from the intent, starts the loading widget and calls getData. On
 * success the response fills a SubjectiveAnaliseFragment, the note is cached in NoteHelper under
 * the test id and the loading widget is stopped; on error the activity closes. onAddNotebook and
 * onAddNoteSuccess read and update that same cached note, so the cache tracks the latest saved
 * content.
 */
package ben.dnd8.com.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ben.dnd8.com.R;
import ben.dnd8.com.fragments.SubjectiveAnaliseFragment;
import ben.dnd8.com.fragments.SubjectiveAnalyseListFragment;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.helpers.NoteHelper;
import ben.dnd8.com.serielizables.IDRequestParam;
import ben.dnd8.com.serielizables.NoteItem;
import ben.dnd8.com.serielizables.SubjectiveAnaliseResponse;
import ben.dnd8.com.serielizables.subjective.AnalyseSubjectiveParam;
import ben.dnd8.com.serielizables.subjective.SubjectAnaliseData;
import ben.dnd8.com.widgets.FullScreenLoading;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CheckSubjectiveTipsActivity extends AddNotebookActivity implements
		SubjectiveAnalyseListFragment.SubjectiveAddNotebookListener{

	private SubjectiveAnaliseFragment mFragment;
	private FullScreenLoading mLoadingDialog;

	private int mExamID;
	private int mTestID;

	@Override
	protected void getView(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.activity_check_subjective_tips, container, true);

		// -1 is the default when an extra is missing. A test id of -1 skips the request, and an
		// exam id of -1 selects the question-id endpoint in getData.
		mExamID = getIntent().getIntExtra("exam_id", -1);
		mTestID = getIntent().getIntExtra("test_id", -1);
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.check_analyse);
		}
		setTitle(title);

		mLoadingDialog = new FullScreenLoading(this, R.string.checking_analyse, R.mipmap.loading_widow_man);
		mLoadingDialog.startFakePercentage();

		if (mTestID != -1) {
			getData();
		}

		hideFloatingButtons();
	}

	@Override
	protected void onClickShare() {

	}

	@Override
	protected void onClickFeedback() {

	}

	@Override
	protected void onClickAddNoteButton() {

	}

	private void setData(SubjectAnaliseData[] list, String testCase) {
		mFragment = new SubjectiveAnaliseFragment(false);
		mFragment.setData(list, testCase);
		mFragment.setAddNotebookListener(this);

		getSupportFragmentManager().beginTransaction()
							.add(R.id.fragment_container_view, mFragment)
							.commit();
	}

	/**
	 * Analysis detail from the last successful response, passed along whenever a note is saved. It
	 * stays null until data arrives.
	 */
	private String mTestCase;

	private void getData() {
		HttpCallback<SubjectiveAnaliseResponse> callback = new HttpCallback<SubjectiveAnaliseResponse>(this) {
			@Override
			public void onSuccess(SubjectiveAnaliseResponse data) {
				setData(data.getList(), data.getDetail());
				mTestCase = data.getDetail();
				NoteHelper.getInstance().setNote(mTestID, data.getNote());
				onDataReady();
			}

			@Override
			public boolean onError(int errorCode, String err) {
				mLoadingDialog.dismiss();
				finish();
				return false;
			}
		};
		// Without an exam id the analysis is looked up by test id alone; otherwise both ids go to
		// the auto-analysis call. Both branches share one callback.
		if (mExamID == -1) {
			IDRequestParam param = new IDRequestParam();
			param.setId(mTestID);
			ApiClient.get(this).getSubjectiveAnalyseByQuestionID(param).enqueue(callback);
		} else {
			AnalyseSubjectiveParam param = new AnalyseSubjectiveParam();
			param.setExamID(mExamID);
			param.setTestID(mTestID);
			ApiClient.get(this).autoAnalyze(param).enqueue(callback);
		}
	}

	@Override
	protected void onAddNoteSuccess(int id, String content) {
		super.onAddNoteSuccess(id, content);
		// Updates the cached note in place, or creates one, so a later onAddNotebook appends to
		// what was just saved.
		NoteItem note = NoteHelper.getInstance().getNote(mTestID);
		if (note == null) {
			note = new NoteItem();
		}
		note.setID(id);
		note.setContent(content);
		NoteHelper.getInstance().setNote(mTestID, note);
	}

	public void onDataReady() {
		Map<String, Object> map = new HashMap<>();
		map.put("type", 2);
		MobclickAgent.onEventObject(this, "check_tips", map);

		mLoadingDialog.stopFaking();
	}

	@Override
	public void onAddNotebook(String data) {
		NoteItem note = NoteHelper.getInstance().getNote(mTestID);
		// Appends the picked text on a new line after any existing content. Note "A" plus "B"
		// gives "A\nB" with that note's id; with no note the content is just "B" and the id is 0.
		String content = "";
		if (note != null) {
			content = note.getContent() + "\n";
		}
		content += data;
		setNoteData(mTestID, mExamID, mTestCase, content, note == null ? 0 : note.getId());
	}

}
