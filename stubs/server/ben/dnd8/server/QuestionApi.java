// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * api/question/*: tests, answers and their settings.
 */
class QuestionApi {

    static void register(ApiServer server) {
        server.add("api/question/getAppActivity", QuestionApi::getAppActivity);
        server.add("api/question/continueExamGetType", QuestionApi::continueExamGetType);
        server.add("api/question/getObjectiveCategory", QuestionApi::getObjectiveCategory);
        server.add("api/question/userStartExamByObjectiveQuestion", QuestionApi::startExam);
        server.add("api/question/userStartExamObjectiveByQuestionID", QuestionApi::startExamByQuestion);
        server.add("api/question/userStartExamObjectiveByWrongBook", QuestionApi::startExamByWrongBook);
        server.add("api/question/objectiveQuestionCommit", QuestionApi::submitAnswer);
        server.add("api/question/objectiveQuestionSave", QuestionApi::handIn);
        server.add("api/question/objectiveQuestionParsing", QuestionApi::analysis);
        server.add("api/question/objectiveQuestionParsingByIds", QuestionApi::analyses);
        server.add("api/question/getQuestionYear", QuestionApi::getQuestionYear);
        server.add("api/question/getSubject", QuestionApi::getSubject);
        server.add("api/question/getCategory", QuestionApi::getCategory);
        server.add("api/question/saveExamSetting", QuestionApi::saveExamSetting);
        server.add("api/question/getExamSetting", QuestionApi::getExamSetting);
        server.add("api/question/saveTaskSetting", QuestionApi::arrangeExam);
        server.add("api/question/cancelExamContinue", QuestionApi::cancelExam);
        server.add("api/question/saveExamContinue", QuestionApi::saveExam);
        server.add("api/question/getFeedbackQuestionCategory", QuestionApi::getFeedbackCategory);
        server.add("api/question/saveFeedbackQuestion", QuestionApi::saveFeedback);
        server.add("api/question/getUserInvitatCode", QuestionApi::getShareCode);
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

    /**
     * The countdown the app shows, per question of an exam.
     */
    private static final int SECONDS_PER_QUESTION = 90;

    /**
     * {type, subject_id} → [objective row], one per chapter of the subject, with the user's
     * progress as on the home list.
     */
    private static Object getObjectiveCategory(Call call) {
        int subjectId = call.getInt("subject_id");
        Map<Integer, String> answers = call.state.lastAnswers(call.user);
        List<Object> list = new ArrayList<>();
        for (State.Category category : call.state.categories) {
            if (category.subjectId == subjectId) {
                list.add(IndexApi.objectiveRow(category.id, subjectId, category.name,
                        chapterQuestions(call.state, category.id, null), answers));
            }
        }
        return list;
    }

    /**
     * {exam_id} → that exam of the user's. {type, subject_id, category_id} → the user's unfinished
     * test of that chapter, or a new one made as the subject's settings ask (count, years, tips,
     * page turn). The answer is the exam as examBody makes it.
     */
    private static Object startExam(Call call) {
        int examId = call.getInt("exam_id");
        if (examId != 0) {
            return open(call, objectiveExam(call, examId));
        }
        int type = call.getInt("type");
        int subjectId = call.getInt("subject_id");
        int categoryId = call.getInt("category_id");
        State.Category category = call.state.category(categoryId);
        if (category == null || category.subjectId != subjectId) {
            throw new ApiException(404, "章节不存在");
        }
        State.Exam unfinished = null;
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && State.Exam.CHAPTER.equals(exam.source) && exam.questionType == type
                    && exam.categoryId == categoryId && exam.status != State.Exam.HANDED_IN) {
                unfinished = exam;
            }
        }
        if (unfinished != null) {
            return open(call, unfinished);
        }
        State.ExamSetting setting = call.state.examSetting(call.user, subjectId, type);
        return open(call, newExam(call, type, subjectId, categoryId, State.Exam.CHAPTER,
                chapterQuestions(call.state, categoryId, setting.years), setting.questionNumber,
                setting.isAnswer, setting.turnPage));
    }

    /**
     * {id} → the user's exam saved to resume at this question, reopened; without one a new exam of
     * this question alone.
     */
    private static Object startExamByQuestion(Call call) {
        int id = call.getInt("id");
        State.Exam saved = null;
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && exam.status == State.Exam.SAVED && exam.questionType != 3
                    && exam.currentQuestionId == id) {
                saved = exam;
            }
        }
        if (saved != null) {
            return open(call, saved);
        }
        State.ObjectiveQuestion question = question(call, id);
        int type = paperType(call.state.subject(question.subjectId));
        State.ExamSetting setting = call.state.examSetting(call.user, question.subjectId, type);
        List<State.ObjectiveQuestion> questions = new ArrayList<>();
        questions.add(question);
        return open(call, newExam(call, type, question.subjectId, question.categoryId, State.Exam.QUESTION,
                questions, 1, setting.isAnswer, setting.turnPage));
    }

    /**
     * {subject_id, category_id} → a new exam of the subject's questions (of that chapter, or of all
     * its chapters for category 0) whose last handed-in answer was wrong (in the wrong book, since
     * it was last cleared); 404 when there is none.
     */
    private static Object startExamByWrongBook(Call call) {
        int subjectId = call.getInt("subject_id");
        int categoryId = call.getInt("category_id");
        State.Subject subject = call.state.subject(subjectId);
        if (subject == null) {
            throw new ApiException(404, "科目不存在");
        }
        Map<Integer, Integer> lastResults = new LinkedHashMap<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && call.state.inWrongBook(exam)) {
                lastResults.putAll(exam.results);
            }
        }
        List<State.ObjectiveQuestion> questions = new ArrayList<>();
        for (State.ObjectiveQuestion question : call.state.objectiveQuestions) {
            if (question.subjectId == subjectId && (categoryId == 0 || question.categoryId == categoryId)
                    && Integer.valueOf(2).equals(lastResults.get(question.id))) {
                questions.add(question);
            }
        }
        if (questions.isEmpty()) {
            throw new ApiException(404, "没有错题");
        }
        int type = paperType(subject);
        State.ExamSetting setting = call.state.examSetting(call.user, subjectId, type);
        return open(call, newExam(call, type, subjectId, categoryId, State.Exam.WRONG_BOOK, questions, 0,
                setting.isAnswer, setting.turnPage));
    }

    /**
     * {exam_id, question_id, answer} → no data; keeps the answer ("A,C"), an empty one clears it.
     */
    private static Object submitAnswer(Call call) {
        State.Exam exam = unfinishedExam(call);
        int questionId = call.getInt("question_id");
        if (!exam.questionIds.contains(questionId)) {
            throw new ApiException(400, "题目不在本次考试中");
        }
        String answer = call.getString("answer");
        if (answer == null || answer.isEmpty()) {
            exam.answers.remove(questionId);
        } else {
            exam.answers.put(questionId, answer);
        }
        return null;
    }

    /**
     * {exam_id} → the scored result: {sheet_one (single choice), sheet_two (multiple choice),
     * sheet_three (the rest): [{id, result}], use_time, right_num, all_num, all_score,
     * right_score, category_name}. Handing in again answers the same result.
     */
    private static Object handIn(Call call) {
        State.Exam exam = objectiveExam(call, call.getInt("exam_id"));
        if (exam.status != State.Exam.HANDED_IN) {
            exam.results.clear();
            exam.score = 0;
            for (int id : exam.questionIds) {
                String answer = exam.answers.get(id);
                int result = answer == null ? 3 : State.isRight(call.state.objectiveQuestion(id), answer) ? 1 : 2;
                exam.results.put(id, result);
                if (result == 1) {
                    exam.score++;
                }
            }
            exam.allScore = exam.questionIds.size();
            exam.status = State.Exam.HANDED_IN;
            exam.endTime = State.now();
        }
        List<Object> single = new ArrayList<>();
        List<Object> multiple = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        for (int id : exam.questionIds) {
            int examType = call.state.objectiveQuestion(id).examType;
            (examType == 1 ? single : examType == 2 ? multiple : others)
                    .add(Call.obj("id", id, "result", exam.results.get(id)));
        }
        long used = exam.endTime - exam.startTime;
        return Call.obj(
                "sheet_one", single,
                "sheet_two", multiple,
                "sheet_three", others,
                "use_time", String.format(Locale.CHINA, "%02d分%02d秒", used / 60, used % 60),
                "right_num", (int) exam.score,
                "all_num", exam.questionIds.size(),
                "all_score", exam.allScore,
                "right_score", exam.score,
                "category_name", categoryName(call.state, exam));
    }

    /**
     * {id, exam_id, user_answer} → the analysis of question id (see analysisBody); the user's
     * answer is the one sent or, without it, the one kept in the exam.
     */
    private static Object analysis(Call call) {
        int id = call.getInt("id");
        State.ObjectiveQuestion question = question(call, id);
        String answer = call.getString("user_answer");
        State.Exam exam = call.state.exam(call.user, call.getInt("exam_id"));
        if ((answer == null || answer.isEmpty()) && exam != null) {
            answer = exam.answers.get(id);
        }
        return analysisBody(call, question, answer);
    }

    /**
     * {ids: "12,7,30", exam_id} → [{id, result: analysis}] in the order asked, with the answers
     * kept in the exam.
     */
    private static Object analyses(Call call) {
        State.Exam exam = call.state.exam(call.user, call.getInt("exam_id"));
        List<Object> list = new ArrayList<>();
        String ids = call.getString("ids");
        for (String part : (ids == null ? "" : ids).split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            int id = Integer.parseInt(part.trim());
            State.ObjectiveQuestion question = question(call, id);
            list.add(Call.obj("id", id, "result", analysisBody(call, question, exam == null ? null : exam.answers.get(id))));
        }
        return list;
    }

    /**
     * → [{id, year}], the years of the objective questions, oldest first; id is the year itself.
     */
    private static Object getQuestionYear(Call call) {
        return years(call.state);
    }

    /**
     * {question_type} → [{name, subject_id}], the subjects of that type; 400 without a type.
     */
    private static Object getSubject(Call call) {
        int type = call.getInt("question_type");
        if (type < 1 || type > 3) {
            throw new ApiException(400, "请选择题型");
        }
        List<Object> list = new ArrayList<>();
        for (State.Subject subject : call.state.subjects) {
            if (subject.types.contains(type)) {
                list.add(Call.obj("name", subject.name, "subject_id", subject.id));
            }
        }
        return list;
    }

    /**
     * {subject_id} → [{category_id, name}], the subject's chapters; 400 without a subject.
     */
    private static Object getCategory(Call call) {
        int subjectId = call.getInt("subject_id");
        if (call.state.subject(subjectId) == null) {
            throw new ApiException(400, "请选择科目");
        }
        List<Object> list = new ArrayList<>();
        for (State.Category category : call.state.categories) {
            if (category.subjectId == subjectId) {
                list.add(Call.obj("category_id", category.id, "name", category.name));
            }
        }
        return list;
    }

    /**
     * {subject_id, question_type, is_answer, question_number, turn_page, question_year} → no data;
     * keeps them as the user's settings for that subject and type.
     */
    private static Object saveExamSetting(Call call) {
        State.Subject subject = settingSubject(call);
        State.ExamSetting setting = call.state.examSetting(call.user, subject.id, call.getInt("question_type"));
        if (!call.state.examSettings.contains(setting)) {
            call.state.examSettings.add(setting);
        }
        setting.isAnswer = flag(call, "is_answer");
        setting.turnPage = flag(call, "turn_page");
        if (call.getInt("question_number") > 0) {
            setting.questionNumber = call.getInt("question_number");
        }
        setting.categoryId = call.getInt("category_id");
        setting.years = intList(call.body.get("question_year"));
        return null;
    }

    /**
     * {subject_id, question_type} → {all_years, question_year (left out for all years), is_answer,
     * turn_page, question_number, category_id, subject_id, question_type}, the saved settings or
     * the defaults.
     */
    private static Object getExamSetting(Call call) {
        State.Subject subject = settingSubject(call);
        State.ExamSetting setting = call.state.examSetting(call.user, subject.id, call.getInt("question_type"));
        return Call.obj(
                "all_years", years(call.state),
                "question_year", setting.years,
                "is_answer", setting.isAnswer,
                "turn_page", setting.turnPage,
                "question_number", setting.questionNumber,
                "category_id", setting.categoryId,
                "subject_id", setting.subjectId,
                "question_type", setting.questionType);
    }

    /**
     * {question_type, subject_id, category_id, is_answer, question_number, turn_page,
     * question_year} → {exam_id, type}: a new objective exam (type 1) of up to question_number
     * questions of the chapter from those years, or for question type 3 a subjective exam (type 2)
     * of a case of the subject from those years, the first the user has not handed in.
     */
    private static Object arrangeExam(Call call) {
        int type = call.getInt("question_type");
        State.Subject subject = call.state.subject(call.getInt("subject_id"));
        if (type < 1 || type > 3) {
            throw new ApiException(400, "请选择题型");
        }
        if (subject == null || !subject.types.contains(type)) {
            throw new ApiException(400, "请选择科目");
        }
        List<Integer> years = intList(call.body.get("question_year"));
        if (type == 3) {
            State.SubjectiveCase chosen = null;
            for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
                if (subjectiveCase.subjectId == subject.id && inYears(subjectiveCase.year, years)
                        && (chosen == null || handedIn(call, chosen.id) && !handedIn(call, subjectiveCase.id))) {
                    chosen = subjectiveCase;
                }
            }
            if (chosen == null) {
                throw new ApiException(404, "所选年份没有试题");
            }
            State.Exam exam = new State.Exam();
            exam.id = call.state.newId();
            exam.userId = call.user.id;
            exam.questionType = 3;
            exam.subjectId = subject.id;
            exam.caseId = chosen.id;
            exam.source = State.Exam.ARRANGED;
            exam.isAnswer = flag(call, "is_answer");
            exam.startTime = State.now();
            call.state.exams.add(exam);
            return Call.obj("exam_id", exam.id, "type", 2);
        }
        State.Category category = call.state.category(call.getInt("category_id"));
        if (category == null || category.subjectId != subject.id) {
            throw new ApiException(400, "请选择章节");
        }
        if (call.getInt("question_number") <= 0) {
            throw new ApiException(400, "请选择题目数量");
        }
        State.Exam exam = newExam(call, type, subject.id, category.id, State.Exam.ARRANGED,
                chapterQuestions(call.state, category.id, years), call.getInt("question_number"),
                flag(call, "is_answer"), flag(call, "turn_page"));
        return Call.obj("exam_id", exam.id, "type", 1);
    }

    /**
     * {exam_id} → no data; the unfinished exam is discarded.
     */
    private static Object cancelExam(Call call) {
        call.state.exams.remove(unfinishedExam(call));
        return null;
    }

    /**
     * {exam_id, question_id} → no data; the exam is saved to resume at question_id.
     */
    private static Object saveExam(Call call) {
        State.Exam exam = unfinishedExam(call);
        exam.status = State.Exam.SAVED;
        exam.currentQuestionId = call.getInt("question_id");
        return null;
    }

    /**
     * → [{id, title}], the kinds of problem a question can be reported for.
     */
    private static Object getFeedbackCategory(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.IdTitle type : call.state.questionFeedbackTypes) {
            list.add(Call.obj("id", type.id, "title", type.title));
        }
        return list;
    }

    /**
     * {id (the kind), content, question_id} → no data; the report is kept.
     */
    private static Object saveFeedback(Call call) {
        int typeId = call.getInt("id");
        String content = call.getString("content");
        int questionId = call.getInt("question_id");
        boolean known = false;
        for (State.IdTitle type : call.state.questionFeedbackTypes) {
            known |= type.id == typeId;
        }
        if (!known) {
            throw new ApiException(400, "请选择反馈类型");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(400, "请填写反馈内容");
        }
        if (call.state.objectiveQuestion(questionId) == null && !isSubjective(call.state, questionId)) {
            throw new ApiException(404, "题目不存在");
        }
        State.QuestionFeedback feedback = new State.QuestionFeedback();
        feedback.userId = call.user.id;
        feedback.typeId = typeId;
        feedback.questionId = questionId;
        feedback.content = content;
        feedback.time = State.now();
        call.state.questionFeedback.add(feedback);
        return null;
    }

    /**
     * → {userShareCode}, the user's code for shared links, made on the first request.
     */
    private static Object getShareCode(Call call) {
        int code = call.state.shareCodes.computeIfAbsent(call.user.id, id -> 100000 + new Random().nextInt(900000));
        return Call.obj("userShareCode", code);
    }

    /**
     * Makes and keeps a new objective exam of the first count questions (all for count 0), single
     * choice first; 404 when there are none.
     */
    static State.Exam newExam(Call call, int type, int subjectId, int categoryId, String source,
                              List<State.ObjectiveQuestion> questions, int count, int isAnswer, int turnPage) {
        if (questions.isEmpty()) {
            throw new ApiException(404, "没有符合条件的题目");
        }
        List<State.ObjectiveQuestion> chosen = new ArrayList<>(
                questions.subList(0, count > 0 ? Math.min(count, questions.size()) : questions.size()));
        chosen.sort(Comparator.comparingInt(question -> question.examType));
        State.Exam exam = new State.Exam();
        exam.id = call.state.newId();
        exam.userId = call.user.id;
        exam.questionType = type;
        exam.subjectId = subjectId;
        exam.categoryId = categoryId;
        exam.source = source;
        exam.isAnswer = isAnswer;
        exam.turnPage = turnPage;
        exam.startTime = State.now();
        for (State.ObjectiveQuestion question : chosen) {
            exam.questionIds.add(question.id);
        }
        call.state.exams.add(exam);
        return exam;
    }

    /**
     * The exam as ObjectiveTestBody reads it: {list: [question, with the user's note on it],
     * exam_id, is_answer, turn_page, answerTime, subject: {name}, category: {name}}. A saved exam
     * is being answered again.
     */
    static Object open(Call call, State.Exam exam) {
        if (exam.status == State.Exam.SAVED) {
            exam.status = State.Exam.ANSWERING;
        }
        List<Object> list = new ArrayList<>();
        for (int id : exam.questionIds) {
            State.ObjectiveQuestion question = call.state.objectiveQuestion(id);
            Map<String, Object> item = questionFields(call.state, question);
            item.put("exam_id", exam.id);
            item.put("user_answer", exam.answers.get(id));
            item.put("is_collection", call.state.collected(call.user, id) != null ? 1 : 0);
            item.put("join_num", joinCount(call.state, id));
            item.put("note", UserNotesApi.questionNoteItem(call, id));
            list.add(item);
        }
        return Call.obj(
                "list", list,
                "exam_id", exam.id,
                "is_answer", exam.isAnswer,
                "turn_page", exam.turnPage,
                "answerTime", SECONDS_PER_QUESTION * exam.questionIds.size(),
                "subject", Call.obj("name", call.state.subject(exam.subjectId).name),
                "category", Call.obj("name", categoryName(call.state, exam)));
    }

    /**
     * The analysis as ObjectiveAnalyseBody reads it: the question, right_answer as "A,C", the
     * user's answer and note, and right_num, wrong_num and wrong_percent counted over every user's
     * handed-in answers to it.
     */
    private static Map<String, Object> analysisBody(Call call, State.ObjectiveQuestion question, String userAnswer) {
        int right = 0;
        int wrong = 0;
        for (State.Exam exam : call.state.exams) {
            String answer = exam.answers.get(question.id);
            if (exam.status == State.Exam.HANDED_IN && answer != null) {
                if (State.isRight(question, answer)) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        Map<String, Object> body = questionFields(call.state, question);
        body.put("right_answer", String.join(",", question.rightAnswer.replaceAll("[^A-Za-z]", "").split("")));
        body.put("user_answer", userAnswer);
        body.put("right_num", right);
        body.put("wrong_num", wrong);
        body.put("wrong_percent", (right + wrong == 0 ? 0 : Math.round(wrong * 100f / (right + wrong))) + "%");
        body.put("parsing_content", question.analysis);
        body.put("note", UserNotesApi.questionNoteItem(call, question.id));
        return body;
    }

    /**
     * What a question and its analysis share: {id, title, year, type (the paper), question_type
     * (past-year or simulation), answer: [{option, content}], exam_type_data, subject, category}.
     */
    private static Map<String, Object> questionFields(State state, State.ObjectiveQuestion question) {
        List<Object> options = new ArrayList<>();
        for (State.Option option : question.options) {
            options.add(Call.obj("option", option.option, "content", option.content));
        }
        State.Subject subject = state.subject(question.subjectId);
        return Call.obj(
                "id", question.id,
                "title", question.title,
                "year", question.year,
                "type", paperType(subject) == 1 ? "客观题卷一" : "客观题卷二",
                "question_type", question.source == 2 ? "模拟题" : "真题",
                "answer", options,
                "exam_type_data", question.examType,
                "subject", Call.obj("name", subject.name),
                "category", Call.obj("name", state.category(question.categoryId).name));
    }

    /**
     * The questions of a chapter in seed order, of the given years (null for all).
     */
    private static List<State.ObjectiveQuestion> chapterQuestions(State state, int categoryId, List<Integer> years) {
        List<State.ObjectiveQuestion> questions = new ArrayList<>();
        for (State.ObjectiveQuestion question : state.objectiveQuestions) {
            if (question.categoryId == categoryId && inYears(question.year, years)) {
                questions.add(question);
            }
        }
        return questions;
    }

    private static boolean inYears(String year, List<Integer> years) {
        return years == null || years.contains(Integer.parseInt(year));
    }

    private static List<Object> years(State state) {
        Set<String> years = new TreeSet<>();
        for (State.ObjectiveQuestion question : state.objectiveQuestions) {
            years.add(question.year);
        }
        List<Object> list = new ArrayList<>();
        for (String year : years) {
            list.add(Call.obj("id", Integer.parseInt(year), "year", year));
        }
        return list;
    }

    /**
     * Objective paper one for a subject on it, else two.
     */
    private static int paperType(State.Subject subject) {
        return subject.types.contains(1) ? 1 : 2;
    }

    private static String categoryName(State state, State.Exam exam) {
        State.Category category = state.category(exam.categoryId);
        return category != null ? category.name : state.subject(exam.subjectId).name;
    }

    /**
     * How many users answered the question in any exam.
     */
    private static int joinCount(State state, int questionId) {
        Set<Integer> users = new HashSet<>();
        for (State.Exam exam : state.exams) {
            if (exam.answers.containsKey(questionId)) {
                users.add(exam.userId);
            }
        }
        return users.size();
    }

    private static State.ObjectiveQuestion question(Call call, int id) {
        State.ObjectiveQuestion question = call.state.objectiveQuestion(id);
        if (question == null) {
            throw new ApiException(404, "题目不存在");
        }
        return question;
    }

    private static State.Exam objectiveExam(Call call, int id) {
        State.Exam exam = call.state.exam(call.user, id);
        if (exam == null || exam.questionType == 3) {
            throw new ApiException(404, "考试不存在");
        }
        return exam;
    }

    /**
     * The user's exam of the body's exam_id that is not handed in yet, objective or subjective.
     */
    private static State.Exam unfinishedExam(Call call) {
        State.Exam exam = call.state.exam(call.user, call.getInt("exam_id"));
        if (exam == null) {
            throw new ApiException(404, "考试不存在");
        }
        if (exam.status == State.Exam.HANDED_IN) {
            throw new ApiException(400, "考试已交卷");
        }
        return exam;
    }

    private static boolean handedIn(Call call, int caseId) {
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && exam.caseId == caseId && exam.status == State.Exam.HANDED_IN) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSubjective(State state, int id) {
        for (State.SubjectiveCase subjectiveCase : state.subjectiveCases) {
            if (subjectiveCase.id == id) {
                return true;
            }
            for (State.SubjectiveQuestion question : subjectiveCase.questions) {
                if (question.id == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static State.Subject settingSubject(Call call) {
        int type = call.getInt("question_type");
        State.Subject subject = call.state.subject(call.getInt("subject_id"));
        if (subject == null || !subject.types.contains(type)) {
            throw new ApiException(400, "请选择科目");
        }
        return subject;
    }

    /**
     * A switch the app sends as 1 on, 2 off: 2 stays 2, anything else is on.
     */
    private static int flag(Call call, String name) {
        return call.getInt(name) == 2 ? 2 : 1;
    }

    /**
     * An int array of the body, or null when it is missing.
     */
    private static List<Integer> intList(JsonElement element) {
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(item.getAsInt());
        }
        return list;
    }
}
