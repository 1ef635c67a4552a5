// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/user_center/wrongBook* and getUserCollection: the wrong-answer book and the collections.
 * <p>
 * The wrong-answer book is made from the user's handed-in exams, oldest first. An objective
 * question is wrong in an exam when its result there is wrong (2); a subjective case when the
 * hand-in scored less than the case's full score. A question is in the book while its last
 * handed-in result is wrong, so a right answer takes it out; its wrong count is how many handed-in
 * exams had it wrong. The filter num 1 and 2 keep the questions wrong exactly that often, 3 those
 * wrong three times or more, 0 all.
 */
class WrongBookApi {

    static void register(ApiServer server) {
        server.add("api/user_center/wrongBook", WrongBookApi::wrongBook);
        server.add("api/user_center/wrongBookListByObject", WrongBookApi::objectiveList);
        server.add("api/user_center/wrongBookListBySubject", WrongBookApi::subjectiveList);
        server.add("api/user_center/getUserCollection", WrongBookApi::collections);
    }

    /**
     * {type, num} → [{id, name, number, list: [{id, name, number}]}]: the subjects of paper type
     * (1, 2 objective, 3 subjective) with wrong questions, their count, and for an objective
     * subject its chapters with wrong questions (a subjective subject has none).
     */
    private static Object wrongBook(Call call) {
        int type = call.getInt("type");
        int num = call.getInt("num");
        List<Object> list = new ArrayList<>();
        if (type == 3) {
            Map<Integer, Integer> wrong = wrongCases(call, num);
            for (State.Subject subject : call.state.subjects) {
                int count = 0;
                for (int caseId : wrong.keySet()) {
                    count += ExamRecordApi.subjectiveCase(call.state, caseId).subjectId == subject.id ? 1 : 0;
                }
                if (count > 0) {
                    list.add(Call.obj("id", subject.id, "name", subject.name, "number", count, "list", new ArrayList<>()));
                }
            }
            return list;
        }
        Map<Integer, Integer> wrong = wrongQuestions(call, num);
        for (State.Subject subject : call.state.subjects) {
            if (!subject.types.contains(type)) {
                continue;
            }
            List<Object> chapters = new ArrayList<>();
            int count = 0;
            for (State.Category category : call.state.categories) {
                int inChapter = 0;
                for (int questionId : wrong.keySet()) {
                    inChapter += call.state.objectiveQuestion(questionId).categoryId == category.id ? 1 : 0;
                }
                if (category.subjectId == subject.id && inChapter > 0) {
                    chapters.add(Call.obj("id", category.id, "name", category.name, "number", inChapter));
                    count += inChapter;
                }
            }
            if (count > 0) {
                list.add(Call.obj("id", subject.id, "name", subject.name, "number", count, "list", chapters));
            }
        }
        return list;
    }

    /**
     * {num, id (subject), type} → [{id, title, memo, wrong_num}], the subject's wrong objective
     * questions, memo naming the chapter and year.
     */
    private static Object objectiveList(Call call) {
        State.Subject subject = subject(call);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : wrongQuestions(call, call.getInt("num")).entrySet()) {
            State.ObjectiveQuestion question = call.state.objectiveQuestion(entry.getKey());
            if (question.subjectId == subject.id) {
                list.add(Call.obj(
                        "id", question.id,
                        "title", question.title,
                        "memo", call.state.category(question.categoryId).name + " · " + question.year + "年"
                                + (question.source == 2 ? "模拟题" : "真题"),
                        "wrong_num", entry.getValue()));
            }
        }
        return list;
    }

    /**
     * {num, id (subject)} → [{id (the case), title, memo, wrong_num}], the subject's wrong cases.
     */
    private static Object subjectiveList(Call call) {
        State.Subject subject = subject(call);
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : wrongCases(call, call.getInt("num")).entrySet()) {
            State.SubjectiveCase subjectiveCase = ExamRecordApi.subjectiveCase(call.state, entry.getKey());
            if (subjectiveCase.subjectId == subject.id) {
                list.add(Call.obj(
                        "id", subjectiveCase.id,
                        "title", subjectiveCase.title,
                        "memo", subjectiveCase.year + "年" + typeName(call.state, subjectiveCase.type),
                        "wrong_num", entry.getValue()));
            }
        }
        return list;
    }

    /**
     * {type (1 past-year, 2 simulation), limit, page} → {list: [{id, title, subject_or_category,
     * memo, exam_id, question_id, question_type}], count}: the user's collected questions of that
     * source, the latest first, one page of limit (page 0 and 1 are both the first); count is all
     * of them.
     */
    private static Object collections(Call call) {
        int source = call.getInt("type");
        int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 10;
        int skip = Math.max(call.getInt("page") - 1, 0) * limit;
        List<Object> all = new ArrayList<>();
        for (int i = call.state.collections.size() - 1; i >= 0; i--) {
            State.CollectedQuestion collected = call.state.collections.get(i);
            if (collected.userId != call.user.id) {
                continue;
            }
            String title;
            String where;
            String memo;
            if (collected.questionType == 3) {
                State.SubjectiveCase subjectiveCase = ExamRecordApi.subjectiveCase(call.state, collected.questionId);
                if (subjectiveCase.type != source) {
                    continue;
                }
                title = subjectiveCase.title;
                where = call.state.subject(subjectiveCase.subjectId).name + " · " + typeName(call.state, subjectiveCase.type);
                memo = "主观题 · " + subjectiveCase.year + "年";
            } else {
                State.ObjectiveQuestion question = call.state.objectiveQuestion(collected.questionId);
                if (question.source != source) {
                    continue;
                }
                title = question.title;
                where = call.state.subject(question.subjectId).name + " · " + call.state.category(question.categoryId).name;
                memo = (collected.questionType == 1 ? "客观题一" : "客观题二") + " · " + question.year + "年";
            }
            all.add(Call.obj(
                    "id", collected.questionId,
                    "title", title,
                    "subject_or_category", where,
                    "memo", memo,
                    "exam_id", collected.examId,
                    "question_id", collected.questionId,
                    "question_type", collected.questionType));
        }
        return Call.obj("list", all.subList(Math.min(skip, all.size()), Math.min(skip + limit, all.size())),
                "count", all.size());
    }

    /**
     * The user's objective questions now in the book that pass the filter, with their wrong
     * counts, in the order they were first answered wrong.
     */
    private static Map<Integer, Integer> wrongQuestions(Call call, int num) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<Integer, Integer> last = new LinkedHashMap<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && exam.questionType != 3 && exam.status == State.Exam.HANDED_IN) {
                for (Map.Entry<Integer, Integer> result : exam.results.entrySet()) {
                    last.put(result.getKey(), result.getValue());
                    if (result.getValue() == 2) {
                        counts.merge(result.getKey(), 1, Integer::sum);
                    }
                }
            }
        }
        counts.keySet().removeIf(id -> last.get(id) != 2 || !passes(counts.get(id), num));
        return counts;
    }

    /**
     * The user's subjective cases now in the book that pass the filter, with their wrong counts.
     */
    private static Map<Integer, Integer> wrongCases(Call call, int num) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<Integer, Boolean> lastWrong = new LinkedHashMap<>();
        for (State.Exam exam : call.state.exams) {
            State.SubjectiveCase subjectiveCase = exam.questionType == 3 ? ExamRecordApi.subjectiveCase(call.state, exam.caseId) : null;
            if (exam.userId == call.user.id && subjectiveCase != null && exam.status == State.Exam.HANDED_IN) {
                lastWrong.put(subjectiveCase.id, exam.score < exam.allScore);
                if (exam.score < exam.allScore) {
                    counts.merge(subjectiveCase.id, 1, Integer::sum);
                }
            }
        }
        counts.keySet().removeIf(id -> !lastWrong.get(id) || !passes(counts.get(id), num));
        return counts;
    }

    private static boolean passes(int wrongCount, int num) {
        return num <= 0 || (num >= 3 ? wrongCount >= 3 : wrongCount == num);
    }

    private static State.Subject subject(Call call) {
        State.Subject subject = call.state.subject(call.getInt("id"));
        if (subject == null) {
            throw new ApiException(404, "科目不存在");
        }
        return subject;
    }

    private static String typeName(State state, int type) {
        for (State.SubjectiveType subjectiveType : state.subjectiveTypes) {
            if (subjectiveType.type == type) {
                return subjectiveType.name;
            }
        }
        return "";
    }
}
