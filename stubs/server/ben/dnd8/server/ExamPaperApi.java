// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * api/exam_paper/*: past-year, simulation and school papers, the real questions by subject, and a
 * paper opened as a test.
 */
class ExamPaperApi {
    /**
     * State.Exam.source of an exam made of a paper.
     */
    static final String PAPER = "paper";

    static void register(ApiServer server) {
        server.add("api/exam_paper/getExamPaperByYear", ExamPaperApi::getExamPaperByYear);
        server.add("api/exam_paper/getAppExamPaperByYear", ExamPaperApi::getExamPaperByYear);
        server.add("api/exam_paper/getAppExamPaperBySchool", ExamPaperApi::getAppExamPaperBySchool);
        server.add("api/exam_paper/getObjectiveExamPaperByCategory", ExamPaperApi::getObjectiveExamPaperByCategory);
        server.add("api/exam_paper/getSubjectiveExamPaperByCategory", ExamPaperApi::getSubjectiveExamPaperByCategory);
        server.add("api/exam_paper/userStartExamPaperByObjectiveQuestion", ExamPaperApi::startObjectivePaper);
        server.add("api/exam_paper/userStartExamPaperBySubjectiveQuestion", ExamPaperApi::startSubjectivePaper);
    }

    /**
     * {source, page, limit} → {count, list: [paper row]}, the papers of that source (1 past-year,
     * 2 simulation), newest year first. Serves both the past-year and the simulation lists.
     */
    private static Object getExamPaperByYear(Call call) {
        int source = call.getInt("source");
        List<State.Paper> papers = new ArrayList<>();
        for (State.Paper paper : call.state.papers) {
            if (paper.source == source) {
                papers.add(paper);
            }
        }
        papers.sort(Comparator.comparing((State.Paper paper) -> paper.year).reversed());
        List<Object> list = new ArrayList<>();
        for (State.Paper paper : papers) {
            list.add(paperRow(paper));
        }
        return page(call, list);
    }

    /**
     * {page, limit, authentic_id} → {count, list: [paper row]}, the homework of that school.
     */
    private static Object getAppExamPaperBySchool(Call call) {
        long schoolId = call.body.has("authentic_id") ? call.body.get("authentic_id").getAsLong() : 0;
        if (call.state.school(schoolId) == null) {
            throw new ApiException(404, "学校不存在");
        }
        List<Object> list = new ArrayList<>();
        for (State.Paper paper : call.state.papers) {
            if (paper.source == 3 && paper.authenticId == schoolId) {
                list.add(paperRow(paper));
            }
        }
        return page(call, list);
    }

    /**
     * {source, type} → [objective row] as on the home list, one per subject of objective paper
     * type with questions of that source (1 past-year, 2 simulation), counting those questions.
     */
    private static Object getObjectiveExamPaperByCategory(Call call) {
        int source = call.getInt("source");
        int type = call.getInt("type");
        Map<Integer, String> answers = call.state.lastAnswers(call.user);
        List<Object> list = new ArrayList<>();
        for (State.Subject subject : call.state.subjects) {
            List<State.ObjectiveQuestion> questions = new ArrayList<>();
            for (State.ObjectiveQuestion question : call.state.objectiveQuestions) {
                if (question.subjectId == subject.id && question.source == source) {
                    questions.add(question);
                }
            }
            if (subject.types.contains(type) && !questions.isEmpty()) {
                list.add(IndexApi.objectiveRow(subject.id, subject.id, subject.name, questions, answers));
            }
        }
        return list;
    }

    /**
     * {source} → [{name, all_num, subject_id, type}], one per subjective subject with cases of
     * that source (subjective type 1 past-year, 2 simulation); all_num counts them.
     */
    private static Object getSubjectiveExamPaperByCategory(Call call) {
        int source = call.getInt("source");
        List<Object> list = new ArrayList<>();
        for (State.Subject subject : call.state.subjects) {
            int count = 0;
            for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
                if (subjectiveCase.subjectId == subject.id && subjectiveCase.type == source) {
                    count++;
                }
            }
            if (subject.types.contains(3) && count > 0) {
                list.add(Call.obj("name", subject.name, "all_num", count, "subject_id", subject.id, "type", source));
            }
        }
        return list;
    }

    /**
     * {type, id} → objective paper id opened as an exam, as the chapter tests answer
     * (QuestionApi.open), named after the paper: the user's exam of it not handed in yet, else a
     * new one of all its questions. A paper behind a code the user has not bound is refused.
     */
    private static Object startObjectivePaper(Call call) {
        State.Paper paper = openPaper(call, call.getInt("id"));
        if (paper.questionType == 3) {
            throw new ApiException(400, "该试卷为主观题");
        }
        State.Exam unfinished = null;
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && Integer.valueOf(paper.id).equals(call.state.paperExams.get(exam.id))
                    && exam.status != State.Exam.HANDED_IN) {
                unfinished = exam;
            }
        }
        if (unfinished == null) {
            List<State.ObjectiveQuestion> questions = new ArrayList<>();
            for (int id : paper.items) {
                questions.add(call.state.objectiveQuestion(id));
            }
            unfinished = QuestionApi.newExam(call, paper.questionType, questions.get(0).subjectId, 0, PAPER,
                    questions, 0, 1, 1);
            call.state.paperExams.put(unfinished.id, paper.id);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) QuestionApi.open(call, unfinished);
        body.put("category", Call.obj("name", paper.name));
        return body;
    }

    /**
     * {id} → [test row] as a category's tests (SubjectiveApi.testRow), one per case of subjective
     * paper id, each then taken as an exam of its case. A paper behind a code the user has not
     * bound is refused.
     */
    private static Object startSubjectivePaper(Call call) {
        State.Paper paper = openPaper(call, call.getInt("id"));
        if (paper.questionType != 3) {
            throw new ApiException(400, "该试卷为客观题");
        }
        List<Object> list = new ArrayList<>();
        for (int id : paper.items) {
            list.add(SubjectiveApi.testRow(call, SubjectiveApi.subjectiveCase(call, id)));
        }
        return list;
    }

    /**
     * The paper of this ID; 404 when there is none, 400 when it needs a code the user has not
     * bound.
     */
    private static State.Paper openPaper(Call call, int id) {
        State.Paper paper = call.state.paper(id);
        if (paper == null) {
            throw new ApiException(404, "试卷不存在");
        }
        if (paper.isQuote == 1 && !call.user.authenticIds.contains(paper.authenticId)) {
            throw new ApiException(400, "请先输入邀请码");
        }
        return paper;
    }

    /**
     * {id, name, question_type, year, is_quote, authentic_id, desc, time}: a paper as the lists
     * show it; question_type 1 and 2 objective, 3 subjective.
     */
    private static Map<String, Object> paperRow(State.Paper paper) {
        return Call.obj(
                "id", paper.id,
                "name", paper.name,
                "question_type", paper.questionType,
                "year", paper.year,
                "is_quote", paper.isQuote,
                "authentic_id", paper.authenticId,
                "desc", paper.desc,
                "time", paper.time);
    }

    /**
     * {count, list}: page (from 1) of the rows, limit a page; count is the number of all rows.
     */
    static Map<String, Object> page(Call call, List<Object> rows) {
        int limit = call.getInt("limit") > 0 ? call.getInt("limit") : Math.max(1, rows.size());
        int from = (Math.max(1, call.getInt("page")) - 1) * limit;
        List<Object> list = from < rows.size()
                ? new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)))
                : new ArrayList<>();
        return Call.obj("count", rows.size(), "list", list);
    }
}
