// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.List;

/**
 * api/question/*: tests, answers and their settings.
 */
class QuestionApi {

    static void register(ApiServer server) {
        server.add("api/question/getAppActivity", QuestionApi::getAppActivity);
        server.add("api/question/continueExamGetType", QuestionApi::continueExamGetType);
    }

    /**
     * → [{type, title, img_url, subject_id, category_id}], the home activity tiles.
     */
    private static Object getAppActivity(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.ActivityTile tile : call.state.activities) {
            list.add(Call.obj(
                    "type", tile.type,
                    "title", tile.title,
                    "img_url", call.url(tile.imgUrl),
                    "subject_id", tile.subjectId,
                    "category_id", tile.categoryId));
        }
        return list;
    }

    /**
     * → {exam_id, question_type, subject_id, category_id, question_id, subject_name} of the
     * user's last exam saved to resume. For a subjective exam subject_id is the case, as the app
     * opens the test with it. Without one: code 404.
     */
    private static Object continueExamGetType(Call call) {
        State.Exam saved = null;
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && exam.status == State.Exam.SAVED) {
                saved = exam;
            }
        }
        if (saved == null) {
            throw new ApiException(404, "没有未完成的考试");
        }
        return Call.obj(
                "exam_id", saved.id,
                "question_type", saved.questionType,
                "subject_id", saved.questionType == 3 ? saved.caseId : saved.subjectId,
                "category_id", saved.categoryId,
                "question_id", saved.currentQuestionId,
                "subject_name", call.state.subject(saved.subjectId).name);
    }
}
