// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server knows, in memory. The seed fields are read from seed.json, whose keys are
 * the snake_case forms of the field names (subject_id for subjectId). The rest is what the users
 * did since the start.
 */
public class State {
    // seed
    Version version;
    String aboutUs;
    /**
     * Exam days as "MM-dd"; getExamDate counts the days to the next one.
     */
    List<ExamDate> examDates;
    List<Faq> faq;
    /**
     * App feedback types, and the types for feedback on a question.
     */
    List<IdTitle> feedbackTypes;
    List<IdTitle> questionFeedbackTypes;
    List<Banner> banners;
    List<ActivityTile> activities;
    List<Subject> subjects;
    /**
     * Objective chapters of a subject.
     */
    List<Category> categories;
    List<ObjectiveQuestion> objectiveQuestions;
    /**
     * The categories of a subject's subjective tests: 1 past-year, 2 simulation.
     */
    List<SubjectiveType> subjectiveTypes;
    List<SubjectiveCase> subjectiveCases;
    List<Paper> papers;
    List<School> schools;
    /**
     * Provinces, each with its cities, each with its districts.
     */
    List<Region> regions;
    List<IdName> bottleSubjects;
    /**
     * The seeded users' bottles, then those thrown since the start.
     */
    List<Bottle> bottles;
    /**
     * The community's subjects, in order; their IDs are the subjects' IDs.
     */
    List<IdName> communitySubjects;
    List<CommunityQuestion> communityQuestions;
    /**
     * System messages, sent to every user.
     */
    List<Message> messages;
    /**
     * The seeded users, then everyone who logged in.
     */
    List<User> users;

    // since the start
    /**
     * The unused SMS code per mobile.
     */
    final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Every user's exams, oldest first.
     */
    final List<Exam> exams = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    /**
     * The users' own notebooks; each user also has the default one, ID 0, which is not listed here.
     */
    final List<Notebook> notebooks = new ArrayList<>();
    private int lastId = 10000;

    static State load(Path seed) throws IOException {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, State.class);
        }
    }

    /**
     * A fresh ID for anything made at run time, above every seeded ID.
     */
    int newId() {
        return ++lastId;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user of this mobile; a new one (no token yet) on first use.
     */
    User userByMobile(String mobile) {
        for (User user : users) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        User user = new User();
        user.id = newId();
        user.mobile = mobile;
        user.nickname = "用户" + mobile.substring(mobile.length() - 4);
        users.add(user);
        return user;
    }

    /**
     * Gives the user a new token; the previous one stops working.
     */
    void issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
    }

    Subject subject(int id) {
        for (Subject subject : subjects) {
            if (subject.id == id) {
                return subject;
            }
        }
        return null;
    }

    /**
     * The user's latest answer to each objective question, over all the user's exams.
     */
    Map<Integer, String> lastAnswers(User user) {
        Map<Integer, String> answers = new HashMap<>();
        for (Exam exam : exams) {
            if (exam.userId == user.id) {
                answers.putAll(exam.answers);
            }
        }
        return answers;
    }

    /**
     * Right when the same letters were picked, in any order.
     */
    static boolean isRight(ObjectiveQuestion question, String answer) {
        return answer != null && letters(answer).equals(letters(question.rightAnswer));
    }

    private static String letters(String answer) {
        char[] chars = answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    static class Version {
        String version;
        String description;
        String linkFile;
    }

    static class ExamDate {
        String name;
        String date;
    }

    static class Faq {
        String name;
        String content;
    }

    static class IdTitle {
        int id;
        String title;
    }

    static class IdName {
        int id;
        String name;
    }

    /**
     * type 1 is the home banner.
     */
    static class Banner {
        int type;
        String name;
        String imgUrl;
        String url;
    }

    /**
     * type 1 opens the simulation and school papers, 2 the past-year papers, 3 a chapter test of
     * subjectId and categoryId.
     */
    static class ActivityTile {
        int type;
        String title;
        String imgUrl;
        int subjectId;
        int categoryId;
    }

    /**
     * types: 1 and 2 for the objective papers one and two, 3 for subjective.
     */
    static class Subject {
        int id;
        String name;
        List<Integer> types;
    }

    static class Category {
        int id;
        int subjectId;
        String name;
    }

    /**
     * examType 1 single choice, 2 multiple choice. source 1 past-year, 2 simulation.
     */
    static class ObjectiveQuestion {
        int id;
        int subjectId;
        int categoryId;
        int examType;
        String year;
        int source;
        String title;
        List<Option> options;
        String rightAnswer;
        String analysis;
    }

    static class Option {
        String option;
        String content;
    }

    static class SubjectiveType {
        int type;
        String name;
    }

    /**
     * A case with its questions; type is the SubjectiveType.
     */
    static class SubjectiveCase {
        int id;
        int subjectId;
        int type;
        String year;
        String title;
        String content;
        List<SubjectiveQuestion> questions;
    }

    /**
     * spaceNum is the answer's length limit. answer, idea, law and tip make the reference answer.
     */
    static class SubjectiveQuestion {
        int id;
        String description;
        int spaceNum;
        float score;
        String answer;
        String idea;
        String law;
        String tip;
        List<ScoringPoint> points;
    }

    /**
     * An answer earns the score when it contains any of the keywords.
     */
    static class ScoringPoint {
        String content;
        float score;
        List<String> keywords;
    }

    /**
     * source 1 past-year, 2 simulation, 3 school homework. questionType 1 and 2 objective (items
     * are question IDs), 3 subjective (items are case IDs). With isQuote 1 the invitation code
     * unlocks every paper of the same authenticId; for school homework that is the school's ID.
     * time is in seconds.
     */
    static class Paper {
        int id;
        String name;
        int source;
        int questionType;
        String year;
        int isQuote;
        long authenticId;
        String invitationCode;
        String desc;
        long time;
        List<Integer> items;
    }

    static class School {
        long id;
        String name;
    }

    static class Region {
        int id;
        String name;
        List<Region> children;
    }

    /**
     * A bottle is in the sea while holderId is 0; the user who picked it up holds it until throwing
     * it back, and it never comes to those in thrownBackBy again. replies are the answers of its
     * holder and the follow-ups of its thrower, oldest first; holderSeen and throwerSeen count the
     * replies each side has read.
     */
    static class Bottle {
        int id;
        int userId;
        int subjectId;
        String title;
        String content;
        String createTime;
        int holderId;
        Set<Integer> thrownBackBy = new HashSet<>();
        List<BottleReply> replies = new ArrayList<>();
        int holderSeen;
        int throwerSeen;
    }

    /**
     * questionType 0 for a free question, 1 when it is about objective question questionId, 2 when
     * about subjective question questionId.
     */
    static class CommunityQuestion {
        int id;
        int userId;
        int subjectId;
        String title;
        String content;
        int questionType;
        int questionId;
        String createTime;
        List<CommunityAnswer> answers;
    }

    static class CommunityAnswer {
        int id;
        int userId;
        String content;
        int support;
        int against;
        String createTime;
    }

    static class Message {
        int id;
        String title;
        String content;
        String createTime;
    }

    /**
     * The profile ints are indexes into the app's option lists, 0 for unset.
     */
    static class User {
        int id;
        String token;
        String mobile;
        String nickname;
        String photo = "";
        String email = "";
        int ageType;
        int gender;
        int joinExam;
        int education;
        int lawProfessional;
        int studyStatus;
        /**
         * The authentic IDs unlocked with invitation codes.
         */
        List<Long> authenticIds = new ArrayList<>();
        Set<Integer> readMessages = new HashSet<>();
        ShareAnswer lastShareAnswer;
    }

    /**
     * The last answer given on the shared web page, kept until the app clears it.
     */
    static class ShareAnswer {
        int questionType;
        int subjectId;
        int examId;
        int questionId;
        String subjectName;
    }

    /**
     * One test a user took; see the exams block at the end of this class.
     */
    static class Exam {
        static final int ANSWERING = 0;
        static final int SAVED = 1;
        static final int HANDED_IN = 2;
        static final String CHAPTER = "chapter";
        static final String ARRANGED = "arranged";
        static final String QUESTION = "question";
        static final String WRONG_BOOK = "wrong_book";

        int id;
        int userId;
        int questionType;
        int subjectId;
        int categoryId;
        int caseId;
        int status;
        int currentQuestionId;
        Map<Integer, String> answers = new HashMap<>();
        String source;
        List<Integer> questionIds = new ArrayList<>();
        int isAnswer = 1;
        int turnPage = 1;
        long startTime;
        long endTime;
        Map<Integer, Integer> results = new HashMap<>();
        float score;
        float allScore;
    }

    /**
     * A note on a question (questionId, filed under its subject) or, with questionId 0, a note in
     * the user's notebook notebookId. questionType is 1 or 2 for an objective question (its
     * subject's paper) and 3 for a subjective case (questionId is the case), 0 in a notebook. A
     * user has at most one note per question.
     */
    static class Note {
        int id;
        int userId;
        int notebookId;
        int questionId;
        int subjectId;
        int questionType;
        int examId;
        String title;
        String content;
        String createTime;
    }

    static class Notebook {
        int id;
        int userId;
        String name;
    }

    // bottles (BottleApi)
    Bottle bottle(int id) {
        for (Bottle bottle : bottles) {
            if (bottle.id == id) {
                return bottle;
            }
        }
        return null;
    }

    User user(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    static class BottleReply {
        int id;
        int userId;
        String content;
        String createTime;
    }
    // community (CommunityApi)
    /**
     * The users' votes on community answers: answer ID → user ID → 1 support, 2 against.
     */
    final Map<Integer, Map<Integer, Integer>> answerVotes = new HashMap<>();
    // notes (api/user_notes)
    /**
     * Every notes export, oldest first.
     */
    final List<NoteExport> noteExports = new ArrayList<>();

    /**
     * The document written for an export, kept as text, and the file it was written to.
     */
    static class NoteExport {
        int userId;
        String email;
        String path;
        String document;
    }

    // exams: objective practice (question and user_exam areas)
    /*
     * The exam model, which the subjective, history, wrong-answer, collection and paper areas
     * build on. An Exam (in exams, oldest first) is one test one user took:
     * - questionType: 1 and 2 the objective papers one and two, 3 subjective (one case, caseId).
     * - source: how it was made: CHAPTER (a chapter test of subjectId and categoryId), ARRANGED
     *   (saveTaskSetting), QUESTION (one question by its ID), WRONG_BOOK (the wrong questions of a
     *   subject, categoryId 0 for all its chapters); other areas may add their own (a paper).
     * - questionIds: the objective questions in the order shown, single choice first.
     * - answers: question ID to the letters as the app sends them ("A,C"); no key when unanswered.
     * - status: ANSWERING, SAVED (to resume at currentQuestionId; for a subjective exam that is the
     *   case ID the app sends), HANDED_IN. Leaving without saving removes the exam.
     * - isAnswer (1 the answer may be looked up while answering, 2 not) and turnPage (1 a single
     *   choice moves on by itself, 2 not), from the settings the exam was made with.
     * - startTime and endTime in epoch seconds, endTime 0 until handed in.
     * - results, made at hand-in: question ID to 1 right, 2 wrong, 3 unanswered; score is the
     *   points of the right ones and allScore of all, one point a question.
     */
    /**
     * The question-bank settings a user saved, per subject and question type.
     */
    final List<ExamSetting> examSettings = new ArrayList<>();
    final List<CollectedQuestion> collections = new ArrayList<>();
    final List<QuestionFeedback> questionFeedback = new ArrayList<>();
    /**
     * Each user's share code (user ID to code), made on the first request.
     */
    final Map<Integer, Integer> shareCodes = new HashMap<>();

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The user's exam of this ID, or null.
     */
    Exam exam(User user, int id) {
        for (Exam exam : exams) {
            if (exam.id == id && exam.userId == user.id) {
                return exam;
            }
        }
        return null;
    }

    ObjectiveQuestion objectiveQuestion(int id) {
        for (ObjectiveQuestion question : objectiveQuestions) {
            if (question.id == id) {
                return question;
            }
        }
        return null;
    }

    Category category(int id) {
        for (Category category : categories) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    /**
     * The user's settings for the subject and question type; the defaults (not stored) when none
     * were saved.
     */
    ExamSetting examSetting(User user, int subjectId, int questionType) {
        for (ExamSetting setting : examSettings) {
            if (setting.userId == user.id && setting.subjectId == subjectId && setting.questionType == questionType) {
                return setting;
            }
        }
        ExamSetting setting = new ExamSetting();
        setting.userId = user.id;
        setting.subjectId = subjectId;
        setting.questionType = questionType;
        return setting;
    }

    CollectedQuestion collected(User user, int questionId) {
        for (CollectedQuestion collected : collections) {
            if (collected.userId == user.id && collected.questionId == questionId) {
                return collected;
            }
        }
        return null;
    }

    /**
     * isAnswer and turnPage as in Exam; years null for all years.
     */
    static class ExamSetting {
        int userId;
        int subjectId;
        int questionType;
        int isAnswer = 1;
        int turnPage = 1;
        int questionNumber = 10;
        int categoryId;
        List<Integer> years;
    }

    /**
     * A question the user collected: questionType 1 and 2 objective (questionId a question), 3
     * subjective (questionId a case); examId the exam it was collected in, 0 for none.
     */
    static class CollectedQuestion {
        int userId;
        int questionType;
        int questionId;
        int examId;
        long time;
    }

    /**
     * A report about a question; typeId is one of questionFeedbackTypes.
     */
    static class QuestionFeedback {
        int userId;
        int typeId;
        int questionId;
        String content;
        long time;
    }

    // user_center: the Me tab and the account
    /**
     * The photos users uploaded, by the path they are served at ("/uploads/...").
     */
    final Map<String, byte[]> uploads = new HashMap<>();
    /**
     * Users who confirmed the code sent to their current number, and may now bind a new one.
     */
    final Set<Integer> phoneChecked = new HashSet<>();
    /**
     * Each user's exam region, by user ID.
     */
    final Map<Integer, Area> areas = new HashMap<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    /**
     * When each user last cleared the wrong book (epoch seconds, by user ID): from then on it
     * holds only the wrong answers of exams handed in later.
     */
    final Map<Integer, Long> wrongBookCleared = new HashMap<>();

    /**
     * Whether the exam counts for the user's wrong book: handed in after the wrong book was last
     * cleared.
     */
    boolean inWrongBook(Exam exam) {
        return exam.status == Exam.HANDED_IN && exam.endTime > wrongBookCleared.getOrDefault(exam.userId, 0L);
    }

    /**
     * What is served at a path: an uploaded photo, or the newer version's package (a stand-in of
     * 64 KB); null for any other path.
     */
    byte[] file(String path) {
        if (path.equals(version.linkFile)) {
            byte[] bytes = new byte[64 * 1024];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
            return bytes;
        }
        return uploads.get(path);
    }

    /**
     * The region with this ID at any level, or null.
     */
    Region region(int id) {
        List<Region> level = regions;
        while (level != null && !level.isEmpty()) {
            List<Region> next = new ArrayList<>();
            for (Region region : level) {
                if (region.id == id) {
                    return region;
                }
                if (region.children != null) {
                    next.addAll(region.children);
                }
            }
            level = next;
        }
        return null;
    }

    /**
     * districtId is 0 when only the name is known (from a location fix).
     */
    static class Area {
        int districtId;
        String name;
    }

    static class Feedback {
        int userId;
        int typeId;
        String content;
    }

    // subjective practice (SubjectiveApi)
    /**
     * The seconds each handed-in subjective exam took as the app counted them, by exam ID.
     */
    final Map<Integer, Integer> subjectiveUsedTimes = new HashMap<>();

    // exam papers (ExamPaperApi, UserAuthenticApi)
    /**
     * The paper each objective paper exam was made of: exam ID → paper ID. Such exams have source
     * ExamPaperApi.PAPER, the subject of their first question and category 0.
     */
    final Map<Integer, Integer> paperExams = new HashMap<>();

    Paper paper(int id) {
        for (Paper paper : papers) {
            if (paper.id == id) {
                return paper;
            }
        }
        return null;
    }

    School school(long id) {
        for (School school : schools) {
            if (school.id == id) {
                return school;
            }
        }
        return null;
    }
}
