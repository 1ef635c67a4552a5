// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

/**
 * api/user_center/*: the Me tab and its screens.
 */
class UserCenterApi {

    static void register(ApiServer server) {
        server.add("api/user_center/checkNewVersion", UserCenterApi::checkNewVersion);
        server.add("api/user_center/index", UserCenterApi::getUserInfoBasic);
        server.add("api/user_center/userMessage", UserCenterApi::getMessageCount);
        server.add("api/user_center/userInfoSave", UserCenterApi::updateUserInfo);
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
                "photo", user.photo,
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
     * UserInfo → no data: the profile fields sent replace the stored ones (a minimal version for
     * the notes export's email; the photo is uploaded elsewhere).
     */
    private static Object updateUserInfo(Call call) {
        State.User user = call.user;
        if (call.getString("nickname") != null) {
            user.nickname = call.getString("nickname");
        }
        if (call.getString("email") != null) {
            user.email = call.getString("email").trim();
        }
        user.ageType = call.getInt("age_type");
        user.gender = call.getInt("gender");
        user.joinExam = call.getInt("join_exam");
        user.education = call.getInt("education");
        user.lawProfessional = call.getInt("law_professional");
        user.studyStatus = call.getInt("study_status");
        call.msg = "保存成功";
        return null;
    }
}
