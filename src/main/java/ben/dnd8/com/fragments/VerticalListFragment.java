/*
 * Base fragment for subclasses that show a vertical list with an empty-state prompt. The list
 * container starts hidden; setAdapter then shows either the container or the prompt depending on
 * the item count, and setEmptyPromptText forces the prompt. The protected helpers use views found
 * in onCreateView, so subclasses may call them only after the view is created.
 */
package ben.dnd8.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ben.dnd8.com.R;
import ben.dnd8.com.widgets.CommonListAdapter;
import ben.dnd8.com.widgets.VerticalList;

public class VerticalListFragment extends Fragment {
    private View listContainer;

    protected VerticalList mList;
    private TextView mEmptyPromptText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vertical_list, container, false);
        listContainer = view.findViewById(R.id.list_container);
        mEmptyPromptText = view.findViewById(R.id.empty_text);
        mList = view.findViewById(R.id.list);
        // The container stays hidden until setAdapter or setEmptyPromptText decides what to show.
        listContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void clearListPadding() {
        mList.setPadding(0,0,0,0);
    }

    /**
     * The prompt and the list container are never both shown: showing the text always hides the
     * list.
     */
    protected void setEmptyPromptText(String text) {
        mEmptyPromptText.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);
        mEmptyPromptText.setText(text);
    }

    /**
     * getString needs the fragment attached to a context.
     */
    protected void setEmptyPromptText(int textId) {
        setEmptyPromptText(getString(textId));
    }

    protected void setAdapter(CommonListAdapter adapter) {
        // The item count is checked only here, so items added to the adapter later do not show a
        // list hidden for being empty.
        if (adapter.getItemCount() > 0) {
            mEmptyPromptText.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            mEmptyPromptText.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
        mList.setAdapter(adapter);
    }

}
