// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * api/user_center/*QuestionParsing: a question's analysis outside any exam, as the note list
 * opens it.
 */
class UserCenterParsingApi {

    static void register(ApiServer server) {
        server.add("api/user_center/objectiveQuestionParsing", UserCenterParsingApi::checkObjectiveTipsWithoutExam);
        server.add("api/user_center/subjectiveQuestionParsing", UserCenterParsingApi::getSubjectiveAnalyseByQuestionID);
    }

    /**
     * {id} → the objective question's analysis: options, right answer, the user's latest answer
     * (if any), how often all users answered it right and wrong, and the user's note on it.
     */
    private static Object checkObjectiveTipsWithoutExam(Call call) {
        State.ObjectiveQuestion question = UserNotesApi.objectiveQuestion(call.state, call.getInt("id"));
        if (question == null) {
            throw new ApiException(404, "题目不存在");
        }
        int right = 0;
        int wrong = 0;
        for (State.Exam exam : call.state.exams) {
            String answer = exam.answers.get(question.id);
            if (answer != null && !answer.isEmpty()) {
                if (State.isRight(question, answer)) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        List<Object> options = new ArrayList<>();
        for (State.Option option : question.options) {
            options.add(Call.obj("option", option.option, "content", option.content));
        }
        State.Subject subject = call.state.subject(question.subjectId);
        return Call.obj(
                "id", question.id,
                "title", question.title,
                "year", question.year,
                "type", question.source == 1 ? "真题" : "模拟题",
                "question_type", UserNotesApi.paperType(subject) == 1 ? "客观题一" : "客观题二",
                "answer", options,
                "right_answer", commaLetters(question.rightAnswer),
                "user_answer", commaLetters(call.state.lastAnswers(call.user).get(question.id)),
                "right_num", right,
                "wrong_num", wrong,
                "wrong_percent", (right + wrong == 0 ? 0 : Math.round(wrong * 100f / (right + wrong))) + "%",
                "parsing_content", question.analysis,
                "exam_type_data", question.examType,
                "subject", Call.obj("id", subject.id, "name", subject.name),
                "category", Call.obj("id", question.categoryId, "name", UserNotesApi.categoryName(call.state, question.categoryId)),
                "note", UserNotesApi.questionNoteItem(call, question.id));
    }

    /**
     * {id}, a subjective case → {detail, list, subject, note}: the case text, and per question its
     * reference answer, idea, law, tip and scoring points; the user's note on the case.
     */
    private static Object getSubjectiveAnalyseByQuestionID(Call call) {
        State.SubjectiveCase subjectiveCase = UserNotesApi.subjectiveCase(call.state, call.getInt("id"));
        if (subjectiveCase == null) {
            throw new ApiException(404, "题目不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < subjectiveCase.questions.size(); i++) {
            State.SubjectiveQuestion question = subjectiveCase.questions.get(i);
            List<Object> scores = new ArrayList<>();
            for (int p = 0; p < question.points.size(); p++) {
                State.ScoringPoint point = question.points.get(p);
                scores.add(Call.obj("total", point.score, "score", 0, "content", point.content,
                        "sequence", String.valueOf(p + 1)));
            }
            Map<String, Object> answer = Call.obj(
                    "total", question.score,
                    "content", question.answer,
                    "idea", question.idea,
                    "articles_of_law", question.law,
                    "tip", question.tip,
                    "scores", scores);
            list.add(Call.obj(
                    "id", question.id,
                    "title", "第" + (i + 1) + "问",
                    "description", question.description,
                    "parsing_content", Call.obj("total", question.score, "answers", List.of(answer))));
        }
        State.Subject subject = call.state.subject(subjectiveCase.subjectId);
        return Call.obj(
                "detail", subjectiveCase.content,
                "list", list,
                "subject", Call.obj("subject_id", subject.id, "name", subject.name),
                "note", UserNotesApi.questionNoteItem(call, subjectiveCase.id));
    }

    /**
     * "ABC" → "A,B,C", as the app splits answers; null → "".
     */
    private static String commaLetters(String answer) {
        return answer == null ? "" : String.join(",", answer.replaceAll("[^A-Za-z]", "").toUpperCase().split(""));
    }
}
