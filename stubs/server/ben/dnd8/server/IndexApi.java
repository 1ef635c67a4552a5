// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * api/index/*: the home screen.
 */
class IndexApi {

    static void register(ApiServer server) {
        server.add("api/index/getExamDate", IndexApi::getExamDate);
        server.add("api/index/getBanner", IndexApi::getBanner);
        server.add("api/index/getObjectiveSubjectByType", IndexApi::getObjectiveSubjectByType);
        server.add("api/index/getSubjectiveSubject", IndexApi::getSubjectiveSubject);
    }

    /**
     * → {notificationList: [{notificationID, content}]}, one countdown per exam date.
     */
    private static Object getExamDate(Call call) {
        LocalDate today = LocalDate.now();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < call.state.examDates.size(); i++) {
            State.ExamDate examDate = call.state.examDates.get(i);
            LocalDate next = MonthDay.parse("--" + examDate.date).atYear(today.getYear());
            if (next.isBefore(today)) {
                next = next.plusYears(1);
            }
            list.add(Call.obj(
                    "notificationID", i + 1,
                    "content", String.format(Locale.CHINA, "距离%d年法考%s考试还有%d天",
                            next.getYear(), examDate.name, ChronoUnit.DAYS.between(today, next))));
        }
        return Call.obj("notificationList", list);
    }

    /**
     * {type} → [{img_url, url, name}], the banners of that type.
     */
    private static Object getBanner(Call call) {
        int type = call.getInt("type");
        List<Object> list = new ArrayList<>();
        for (State.Banner banner : call.state.banners) {
            if (banner.type == type) {
                list.add(Call.obj("img_url", call.url(banner.imgUrl), "url", banner.url, "name", banner.name));
            }
        }
        return list;
    }

    /**
     * {type} → [objective row], one per subject of objective paper type 1 or 2.
     */
    private static Object getObjectiveSubjectByType(Call call) {
        int type = call.getInt("type");
        Map<Integer, String> answers = call.state.lastAnswers(call.user);
        List<Object> list = new ArrayList<>();
        for (State.Subject subject : call.state.subjects) {
            if (subject.types.contains(type)) {
                List<State.ObjectiveQuestion> questions = new ArrayList<>();
                for (State.ObjectiveQuestion question : call.state.objectiveQuestions) {
                    if (question.subjectId == subject.id) {
                        questions.add(question);
                    }
                }
                list.add(objectiveRow(subject.id, subject.id, subject.name, questions, answers));
            }
        }
        return list;
    }

    /**
     * A row of objective questions (a subject's or a chapter's) with the user's progress:
     * {id, name, all_num, subject_id, proportion, num_desc}. proportion is the percentage of the
     * done questions whose last answer was right; num_desc is "done/all".
     */
    static Map<String, Object> objectiveRow(int id, int subjectId, String name,
                                            List<State.ObjectiveQuestion> questions, Map<Integer, String> answers) {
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
        double proportion = done == 0 ? 0 : Math.round(right * 1000.0 / done) / 10.0;
        return Call.obj(
                "id", id,
                "name", name,
                "all_num", questions.size(),
                "subject_id", subjectId,
                "proportion", proportion,
                "num_desc", done + "/" + questions.size());
    }

    /**
     * → [{name, all_num, subject_id}], one per subjective subject; all_num counts its cases.
     */
    private static Object getSubjectiveSubject(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.Subject subject : call.state.subjects) {
            if (subject.types.contains(3)) {
                int count = 0;
                for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
                    if (subjectiveCase.subjectId == subject.id) {
                        count++;
                    }
                }
                list.add(Call.obj("name", subject.name, "all_num", count, "subject_id", subject.id));
            }
        }
        return list;
    }
}
