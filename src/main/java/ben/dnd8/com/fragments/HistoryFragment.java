/*
 * Shows the answer-history categories for one of three test types set with setType. Types 1 and 2
 * share the objective adapter and a request that sends the type, so the server can tell them
 * apart. Type 3 uses the subjective adapter and a request with no parameters. In each case the
 * adapter is attached before the request, the response fills it, and tapping a category opens the
 * matching category screen with the subject ID and name.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.ObjectiveHistoryCategoryActivity;
import ben.dnd8.com.activities.SubjectiveHistoryCategoryActivity;
import ben.dnd8.com.adapters.ObjectiveHistoryListAdapter;
import ben.dnd8.com.adapters.SubjectiveHistoryListAdapter;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.ObjectiveHistoryItem;
import ben.dnd8.com.serielizables.ObjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.SubjectiveHistoryListResponse;
import ben.dnd8.com.serielizables.TypeRequestParam;
import ben.dnd8.com.widgets.VerticalList;

public class HistoryFragment extends Fragment {
	/**
	 * These values are passed to setType and sent to the server, and they select which branch
	 * onViewCreated takes.
	 */
	public static final int TYPE_OBJECTIVE_TEST_ONE = 1;
	public static final int TYPE_OBJECTIVE_TEST_TWO = 2;
	public static final int TYPE_SUBJECTIVE_TEST = 3;
	private int mType;
	private VerticalList listView;
	private View mListContainer;
	private TextView mEmptyPrompText;
	private ObjectiveHistoryListAdapter mObjectiveAdapter;
	private SubjectiveHistoryListAdapter mSubjectiveAdapter;

	/**
	 * The type is kept in the arguments, so a fragment the system re-creates reads the same one.
	 */
	public void setType(int type) {
		// Replaces any earlier arguments with a new Bundle; it must be called before the view is
		// created, since onViewCreated reads the type only once.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common, container, false);
		listView = view.findViewById(R.id.collection_list);
		mListContainer = view.findViewById(R.id.list_container);
		mEmptyPrompText = view.findViewById(R.id.empty_text);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
		listView.setDividerHeight(dividerHeight);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fragment with no arguments gets type 0, which falls to the default branch, so it
		// attaches no adapter and makes no request.
		mType = getArguments() != null ? getArguments().getInt("type") : 0;
		switch (mType) {
			case TYPE_OBJECTIVE_TEST_ONE:
			case TYPE_OBJECTIVE_TEST_TWO:
				//初始化客观题适配器
				mObjectiveAdapter = new ObjectiveHistoryListAdapter(
						(subjectId, type, subjectName) -> {
							Intent intent = new Intent();
							intent.setClass(getActivity(), ObjectiveHistoryCategoryActivity.class);
							intent.putExtra("type", mType);
							intent.putExtra("subject_id", subjectId);
							intent.putExtra("subject_name", subjectName);
							startActivity(intent);
						}
				);
				listView.setAdapter(mObjectiveAdapter);

				//获取客观题列表。根据type区分题1和题2
				TypeRequestParam param = new TypeRequestParam();
				param.setType(mType);
				ApiClient.get(getActivity())
						.getObjectiveHistoryCategory(param)
						.enqueue(new HttpCallback<ObjectiveHistoryListResponse>(getActivity()) {
							@Override
							public boolean onError(int errCode, String errMsg) {
								mListContainer.setVisibility(View.GONE);
								mEmptyPrompText.setVisibility(View.VISIBLE);
								mEmptyPrompText.setText(R.string.list_empty);
								return false;
							}

							@Override
							public void onSuccess(ObjectiveHistoryListResponse objectiveHistoryListResponse) {
								// Shows the list first, then switches back to the empty prompt
								// when the response holds no categories.
								mListContainer.setVisibility(View.VISIBLE);
								mEmptyPrompText.setVisibility(View.GONE);
								ObjectiveHistoryItem[] categories = objectiveHistoryListResponse.getCategories();
								if (categories == null || categories.length == 0) {
									mListContainer.setVisibility(View.GONE);
									mEmptyPrompText.setVisibility(View.VISIBLE);
									mEmptyPrompText.setText(R.string.list_empty);
									return;
								}
								mObjectiveAdapter.addItems(categories);
							}
						});
				break;
			case TYPE_SUBJECTIVE_TEST:
				// 初始化主观题列表
				mSubjectiveAdapter = new SubjectiveHistoryListAdapter((subjectId, type, subjectName) -> {
					Intent intent = new Intent();
					intent.putExtra("subject_id", subjectId);
					intent.putExtra("subject_name", subjectName);
					intent.setClass(getActivity(), SubjectiveHistoryCategoryActivity.class);
					startActivity(intent);
				});
				listView.setAdapter(mSubjectiveAdapter);

				//获取主观题列表数据
				ApiClient.get(getActivity())
						.getSubjectiveHistoryCategory()
						.enqueue(new HttpCallback<SubjectiveHistoryListResponse>(getActivity()) {
							@Override
							public boolean onError(int errCode, String errMsg) {
								// Unlike the objective error path, no prompt text is set here, so
								// the empty view shows whatever text it already holds.
								mListContainer.setVisibility(View.GONE);
								mEmptyPrompText.setVisibility(View.VISIBLE);
								return false;
							}

							@Override
							public void onSuccess(SubjectiveHistoryListResponse subjectiveHistoryListResponse) {
								mListContainer.setVisibility(View.VISIBLE);
								mEmptyPrompText.setVisibility(View.GONE);
								// Unlike the objective branch, an empty result leaves the list
								// visible with no rows rather than showing the prompt.
								mSubjectiveAdapter.addItems(subjectiveHistoryListResponse.getCategories());
							}
						});
				break;
			default:
				break;
		}
	}
}
