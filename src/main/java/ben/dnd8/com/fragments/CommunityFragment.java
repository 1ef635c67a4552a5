/*
 * Shows a paged list of questions in one of two modes chosen by the arguments: a community list
 * for one subject, or, in simple mode, the user's own questions or answers filtered by a list
 * type. onViewCreated reads the subject ID, mode and list type from the arguments and calls
 * getList. getList requests page mCurrentPage with COUNT_PER_LOAD items and appends the result to
 * the adapter for that mode. Load-more calls onLoadMore, which moves to the next page only while
 * mLeftCount, recomputed from each successful response, is positive. Tapping a row opens the
 * question detail screen with that item's ID.
 */
package ben.dnd8.com.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.QuestionDetailActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.CommunityItem;
import ben.dnd8.com.serielizables.CommunityListResponse;
import ben.dnd8.com.serielizables.GetCommunityListParam;
import ben.dnd8.com.serielizables.GetMyQuestionAnswerParam;
import ben.dnd8.com.serielizables.MyQuestionAnswerItem;
import ben.dnd8.com.serielizables.MyQuestionAnswerResponse;
import ben.dnd8.com.widgets.VerticalList;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CommunityFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
	/**
	 * Sent as the limit in both requests and also used in the mLeftCount formula, so it must match
	 * the page size the server actually returns.
	 */
	private static final int COUNT_PER_LOAD = 50;
	/**
	 * Filter for the simple-mode request, read from the "list_type" argument; it is 0 unless
	 * setListType stored another value before the view was created.
	 */
	private int mListType;
	private TextView mEmptyText;
	private VerticalList mList;
	/**
	 * Each adapter is created on the first non-empty page of its mode and kept, so later pages
	 * append to the same list instead of replacing it.
	 */
	private SimpleCommunityListAdapter mSimpleCommunityListAdapter;
	private CommunityListAdapter mCommunityListAdapter;
	/**
	 * Subject sent with the community request; it reads as 0 when the arguments hold no
	 * "subject_id", as with the simple-mode constructor.
	 */
	private int mSubjectID = 0;
	/**
	 * Page to request next, starting at 1; onLoadMore raises it before each further request.
	 */
	private int mCurrentPage = 1;
	/**
	 * Items the server reports as not yet fetched: the reported count minus the pages before the
	 * last one and the length of the last page. For example, a count of 120 gives 70 after the
	 * first page of 50, so load-more asks for the next page, and 0 after the third page of 20.
	 */
	private int mLeftCount;
	private SmartRefreshLayout mRefreshLayout;

	/**
	 * For the system re-creating the fragment; the restored arguments hold the mode, subject ID and
	 * list type.
	 */
	public CommunityFragment() {
	}

	/**
	 * Builds a community-mode fragment for one subject; "simple_mode" is absent from these
	 * arguments and so reads as false.
	 */
	public CommunityFragment(int subjectID) {
		Bundle args = new Bundle();
		args.putInt("subject_id", subjectID);
		setArguments(args);
	}

	/**
	 * Overwritten from the arguments in onViewCreated, so this initial value only matters before
	 * the view exists.
	 */
	private boolean mSimpleMode = false;
	/**
	 * Builds a fragment whose mode follows simpleMode; no subject ID is stored, so the community
	 * request sends subject 0 if simpleMode is false.
	 */
	public CommunityFragment(boolean simpleMode){
		Bundle args = new Bundle();
		args.putBoolean("simple_mode", simpleMode);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_community_list, container, false);
		mList = v.findViewById(R.id.list);
		mRefreshLayout = v.findViewById(R.id.refreshLayout);
		// Only loading more is enabled. Pull-to-refresh stays off, and only the load-more listener
		// is registered here.
		mRefreshLayout.setEnableRefresh(false);
		mRefreshLayout.setOnLoadMoreListener(this);
		mRefreshLayout.setEnableLoadMore(true);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
		mList.setDividerHeight(dividerHeight);
		mEmptyText = v.findViewById(R.id.empty_text);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// requireArguments throws IllegalStateException when no arguments were set, so the
		// fragment must come from a constructor that sets them or be given arguments before it is
		// shown.
		mSubjectID = requireArguments().getInt("subject_id");
		mSimpleMode = requireArguments().getBoolean("simple_mode");
		mListType = requireArguments().getInt("list_type");
		getList();
	}

	/**
	 * Issues one asynchronous request for mCurrentPage in the current mode. Both branches follow
	 * the same flow: an error or an empty page shows the empty prompt only when nothing is listed
	 * yet, and otherwise items are appended and the list is shown. Every path ends with
	 * finishLoadMore so the footer stops loading.
	 */
	private void getList() {
		if(mSimpleMode){
			GetMyQuestionAnswerParam param = new GetMyQuestionAnswerParam();
			param.setLimit(COUNT_PER_LOAD);
			param.setPage(mCurrentPage);
			param.setType(mListType);
			ApiClient.get(getActivity())
					.getMyQuestionAnswers(param)
					.enqueue(new HttpCallback<MyQuestionAnswerResponse>(getActivity()) {
						@Override
						public boolean onError(int errCode, String errMsg) {
							// An error after earlier pages keeps those rows visible; the prompt
							// appears only when no adapter exists yet or it holds no items.
							if (mSimpleCommunityListAdapter == null || mSimpleCommunityListAdapter.getItemCount() == 0) {
								mList.setVisibility(View.GONE);
								mEmptyText.setVisibility(View.VISIBLE);
								mEmptyText.setText(R.string.list_empty);
							}
							mRefreshLayout.finishLoadMore();
							return false;
						}

						@Override
						public void onSuccess(MyQuestionAnswerResponse myQuestionAnswerResponse) {
							MyQuestionAnswerItem[] items = myQuestionAnswerResponse.getItems();
							if (items == null || items.length == 0) {
								// The empty prompt is shown only for the first page (page 1, or
								// 0 after a refresh). An empty later page just stops the footer.
								if (mCurrentPage <= 1) {
									mList.setVisibility(View.GONE);
									mEmptyText.setVisibility(View.VISIBLE);
									mEmptyText.setText(R.string.list_empty);
								}
								mRefreshLayout.finishLoadMore();
								return;
							}

							// When a page holds more items than the count implies, this drops to
							// zero or below and onLoadMore stops paging.
							mLeftCount = myQuestionAnswerResponse.getCount() - (mCurrentPage - 1) * COUNT_PER_LOAD - items.length;

							if (mSimpleCommunityListAdapter == null) {
								mSimpleCommunityListAdapter = new SimpleCommunityListAdapter();
							}
							mSimpleCommunityListAdapter.addItems(items);

							// The adapter is set again on every success; on the first page this is
							// what attaches it to the list.
							mList.setAdapter(mSimpleCommunityListAdapter);
							mList.setVisibility(View.VISIBLE);
							mEmptyText.setVisibility(View.GONE);
							mRefreshLayout.finishLoadMore();
						}
					});
		}else {
			// Community mode pages through the questions of mSubjectID with the same page, limit
			// and remaining-count rules as the simple branch.
			GetCommunityListParam param = new GetCommunityListParam();
			param.setSubjectID(mSubjectID);
			param.setPage(mCurrentPage);
			param.setLimit(COUNT_PER_LOAD);
			ApiClient.get(getActivity())
					.getCommunityListBySubject(param)
					.enqueue(new HttpCallback<CommunityListResponse>(getActivity()) {
						@Override
						public boolean onError(int errCode, String errMsg) {
							if (mCommunityListAdapter == null || mCommunityListAdapter.getItemCount() == 0) {
								mList.setVisibility(View.GONE);
								mEmptyText.setVisibility(View.VISIBLE);
								mEmptyText.setText(R.string.list_empty);
							}
							mRefreshLayout.finishLoadMore();
							return false;
						}

						@Override
						public void onSuccess(CommunityListResponse communityListResponse) {
							CommunityItem[] items = communityListResponse.getItems();
							if (items == null || items.length == 0) {
								if (mCurrentPage <= 1) {
									mList.setVisibility(View.GONE);
									mEmptyText.setVisibility(View.VISIBLE);
									mEmptyText.setText(R.string.list_empty);
								}
								mRefreshLayout.finishLoadMore();
								return;
							}

							mLeftCount = communityListResponse.getCount() - (mCurrentPage - 1) * COUNT_PER_LOAD - items.length;

							if (mCommunityListAdapter == null) {
								mCommunityListAdapter = new CommunityListAdapter();
							}
							mCommunityListAdapter.addItems(items);

							mList.setAdapter(mCommunityListAdapter);
							mList.setVisibility(View.VISIBLE);
							mEmptyText.setVisibility(View.GONE);
							mRefreshLayout.finishLoadMore();
						}
					});
		}
	}

	/**
	 * Writes into the existing arguments, so it needs a constructor that already set them
	 * (requireArguments throws otherwise). It must run before onViewCreated reads the value, and a
	 * later call does not reload the list.
	 */
	public void setListType(int listType){
		requireArguments().putInt("list_type", listType);
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// Resets the page to 0 before reloading; an empty result at page 0 still counts as the
		// first page for the empty prompt.
		mCurrentPage = 0;
		getList();
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		// Requests the next page only while the last response left items unfetched. For example, a
		// count of 120 after one page of 50 leaves 70, so page 2 is requested; at 0 the footer is
		// closed instead.
		if (mLeftCount > 0) {
			mCurrentPage++;
			getList();
		} else {
			// The arguments are delay, success and no-more-data: the load ends at once as a
			// success, and the footer reports that there is nothing more to load.
			refreshLayout.finishLoadMore(0, true, true);
		}
	}

	/**
	 * Holds the views of one community row; setData refills all three each time the holder is
	 * bound.
	 */
	private static class CommunityItemHolder extends RecyclerView.ViewHolder{
		TextView titleView;
		TextView contentView;
		TextView countView;
		public CommunityItemHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			contentView = itemView.findViewById(R.id.tv_content);
			countView = itemView.findViewById(R.id.tv_count);
		}
		/**
		 * Joins content and memo into one text with only the memo part coloured. The span runs
		 * from the end of content to the end of the joined text, so content must be non-null
		 * because its length sets where the colour starts. count is printed as a decimal before
		 * the suffix in the format string.
		 */
		public void setData(String title, String content, String memo, int count){
			titleView.setText(title);
			SpannableStringBuilder contentData = new SpannableStringBuilder(content);
			contentData.append(memo);
			contentData.setSpan(new ForegroundColorSpan(Color.parseColor("#387DCE")), content.length(), contentData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.setText(contentData);
			countView.setText(String.format(Locale.CHINA,"%d个回答", count));
		}
	}

	/**
	 * Adapter for community mode; its items only accumulate, in the order the pages arrive.
	 */
	private class CommunityListAdapter extends RecyclerView.Adapter<CommunityItemHolder>{
		List<CommunityItem> mData = new ArrayList<>();
		public void addItems(CommunityItem[] items){
			Collections.addAll(mData, items);
			notifyItemRangeInserted(mData.size(), items.length);
		}

		@NonNull
		@Override
		public CommunityItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_list_item, parent, false);
			return new CommunityItemHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull CommunityItemHolder holder, int position) {
			CommunityItem item = mData.get(position);
			holder.setData(item.getTitle(),item.getContent(), item.getMemo(), item.getCount());
			// The listener captures this row's item, so rebinding a recycled holder replaces it
			// with the new item's ID.
			holder.itemView.setOnClickListener(view -> {
				Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			});
		}

		@Override
		public int getItemCount() {
			return mData.size();
		}
	}


	/**
	 * Holds the views of one simple-mode row; subjectCategoryContainer is shown or hidden as one
	 * unit for the subject and chapter texts.
	 */
	private static class SimpleCommunityItemHolder extends RecyclerView.ViewHolder{
		TextView titleView;
		TextView subjectView;
		TextView chapterView;
		TextView contentView;
		View subjectCategoryContainer;
		public SimpleCommunityItemHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			subjectView = itemView.findViewById(R.id.tv_subject);
			chapterView = itemView.findViewById(R.id.tv_chapter);
			contentView = itemView.findViewById(R.id.tv_content);
			subjectCategoryContainer = itemView.findViewById(R.id.subject_category_container);
		}
		public void setData(MyQuestionAnswerItem item){
			titleView.setText(item.getTitle());
			// The subject/category row is shown if either value is non-empty. Both values are
			// written, so an empty one clears what a recycled holder showed before.
			if(!TextUtils.isEmpty(item.getQuestionSubject()) || !TextUtils.isEmpty(item.getCategory())){
				subjectCategoryContainer.setVisibility(View.VISIBLE);
				subjectView.setText(item.getQuestionSubject());
				chapterView.setText(item.getCategory());
			}else{
				subjectCategoryContainer.setVisibility(View.GONE);
			}

			// Prefers the question's content and falls back to the item's own content, hiding the
			// view only when both are empty.
			if(!TextUtils.isEmpty(item.getQuestionContent())) {
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(item.getQuestionContent());
			}else{
				if(TextUtils.isEmpty(item.getContent())){
					contentView.setVisibility(View.GONE);
				}else{
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(item.getContent());
				}
			}
		}
	}


	/**
	 * Adapter for simple mode; it has the same append-only behaviour and click handling as
	 * CommunityListAdapter.
	 */
	private class SimpleCommunityListAdapter extends RecyclerView.Adapter<SimpleCommunityItemHolder>{
		List<MyQuestionAnswerItem> mData = new ArrayList<>();
		public void addItems(MyQuestionAnswerItem[] items){
			mData.addAll(Arrays.asList(items));
			notifyItemRangeInserted(mData.size(), items.length);
		}

		@NonNull
		@Override
		public SimpleCommunityItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_community_list_item, parent, false);
			return new SimpleCommunityItemHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull SimpleCommunityItemHolder holder, int position) {
			MyQuestionAnswerItem item = mData.get(position);
			holder.setData(item);
			holder.itemView.setOnClickListener(view -> {
				Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			});
		}

		@Override
		public int getItemCount() {
			return mData.size();
		}
	}
}
