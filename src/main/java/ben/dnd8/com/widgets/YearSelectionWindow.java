/*
 * A dialog that shows year checkboxes in a three-column grid and reports the chosen year ids to a
 * listener when the user submits. Two structures share the selection state: the selected flag on
 * each YearItem in mYearList, which drives the checkboxes, and the id list mSelected, which is
 * what gets reported. Each path that changes selection (the per-item box, the three-year and
 * five-year buttons, select-all) updates both and then refreshes the adapter. setYears must run
 * before the dialog is useful, and initialized tells whether it has.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.serielizables.YearItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class YearSelectionWindow extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

  private final CheckBox mBtnSelectAll;
  /**
   * Sorted newest first by setYears; this order defines both grid positions and which years
   * selectRecentYears treats as recent.
   */
  ArrayList<YearItem> mYearList = new ArrayList<>();
  /**
   * Holds YearItem ids, not years or positions.
   */
  private final ArrayList<Integer> mSelected = new ArrayList<>();
  private final Adapter mAdapter;
  private YearSelectionListener mListener;

  public YearSelectionWindow(Context context) {
    super(context);
    setContentView(R.layout.year_selection_window);

    RecyclerView listView = findViewById(R.id.grid_list);
    listView.setLayoutManager(new GridLayoutManager(context, 3));
    mAdapter = new Adapter();
    listView.setAdapter(mAdapter);

    mBtnSelectAll = findViewById(R.id.btn_select_all);
    findViewById(R.id.btn_three_years).setOnClickListener((v) -> selectRecentYears(3));
    findViewById(R.id.btn_five_years).setOnClickListener((v) -> selectRecentYears(5));
    mBtnSelectAll.setOnCheckedChangeListener(this);
    findViewById(R.id.btn_submit).setOnClickListener(this);
  }

  /**
   * Flags each year whose id appears in selected and records that id. For example, selected {7}
   * with years of ids 7 and 8 flags only item 7, leaving select-all unchecked because 1 is not 2.
   */
  public void setYears(YearItem[] years, int[] selected) {
    mYearList.clear();
    for (int s : selected) {
      mSelected.add(s);
      for (YearItem year : years) {
        if (year.getId() == s) {
          year.setSelected(true);
        }
      }
    }
    mYearList.addAll(Arrays.asList(years));
    // Newest year first
    Collections.sort(mYearList, (y1, y2) -> y2.getYear().compareTo(y1.getYear()));

    mAdapter.notifyDataSetChanged();

    // Detached so that setChecked does not reach onCheckedChanged, which would select or clear
    // every year.
    mBtnSelectAll.setOnCheckedChangeListener(null);
    mBtnSelectAll.setChecked(mSelected.size() == mYearList.size());
    mBtnSelectAll.setOnCheckedChangeListener(this);
  }

  /**
   * Takes the first numYears entries of the newest-first list; with only two years, a request for
   * 3 stops at index 2 through the size bound.
   */
  private void selectRecentYears(int numYears) {
    mSelected.clear();
    mBtnSelectAll.setChecked(false);

    for (YearItem year : mYearList) {
      year.setSelected(false);
    }

    for (int i = 0; i < numYears && i < mYearList.size(); i++) {
      mSelected.add(mYearList.get(i).getId());
      mYearList.get(i).setSelected(true);
    }
    mAdapter.notifyDataSetChanged();
  }


  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    for (YearItem year : mYearList) {
      year.setSelected(isChecked);
      if (isChecked) {
        if (!mSelected.contains(year.getId())) {
          mSelected.add(year.getId());
        }
      } else {
        if (mSelected.contains(year.getId())) {
          mSelected.remove(Integer.valueOf(year.getId()));
        }
      }
    }

    mAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_submit) {
      // Submitting with nothing chosen only shows a toast and leaves the dialog open.
      if (mSelected.size() == 0) {
        Toast.makeText(getContext(), R.string.at_least_select_one_year, Toast.LENGTH_SHORT).show();
      } else {
        if (mListener != null) {
          // selectedAll is true when the id count equals the year count.
          mListener.onSelectYear(mSelected, mSelected.size() == mYearList.size());
          dismiss();
        }
      }
    }
  }

  public boolean initialized() {
    return mYearList.size() > 0;
  }

  public void setListener(YearSelectionListener listener) {
    mListener = listener;
  }

  public interface YearSelectionListener {
    void onSelectYear(ArrayList<Integer> selected, boolean selectedAll);
  }

  private static class YearHolder extends RecyclerView.ViewHolder {

    CheckBox button;

    public YearHolder(View v) {
      super(v);
      button = v.findViewById(R.id.radio_button);
    }
  }

  private class Adapter extends RecyclerView.Adapter<YearHolder> {

    @NonNull
    @Override
    public YearHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.year_item, parent, false);
      return new YearHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull YearHolder holder, int position) {
      // A recycled holder still carries the listener for its old position, so it is removed before
      // setChecked to keep the bind from writing into that item.
      holder.button.setOnCheckedChangeListener(null);
      holder.button.setChecked(mYearList.get(position).isSelected());
      holder.button.setText(mYearList.get(position).getYear());
      // The lambda captures this bind's position and updates that item and mSelected. It then
      // re-syncs select-all with its listener detached, so no bulk change follows.
      holder.button.setOnCheckedChangeListener((compoundButton, isChecked) -> {
        mYearList.get(position).setSelected(isChecked);
        if (isChecked && !mSelected.contains(mYearList.get(position).getId())) {
          mSelected.add(mYearList.get(position).getId());
        } else if (mSelected.contains(mYearList.get(position).getId())) {
          mSelected.remove(Integer.valueOf(mYearList.get(position).getId()));
        }
        mBtnSelectAll.setOnCheckedChangeListener(null);
        mBtnSelectAll.setChecked(mSelected.size() == mYearList.size());
        mBtnSelectAll.setOnCheckedChangeListener(YearSelectionWindow.this);
      });
    }

    @Override
    public int getItemCount() {
      return mYearList.size();
    }
  }
}
