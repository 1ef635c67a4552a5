/*
 * Loads the list of schools from the API once the view exists and shows their names in a vertical
 * list. A successful response replaces the adapter with one built from the returned items, and a
 * failed one hides the list and shows an empty-list prompt. Tapping a row opens
 * SchoolTestListActivity for that school. The two callbacks need listView and mEmptyPrompText,
 * which onCreateView sets, so the request is only started from onViewCreated.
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
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.SchoolTestListActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.GetSchoolListParam;
import ben.dnd8.com.serielizables.SchoolItem;
import ben.dnd8.com.serielizables.SchoolListResponse;
import ben.dnd8.com.widgets.VerticalList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchoolListFragment extends Fragment {
    private VerticalList listView;
    private TextView mEmptyPrompText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vertical_list, container, false);
        listView = view.findViewById(R.id.list);
        mEmptyPrompText = view.findViewById(R.id.empty_text);
        // The divider height comes from a dimension resource in pixels, and resource id 0 removes
        // any background the list layout set.
        int dividerSize = getResources().getDimensionPixelSize(R.dimen.divider_size);
        listView.setDividerHeight(dividerSize);
        listView.setBackgroundResource(0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts here rather than in onCreateView so that both views the callbacks
        // touch are already found.
        getSchoolList();
    }

    private void getSchoolList() {
        final GetSchoolListParam param = new GetSchoolListParam();
        // Only the first page of at most 100 schools is requested, and no further pages are
        // loaded.
        param.setPage(1);
        param.setLimit(100);
        ApiClient.get(getActivity())
                .getSchoolList(param)
                .enqueue(new HttpCallback<SchoolListResponse>(getActivity()) {
                    @Override
                    public void onSuccess(SchoolListResponse response) {
                        // Both views are reset on each result, so a success after an earlier error
                        // shows the list again.
                        listView.setVisibility(View.VISIBLE);
                        mEmptyPrompText.setVisibility(View.GONE);
                        // A new adapter is built for each response instead of updating an existing
                        // one.
                        SchoolListAdapter adapter = new SchoolListAdapter(response.getItems());
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public boolean onError(int code, String message) {
                        listView.setVisibility(View.GONE);
                        mEmptyPrompText.setVisibility(View.VISIBLE);
                        mEmptyPrompText.setText(R.string.list_empty);
                        return false;
                    }
                });
    }

    private class SchoolListAdapter extends RecyclerView.Adapter<SchoolItemHolder> {
        List<SchoolItem> mData;

        SchoolListAdapter(SchoolItem[] items) {
            // The array is copied into the adapter's own list, so later changes to the response
            // array do not reach the rows.
            mData = new ArrayList<>();
            mData.addAll(Arrays.asList(items));
        }

        @NonNull
        @Override
        public SchoolItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.school_item, parent, false);
            return new SchoolItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SchoolItemHolder holder, int position) {
            holder.setData(mData.get(position).getName());
            // The tap opens the test list with the school's id under "authentic_id" and its name
            // under "school_name", both read from mData at the bound position.
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), SchoolTestListActivity.class);
                intent.putExtra("authentic_id", mData.get(position).getId());
                intent.putExtra("school_name", mData.get(position).getName());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Static, because it only sets the name text on its row and needs nothing from the fragment.
     */
    private static class SchoolItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SchoolItemHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.school_name);
        }

        public void setData(String name) {
            textView.setText(name);
        }
    }
}
