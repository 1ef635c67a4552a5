// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * api/user_center/*: the Me tab and its screens.
 */
class UserCenterApi {
    private static final Random RANDOM = new Random();

    static void register(ApiServer server) {
        server.add("api/user_center/checkNewVersion", UserCenterApi::checkNewVersion);
        server.add("api/user_center/index", UserCenterApi::getUserInfoBasic);
        server.add("api/user_center/userMessage", UserCenterApi::getMessageCount);
        server.add("api/user_center/checkPhone", UserCenterApi::checkPhone);
        server.add("api/user_center/saveNewPhone", UserCenterApi::saveNewPhone);
        server.add("api/user_center/userInfoSave", UserCenterApi::userInfoSave);
        server.add("api/user_center/uploadPhoto", UserCenterApi::uploadPhoto);
        server.add("api/user_center/getAboutUs", call -> call.state.aboutUs);
        server.add("api/user_center/getCommonProblem", UserCenterApi::getCommonProblem);
        server.add("api/user_center/getFeedbackCategory", call -> call.state.feedbackTypes);
        server.add("api/user_center/saveFeedback", UserCenterApi::saveFeedback);
        server.add("api/user_center/getAreaList", call -> regionItems(call.state.regions));
        server.add("api/user_center/getTownAreaList", UserCenterApi::getTownAreaList);
        server.add("api/user_center/saveArea", UserCenterApi::saveArea);
        server.add("api/user_center/userMessageList", UserCenterApi::userMessageList);
        server.add("api/user_center/userMessageChangeStatus", UserCenterApi::userMessageChangeStatus);
        server.add("api/user_center/sendByEmptyQuestion", UserCenterApi::sendByEmptyQuestion);
        server.add("api/user_center/emptyQuestion", UserCenterApi::emptyQuestion);
        server.add("api/user_center/userDataReport", UserCenterApi::userDataReport);
        server.add("api/user_center/userDataChart", UserCenterApi::userDataChart);
    }

    /**
     * {version} → {version, description, link_file}, the server's version entry, always: the app
     * compares the versions itself. msg tells whether it is newer than the one sent.
     */
    private static Object checkNewVersion(Call call) {
        State.Version version = call.state.version;
        call.msg = compareVersions(version.version, call.getString("version")) > 0 ? "发现新版本" : "已是最新版本";
        return Call.obj(
                "version", version.version,
                "description", version.description,
                "link_file", call.url(version.linkFile));
    }

    /**
     * Compares dotted versions part by part, ignoring letters ("v1.7.0"); a missing part counts
     * as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] left = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] right = (b == null ? "" : b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = part(left, i) - part(right, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
    }

    /**
     * → {id, photo, nickname, data_completion}; data_completion is the share of the nine profile
     * fields that are filled in, as "NN%".
     */
    private static Object getUserInfoBasic(Call call) {
        State.User user = call.user;
        int filled = 0;
        for (String text : new String[]{user.nickname, user.photo, user.email}) {
            if (text != null && !text.isEmpty()) {
                filled++;
            }
        }
        for (int index : new int[]{user.ageType, user.gender, user.joinExam, user.education,
                user.lawProfessional, user.studyStatus}) {
            if (index != 0) {
                filled++;
            }
        }
        return Call.obj(
                "id", user.id,
                "photo", call.url(user.photo),
                "nickname", user.nickname,
                "data_completion", Math.round(filled * 100f / 9) + "%");
    }

    /**
     * → {num}, the system messages the user has not read.
     */
    private static Object getMessageCount(Call call) {
        int unread = 0;
        for (State.Message message : call.state.messages) {
            if (!call.user.readMessages.contains(message.id)) {
                unread++;
            }
        }
        return Call.obj("num", unread);
    }

    /**
     * {mobile, code} → no data: the code sent to the user's own number is right, so the user may
     * bind a new number.
     */
    private static Object checkPhone(Call call) {
        if (!call.user.mobile.equals(call.getString("mobile"))) {
            throw new ApiException(400, "手机号与当前账号不符");
        }
        useSmsCode(call, call.user.mobile, call.getString("code"));
        call.state.phoneChecked.add(call.user.id);
        return null;
    }

    /**
     * {mobile, code} → no data: the code sent to the new number binds it to the user, who logs in
     * with it from then on. The old number must have been confirmed first.
     */
    private static Object saveNewPhone(Call call) {
        String mobile = call.getString("mobile");
        if (!call.state.phoneChecked.contains(call.user.id)) {
            throw new ApiException(400, "请先验证原手机号");
        }
        if (!UserApi.isMobile(mobile)) {
            throw new ApiException(400, "手机号格式不正确");
        }
        for (State.User user : call.state.users) {
            if (mobile.equals(user.mobile)) {
                throw new ApiException(400, "该手机号已绑定其他账号");
            }
        }
        useSmsCode(call, mobile, call.getString("code"));
        call.state.phoneChecked.remove(call.user.id);
        call.user.mobile = mobile;
        call.msg = "手机号已更换";
        return null;
    }

    /**
     * The code last sent to the mobile, which then no longer works; 400 when it is another.
     */
    private static void useSmsCode(Call call, String mobile, String code) {
        if (code == null || !code.equals(call.state.smsCodes.get(mobile))) {
            throw new ApiException(400, "验证码错误");
        }
        call.state.smsCodes.remove(mobile);
    }

    /**
     * The profile → no data, from the profile screen or the notes export's email dialog. photo is
     * the path uploadPhoto returned (or the stored one); the number, ID and token are not changed
     * here.
     */
    private static Object userInfoSave(Call call) {
        String nickname = call.getString("nickname");
        if (nickname == null || nickname.isEmpty()) {
            throw new ApiException(400, "昵称不能为空");
        }
        State.User user = call.user;
        user.nickname = nickname;
        user.photo = call.getString("photo") == null ? "" : call.getString("photo");
        user.email = call.getString("email") == null ? "" : call.getString("email").trim();
        user.ageType = call.getInt("age_type");
        user.gender = call.getInt("gender");
        user.joinExam = call.getInt("join_exam");
        user.education = call.getInt("education");
        user.lawProfessional = call.getInt("law_professional");
        user.studyStatus = call.getInt("study_status");
        call.msg = "保存成功";
        return null;
    }

    /**
     * A multipart form whose "file" part is the image → {url}, the path it is served at from now
     * on.
     */
    private static Object uploadPhoto(Call call) {
        int at = call.contentType == null ? -1 : call.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new ApiException(400, "请上传图片");
        }
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + call.contentType.substring(at + "boundary=".length());
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            String header = headerEnd < 0 ? "" : part.substring(0, headerEnd);
            if (header.contains("name=\"file\"")) {
                String name = header.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String path = "/uploads/" + call.user.id + "-" + call.state.newId()
                        + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                call.state.uploads.put(path, part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
                return Call.obj("url", path);
            }
        }
        throw new ApiException(400, "请上传图片");
    }

    /**
     * → [{name, content}].
     */
    private static Object getCommonProblem(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.Faq faq : call.state.faq) {
            list.add(Call.obj("name", faq.name, "content", faq.content));
        }
        return list;
    }

    /**
     * {id, content} → no data; the feedback of type id is kept.
     */
    private static Object saveFeedback(Call call) {
        String content = call.getString("content");
        boolean known = false;
        for (State.IdTitle type : call.state.feedbackTypes) {
            known |= type.id == call.getInt("id");
        }
        if (!known) {
            throw new ApiException(400, "请选择反馈类型");
        }
        if (content == null || content.trim().isEmpty()) {
            throw new ApiException(400, "请输入反馈内容");
        }
        State.Feedback feedback = new State.Feedback();
        feedback.userId = call.user.id;
        feedback.typeId = call.getInt("id");
        feedback.content = content;
        call.state.feedbacks.add(feedback);
        return null;
    }

    private static List<Object> regionItems(List<State.Region> regions) {
        List<Object> list = new ArrayList<>();
        for (State.Region region : regions) {
            list.add(Call.obj("id", region.id, "name", region.name));
        }
        return list;
    }

    /**
     * {id} → [{id, name}], the cities of a province or the districts of a city.
     */
    private static Object getTownAreaList(Call call) {
        State.Region region = call.state.region(call.getInt("id"));
        if (region == null || region.children == null) {
            throw new ApiException(404, "地区不存在");
        }
        return regionItems(region.children);
    }

    /**
     * {id?, area} → no data; the user's exam region. id, when sent, is a district; a name from a
     * location fix comes without one.
     */
    private static Object saveArea(Call call) {
        String name = call.getString("area");
        int id = call.getInt("id");
        State.Region district = call.state.region(id);
        if (id != 0 && (district == null || district.children != null)) {
            throw new ApiException(400, "请选择区县");
        }
        if (name == null || name.isEmpty()) {
            throw new ApiException(400, "请选择考区");
        }
        State.Area area = new State.Area();
        area.districtId = id;
        area.name = name;
        call.state.areas.put(call.user.id, area);
        call.msg = "考区已保存";
        return null;
    }

    /**
     * {page, limit} → {count, list: [{id, title, content, create_time, is_read}]}, newest first;
     * page counts from 0.
     */
    private static Object userMessageList(Call call) {
        List<State.Message> messages = new ArrayList<>(call.state.messages);
        messages.sort((a, b) -> b.createTime.compareTo(a.createTime));
        int limit = call.getInt("limit") > 0 ? call.getInt("limit") : 10;
        List<Object> list = new ArrayList<>();
        for (int i = call.getInt("page") * limit; i < messages.size() && list.size() < limit; i++) {
            State.Message message = messages.get(i);
            list.add(Call.obj(
                    "id", message.id,
                    "title", message.title,
                    "content", message.content,
                    "create_time", message.createTime,
                    "is_read", call.user.readMessages.contains(message.id) ? 1 : 0));
        }
        return Call.obj("count", messages.size(), "list", list);
    }

    /**
     * {id} → no data; the message is read from now on.
     */
    private static Object userMessageChangeStatus(Call call) {
        for (State.Message message : call.state.messages) {
            if (message.id == call.getInt("id")) {
                call.user.readMessages.add(message.id);
                return null;
            }
        }
        throw new ApiException(404, "消息不存在");
    }

    /**
     * → no data; a code to the user's number, which confirms emptyQuestion.
     */
    private static Object sendByEmptyQuestion(Call call) {
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        call.state.smsCodes.put(call.user.mobile, code);
        System.out.println("SMS to " + call.user.mobile + ": " + code);
        call.msg = "验证码已发送";
        return null;
    }

    /**
     * {captcha, type: [kinds]} → no data. With the code sendByEmptyQuestion sent, forgets the
     * user's records of each kind: 1 subjective and 2 objective tests (with their answers and
     * results), 3 collected subjective and 4 collected objective questions, 5 the wrong book.
     */
    private static Object emptyQuestion(Call call) {
        JsonElement types = call.body.get("type");
        if (types == null || !types.isJsonArray() || types.getAsJsonArray().size() == 0) {
            throw new ApiException(400, "请至少选择一项");
        }
        useSmsCode(call, call.user.mobile, call.getString("captcha"));
        Set<Integer> kinds = new HashSet<>();
        for (JsonElement type : types.getAsJsonArray()) {
            kinds.add(type.getAsInt());
        }
        int userId = call.user.id;
        call.state.exams.removeIf(exam -> exam.userId == userId && kinds.contains(exam.questionType == 3 ? 1 : 2));
        call.state.collections.removeIf(collected -> collected.userId == userId
                && kinds.contains(collected.questionType == 3 ? 3 : 4));
        if (kinds.contains(5)) {
            call.state.wrongBookCleared.put(userId, State.now());
        }
        call.msg = "已清除";
        return null;
    }

    /**
     * The user's handed-in exams, objective (papers one and two) or subjective.
     */
    private static List<State.Exam> handedIn(Call call, boolean subjective) {
        List<State.Exam> list = new ArrayList<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && exam.status == State.Exam.HANDED_IN
                    && (exam.questionType == 3) == subjective) {
                list.add(exam);
            }
        }
        return list;
    }

    private static LocalDate day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * → {exercise_days, exercise_numbers, exercise_time, wrong_number, ask_question_number,
     * notes_number, ranking}: the days the user practised on, the tests handed in and their hours,
     * the questions in the wrong book, the questions asked in the community, the notes, and
     * "NN%", the share of the other users who handed in fewer tests.
     */
    private static Object userDataReport(Call call) {
        Set<LocalDate> days = new HashSet<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id) {
                days.add(day(exam.startTime));
            }
        }
        long seconds = 0;
        List<State.Exam> tests = handedIn(call, false);
        tests.addAll(handedIn(call, true));
        for (State.Exam exam : tests) {
            seconds += exam.endTime - exam.startTime;
        }
        Map<Integer, Integer> lastResults = new HashMap<>();
        Map<Integer, Integer> testsByUser = new HashMap<>();
        for (State.Exam exam : call.state.exams) {
            if (exam.userId == call.user.id && call.state.inWrongBook(exam)) {
                lastResults.putAll(exam.results);
            }
            if (exam.status == State.Exam.HANDED_IN) {
                testsByUser.merge(exam.userId, 1, Integer::sum);
            }
        }
        int asked = 0;
        for (State.CommunityQuestion question : call.state.communityQuestions) {
            asked += question.userId == call.user.id ? 1 : 0;
        }
        int notes = 0;
        for (State.Note note : call.state.notes) {
            notes += note.userId == call.user.id ? 1 : 0;
        }
        int fewer = 0;
        for (State.User user : call.state.users) {
            fewer += user != call.user && testsByUser.getOrDefault(user.id, 0) < tests.size() ? 1 : 0;
        }
        return Call.obj(
                "exercise_days", days.size(),
                "exercise_numbers", tests.size(),
                "exercise_time", seconds / 3600,
                "wrong_number", Collections.frequency(lastResults.values(), 2),
                "ask_question_number", asked,
                "notes_number", notes,
                "ranking", (call.state.users.size() > 1 ? fewer * 100 / (call.state.users.size() - 1) : 0) + "%");
    }

    /**
     * {type} → {numbers, right_percent, all_numbers, list}, over the user's handed-in objective
     * (type 1) or subjective (type 2) tests: the questions answered, the share of right answers
     * (objective) or of the points scored (subjective) as "NN%", the questions of that kind in the
     * bank, and the questions answered in each month of this year, January first.
     */
    private static Object userDataChart(Call call) {
        boolean subjective = call.getInt("type") == 2;
        int answered = 0;
        float right = 0;
        float all = 0;
        int[] months = new int[12];
        for (State.Exam exam : handedIn(call, subjective)) {
            answered += exam.answers.size();
            if (subjective) {
                right += exam.score;
                all += exam.allScore;
            } else {
                right += Collections.frequency(exam.results.values(), 1);
                all += exam.answers.size();
            }
            if (day(exam.endTime).getYear() == LocalDate.now().getYear()) {
                months[day(exam.endTime).getMonthValue() - 1] += exam.answers.size();
            }
        }
        int bank = 0;
        if (subjective) {
            for (State.SubjectiveCase subjectiveCase : call.state.subjectiveCases) {
                bank += subjectiveCase.questions.size();
            }
        } else {
            bank = call.state.objectiveQuestions.size();
        }
        List<Object> list = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            list.add(Call.obj("month", month, "numbers", months[month - 1]));
        }
        return Call.obj(
                "numbers", answered,
                "right_percent", (all > 0 ? Math.round(right * 100 / all) : 0) + "%",
                "all_numbers", bank,
                "list", list);
    }
}
