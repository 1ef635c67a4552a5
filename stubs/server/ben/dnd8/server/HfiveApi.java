// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

/**
 * index/Hfive/*: what the user answered on the shared web page.
 */
class HfiveApi {

    static void register(ApiServer server) {
        server.add("index/Hfive/getUserLastAnswer", HfiveApi::getUserLastAnswer);
        server.add("index/Hfive/closeUserLastAnswer", HfiveApi::closeUserLastAnswer);
    }

    /**
     * → {exam_id, question_type, subject_id, question_id, subject_name} of the last answer on the
     * shared page; code 404 when there is none.
     */
    private static Object getUserLastAnswer(Call call) {
        State.ShareAnswer answer = call.user.lastShareAnswer;
        if (answer == null) {
            throw new ApiException(404, "暂无答题记录");
        }
        return Call.obj(
                "exam_id", answer.examId,
                "question_type", answer.questionType,
                "subject_id", answer.subjectId,
                "question_id", answer.questionId,
                "subject_name", answer.subjectName);
    }

    /**
     * → no data; the last answer is forgotten.
     */
    private static Object closeUserLastAnswer(Call call) {
        call.user.lastShareAnswer = null;
        return null;
    }
}
