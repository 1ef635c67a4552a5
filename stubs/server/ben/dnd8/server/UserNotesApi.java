// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.List;

/**
 * api/user_notes/*: notebooks and notes.
 */
class UserNotesApi {
    private static final String DEFAULT_NOTEBOOK = "默认笔记本";

    static void register(ApiServer server) {
        server.add("api/user_notes/index", UserNotesApi::getNoteCategoryList);
    }

    /**
     * {type} → {type, list: [{subject_id, name, number}]}. Type 1: one notebook per subject,
     * counting the user's notes on its questions. Type 2: the default notebook (ID 0) and the
     * user's own, counting the notes written in them.
     */
    private static Object getNoteCategoryList(Call call) {
        int type = call.getInt("type");
        List<Object> list = new ArrayList<>();
        if (type == 1) {
            for (State.Subject subject : call.state.subjects) {
                int count = 0;
                for (State.Note note : call.state.notes) {
                    if (note.userId == call.user.id && note.questionId != 0 && note.subjectId == subject.id) {
                        count++;
                    }
                }
                list.add(Call.obj("subject_id", subject.id, "name", subject.name, "number", count));
            }
        } else if (type == 2) {
            list.add(Call.obj("subject_id", 0, "name", DEFAULT_NOTEBOOK, "number", countInNotebook(call, 0)));
            for (State.Notebook notebook : call.state.notebooks) {
                if (notebook.userId == call.user.id) {
                    list.add(Call.obj("subject_id", notebook.id, "name", notebook.name,
                            "number", countInNotebook(call, notebook.id)));
                }
            }
        }
        return Call.obj("type", type, "list", list);
    }

    private static int countInNotebook(Call call, int notebookId) {
        int count = 0;
        for (State.Note note : call.state.notes) {
            if (note.userId == call.user.id && note.questionId == 0 && note.notebookId == notebookId) {
                count++;
            }
        }
        return count;
    }
}
