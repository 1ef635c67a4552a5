/*
 * Bottom dialog for picking a three-level region. It loads the first level when built. Picking an
 * item at one level records its id, sets that level's label and requests the next level, whose
 * adapter is cached and swapped into the one shared list. Tapping a level label returns to that
 * level and clears deeper choices, or refetches the level if it was never loaded. Confirm reports
 * the third-level id with the three labels joined, but only once all three ids are set.
 */
package ben.dnd8.com.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.GetCityOrDistrictParam;
import ben.dnd8.com.serielizables.RegionItem;
import ben.dnd8.com.serielizables.RegionListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegionSelectionWindow extends Dialog {
    public interface Listener {
        void onSelectRegion(int id, String text);
    }

    public enum Level {
        First, Second, Third
    }

    private static class RegionItemHolder extends RecyclerView.ViewHolder {
        TextView text;

        public RegionItemHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * A non-static inner class, so item clicks can write the window's ids and labels and start the
     * next request.
     */
    private class RegionAdapter extends RecyclerView.Adapter<RegionItemHolder> {
        List<RegionItem> mData;
        Level mLevel;

        public RegionAdapter(Level level, RegionItem[] data) {
            mData = new ArrayList<>();
            mData.addAll(Arrays.asList(data));
            mLevel = level;
        }

        public Level getLevel() {
            return mLevel;
        }

        @Override
        public RegionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.region_item, parent, false);
            return new RegionItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RegionItemHolder holder, int position) {
            holder.text.setText(mData.get(position).getName());
            holder.itemView.setOnClickListener(v -> {
                if (mLevel == Level.First) {
                    // The first-level id is stored before the request is made, because the
                    // response check in getSecondOrThirdLevelRegions compares against
                    // mFirstLevelID.
                    RegionSelectionWindow.this.mFirstLevelID = mData.get(position).getId();
                    getSecondOrThirdLevelRegions(Level.Second, mData.get(position).getId());
                    RegionSelectionWindow.this.mFirstLevelView.setText(mData.get(position).getName());
                } else if (mLevel == Level.Second) {
                    RegionSelectionWindow.this.mSecondLevelView.setText(mData.get(position).getName());
                    // Likewise, the second-level id is set before the third-level request so that
                    // request's response is not dropped.
                    RegionSelectionWindow.this.mSecondLevelID = mData.get(position).getId();
                    getSecondOrThirdLevelRegions(Level.Third, mData.get(position).getId());
                } else {
                    // A third-level pick ends the chain: it records the final id and label and
                    // makes no further request.
                    RegionSelectionWindow.this.mThirdLevelView.setText(mData.get(position).getName());
                    RegionSelectionWindow.this.mThirdLevelID = mData.get(position).getId();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private final VerticalList list;
    private final TextView mFirstLevelView;
    private final TextView mSecondLevelView;
    private final TextView mThirdLevelView;
    /**
     * -1 means nothing is chosen at that level, and submit refuses to finish while any of the
     * three is -1.
     */
    private int mFirstLevelID = -1, mSecondLevelID = -1, mThirdLevelID = -1;
    private Listener mListener;
    /**
     * Adapters are cached per level so a tap on a level label can switch back without a new
     * request; each accepted response for a level replaces that level's cache.
     */
    private RegionAdapter mFirstLevelAdapter;
    private RegionAdapter mSecondLevelAdapter;
    private RegionAdapter mThirdLevelAdapter;

    public RegionSelectionWindow(@NonNull Context context) {
        super(context, R.style.Theme_Bentique_FillWidthDialog);
        setContentView(R.layout.region_selection);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Half the screen height, for example 960 px on a 1920 px display.
        params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> submit());
        list = findViewById(R.id.region_list);
        setCanceledOnTouchOutside(true);
        mFirstLevelView = findViewById(R.id.first_level_region);
        mSecondLevelView = findViewById(R.id.second_level_region);
        mThirdLevelView = findViewById(R.id.third_level_region);
        // Going back to the first level clears the deeper ids and labels, so submit cannot pass
        // with a stale lower choice; the cached second and third adapters are kept.
        mFirstLevelView.setOnClickListener(v -> {
            if (mFirstLevelAdapter != null) {
                mSecondLevelID = -1;
                mThirdLevelID = -1;
                list.setAdapter(mFirstLevelAdapter);
                mSecondLevelView.setText("");
                mThirdLevelView.setText("");
            } else {
                getFirstLevelRegions();
            }
        });
        mSecondLevelView.setOnClickListener(v -> {
            if (mSecondLevelAdapter != null) {
                mThirdLevelID = -1;
                list.setAdapter(mSecondLevelAdapter);
                mThirdLevelView.setText("");
            } else {
                // With no cached second level, it is fetched for the current first-level id, which
                // is still -1 if nothing has been picked yet.
                getSecondOrThirdLevelRegions(Level.Second, mFirstLevelID);
            }
        });
        // The third label only switches the list and resets nothing, since no level lies below it.
        mThirdLevelView.setOnClickListener(v -> {
            if (mThirdLevelAdapter != null) {
                list.setAdapter(mThirdLevelAdapter);
            } else {
                getSecondOrThirdLevelRegions(Level.Third, mSecondLevelID);
            }
        });
        // The first level is requested as soon as the dialog is built, before it is shown.
        getFirstLevelRegions();
    }

    private void getFirstLevelRegions() {
        ApiClient.get(getContext()).getProvinceOrCities()
                .enqueue(new HttpCallback<RegionListResponse>(getContext()) {

                    @Override
                    public void onSuccess(RegionListResponse regionListResponse) {
                        mFirstLevelAdapter = new RegionAdapter(Level.First, regionListResponse.getRegionItems());
                        list.setAdapter(mFirstLevelAdapter);
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
    }

    /**
     * When the response arrives, it replaces the cached adapter for that level and is shown. A
     * response for a parent that is no longer the chosen one is dropped.
     */
    private void getSecondOrThirdLevelRegions(Level requestLevel, int regionID) {
        GetCityOrDistrictParam param = new GetCityOrDistrictParam();
        param.setId(regionID);
        ApiClient.get(getContext()).getCityOrDistrict(param)
                .enqueue(new HttpCallback<RegionListResponse>(getContext()) {

                    @Override
                    public void onSuccess(RegionListResponse regionListResponse) {
                        // For example, a second-level request for parent 5 that returns after the
                        // user has picked parent 7 fails this check and is ignored, so the list
                        // stays on the newer choice.
                        if (regionID != (requestLevel == Level.Second ? mFirstLevelID : mSecondLevelID)) {
                            return;
                        }
                        RegionAdapter adapter = new RegionAdapter(requestLevel, regionListResponse.getRegionItems());
                        if (requestLevel == Level.Second) {
                            mSecondLevelAdapter = adapter;
                        } else if (requestLevel == Level.Third) {
                            mThirdLevelAdapter = adapter;
                        }
                        // Any response that passes the check is shown at once, even if the user
                        // has since tapped another level label.
                        list.setAdapter(adapter);

                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
    }

    private void submit() {
        if (mThirdLevelID != -1 && mSecondLevelID != -1 && mFirstLevelID != -1) {
            if (mListener != null) {
                // The listener gets only the third-level id, and the text is the three labels
                // joined with no separator.
                mListener.onSelectRegion(mThirdLevelID, mFirstLevelView.getText().toString() +
                        mSecondLevelView.getText() + mThirdLevelView.getText());
            }
            dismiss();

        } else {
            // If any level is missing, the dialog stays open and a short toast asks for a complete
            // region.
            Toast.makeText(getContext(), R.string.please_select_complete_region, Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
