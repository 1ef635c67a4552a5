/*
 * Shows a summary dashboard for one type. On view creation it requests the dashboard data for the
 * type stored in the arguments. On success it fills a row of three summary tiles and hands the
 * per-item breakdown to the bar chart. onError does nothing here except return false.
 */
package ben.dnd8.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.DashboardRequestParam;
import ben.dnd8.com.serielizables.DashboardResponse;
import ben.dnd8.com.serielizables.DashboardResponseBody;
import ben.dnd8.com.widgets.BarView;
import ben.dnd8.com.widgets.SumItemView;

import java.util.Locale;

public class DashboardFragment extends Fragment {
	private LinearLayout mSumItemList;
	private BarView mBarView;
	private int mType;

	public DashboardFragment() {
	}

	/**
	 * The type is kept in the arguments, so a fragment the system re-creates reads the same one.
	 */
	public DashboardFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
		mSumItemList = view.findViewById(R.id.sum_item_list);
		mBarView = view.findViewById(R.id.bar_view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// requireArguments throws IllegalStateException when no arguments were set, so the
		// no-argument constructor is only usable when arguments are supplied afterwards.
		mType = requireArguments().getInt("type");
		DashboardRequestParam param = new DashboardRequestParam();
		param.setType(mType);
		ApiClient.get(getContext())
				.getDashboardData(param)
				.enqueue(new HttpCallback<DashboardResponse>(getContext()) {
					@Override
					public boolean onError(int errCode, String errMsg) {
						return false;
					}

					@Override
					public void onSuccess(DashboardResponse dashboardResponse) {
						DashboardResponseBody body = dashboardResponse.getBody();
						fillData(body);
					}
				});
	}

	/**
	 * Stops once the fragment has no activity, because getString and the new tiles need a live
	 * context. The tiles are added in order: answered count, score rate, then total count. Each
	 * call appends three more tiles to the row.
	 */
	private void fillData(DashboardResponseBody body){
		if (getActivity() == null) return;
		// Both counts are printed as decimals before the suffix in the format string; the score
		// rate is shown as the server's string.
		addView(R.mipmap.ic_dashboard_test_count, String.format(Locale.CHINA,"%d题", body.getNumbers()), getString(R.string.answer_test_count));
		addView(R.mipmap.ic_dashboard_score_rate, body.getRightPercent(), getString(R.string.score_rate));
		addView(R.mipmap.ic_dashboard_total_count, String.format(Locale.CHINA,"%d题", body.getAllNumber()), getString(R.string.total_answer_test_count));
		mBarView.setData(body.getItems());
	}

	private void addView(int resID, String number, String text){
		SumItemView view = new SumItemView(mSumItemList.getContext());
		view.setData(resID, number, text);
		// Weight 1.0 gives each tile an equal share. With the three tiles from fillData, each gets
		// a third of the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mSumItemList.addView(view, params);
	}
}
