// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * api/question/* for subjective tests: categories, the tests of a category, a test opened as an
 * exam, its answers kept as the user writes, the hand-in scored from the answer texts against
 * each question's scoring points, and the reference analyses.
 */
class SubjectiveApi {
    static void register(ApiServer server) {
        server.add("api/question/getSubjectiveCategory", SubjectiveApi::getSubjectiveCategory);
        server.add("api/question/userStartExamBySubjectiveQuestion", SubjectiveApi::userStartExamBySubjectiveQuestion);
        server.add("api/question/getSubjectiveQuestionDetailsByExam", SubjectiveApi::getSubjectiveQuestionDetailsByExam);
        server.add("api/question/subjectiveQuestionCommit", SubjectiveApi::subjectiveQuestionCommit);
        server.add("api/question/subjectiveQuestionSave", SubjectiveApi::subjectiveQuestionSave);
        server.add("api/question/subjectiveQuestionParsing", SubjectiveApi::subjectiveQuestionParsing);
    }

    /**
     * {subject_id} → [{subject_id, name, all_num, num_desc, type}], one per subjective category;
     * all_num counts the subject's cases of that category, num_desc is "handed in/all".
     */
    private static Object getSubjectiveCategory(Call call) {
        State.Subject subject = call.state.subject(call.getInt("subject_id"));
        if (subject == null) {
            throw new ApiException(404, "科目不存在");
        }
        List<Object> list = new ArrayList<>();
        for (State.SubjectiveType type : call.state.subjectiveTypes) {
            int all = 0;
            int done = 0;
            for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
                if (subjectiveCase.subjectId == subject.id && subjectiveCase.type == type.type) {
                    all++;
                    if (lastHandedIn(call, subjectiveCase.id) != null) {
                        done++;
                    }
                }
            }
            list.add(Call.obj(
                    "subject_id", subject.id,
                    "name", type.name,
                    "all_num", all,
                    "num_desc", done + "/" + all,
                    "type", type.type));
        }
        return list;
    }

    /**
     * {subject_id, type} → [test row], the subject's cases of that category.
     */
    private static Object userStartExamBySubjectiveQuestion(Call call) {
        int subjectId = call.getInt("subject_id");
        int type = call.getInt("type");
        List<Object> list = new ArrayList<>();
        for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
            if (subjectiveCase.subjectId == subjectId && subjectiveCase.type == type) {
                list.add(testRow(call, subjectiveCase));
            }
        }
        return list;
    }

    /**
     * A case as a row of a test list, with the user's progress: {id, exam_id, small_title, title,
     * type, type_str, memo, join_num, status, status_str, last_exam_id}. exam_id is the exam
     * saved to go on with (status 1, "作答中"), else 0; join_num counts the hand-ins and
     * last_exam_id is the latest one.
     */
    static Map<String, Object> testRow(Call call, State.SubjectiveCase subjectiveCase) {
        State.Exam saved = null;
        int handedIn = 0;
        for (State.Exam exam : call.state.exams) {
            if (isCaseExam(call, exam, subjectiveCase.id)) {
                if (exam.status == State.Exam.SAVED) {
                    saved = exam;
                } else if (exam.status == State.Exam.HANDED_IN) {
                    handedIn++;
                }
            }
        }
        State.Exam last = lastHandedIn(call, subjectiveCase.id);
        String typeName = typeName(call, subjectiveCase.type);
        return Call.obj(
                "id", subjectiveCase.id,
                "exam_id", saved != null ? saved.id : 0,
                "small_title", subjectiveCase.title,
                "title", subjectiveCase.content,
                "type", subjectiveCase.type,
                "type_str", typeName,
                "memo", subjectiveCase.year + "年 " + typeName,
                "join_num", handedIn,
                "status", saved != null ? 1 : 0,
                "status_str", saved != null ? "作答中" : handedIn > 0 ? "做过" + handedIn + "次" : "未做过",
                "last_exam_id", last != null ? last.id : 0);
    }

    /**
     * {id, exam_id} → the test: {id, exam_id, score, details_content, type, question_years,
     * is_collection, join_num, is_answer, subject: {name}, question_list: [{id, description,
     * space_num, user_answer}], note: the user's note on the case}. exam_id 0 starts a new exam
     * of case id; another exam_id opens that exam of the user's again with the answers kept so far.
     */
    private static Object getSubjectiveQuestionDetailsByExam(Call call) {
        int examId = call.getInt("exam_id");
        State.Exam exam;
        State.SubjectiveCase subjectiveCase;
        if (examId > 0) {
            exam = openExam(call, examId);
            subjectiveCase = subjectiveCase(call, exam.caseId);
        } else {
            subjectiveCase = subjectiveCase(call, call.getInt("id"));
            exam = new State.Exam();
            exam.id = call.state.newId();
            exam.userId = call.user.id;
            exam.questionType = 3;
            exam.subjectId = subjectiveCase.subjectId;
            exam.caseId = subjectiveCase.id;
            exam.isAnswer = call.state.examSetting(call.user, subjectiveCase.subjectId, 3).isAnswer;
            exam.startTime = State.now();
            call.state.exams.add(exam);
        }
        List<Object> questions = new ArrayList<>();
        for (State.SubjectiveQuestion question : subjectiveCase.questions) {
            questions.add(Call.obj(
                    "id", question.id,
                    "description", question.description,
                    "space_num", question.spaceNum,
                    "user_answer", exam.answers.get(question.id)));
        }
        int handedIn = 0;
        for (State.Exam other : call.state.exams) {
            if (isCaseExam(call, other, subjectiveCase.id) && other.status == State.Exam.HANDED_IN) {
                handedIn++;
            }
        }
        return Call.obj(
                "id", subjectiveCase.id,
                "exam_id", exam.id,
                "score", totalScore(subjectiveCase),
                "details_content", subjectiveCase.content,
                "type", typeName(call, subjectiveCase.type),
                "question_years", subjectiveCase.year,
                "is_collection", call.state.collected(call.user, subjectiveCase.id) != null ? 1 : 0,
                "join_num", handedIn,
                "is_answer", exam.isAnswer,
                "subject", Call.obj("name", call.state.subject(subjectiveCase.subjectId).name),
                "question_list", questions,
                "note", UserNotesApi.questionNoteItem(call, subjectiveCase.id));
    }

    /**
     * {id, exam_id, question_list: [{question_id, answer}]} → null. Keeps the answers the app
     * sends, all the non-empty ones each time: a question left out has no answer any more. An
     * answer longer than its question's space_num, or to a question not in the test, is refused.
     */
    private static Object subjectiveQuestionCommit(Call call) {
        State.Exam exam = openExam(call, call.getInt("exam_id"));
        State.SubjectiveCase subjectiveCase = subjectiveCase(call, exam.caseId);
        Map<Integer, String> answers = new HashMap<>();
        JsonElement list = call.body.get("question_list");
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                int questionId = element.getAsJsonObject().get("question_id").getAsInt();
                JsonElement answer = element.getAsJsonObject().get("answer");
                State.SubjectiveQuestion question = question(subjectiveCase, questionId);
                if (question == null) {
                    throw new ApiException(400, "题目不属于本次考试: " + questionId);
                }
                if (answer == null || answer.isJsonNull() || answer.getAsString().isEmpty()) {
                    continue;
                }
                if (answer.getAsString().length() > question.spaceNum) {
                    throw new ApiException(400, "答案超过" + question.spaceNum + "字");
                }
                answers.put(questionId, answer.getAsString());
            }
        }
        exam.answers.clear();
        exam.answers.putAll(answers);
        return null;
    }

    /**
     * {id, exam_id, used_time} → {subject_name, score, total, use_time, commit_time, answer:
     * [analysis with the user's answer], note}. Hands the exam in: each answer is scored against
     * its question's scoring points, and the seconds used and the time are kept. An exam already
     * handed in is not handed in again: its kept result is returned ("check last result").
     */
    private static Object subjectiveQuestionSave(Call call) {
        State.Exam exam = userExam(call, call.getInt("exam_id"));
        State.SubjectiveCase subjectiveCase = subjectiveCase(call, exam.caseId);
        if (call.getInt("id") != subjectiveCase.id) {
            throw new ApiException(400, "考试与题目不符");
        }
        List<Object> analyses = new ArrayList<>();
        float score = 0;
        for (int i = 0; i < subjectiveCase.questions.size(); i++) {
            State.SubjectiveQuestion question = subjectiveCase.questions.get(i);
            String answer = exam.answers.get(question.id);
            score += Marking.score(question, answer);
            analyses.add(analysis(question, i, answer));
        }
        if (exam.status != State.Exam.HANDED_IN) {
            call.state.subjectiveUsedTimes.put(exam.id, Math.max(0, call.getInt("used_time")));
            exam.status = State.Exam.HANDED_IN;
            exam.endTime = State.now();
            exam.score = score;
            exam.allScore = totalScore(subjectiveCase);
        }
        int usedTime = call.state.subjectiveUsedTimes.getOrDefault(exam.id, 0);
        return Call.obj(
                "subject_name", call.state.subject(subjectiveCase.subjectId).name + " · " + subjectiveCase.title,
                "score", exam.score,
                "total", exam.allScore,
                "use_time", String.format(Locale.CHINA, "%02d分%02d秒", usedTime / 60, usedTime % 60),
                "commit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(exam.endTime * 1000)),
                "answer", analyses,
                "note", UserNotesApi.questionNoteItem(call, subjectiveCase.id));
    }

    /**
     * {id, exam_id} → {detail, subject: {subject_id, name}, list: [analysis], note}: the case and the
     * reference analysis of each question, without the user's answers (the mid-test "tips").
     * exam_id, when given, must be the user's exam of that case.
     */
    private static Object subjectiveQuestionParsing(Call call) {
        State.SubjectiveCase subjectiveCase = subjectiveCase(call, call.getInt("id"));
        if (call.getInt("exam_id") > 0 && userExam(call, call.getInt("exam_id")).caseId != subjectiveCase.id) {
            throw new ApiException(400, "考试与题目不符");
        }
        return referenceAnalyses(call, subjectiveCase);
    }

    /**
     * {detail, subject: {subject_id, name}, list: [analysis], note}: a case and the reference
     * analysis of each of its questions, without any answer of the user's, and the user's note on
     * the case.
     */
    static Map<String, Object> referenceAnalyses(Call call, State.SubjectiveCase subjectiveCase) {
        List<Object> analyses = new ArrayList<>();
        for (int i = 0; i < subjectiveCase.questions.size(); i++) {
            analyses.add(analysis(subjectiveCase.questions.get(i), i, null));
        }
        return Call.obj(
                "detail", subjectiveCase.content,
                "subject", Call.obj("subject_id", subjectiveCase.subjectId,
                        "name", call.state.subject(subjectiveCase.subjectId).name),
                "list", analyses,
                "note", UserNotesApi.questionNoteItem(call, subjectiveCase.id));
    }

    /**
     * One question's analysis: {id, title, description, user_answer, parsing_content: {score,
     * total, answers: [{score, total, content, idea, answer, scores, articles_of_law, tip}]}}.
     * With an answer, its text carries the markers of the points it earned and the scores are
     * what it earned; without one (null), no user answer is shown and nothing is earned.
     */
    private static Map<String, Object> analysis(State.SubjectiveQuestion question, int index, String answer) {
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < question.points.size(); i++) {
            State.ScoringPoint point = question.points.get(i);
            points.add(Call.obj(
                    "total", point.score,
                    "score", answer != null && Marking.hits(point, answer) ? point.score : 0f,
                    "content", point.content,
                    "tip", "关键词：" + String.join("、", point.keywords),
                    "sequence", String.valueOf(i + 1)));
        }
        float score = answer != null ? Marking.score(question, answer) : 0;
        String marked = answer != null && !answer.isEmpty() ? Marking.mark(question, answer) : null;
        Map<String, Object> reference = Call.obj(
                "score", score,
                "total", question.score,
                "content", Marking.mark(question, question.answer),
                "idea", question.idea,
                "answer", marked,
                "scores", points,
                "articles_of_law", question.law,
                "tip", question.tip);
        return Call.obj(
                "id", question.id,
                "title", "第" + (index + 1) + "问",
                "description", question.description,
                "user_answer", marked,
                "parsing_content", Call.obj(
                        "score", score,
                        "total", question.score,
                        "answers", List.of(reference)));
    }

    /**
     * The user's exam of this ID that is still open to answers; 404 when the user has none, 400
     * when it is handed in.
     */
    private static State.Exam openExam(Call call, int examId) {
        State.Exam exam = userExam(call, examId);
        if (exam.status == State.Exam.HANDED_IN) {
            throw new ApiException(400, "该考试已交卷");
        }
        return exam;
    }

    /**
     * The user's subjective exam of this ID; 404 when there is none.
     */
    private static State.Exam userExam(Call call, int examId) {
        for (State.Exam exam : call.state.exams) {
            if (exam.id == examId && exam.userId == call.user.id && exam.questionType == 3) {
                return exam;
            }
        }
        throw new ApiException(404, "考试不存在");
    }

    private static boolean isCaseExam(Call call, State.Exam exam, int caseId) {
        return exam.userId == call.user.id && exam.questionType == 3 && exam.caseId == caseId;
    }

    private static State.Exam lastHandedIn(Call call, int caseId) {
        State.Exam last = null;
        for (State.Exam exam : call.state.exams) {
            if (isCaseExam(call, exam, caseId) && exam.status == State.Exam.HANDED_IN) {
                last = exam;
            }
        }
        return last;
    }

    static State.SubjectiveCase subjectiveCase(Call call, int id) {
        for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
            if (subjectiveCase.id == id) {
                return subjectiveCase;
            }
        }
        throw new ApiException(404, "题目不存在");
    }

    private static State.SubjectiveQuestion question(State.SubjectiveCase subjectiveCase, int id) {
        for (State.SubjectiveQuestion question : subjectiveCase.questions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    private static String typeName(Call call, int type) {
        for (State.SubjectiveType subjectiveType : call.state.subjectiveTypes) {
            if (subjectiveType.type == type) {
                return subjectiveType.name;
            }
        }
        return "";
    }

    private static float totalScore(State.SubjectiveCase subjectiveCase) {
        float total = 0;
        for (State.SubjectiveQuestion question : subjectiveCase.questions) {
            total += question.score;
        }
        return total;
    }

    /**
     * Scoring an answer text against a question's scoring points: a point is earned when the text
     * contains one of its keywords (letters in any case).
     */
    static class Marking {

        static boolean hits(State.ScoringPoint point, String text) {
            for (String keyword : point.keywords) {
                if (indexOf(text, keyword, 0) >= 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The points earned, at most the question's score; 0 for no answer.
         */
        static float score(State.SubjectiveQuestion question, String answer) {
            if (answer == null) {
                return 0;
            }
            float score = 0;
            for (State.ScoringPoint point : question.points) {
                if (hits(point, answer)) {
                    score += point.score;
                }
            }
            return Math.min(score, question.score);
        }

        /**
         * The text with a marker "{keyword(score)}" where each earned point was found, as the
         * app's ScoreParser reads it: for each point the first keyword place not taken by an
         * earlier point. Braces of the text itself are shown full-width, so they make no marker.
         */
        static String mark(State.SubjectiveQuestion question, String text) {
            List<int[]> taken = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (State.ScoringPoint point : question.points) {
                int[] best = null;
                for (String keyword : point.keywords) {
                    for (int at = indexOf(text, keyword, 0); at >= 0; at = indexOf(text, keyword, at + 1)) {
                        int[] span = {at, at + keyword.length()};
                        if (!overlaps(span, taken)) {
                            if (best == null || span[0] < best[0]) {
                                best = span;
                            }
                            break;
                        }
                    }
                }
                if (best != null) {
                    taken.add(best);
                    labels.add(String.format(Locale.ROOT, "(%.1f)", point.score));
                }
            }
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                for (int k = 0; k < taken.size(); k++) {
                    if (taken.get(k)[0] == i) {
                        out.append('{');
                    }
                }
                char c = text.charAt(i);
                out.append(c == '{' ? '｛' : c == '}' ? '｝' : c);
                for (int k = 0; k < taken.size(); k++) {
                    if (taken.get(k)[1] == i + 1) {
                        out.append(labels.get(k)).append('}');
                    }
                }
            }
            return out.toString();
        }

        private static boolean overlaps(int[] span, List<int[]> taken) {
            for (int[] other : taken) {
                if (span[0] < other[1] && other[0] < span[1]) {
                    return true;
                }
            }
            return false;
        }

        private static int indexOf(String text, String keyword, int from) {
            for (int i = from; i + keyword.length() <= text.length(); i++) {
                if (text.regionMatches(true, i, keyword, 0, keyword.length())) {
                    return i;
                }
            }
            return -1;
        }
    }
}
