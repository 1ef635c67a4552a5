// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * api/question_community/*: the Q&A community; and api/user_center/getMyQuestionAndAnswer, the
 * user's own questions and answers.
 */
class CommunityApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ApiServer server) {
        server.add("api/question_community/getSubject", CommunityApi::getSubject);
        server.add("api/question_community/getQuestionCommunityList", CommunityApi::getQuestionCommunityList);
        server.add("api/question_community/getQuestionCommunityListByKeyWord", CommunityApi::searchByKeyword);
        server.add("api/question_community/getQuestionById", CommunityApi::getQuestionById);
        server.add("api/question_community/details", CommunityApi::details);
        server.add("api/question_community/putQuestion", CommunityApi::putQuestion);
        server.add("api/question_community/writeAnswer", CommunityApi::writeAnswer);
        server.add("api/question_community/userSupportOrOpposition", CommunityApi::vote);
        server.add("api/user_center/getMyQuestionAndAnswer", CommunityApi::getMyQuestionAndAnswer);
    }

    /**
     * → [{id, name}], the community's subjects in their order.
     */
    private static Object getSubject(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.IdName subject : call.state.communitySubjects) {
            list.add(Call.obj("id", subject.id, "name", subject.name));
        }
        return list;
    }

    /**
     * {subject_id (0 for all), page, limit} → {count, list: [{id, title, content, memo, num}]},
     * newest first. content is the original test question for a question about one, memo the
     * subject, num the answer count.
     */
    private static Object getQuestionCommunityList(Call call) {
        int subjectId = call.getInt("subject_id");
        return page(call, q -> subjectId == 0 || q.subjectId == subjectId, q -> {
            String subject = subjectName(call.state, q.subjectId);
            return Call.obj(
                    "id", q.id,
                    "title", q.title,
                    "content", q.questionType == 0 ? q.content : original(call.state, q),
                    "memo", subject.isEmpty() ? "" : " #" + subject,
                    "num", q.answers.size());
        });
    }

    /**
     * {keyword, page, limit} → {count, list: [{id, title, memo, num}]}, the questions whose title
     * or content holds the keyword (any case), newest first; memo is the subject.
     */
    private static Object searchByKeyword(Call call) {
        String keyword = call.getString("keyword") == null ? "" : call.getString("keyword").trim().toLowerCase(Locale.ROOT);
        return page(call, q -> (q.title + "\n" + q.content).toLowerCase(Locale.ROOT).contains(keyword), q -> Call.obj(
                "id", q.id,
                "title", q.title,
                "memo", subjectName(call.state, q.subjectId),
                "num", q.answers.size()));
    }

    /**
     * One page of the matching questions, newest first: {count (of all matches), list}. Pages
     * count from 1; page 0 is the first page too.
     */
    private static Object page(Call call, Predicate<State.CommunityQuestion> filter,
                               Function<State.CommunityQuestion, Object> item) {
        List<State.CommunityQuestion> matches = new ArrayList<>();
        for (State.CommunityQuestion question : call.state.communityQuestions) {
            if (filter.test(question)) {
                matches.add(question);
            }
        }
        matches.sort(newestFirst());
        List<Object> list = new ArrayList<>();
        for (State.CommunityQuestion question : slice(call, matches)) {
            list.add(item.apply(question));
        }
        return Call.obj("count", matches.size(), "list", list);
    }

    private static <T> List<T> slice(Call call, List<T> all) {
        int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 10;
        int from = Math.max(call.getInt("page") - 1, 0) * limit;
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    private static Comparator<State.CommunityQuestion> newestFirst() {
        return Comparator.comparing((State.CommunityQuestion q) -> q.createTime).thenComparingInt(q -> q.id).reversed();
    }

    /**
     * {question_id} → [{id, title, num}], the community questions about that test question, most
     * answered first.
     */
    private static Object getQuestionById(Call call) {
        int questionId = call.getInt("question_id");
        List<State.CommunityQuestion> related = new ArrayList<>();
        for (State.CommunityQuestion question : call.state.communityQuestions) {
            if (question.questionType != 0 && question.questionId == questionId) {
                related.add(question);
            }
        }
        related.sort(Comparator.comparingInt((State.CommunityQuestion q) -> q.answers.size()).reversed());
        List<Object> list = new ArrayList<>();
        for (State.CommunityQuestion question : related) {
            list.add(Call.obj("id", question.id, "title", question.title, "num", question.answers.size()));
        }
        return list;
    }

    /**
     * {id} → {id, all_num, title, nickname, photo, answer_list: [{answer_id, content,
     * support_number, against_number, user_operation, nickname, photo}], exam_id, question_id,
     * question_type, question_main_id}. user_operation is the caller's vote (0, 1 up, 2 down).
     * question_id is the test question asked about; question_main_id the test that holds it (the
     * case of a subjective question, the objective question itself). Unknown: code 404.
     */
    private static Object details(Call call) {
        State.CommunityQuestion question = question(call.state, call.getInt("id"));
        List<Object> answers = new ArrayList<>();
        for (State.CommunityAnswer answer : question.answers) {
            State.User author = user(call.state, answer.userId);
            answers.add(Call.obj(
                    "answer_id", answer.id,
                    "content", answer.content,
                    "support_number", answer.support,
                    "against_number", answer.against,
                    "user_operation", votes(call.state, answer.id).getOrDefault(call.user.id, 0),
                    "nickname", author.nickname,
                    "photo", author.photo));
        }
        State.User asker = user(call.state, question.userId);
        return Call.obj(
                "id", question.id,
                "all_num", question.answers.size(),
                "title", question.title,
                "nickname", asker.nickname,
                "photo", asker.photo,
                "answer_list", answers,
                "exam_id", 0,
                "question_id", question.questionId,
                "question_type", question.questionType,
                "question_main_id", mainId(call.state, question));
    }

    /**
     * {title, content} for a free question, or {question_id, type (1 objective, 2 subjective),
     * content} for one about a test question, filed under that question's subject and titled by
     * its content. A blank content or title, or a type other than 1 and 2: code 400; an unknown
     * test question: code 404.
     */
    private static Object putQuestion(Call call) {
        String content = call.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(400, "请输入问题内容");
        }
        State.CommunityQuestion question = new State.CommunityQuestion();
        question.content = content;
        if (call.body.has("question_id")) {
            question.questionType = call.getInt("type");
            question.questionId = call.getInt("question_id");
            if (question.questionType == 1) {
                State.ObjectiveQuestion objective = objective(call.state, question.questionId);
                if (objective == null) {
                    throw new ApiException(404, "题目不存在");
                }
                question.subjectId = objective.subjectId;
            } else if (question.questionType == 2) {
                State.SubjectiveCase subjectiveCase = caseOf(call.state, question.questionId);
                if (subjectiveCase == null) {
                    throw new ApiException(404, "题目不存在");
                }
                question.subjectId = subjectiveCase.subjectId;
            } else {
                throw new ApiException(400, "题目类型错误");
            }
            question.title = content;
        } else {
            String title = call.getString("title");
            if (title == null || title.trim().isEmpty()) {
                throw new ApiException(400, "请输入问题标题");
            }
            question.title = title;
        }
        question.id = call.state.newId();
        question.userId = call.user.id;
        question.createTime = LocalDateTime.now().format(TIME);
        question.answers = new ArrayList<>();
        call.state.communityQuestions.add(question);
        call.msg = "提问成功";
        return null;
    }

    /**
     * {id, content}: the caller's answer to question id. Blank content: code 400; unknown
     * question: code 404.
     */
    private static Object writeAnswer(Call call) {
        State.CommunityQuestion question = question(call.state, call.getInt("id"));
        String content = call.getString("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(400, "回答内容不能为空");
        }
        State.CommunityAnswer answer = new State.CommunityAnswer();
        answer.id = call.state.newId();
        answer.userId = call.user.id;
        answer.content = content;
        answer.createTime = LocalDateTime.now().format(TIME);
        question.answers.add(answer);
        call.msg = "回答成功";
        return null;
    }

    /**
     * {answer_id, operator}: the caller's vote on the answer becomes operator (1 up, 2 down, 0
     * none), the tallies moving with it → {answer_id, operator}. An operator other than 0–2: code
     * 400; unknown answer: code 404.
     */
    private static Object vote(Call call) {
        int answerId = call.getInt("answer_id");
        int operator = call.getInt("operator");
        if (operator < 0 || operator > 2) {
            throw new ApiException(400, "操作类型错误");
        }
        State.CommunityAnswer answer = null;
        for (State.CommunityQuestion question : call.state.communityQuestions) {
            for (State.CommunityAnswer candidate : question.answers) {
                if (candidate.id == answerId) {
                    answer = candidate;
                }
            }
        }
        if (answer == null) {
            throw new ApiException(404, "回答不存在");
        }
        Map<Integer, Integer> votes = votes(call.state, answerId);
        Integer previous = votes.remove(call.user.id);
        if (previous != null) {
            if (previous == 1) {
                answer.support--;
            } else {
                answer.against--;
            }
        }
        if (operator == 1) {
            answer.support++;
            votes.put(call.user.id, 1);
        } else if (operator == 2) {
            answer.against++;
            votes.put(call.user.id, 2);
        }
        return Call.obj("answer_id", answerId, "operator", operator);
    }

    /**
     * {type (1 my questions, 2 my answers), page, limit} → {count, list: [{id, question_main_id,
     * question_content, subject_or_category, question_subject, title, content}]}, newest first.
     * id is the community question's; content the question's content or the answer;
     * question_content, subject_or_category (chapter) and question_main_id come from the test
     * question asked about. Another type: code 400.
     */
    private static Object getMyQuestionAndAnswer(Call call) {
        int type = call.getInt("type");
        if (type != 1 && type != 2) {
            throw new ApiException(400, "类型错误");
        }
        List<Mine> mine = new ArrayList<>();
        for (State.CommunityQuestion question : call.state.communityQuestions) {
            if (type == 1 && question.userId == call.user.id) {
                mine.add(new Mine(question, question.content, question.createTime));
            }
            for (State.CommunityAnswer answer : question.answers) {
                if (type == 2 && answer.userId == call.user.id) {
                    mine.add(new Mine(question, answer.content, answer.createTime));
                }
            }
        }
        mine.sort(Comparator.comparing((Mine m) -> m.time).reversed());
        List<Object> list = new ArrayList<>();
        for (Mine item : slice(call, mine)) {
            State.CommunityQuestion question = item.question;
            list.add(Call.obj(
                    "id", question.id,
                    "question_main_id", mainId(call.state, question),
                    "question_content", question.questionType == 0 ? "" : original(call.state, question),
                    "subject_or_category", chapter(call.state, question),
                    "question_subject", subjectName(call.state, question.subjectId),
                    "title", question.title,
                    "content", item.content));
        }
        return Call.obj("count", mine.size(), "list", list);
    }

    /**
     * One of the user's questions, or a question with one of the user's answers.
     */
    private static class Mine {
        final State.CommunityQuestion question;
        final String content;
        final String time;

        Mine(State.CommunityQuestion question, String content, String time) {
            this.question = question;
            this.content = content;
            this.time = time;
        }
    }

    private static State.CommunityQuestion question(State state, int id) {
        for (State.CommunityQuestion question : state.communityQuestions) {
            if (question.id == id) {
                return question;
            }
        }
        throw new ApiException(404, "问题不存在");
    }

    private static Map<Integer, Integer> votes(State state, int answerId) {
        return state.answerVotes.computeIfAbsent(answerId, id -> new HashMap<>());
    }

    private static State.User user(State state, int id) {
        for (State.User user : state.users) {
            if (user.id == id) {
                return user;
            }
        }
        State.User unknown = new State.User();
        unknown.nickname = "";
        return unknown;
    }

    private static String subjectName(State state, int subjectId) {
        State.Subject subject = state.subject(subjectId);
        return subject == null ? "" : subject.name;
    }

    private static State.ObjectiveQuestion objective(State state, int id) {
        for (State.ObjectiveQuestion question : state.objectiveQuestions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    /**
     * The case that holds subjective question id, or null.
     */
    private static State.SubjectiveCase caseOf(State state, int id) {
        for (State.SubjectiveCase subjectiveCase : state.subjectiveCases) {
            for (State.SubjectiveQuestion question : subjectiveCase.questions) {
                if (question.id == id) {
                    return subjectiveCase;
                }
            }
        }
        return null;
    }

    private static int mainId(State state, State.CommunityQuestion question) {
        if (question.questionType == 1) {
            return question.questionId;
        }
        if (question.questionType == 2) {
            State.SubjectiveCase subjectiveCase = caseOf(state, question.questionId);
            return subjectiveCase == null ? 0 : subjectiveCase.id;
        }
        return 0;
    }

    /**
     * The text of the test question asked about: an objective question's title, a subjective
     * question's description.
     */
    private static String original(State state, State.CommunityQuestion question) {
        if (question.questionType == 1) {
            State.ObjectiveQuestion objective = objective(state, question.questionId);
            return objective == null ? "" : objective.title;
        }
        State.SubjectiveCase subjectiveCase = caseOf(state, question.questionId);
        if (subjectiveCase != null) {
            for (State.SubjectiveQuestion subjective : subjectiveCase.questions) {
                if (subjective.id == question.questionId) {
                    return subjective.description;
                }
            }
        }
        return "";
    }

    /**
     * The chapter of the test question asked about: an objective question's category, the
     * category of a subjective case (past-year or simulation); "" for a free question.
     */
    private static String chapter(State state, State.CommunityQuestion question) {
        if (question.questionType == 1) {
            State.ObjectiveQuestion objective = objective(state, question.questionId);
            for (State.Category category : state.categories) {
                if (objective != null && category.id == objective.categoryId) {
                    return category.name;
                }
            }
        } else if (question.questionType == 2) {
            State.SubjectiveCase subjectiveCase = caseOf(state, question.questionId);
            for (State.SubjectiveType subjectiveType : state.subjectiveTypes) {
                if (subjectiveCase != null && subjectiveType.type == subjectiveCase.type) {
                    return subjectiveType.name;
                }
            }
        }
        return "";
    }
}
