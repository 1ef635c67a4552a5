// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * api/user_exam/* records: the test history, made from the user's exams. A subject, chapter or
 * subjective category is listed once the user has an exam with its questions, the most recently
 * practised first; it is "not done" (is_complete 1) while one of those exams is not handed in, and
 * done (2) when all are.
 */
class ExamRecordApi {

    static void register(ApiServer server) {
        server.add("api/user_exam/userExamRecordByObject", ExamRecordApi::objectiveSubjects);
        server.add("api/user_exam/userExamRecordCategoryByObject", ExamRecordApi::objectiveChapters);
        server.add("api/user_exam/userExamRecordBySubject", ExamRecordApi::subjectiveSubjects);
        server.add("api/user_exam/getExamRecordCategoryBySubject", ExamRecordApi::subjectiveCategories);
    }

    /**
     * {type} → [objective row] for each subject of objective paper type (1 or 2) the user practised:
     * {category_id (0), name, subject_id, all_num, user_num, right_num, proportion, num_desc,
     * exam_date, is_complete}. The counts are over all the subject's questions, as on the home list.
     */
    private static Object objectiveSubjects(Call call) {
        int type = call.getInt("type");
        Map<Integer, Record> records = new LinkedHashMap<>();
        for (State.Exam exam : newestFirst(call)) {
            if (exam.questionType == type) {
                for (int questionId : exam.questionIds) {
                    State.ObjectiveQuestion question = call.state.objectiveQuestion(questionId);
                    records.computeIfAbsent(question.subjectId, id -> new Record()).add(exam);
                }
            }
        }
        Map<Integer, String> answers = call.state.lastAnswers(call.user);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Record> entry : records.entrySet()) {
            State.Subject subject = call.state.subject(entry.getKey());
            List<State.ObjectiveQuestion> questions = new ArrayList<>();
            for (State.ObjectiveQuestion question : call.state.objectiveQuestions) {
                if (question.subjectId == subject.id) {
                    questions.add(question);
                }
            }
            list.add(objectiveRow(0, subject.id, subject.name, questions, answers, entry.getValue()));
        }
        return list;
    }

    /**
     * {type, subject_id} → [objective row] for each chapter of the subject the user practised in
     * exams of that paper type, with category_id the chapter.
     */
    private static Object objectiveChapters(Call call) {
        int type = call.getInt("type");
        State.Subject subject = call.state.subject(call.getInt("subject_id"));
        if (subject == null) {
            throw new ApiException(404, "科目不存在");
        }
        Map<Integer, Record> records = new LinkedHashMap<>();
        for (State.Exam exam : newestFirst(call)) {
            if (exam.questionType == type) {
                for (int questionId : exam.questionIds) {
                    State.ObjectiveQuestion question = call.state.objectiveQuestion(questionId);
                    if (question.subjectId == subject.id) {
                        records.computeIfAbsent(question.categoryId, id -> new Record()).add(exam);
                    }
                }
            }
        }
        Map<Integer, String> answers = call.state.lastAnswers(call.user);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Record> entry : records.entrySet()) {
            State.Category category = call.state.category(entry.getKey());
            List<State.ObjectiveQuestion> questions = new ArrayList<>();
            for (State.ObjectiveQuestion question : call.state.objectiveQuestions) {
                if (question.categoryId == category.id) {
                    questions.add(question);
                }
            }
            list.add(objectiveRow(category.id, subject.id, category.name, questions, answers, entry.getValue()));
        }
        return list;
    }

    /**
     * → [subjective row] for each subject the user took subjective tests of: {name, subject_id,
     * type (0), all_num (the subject's cases), num_desc ("handed in/all"), exam_date, is_complete}.
     */
    private static Object subjectiveSubjects(Call call) {
        Map<Integer, Record> records = new LinkedHashMap<>();
        for (State.Exam exam : newestFirst(call)) {
            State.SubjectiveCase subjectiveCase = exam.questionType == 3 ? subjectiveCase(call.state, exam.caseId) : null;
            if (subjectiveCase != null) {
                records.computeIfAbsent(subjectiveCase.subjectId, id -> new Record()).add(exam);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Record> entry : records.entrySet()) {
            State.Subject subject = call.state.subject(entry.getKey());
            list.add(subjectiveRow(call, subject, 0, subject.name, entry.getValue()));
        }
        return list;
    }

    /**
     * {subject_id} → [subjective row] for each subjective category (past-year, simulation) of the
     * subject the user took tests of, with type the category and name its name.
     */
    private static Object subjectiveCategories(Call call) {
        State.Subject subject = call.state.subject(call.getInt("subject_id"));
        if (subject == null) {
            throw new ApiException(404, "科目不存在");
        }
        Map<Integer, Record> records = new LinkedHashMap<>();
        for (State.Exam exam : newestFirst(call)) {
            State.SubjectiveCase subjectiveCase = exam.questionType == 3 ? subjectiveCase(call.state, exam.caseId) : null;
            if (subjectiveCase != null && subjectiveCase.subjectId == subject.id) {
                records.computeIfAbsent(subjectiveCase.type, type -> new Record()).add(exam);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Record> entry : records.entrySet()) {
            String name = "";
            for (State.SubjectiveType type : call.state.subjectiveTypes) {
                if (type.type == entry.getKey()) {
                    name = type.name;
                }
            }
            list.add(subjectiveRow(call, subject, entry.getKey(), name, entry.getValue()));
        }
        return list;
    }

    /**
     * What the exams touching a row tell: when the latest was last worked on (handed in, else
     * started) and whether one is unfinished.
     */
    private static class Record {
        long time;
        boolean unfinished;

        void add(State.Exam exam) {
            time = Math.max(time, Math.max(exam.startTime, exam.endTime));
            unfinished |= exam.status != State.Exam.HANDED_IN;
        }
    }

    /**
     * The user's exams, the latest first.
     */
    private static List<State.Exam> newestFirst(Call call) {
        List<State.Exam> exams = new ArrayList<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id) {
                exams.add(0, exam);
            }
        }
        return exams;
    }

    private static String date(long seconds) {
        return seconds == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * user_num counts the questions answered (the last answer over all exams), right_num those
     * whose last answer is right, proportion their percentage of user_num, num_desc "done/all".
     */
    private static Map<String, Object> objectiveRow(int categoryId, int subjectId, String name,
                                                    List<State.ObjectiveQuestion> questions,
                                                    Map<Integer, String> answers, Record record) {
        int done = 0;
        int right = 0;
        for (State.ObjectiveQuestion question : questions) {
            String answer = answers.get(question.id);
            if (answer != null) {
                done++;
                if (State.isRight(question, answer)) {
                    right++;
                }
            }
        }
        return Call.obj(
                "category_id", categoryId,
                "name", name,
                "subject_id", subjectId,
                "all_num", questions.size(),
                "user_num", done,
                "right_num", right,
                "proportion", done == 0 ? 0 : Math.round(right * 1000.0 / done) / 10.0,
                "num_desc", done + "/" + questions.size(),
                "exam_date", date(record.time),
                "is_complete", record.unfinished ? 1 : 2);
    }

    /**
     * A subjective row over the subject's cases (of category type, or all for type 0).
     */
    private static Map<String, Object> subjectiveRow(Call call, State.Subject subject, int type, String name,
                                                     Record record) {
        int all = 0;
        int handedIn = 0;
        for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
            if (subjectiveCase.subjectId == subject.id && (type == 0 || subjectiveCase.type == type)) {
                all++;
                for (State.Exam exam : call.state.exams) {
                    if (exam.userId == call.user.id && exam.questionType == 3 && exam.caseId == subjectiveCase.id
                            && exam.status == State.Exam.HANDED_IN) {
                        handedIn++;
                        break;
                    }
                }
            }
        }
        return Call.obj(
                "name", name,
                "subject_id", subject.id,
                "type", type,
                "all_num", all,
                "num_desc", handedIn + "/" + all,
                "exam_date", date(record.time),
                "is_complete", record.unfinished ? 1 : 2);
    }

    static State.SubjectiveCase subjectiveCase(State state, int id) {
        for (State.SubjectiveCase subjectiveCase : state.subjectiveCases) {
            if (subjectiveCase.id == id) {
                return subjectiveCase;
            }
        }
        return null;
    }
}
