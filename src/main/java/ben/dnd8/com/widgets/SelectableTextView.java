/*
 * A read-only EditText whose text can be selected, with the selection action menu replaced by two
 * items, copy and add to notebook. Copy first offers the selected text to the listener, and writes
 * it to the system clipboard only if no listener is set or onCopy returns false. Add-to-notebook
 * passes the text to onAddToNotebook when a listener exists. Both actions collapse the selection,
 * and the action mode is finished after any item is tapped.
 */
package ben.dnd8.com.widgets;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import ben.dnd8.com.R;

public class SelectableTextView extends EditText {
    private static final int MENU_ITEM_COPY = 100;
    private static final int MENU_ITEM_ADD_TO_NOTEBOOK = 101;

    private ActionListener mListener;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Allows selection even though getDefaultEditable makes the text non-editable.
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning true lets the selection action mode start.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The menu is cleared and rebuilt on each prepare, so the system's default
                // selection items never appear alongside these two.
                menu.clear();
                menu.add(0, MENU_ITEM_COPY, 0, R.string.copy);
                menu.add(0, MENU_ITEM_ADD_TO_NOTEBOOK, 0, R.string.add_to_notebook);
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == MENU_ITEM_ADD_TO_NOTEBOOK) {
                    onMenuItemClicked();
                } else if (item.getItemId() == MENU_ITEM_COPY) {
                    // With no selection the copy does nothing, but the action mode is still
                    // finished below.
                    if (hasSelection()) {
                        final int selectionStart = getSelectionStart();
                        final int selectionEnd = getSelectionEnd();
                        final CharSequence selectedText = getText().subSequence(selectionStart, selectionEnd);
                        // Copy to the clipboard unless the listener handled the copy itself
                        if (mListener == null || !mListener.onCopy(selectedText.toString())) {
                            ClipboardManager clipboard =
                                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(selectedText, selectedText);
                            clipboard.setPrimaryClip(clip);
                        }
                        // Moving the cursor to position 0 removes the highlighted range.
                        setSelection(0);
                        // The success toast is shown whether the listener or the clipboard handled
                        // the copy.
                        Toast.makeText(getContext(), R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }

                }
                // Finishing here closes the menu after every item, including ids this code does
                // not handle.
                mode.finish();
                return true;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Adds the selected text to the notebook through the listener; the selection is collapsed even
     * when no listener is set.
     */
    private void onMenuItemClicked() {
        if (hasSelection()) {
            final int selectionStart = getSelectionStart();
            final int selectionEnd = getSelectionEnd();
            if (mListener != null) {
                final CharSequence selectedText = getText().subSequence(selectionStart, selectionEnd);
                mListener.onAddToNotebook(selectedText.toString());
            }
            setSelection(0);
        }
    }

    public void setListener(ActionListener listener) {
        this.mListener = listener;
    }

    /**
     * The host's callbacks for the two menu actions; onCopy returns true when it has handled the
     * copy, which skips the clipboard write.
     */
    public interface ActionListener {
        void onAddToNotebook(String selectText);
        boolean onCopy(String copyText);
    }

    @Override
    public boolean getDefaultEditable() {
        return false;
    }
}
