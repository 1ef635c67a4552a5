// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.util.ArrayList;
import java.util.List;

/**
 * api/user_authentic/*: the schools, and invitation codes bound to the user.
 */
class UserAuthenticApi {

    static void register(ApiServer server) {
        server.add("api/user_authentic/querySchool", UserAuthenticApi::querySchool);
        server.add("api/user_authentic/createv2", UserAuthenticApi::createv2);
    }

    /**
     * {page, limit} → {list: [{id, dept_name}], count}, the schools in seed order.
     */
    private static Object querySchool(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.School school : call.state.schools) {
            list.add(Call.obj("id", school.id, "dept_name", school.name));
        }
        return ExamPaperApi.page(call, list);
    }

    /**
     * {invitat_code, id} → {authentic_id, id}: when the code is the one of paper id, the paper's
     * authentic ID is bound to the user, which opens every paper of that ID; id is the paper's.
     * A wrong code (or any code for a paper that has none) is refused.
     */
    private static Object createv2(Call call) {
        State.Paper paper = call.state.paper(call.getInt("id"));
        if (paper == null) {
            throw new ApiException(404, "试卷不存在");
        }
        String code = call.getString("invitat_code");
        if (code == null || code.isEmpty()) {
            throw new ApiException(400, "请输入邀请码");
        }
        if (!code.equals(paper.invitationCode)) {
            throw new ApiException(400, "邀请码错误");
        }
        if (!call.user.authenticIds.contains(paper.authenticId)) {
            call.user.authenticIds.add(paper.authenticId);
        }
        call.msg = "绑定成功";
        return Call.obj("authentic_id", paper.authenticId, "id", paper.id);
    }
}
