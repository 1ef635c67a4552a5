// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * api/sms/* and api/user/*: SMS codes, logging in and out, deleting the account.
 */
class UserApi {
    private static final String ONE_KEY_PREFIX = "umverify:";
    private static final Random RANDOM = new Random();

    static void register(ApiServer server) {
        server.open("api/sms/send", UserApi::sendSms);
        server.open("api/user/login", UserApi::login);
        server.open("api/user/oneKeyLoginByUserAgent", UserApi::oneKeyLogin);
        server.add("api/user/logout", UserApi::logout);
        server.add("api/user/cancellationAccount", UserApi::cancellationAccount);
    }

    /**
     * {mobile} → no data. The code goes to the console instead of a phone.
     */
    private static Object sendSms(Call call) {
        String mobile = call.getString("mobile");
        if (!isMobile(mobile)) {
            throw new ApiException(400, "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        call.state.smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        call.msg = "验证码已发送";
        return null;
    }

    /**
     * {mobile, code} → {userinfo, userauthentic}. The code works once.
     */
    private static Object login(Call call) {
        String mobile = call.getString("mobile");
        String code = call.getString("code");
        if (mobile == null || code == null || !code.equals(call.state.smsCodes.get(mobile))) {
            throw new ApiException(400, "验证码错误");
        }
        call.state.smsCodes.remove(mobile);
        call.msg = "登录成功";
        return loginData(call, call.state.userByMobile(mobile));
    }

    /**
     * {token} → as login. The carrier token here is "umverify:" followed by the phone number.
     */
    private static Object oneKeyLogin(Call call) {
        String token = call.getString("token");
        if (token == null || !token.startsWith(ONE_KEY_PREFIX) || !isMobile(token.substring(ONE_KEY_PREFIX.length()))) {
            throw new ApiException(400, "一键登录失败，请使用验证码登录");
        }
        call.msg = "登录成功";
        return loginData(call, call.state.userByMobile(token.substring(ONE_KEY_PREFIX.length())));
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * The user's profile with a new token; the photo as a URL on this server.
     */
    private static Object loginData(Call call, State.User user) {
        call.state.issueToken(user);
        List<String> authenticIds = new ArrayList<>();
        for (long id : user.authenticIds) {
            authenticIds.add(String.valueOf(id));
        }
        return Call.obj(
                "userinfo", Call.obj(
                        "id", user.id,
                        "token", user.token,
                        "mobile", user.mobile,
                        "nickname", user.nickname,
                        "photo", call.url(user.photo),
                        "email", user.email,
                        "age_type", user.ageType,
                        "gender", user.gender,
                        "join_exam", user.joinExam,
                        "education", user.education,
                        "law_professional", user.lawProfessional,
                        "study_status", user.studyStatus),
                "userauthentic", authenticIds);
    }

    /**
     * → no data; the token stops working.
     */
    private static Object logout(Call call) {
        call.user.token = null;
        call.msg = "已退出登录";
        return null;
    }

    /**
     * → no data; the user is forgotten, so the number's next login starts a new account.
     */
    private static Object cancellationAccount(Call call) {
        call.state.users.remove(call.user);
        call.msg = "账号已注销";
        return null;
    }
}
