/*
 * Lists note categories of one type from the server, sorted by subject id, with each row showing
 * its note count; tapping a row opens NoteListActivity for that subject. For type 2 the list also
 * gets long-press editing and an extra row with id ID_ADD_CATEGORY that opens the add dialog.
 * Renaming, adding and deleting each call the server and, on success, reload through update, which
 * repeats the fetch. mItems keeps the last response so delete can check a category's count.
 */
package ben.dnd8.com.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import android.app.AlertDialog;

import ben.dnd8.com.R;
import ben.dnd8.com.activities.NoteListActivity;
import ben.dnd8.com.helpers.ApiClient;
import ben.dnd8.com.helpers.HttpCallback;
import ben.dnd8.com.serielizables.AddNoteCategoryParam;
import ben.dnd8.com.serielizables.AddNoteCategoryResponse;
import ben.dnd8.com.serielizables.CommonResponse;
import ben.dnd8.com.serielizables.GetNoteCategoryListParam;
import ben.dnd8.com.serielizables.IDRequestParam;
import ben.dnd8.com.serielizables.ModifyNoteCategory;
import ben.dnd8.com.serielizables.NoteCategoryItem;
import ben.dnd8.com.serielizables.NoteCategoryListResponse;
import ben.dnd8.com.widgets.CommonListAdapter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NoteListFragment extends VerticalListFragment implements CommonListAdapter.LongClickListener {

    /**
     * Id for the extra add-category row; the click and long-click handlers compare against it, so
     * it must never equal a real subject id.
     */
    private static final int ID_ADD_CATEGORY = -100;

    /**
     * Read again from the arguments on every fetch; type 2 turns on editing and the add row.
     */
    private int mType;

    /**
     * Replaced by a new adapter on each fetch that returns categories.
     */
    CommonListAdapter mAdapter;

    /**
     * Last categories returned, kept sorted; the delete path looks up counts here by subject id.
     */
    private NoteCategoryItem[] mItems;

    /**
     * The type is kept in the arguments, so a fragment the system re-creates through the
     * no-argument constructor reads the same one.
     */
    public NoteListFragment(int type) {
        super();
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Leaves the arguments unset, so they must be supplied before the view is created, because
     * getNoteList calls requireArguments.
     */
    public NoteListFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches each time a view is created, so a re-created view reloads from the server.
        getNoteList();
    }

    /**
     * Called by NoteFragment's adapter on resume and by this class after each add, rename or
     * delete.
     */
    public void update() {
        getNoteList();
    }

    private void getNoteList() {
        mType = requireArguments().getInt("type");
        GetNoteCategoryListParam param = new GetNoteCategoryListParam();
        param.setType(mType);
        ApiClient.get(getContext()).getNoteCategoryList(param).enqueue(new HttpCallback<NoteCategoryListResponse>(getContext()) {
            @Override
            public void onSuccess(NoteCategoryListResponse noteListResponse) {
                List<CommonListAdapter.Item> items = new ArrayList<>();
                mItems = noteListResponse.getItems();
                // Null or empty results show the empty prompt, and no new adapter is built.
                if (mItems == null || mItems.length == 0) {
                    setEmptyPromptText(R.string.note_list_empty);
                } else {
                    // Sorts in place by subject id; Integer.compare avoids the overflow that
                    // subtracting ids could cause. Ids 5, 0, 2 become 0, 2, 5.
                    Arrays.sort(mItems, (a, b) -> Integer.compare(a.getSubjectID(), b.getSubjectID()));
                    // The type passed on to NoteListActivity comes from the response, not from
                    // mType.
                    int type = noteListResponse.getType();


                    for (NoteCategoryItem item : mItems) {
                        // Each row's third text is the count formatted with %d, so a count of 3
                        // gives 3 followed by the suffix.
                        items.add(new CommonListAdapter.Item(item.getSubjectID(),
                                item.getSubjectName(), String.format(Locale.CHINA, "%d条笔记", item.getCount())));
                    }

                    mAdapter = new CommonListAdapter(items.toArray(new CommonListAdapter.Item[0]));

                    // Only type 2 gets long-press handling and the add row; addItem puts that row
                    // after the sorted categories.
                    if (mType == 2) {
                        mAdapter.setOnLongClickListener(NoteListFragment.this);
                        CommonListAdapter.Item addCategoryItem = new CommonListAdapter.Item(ID_ADD_CATEGORY,
                                getString(R.string.add_note_category));
                        mAdapter.addItem(addCategoryItem);
                    }

                    // The add row opens the add dialog. Every other id opens the note list with
                    // subject_id, type and, as "name", the extra the adapter passes back.
                    mAdapter.setItemClickListener((id, extra) -> {
                        if (id == ID_ADD_CATEGORY) {
                            showInputDialog();
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setClass(getActivity(), NoteListActivity.class);
                        intent.putExtra("subject_id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("name", extra);
                        startActivity(intent);
                    });

                    // setAdapter runs only when the adapter reports rows; otherwise the empty
                    // prompt is shown.
                    if (mAdapter.getItemCount() > 0) {
                        setAdapter(mAdapter);
                    } else {
                        setEmptyPromptText(R.string.note_list_empty);
                    }
                }
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }

    @Override
    public void onLongClick(int id, String extra, View itemView) {
        // Id 0 is refused with a toast, so that category can be neither renamed nor deleted;
        // long-pressing the add row does nothing.
        if (id == 0) {
            Toast.makeText(getActivity(), R.string.default_category_not_allowed_to_modify, Toast.LENGTH_SHORT).show();
            return;
        } else if (id == ID_ADD_CATEGORY) {
            return;
        }

        final PopupMenu popupMenu = new PopupMenu(getActivity(), itemView);
        popupMenu.getMenuInflater().inflate(R.menu.note_item_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.modify) {
                showInputDialog(id, extra);
            } else if (item.getItemId() == R.id.delete) {
                // Walks all of mItems; a match with zero notes gets the delete confirmation, and a
                // match with notes gets a toast asking to delete them first.
                for (NoteCategoryItem category : mItems) {
                    if (category.getSubjectID() == id) {
                        if (category.getCount() == 0) {
                            showDeleteCategoryAlert(id, extra);
                        } else {
                            Toast.makeText(getActivity(), R.string.please_delete_note_first, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            // Returning true marks the menu click as handled.
            return true;
        });

        popupMenu.show();
    }

    private void showDeleteCategoryAlert(int id, String name) {
        if (getActivity() == null) {
            return;
        }

        androidx.appcompat.app.AlertDialog dialog =
                new MaterialAlertDialogBuilder(getActivity())
                        .setMessage(String.format(getString(R.string.alert_delete_note_category), name))
                        .setPositiveButton(getString(R.string.confirm),
                                (dialogInterface, i) -> {
                                    deleteCategory(id);
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                (dialogInterface, i) -> dialogInterface.dismiss())
                        .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#387DCE"));
    }

    /**
     * Deletes by id and reloads on success; on error it returns false to HttpCallback without
     * reloading.
     */
    private void deleteCategory(int id) {
        IDRequestParam param = new IDRequestParam();
        param.setId(id);

        ApiClient.get(getActivity()).deleteNoteCategory(param).enqueue(new HttpCallback<CommonResponse>(getActivity()) {
            @Override
            public void onSuccess(CommonResponse commonResponse) {
                update();
            }

            @Override
            public boolean onError(int errCode, String errMsg) {
                return false;
            }
        });
    }

    /**
     * Rename dialog prefilled with the current name. mList from the parent class serves only as
     * the parent for layout params when the input layout is inflated.
     */
    private void showInputDialog(int id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.please_input_note_category);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_input, mList, false);
        EditText editText = v.findViewById(R.id.input);
        editText.setText(name);
        FrameLayout container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        editText.setLayoutParams(params);
        container.addView(editText);
        builder.setView(container);

        // The dialog closes first. Empty input only shows a toast; any other text is sent as the
        // new name under the same id, and the list reloads on success.
        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getActivity(), R.string.note_category_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                ModifyNoteCategory param = new ModifyNoteCategory();
                param.setName(content);
                param.setId(id);
                ApiClient.get(getActivity()).modifyNoteCategory(param).enqueue(new HttpCallback<AddNoteCategoryResponse>(getActivity()) {
                    @Override
                    public void onSuccess(AddNoteCategoryResponse commonResponse) {
                        Toast.makeText(getActivity(), R.string.modify_note_category_success, Toast.LENGTH_SHORT).show();
                        update();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        final AlertDialog dialog = builder.show();
        // Buttons are recolored after show(), since they do not exist before it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    /**
     * Same layout as the rename dialog but starts empty and creates a new category, with no id
     * sent.
     */
    private void showInputDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.please_input_note_category);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_input, mList, false);
        EditText editText = v.findViewById(R.id.input);
        FrameLayout container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        editText.setLayoutParams(params);
        container.addView(editText);
        builder.setView(container);

        builder.setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            String content = editText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getActivity(), R.string.note_category_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                AddNoteCategoryParam param = new AddNoteCategoryParam();
                param.setName(content);
                // Logged before the request is sent, so the event counts attempts whether or not
                // the server accepts them.
                MobclickAgent.onEvent(getActivity(), "add_note_category");
                ApiClient.get(getActivity()).addNoteCategory(param).enqueue(new HttpCallback<AddNoteCategoryResponse>(getActivity()) {
                    @Override
                    public void onSuccess(AddNoteCategoryResponse commonResponse) {
                        // Shows the success toast, then reloads so the new category appears in the
                        // sorted list.
                        Toast.makeText(getActivity(), R.string.add_note_category_success, Toast.LENGTH_SHORT).show();
                        update();
                    }

                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        return false;
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.cancel());
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }
}
