/*
 * Lists bottles of one kind, chosen by a type kept in the fragment arguments. Type 0 loads the
 * picked (drifted) bottles and type 1 loads the thrown bottles; any other value sends no request.
 * onViewCreated reads the type and calls the matching endpoint, and a success builds a fresh
 * adapter. Tapping a row opens BottleDetailActivity through mLauncher. A RESULT_OK result carrying
 * an "id" extra goes to setRead, which hides that row's red dot.
 */
package ben.dnd8.com.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.BottleDetailActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.BottleItem;
import ben.dnd8.com.serielizables.BottleListResponse;
import ben.dnd8.com.serielizables.BottleUser;
import ben.dnd8.com.widgets.GlideCircleTransform;
import ben.dnd8.com.widgets.VerticalList;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottleListFragment extends Fragment {

    /**
     * Stays -1 until onViewCreated reads the real value from the arguments.
     */
    private int mType = -1;
    private VerticalList listView;
    private BottleListAdapter mAdapter;
    private TextView mEmptyPrompText;
    private View mListContainer;
    private ActivityResultLauncher<Intent> mLauncher;

    /**
     * The no-argument path stores type -1, which matches neither endpoint, so such a fragment
     * loads nothing until the restored arguments supply a type.
     */
    public BottleListFragment() {
        this(-1);
    }

    /**
     * The type is kept in the arguments, so a fragment the system re-creates through the
     * no-argument constructor reads the same one once they are restored.
     */
    public BottleListFragment(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
        // The launcher is registered in the constructor, which meets the AndroidX rule that result
        // launchers be registered before the fragment is created.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                // A missing extra defaults to -1, and that value is ignored, so only a result
                // naming a bottle id marks a row as read.
                int id = result.getData().getIntExtra("id", -1);
                if (id != -1) {
                    mAdapter.setRead(id);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common, container, false);
        listView = v.findViewById(R.id.collection_list);
        mListContainer = v.findViewById(R.id.list_container);
        mEmptyPrompText = v.findViewById(R.id.empty_text);
        int divideHeight = getResources().getDimensionPixelSize(R.dimen.divider_size);
        listView.setDividerHeight(divideHeight);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = requireArguments().getInt("type");
        // A single callback serves both endpoints, because both return a BottleListResponse.
        HttpCallback callback = new HttpCallback<BottleListResponse>(getActivity()) {
            @Override
            public void onSuccess(BottleListResponse bottleListResponse) {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyPrompText.setVisibility(View.GONE);
                // A new adapter is built on every success, so reloading after the view is
                // recreated does not duplicate rows. The red dot is enabled only for the type 0
                // list.
                mAdapter = new BottleListAdapter();
                mAdapter.setShowDot(mType == 0);
                mAdapter.addItems(bottleListResponse.getItems());
                listView.setAdapter(mAdapter);
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                // On error the list is hidden and the empty prompt is shown. A successful reply
                // with zero items still shows the list container instead.
                mListContainer.setVisibility(View.GONE);
                mEmptyPrompText.setVisibility(View.VISIBLE);
                mEmptyPrompText.setText(R.string.list_empty);
                return false;
            }
        };
        if (mType == 0) {
            ApiClient.get(getActivity()).getMyDriftedBottleList().enqueue(callback);
        } else if (mType == 1) {
            ApiClient.get(getActivity()).getThrownBottleList().enqueue(callback);
        }
    }

    private class BottleListAdapter extends RecyclerView.Adapter<BottleItemHolder> {
        List<BottleItem> mData = new ArrayList<>();
        /**
         * Defaults to true and is replaced through setShowDot before the adapter is attached.
         */
        private boolean mShowRedDot = true;

        public void setShowDot(boolean show) {
            mShowRedDot = show;
        }

        // status 2 marks the bottle as read
        public void setRead(int id) {
            // Scans linearly and stops at the first row with a matching id. For example, id 42
            // found at index 3 sets that item's status to 2 and rebinds row 3, and setData then
            // hides its dot. An id that is not in the list changes nothing.
            int index = -1;
            for (int i = 0; i < mData.size(); i ++) {
                if (mData.get(i).getId() == id) {
                    mData.get(i).setStatus(2);
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                notifyItemChanged(index);
            }
        }

        /**
         * No notify call is made, because addItems runs before setAdapter and the list then reads
         * the full data on attach.
         */
        void addItems(BottleItem[] items) {
            mData.addAll(Arrays.asList(items));
        }

        @NonNull
        @Override
        public BottleItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottle_item, parent, false);
            return new BottleItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull BottleItemHolder holder, int position) {
            BottleItem item = mData.get(position);
            BottleUser user = item.getUser();
            // Each item must carry a user, since its photo and nickname are read without a null
            // check.
            holder.setData(user.getPhoto(), user.getNickName(), item.getTitle(), item.getTime(), item.getStatus(), mShowRedDot);
            holder.itemView.setOnClickListener((v)->{
                Intent intent = new Intent(getActivity(), BottleDetailActivity.class);
                intent.putExtra("bottle_id", item.getId());
                // "is_my_bottle" is true only in the type 1 list of thrown bottles.
                intent.putExtra("is_my_bottle", mType == 1);
                // Launching through mLauncher rather than startActivity is what routes the detail
                // screen's result back to setRead.
                mLauncher.launch(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class BottleItemHolder extends RecyclerView.ViewHolder {

        ImageView profileView;
        TextView  nickNameView;
        TextView  titleView;
        TextView  timeView;
        View      statusView;

        public BottleItemHolder(@NonNull View itemView) {
            super(itemView);
            profileView = itemView.findViewById(R.id.iv_profile);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.ic_status);
        }

        public void setData(String profile, String nickName, String title, String time, int status, boolean showDot) {
            // The avatar is cropped to a circle, and default_profile is shown if the image fails
            // to load.
            Glide.with(itemView.getContext()).load(profile)
                    .transform(new GlideCircleTransform())
                    .error(R.drawable.default_profile)
                    .into(profileView);
            nickNameView.setText(nickName);
            titleView.setText(title);
            timeView.setText(time);
            // The dot is visible only when showDot is on and status is not 2. For example, status
            // 1 with showDot true shows it, while status 2 hides it either way.
            if (status == 2) {
                statusView.setVisibility(View.GONE);
            } else {
                statusView.setVisibility(showDot ? View.VISIBLE : View.GONE);
            }
        }
    }
}
