/*
 * Shows the user's system messages in a list and marks them read after they are opened. One
 * request fetches up to ten messages for the current page index and appends them to the adapter.
 * Tapping a row launches the detail screen with that message's fields, and a returned read id
 * marks the matching row read and redraws it. Opening the screen also records a "click_message"
 * analytics event.
 */
package ben.dnd8.com.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ben.dnd8.com.R;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.QueryMessageParam;
import ben.dnd8.com.serielizables.SystemMessage;
import ben.dnd8.com.serielizables.SystemMessageResponse;
import ben.dnd8.com.widgets.VerticalList;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class SystemMessageActivity extends CommonActivity {

    private SystemMessageAdapter mAdapter;
    /**
     * Page index sent with the message request; it starts at 0.
     */
    private int mCurrentPageIndex = 0;
    private ActivityResultLauncher<Intent> mLauncher;

    @Override
    protected void initContentView(LayoutInflater inflater, ViewGroup parent) {
        setTitle(R.string.system_message);
        inflater.inflate(R.layout.activity_common_list, parent, true);
        findViewById(R.id.btn_bottom).setVisibility(View.GONE);
        VerticalList list = findViewById(R.id.list);
        list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_size));
        list.setBackgroundResource(0);
        list.setAdapter(mAdapter = new SystemMessageAdapter());
        requestMessages();
        // Only an OK result that carries a read id other than -1 changes the list.
        mLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if(result.getResultCode() == RESULT_OK && data != null){
                int id = data.getIntExtra("read", -1);
                if(id != -1){
                    mAdapter.setRead(id);
                }
            }
        });
        MobclickAgent.onEvent(this, "click_message");
    }

    private void requestMessages() {

        QueryMessageParam param = new QueryMessageParam();
        param.setPage(mCurrentPageIndex);
        param.setLimit(10);

        ApiClient.get(this).getSystemMessages(param).enqueue(new HttpCallback<SystemMessageResponse>(this) {
            @Override
            public void onSuccess(SystemMessageResponse systemMessageResponse) {
                mAdapter.addMessages(systemMessageResponse.getMessages());
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }

    private class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageHolder>{

        /**
         * Messages are kept in load order, so an index here is also the row's adapter position.
         */
        ArrayList<SystemMessage> mData = new ArrayList<>();

        /**
         * Appends after the existing rows and reports only the new range; for example, 10 existing
         * rows plus 10 new ones inserts positions 10 to 19.
         */
        public void addMessages(SystemMessage[] messages) {
            int start = mData.size();
            mData.addAll(Arrays.asList(messages));
            notifyItemRangeInserted(start, messages.length);
        }

        @NonNull
        @Override
        public SystemMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_message_item, parent, false);
            return new SystemMessageHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull SystemMessageHolder holder, int position) {
            SystemMessage message = mData.get(position);
            holder.setData(message.getTitle(), message.getContent(), message.getTime(), message.getIsRead() == 1);
            // Each bind replaces the row's click listener, so a recycled view opens the message it
            // now shows.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(SystemMessageActivity.this, MessageDetailActivity.class);
                intent.putExtra("id", message.getId());
                intent.putExtra("title", message.getTitle());
                intent.putExtra("content", message.getContent());
                intent.putExtra("time", message.getTime());
                mLauncher.launch(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        /**
         * Marks and redraws only the first row with that id. An id that is not in the list changes
         * nothing.
         */
        public void setRead(int id) {
            for(int i=0; i< mData.size(); i++){
                if(mData.get(i).getId() == id){
                    mData.get(i).setRead();
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private static class SystemMessageHolder extends RecyclerView.ViewHolder{

        private final TextView titleView, contentView, timeView;
        private final View readSign;

        public SystemMessageHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            readSign = itemView.findViewById(R.id.read_sign);
        }

        public void setData(String title, String content, String time, boolean isRead) {
            titleView.setText(title);
            contentView.setText(content);
            timeView.setText(time);
            // The mark shows for unread messages. INVISIBLE, rather than GONE, keeps its space, so
            // the row's layout stays the same whether the message is read or not.
            readSign.setVisibility(isRead? View.INVISIBLE: View.VISIBLE);
        }
    }

}
