// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

/**
 * api/user_exam/*: what the user keeps from the tests.
 */
class UserExamApi {

    static void register(ApiServer server) {
        server.add("api/user_exam/userCollection", UserExamApi::userCollection);
    }

    /**
     * {question_id, exam_id} → {"exam_id ", is_collection, "question_id "} (the app reads those two
     * keys with a trailing space): collects the question, or uncollects it when it was collected.
     * question_id is an objective question or, in a subjective exam or on its own, a case.
     */
    private static Object userCollection(Call call) {
        int questionId = call.getInt("question_id");
        int examId = call.getInt("exam_id");
        State.CollectedQuestion collected = call.state.collected(call.user, questionId);
        if (collected != null) {
            call.state.collections.remove(collected);
        } else {
            State.Exam exam = call.state.exam(call.user, examId);
            State.ObjectiveQuestion question = call.state.objectiveQuestion(questionId);
            collected = new State.CollectedQuestion();
            if (question != null && (exam == null || exam.questionType != 3)) {
                collected.questionType = exam != null ? exam.questionType
                        : call.state.subject(question.subjectId).types.contains(1) ? 1 : 2;
            } else if (isCase(call.state, questionId)) {
                collected.questionType = 3;
            } else {
                throw new ApiException(404, "题目不存在");
            }
            collected.userId = call.user.id;
            collected.questionId = questionId;
            collected.examId = exam != null ? examId : 0;
            collected.time = State.now();
            call.state.collections.add(collected);
        }
        return Call.obj("exam_id ", examId, "is_collection", call.state.collections.contains(collected),
                "question_id ", questionId);
    }

    private static boolean isCase(State state, int id) {
        for (State.SubjectiveCase subjectiveCase : state.subjectiveCases) {
            if (subjectiveCase.id == id) {
                return true;
            }
        }
        return false;
    }
}
