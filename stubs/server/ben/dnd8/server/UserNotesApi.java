// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * api/user_notes/*: notebooks and notes.
 */
class UserNotesApi {
    private static final String DEFAULT_NOTEBOOK = "默认笔记本";

    static void register(ApiServer server) {
        server.add("api/user_notes/index", UserNotesApi::getNoteCategoryList);
        server.add("api/user_notes/userSubjectAdd", UserNotesApi::addNoteCategory);
        server.add("api/user_notes/editUserSubject", UserNotesApi::modifyNoteCategory);
        server.add("api/user_notes/deleteUserSubject", UserNotesApi::deleteNoteCategory);
        server.add("api/user_notes/userNotesAdd", UserNotesApi::saveNote);
        server.add("api/user_notes/userNotesList", UserNotesApi::getNoteList);
        server.add("api/user_notes/userNotesEdit", UserNotesApi::editNote);
        server.add("api/user_notes/userNotesDelete", UserNotesApi::deleteNote);
        server.add("api/user_notes/createPdf", UserNotesApi::exportNotes);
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

    /**
     * {name} → {subject_id, name, number: 0}, the new notebook. The name must be given and not
     * yet used by the user's notebooks.
     */
    private static Object addNoteCategory(Call call) {
        String name = notebookName(call, 0);
        State.Notebook notebook = new State.Notebook();
        notebook.id = call.state.newId();
        notebook.userId = call.user.id;
        notebook.name = name;
        call.state.notebooks.add(notebook);
        call.msg = "添加成功";
        return Call.obj("subject_id", notebook.id, "name", notebook.name, "number", 0);
    }

    /**
     * {id, name} → {subject_id, name, number}. The default notebook keeps its name.
     */
    private static Object modifyNoteCategory(Call call) {
        State.Notebook notebook = ownNotebook(call, call.getInt("id"));
        notebook.name = notebookName(call, notebook.id);
        call.msg = "修改成功";
        return Call.obj("subject_id", notebook.id, "name", notebook.name,
                "number", countInNotebook(call, notebook.id));
    }

    /**
     * {id} → no data. Only an empty notebook of the user's own can go.
     */
    private static Object deleteNoteCategory(Call call) {
        State.Notebook notebook = ownNotebook(call, call.getInt("id"));
        if (countInNotebook(call, notebook.id) > 0) {
            throw new ApiException(400, "请先删除笔记本里的笔记");
        }
        call.state.notebooks.remove(notebook);
        call.msg = "删除成功";
        return null;
    }

    private static String notebookName(Call call, int exceptId) {
        String name = call.getString("name");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiException(400, "笔记本名称不能为空");
        }
        name = name.trim();
        boolean taken = name.equals(DEFAULT_NOTEBOOK);
        for (State.Notebook notebook : call.state.notebooks) {
            taken |= notebook.userId == call.user.id && notebook.id != exceptId && notebook.name.equals(name);
        }
        if (taken) {
            throw new ApiException(400, "笔记本“" + name + "”已存在");
        }
        return name;
    }

    /**
     * The user's own notebook with this ID; the default notebook (0) can't be changed.
     */
    private static State.Notebook ownNotebook(Call call, int id) {
        if (id == 0) {
            throw new ApiException(400, "默认笔记本不能修改");
        }
        for (State.Notebook notebook : call.state.notebooks) {
            if (notebook.id == id && notebook.userId == call.user.id) {
                return notebook;
            }
        }
        throw new ApiException(404, "笔记本不存在");
    }

    /**
     * {content, title, question_id, user_subject_id, exam_id} → {id}. With a question_id it is
     * the note on that question (objective question or subjective case), filed under the
     * question's subject; the user's note on it, if any, takes the new content. Without one it is
     * a new note in the user's notebook user_subject_id (0 for the default), which needs a title.
     */
    private static Object saveNote(Call call) {
        String content = call.getString("content");
        if (content == null || content.isEmpty()) {
            throw new ApiException(400, "笔记内容不能为空");
        }
        int questionId = call.getInt("question_id");
        State.Note note = null;
        if (questionId != 0) {
            State.Note existing = questionNote(call.state, call.user, questionId);
            note = existing != null ? existing : new State.Note();
            fileUnderQuestion(call.state, note, questionId);
            if (existing == null) {
                call.state.notes.add(note);
            }
        } else {
            String title = call.getString("title");
            if (title == null || title.trim().isEmpty()) {
                throw new ApiException(400, "笔记标题不能为空");
            }
            int notebookId = call.getInt("user_subject_id");
            if (notebookId != 0) {
                ownNotebook(call, notebookId);
            }
            note = new State.Note();
            note.notebookId = notebookId;
            call.state.notes.add(note);
        }
        if (note.id == 0) {
            note.id = call.state.newId();
            note.userId = call.user.id;
        }
        note.title = call.getString("title");
        note.content = content;
        note.examId = call.getInt("exam_id");
        note.createTime = now("yyyy-MM-dd HH:mm");
        call.msg = "笔记已保存";
        return Call.obj("id", note.id);
    }

    /**
     * Sets the note's question, subject and type from the question; 404 for an unknown one.
     */
    private static void fileUnderQuestion(State state, State.Note note, int questionId) {
        State.ObjectiveQuestion question = objectiveQuestion(state, questionId);
        State.SubjectiveCase subjectiveCase = subjectiveCase(state, questionId);
        if (question != null) {
            note.subjectId = question.subjectId;
            note.questionType = paperType(state.subject(question.subjectId));
        } else if (subjectiveCase != null) {
            note.subjectId = subjectiveCase.subjectId;
            note.questionType = 3;
        } else {
            throw new ApiException(404, "题目不存在");
        }
        note.questionId = questionId;
    }

    /**
     * {type, subject_id, question_type} → {list, count}, newest first. Type 1: the user's notes on
     * the questions of subject subject_id, only those of question_type unless it is 0. Type 2: the
     * notes in the user's notebook subject_id.
     */
    private static Object getNoteList(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.Note note : notesIn(call, call.getInt("type"), call.getInt("subject_id"), call.getInt("question_type"))) {
            list.add(noteItem(call.state, note));
        }
        return Call.obj("list", list, "count", list.size());
    }

    private static List<State.Note> notesIn(Call call, int type, int subjectId, int questionType) {
        List<State.Note> notes = new ArrayList<>();
        for (int i = call.state.notes.size() - 1; i >= 0; i--) {
            State.Note note = call.state.notes.get(i);
            boolean listed = type == 1
                    ? note.questionId != 0 && note.subjectId == subjectId
                    && (questionType == 0 || note.questionType == questionType)
                    : type == 2 && note.questionId == 0 && note.notebookId == subjectId;
            if (listed && note.userId == call.user.id) {
                notes.add(note);
            }
        }
        return notes;
    }

    /**
     * {id, content} → no data. An emptied note is deleted, as the app counts it.
     */
    private static Object editNote(Call call) {
        State.Note note = ownNote(call);
        String content = call.getString("content");
        if (content == null || content.isEmpty()) {
            call.state.notes.remove(note);
            call.msg = "笔记已删除";
            return null;
        }
        note.content = content;
        call.msg = "笔记已保存";
        return null;
    }

    /**
     * {id} → no data.
     */
    private static Object deleteNote(Call call) {
        call.state.notes.remove(ownNote(call));
        call.msg = "笔记已删除";
        return null;
    }

    private static State.Note ownNote(Call call) {
        int id = call.getInt("id");
        for (State.Note note : call.state.notes) {
            if (note.id == id && note.userId == call.user.id) {
                return note;
            }
        }
        throw new ApiException(404, "笔记不存在");
    }

    /**
     * → no data. Writes all the user's notes, by notebook, into a document for the user's email
     * address: kept in the state, written to a file and announced on the console in place of the
     * mail.
     */
    private static Object exportNotes(Call call) {
        State.User user = call.user;
        if (user.email == null || user.email.trim().isEmpty()) {
            throw new ApiException(400, "请先设置邮箱");
        }
        StringBuilder document = new StringBuilder();
        document.append("法考题库 · 我的笔记\n收件人: ").append(user.email)
                .append("\n用户: ").append(user.nickname).append(" (").append(user.mobile).append(")")
                .append("\n导出时间: ").append(now("yyyy-MM-dd HH:mm")).append("\n");
        int count = 0;
        for (State.Subject subject : call.state.subjects) {
            count += appendNotebook(document, "系统笔记本 · " + subject.name, call, 1, subject.id);
        }
        count += appendNotebook(document, "我的笔记本 · " + DEFAULT_NOTEBOOK, call, 2, 0);
        for (State.Notebook notebook : call.state.notebooks) {
            if (notebook.userId == user.id) {
                count += appendNotebook(document, "我的笔记本 · " + notebook.name, call, 2, notebook.id);
            }
        }
        if (count == 0) {
            throw new ApiException(400, "还没有可以导出的笔记");
        }
        State.NoteExport export = new State.NoteExport();
        export.userId = user.id;
        export.email = user.email;
        export.document = document.toString();
        try {
            Path folder = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "dnd8-note-exports"));
            Path file = folder.resolve("notes-" + user.id + "-" + call.state.newId() + ".txt");
            Files.write(file, export.document.getBytes(StandardCharsets.UTF_8));
            export.path = file.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        call.state.noteExports.add(export);
        System.out.println("Mail to " + user.email + ": " + count + " notes, " + export.path);
        call.msg = "导出成功";
        return null;
    }

    /**
     * Appends one notebook's notes (as getNoteList lists them) under a heading; returns how many.
     */
    private static int appendNotebook(StringBuilder document, String heading, Call call, int type, int id) {
        List<State.Note> notes = notesIn(call, type, id, 0);
        if (!notes.isEmpty()) {
            document.append("\n== ").append(heading).append(" ==\n");
            for (State.Note note : notes) {
                Map<String, Object> item = noteItem(call.state, note);
                document.append("\n【").append(item.get("title")).append("】 ").append(item.get("memo"))
                        .append("\n").append(note.content).append("\n");
            }
        }
        return notes.size();
    }

    /**
     * A NoteItem: {id, title, content, memo, content_length, question_id, question_type}. A note
     * on a question takes the question's title, with its subject and chapter (or the case) as the
     * memo; a notebook note its own title, with the time it was written.
     */
    static Map<String, Object> noteItem(State state, State.Note note) {
        String title = note.title;
        String memo = note.createTime;
        State.ObjectiveQuestion question = note.questionType == 3 ? null : objectiveQuestion(state, note.questionId);
        State.SubjectiveCase subjectiveCase = note.questionType == 3 ? subjectiveCase(state, note.questionId) : null;
        if (question != null) {
            title = question.title;
            memo = state.subject(question.subjectId).name + " · " + categoryName(state, question.categoryId);
        } else if (subjectiveCase != null) {
            title = subjectiveCase.title;
            memo = state.subject(subjectiveCase.subjectId).name + " · 主观题 · " + subjectiveCase.year;
        }
        return Call.obj(
                "id", note.id,
                "title", title,
                "content", note.content,
                "memo", memo,
                "content_length", note.content.length(),
                "question_id", note.questionId,
                "question_type", note.questionType);
    }

    /**
     * The user's note on the question (or case) as a NoteItem, or null: the "note" of each answer
     * that shows the question.
     */
    static Map<String, Object> questionNoteItem(Call call, int questionId) {
        State.Note note = questionNote(call.state, call.user, questionId);
        return note == null ? null : noteItem(call.state, note);
    }

    /**
     * The user's note on the question (or case), or null.
     */
    static State.Note questionNote(State state, State.User user, int questionId) {
        for (State.Note note : state.notes) {
            if (note.userId == user.id && note.questionId == questionId && questionId != 0) {
                return note;
            }
        }
        return null;
    }

    static State.ObjectiveQuestion objectiveQuestion(State state, int id) {
        for (State.ObjectiveQuestion question : state.objectiveQuestions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    static State.SubjectiveCase subjectiveCase(State state, int id) {
        for (State.SubjectiveCase subjectiveCase : state.subjectiveCases) {
            if (subjectiveCase.id == id) {
                return subjectiveCase;
            }
        }
        return null;
    }

    static String categoryName(State state, int id) {
        for (State.Category category : state.categories) {
            if (category.id == id) {
                return category.name;
            }
        }
        return "";
    }

    /**
     * The objective paper (1 or 2) the subject's questions belong to.
     */
    static int paperType(State.Subject subject) {
        return subject.types.contains(2) ? 2 : 1;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
