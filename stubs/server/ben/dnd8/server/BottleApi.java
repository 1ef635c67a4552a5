// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * api/drifting_bottle/* and api/drifting_bottle_reply/*: drift bottles. A bottle picked up stays
 * with its picker, who answers it, until thrown back into the sea; its thrower follows up on the
 * answers. Each side sees the bottle's replies as unread until it opens them.
 */
class BottleApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int UNREAD = 1;
    private static final int READ = 2;

    static void register(ApiServer server) {
        server.add("api/drifting_bottle/getSubject", BottleApi::getSubject);
        server.add("api/drifting_bottle/throwDriftingBottle", BottleApi::throwBottle);
        server.add("api/drifting_bottle/getDriftingBottle", BottleApi::pickBottle);
        server.add("api/drifting_bottle/throwBackDriftingBottle", BottleApi::throwBack);
        server.add("api/drifting_bottle/myDriftingBottleList", BottleApi::thrownList);
        server.add("api/drifting_bottle/myFishedDriftingBottleList", BottleApi::pickedList);
        server.add("api/drifting_bottle/driftingBottleDetail", BottleApi::detail);
        server.add("api/drifting_bottle_reply/driftingBottleQandAList", BottleApi::replies);
        server.add("api/drifting_bottle_reply/replyDriftingBottle", BottleApi::answer);
        server.add("api/drifting_bottle_reply/questionCloselyDriftingBottle", BottleApi::followUp);
    }

    /**
     * → [{id, name}].
     */
    private static Object getSubject(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.IdName subject : call.state.bottleSubjects) {
            list.add(Call.obj("id", subject.id, "name", subject.name));
        }
        return list;
    }

    /**
     * {subject_id, title, content} → no data.
     */
    private static Object throwBottle(Call call) {
        int subjectId = call.getInt("subject_id");
        boolean known = false;
        for (State.IdName subject : call.state.bottleSubjects) {
            known |= subject.id == subjectId;
        }
        if (!known) {
            throw new ApiException(400, "请选择主题");
        }
        State.Bottle bottle = new State.Bottle();
        bottle.id = call.state.newId();
        bottle.userId = call.user.id;
        bottle.subjectId = subjectId;
        bottle.title = required(call, "title", "标题不能为空");
        bottle.content = required(call, "content", "内容不能为空");
        bottle.createTime = now();
        call.state.bottles.add(bottle);
        call.msg = "漂流瓶已扔出";
        return null;
    }

    /**
     * → the bottle longest adrift that the caller did not throw and has not thrown back, as
     * {id, user_id, nickname, photo, subject_id, title, content}; the caller now holds it. No data
     * when there is none.
     */
    private static Object pickBottle(Call call) {
        for (State.Bottle bottle : call.state.bottles) {
            if (bottle.holderId == 0 && bottle.userId != call.user.id
                    && !bottle.thrownBackBy.contains(call.user.id)) {
                bottle.holderId = call.user.id;
                bottle.holderSeen = bottle.replies.size();
                return flat(call, bottle);
            }
        }
        call.msg = "海里暂时没有漂流瓶";
        return null;
    }

    /**
     * {drifting_bottle_id} → no data. Only an unanswered bottle in the caller's hands goes back.
     */
    private static Object throwBack(Call call) {
        State.Bottle bottle = bottle(call);
        if (bottle.holderId != call.user.id) {
            throw new ApiException(400, "这个漂流瓶不在你手里");
        }
        if (!bottle.replies.isEmpty()) {
            throw new ApiException(400, "已回复的漂流瓶不能扔回");
        }
        bottle.holderId = 0;
        bottle.thrownBackBy.add(call.user.id);
        call.msg = "漂流瓶已扔回海里";
        return null;
    }

    /**
     * → the caller's thrown bottles, newest first, as list items.
     */
    private static Object thrownList(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.Bottle bottle : call.state.bottles) {
            if (bottle.userId == call.user.id) {
                list.add(0, item(call, bottle));
            }
        }
        return list;
    }

    /**
     * → the bottles the caller holds, newest first, as list items; status 1 while the thrower
     * wrote something the caller has not read, otherwise 2.
     */
    private static Object pickedList(Call call) {
        List<Object> list = new ArrayList<>();
        for (State.Bottle bottle : call.state.bottles) {
            if (bottle.holderId == call.user.id) {
                list.add(0, item(call, bottle));
            }
        }
        return list;
    }

    /**
     * {drifting_bottle_id} → the bottle as pickBottle gives it, for its thrower or holder.
     */
    private static Object detail(Call call) {
        return flat(call, ownBottle(call));
    }

    /**
     * {drifting_bottle_id} → [{id, drifting_bottle_id, content, create_time, user: {id, nickname,
     * photo}}], oldest first; the caller has now read them all.
     */
    private static Object replies(Call call) {
        State.Bottle bottle = ownBottle(call);
        List<Object> list = new ArrayList<>();
        for (State.BottleReply reply : bottle.replies) {
            list.add(Call.obj("id", reply.id, "drifting_bottle_id", bottle.id, "content", reply.content,
                    "create_time", reply.createTime, "user", user(call.state.user(reply.userId))));
        }
        if (bottle.userId == call.user.id) {
            bottle.throwerSeen = bottle.replies.size();
        } else {
            bottle.holderSeen = bottle.replies.size();
        }
        return list;
    }

    /**
     * {drifting_bottle_id, content} → no data: the holder answers.
     */
    private static Object answer(Call call) {
        State.Bottle bottle = bottle(call);
        if (bottle.userId == call.user.id) {
            throw new ApiException(400, "不能回答自己的漂流瓶");
        }
        if (bottle.holderId != call.user.id) {
            throw new ApiException(400, "这个漂流瓶不在你手里");
        }
        addReply(call, bottle);
        call.msg = "回复成功";
        return null;
    }

    /**
     * {drifting_bottle_id, content} → no data: the thrower follows up on the answers.
     */
    private static Object followUp(Call call) {
        State.Bottle bottle = bottle(call);
        if (bottle.userId != call.user.id) {
            throw new ApiException(400, "只能追问自己的漂流瓶");
        }
        if (bottle.replies.isEmpty()) {
            throw new ApiException(400, "还没有人回答这个漂流瓶");
        }
        addReply(call, bottle);
        call.msg = "追问成功";
        return null;
    }

    private static void addReply(Call call, State.Bottle bottle) {
        State.BottleReply reply = new State.BottleReply();
        reply.id = call.state.newId();
        reply.userId = call.user.id;
        reply.content = required(call, "content", "回复内容不能为空");
        reply.createTime = now();
        bottle.replies.add(reply);
    }

    private static State.Bottle bottle(Call call) {
        State.Bottle bottle = call.state.bottle(call.getInt("drifting_bottle_id"));
        if (bottle == null) {
            throw new ApiException(400, "漂流瓶不存在");
        }
        return bottle;
    }

    /**
     * The bottle, when the caller threw it or holds it.
     */
    private static State.Bottle ownBottle(Call call) {
        State.Bottle bottle = bottle(call);
        if (bottle.userId != call.user.id && bottle.holderId != call.user.id) {
            throw new ApiException(400, "无权查看这个漂流瓶");
        }
        return bottle;
    }

    private static Object flat(Call call, State.Bottle bottle) {
        State.User thrower = call.state.user(bottle.userId);
        return Call.obj("id", bottle.id, "user_id", thrower.id, "nickname", thrower.nickname,
                "photo", thrower.photo, "subject_id", bottle.subjectId, "title", bottle.title,
                "content", bottle.content);
    }

    private static Object item(Call call, State.Bottle bottle) {
        boolean thrower = bottle.userId == call.user.id;
        boolean unread = false;
        for (int i = thrower ? bottle.throwerSeen : bottle.holderSeen; i < bottle.replies.size(); i++) {
            unread |= bottle.replies.get(i).userId != call.user.id;
        }
        return Call.obj("id", bottle.id, "subject_id", bottle.subjectId, "title", bottle.title,
                "content", bottle.content, "status", unread ? UNREAD : READ, "create_time", bottle.createTime,
                "user", user(call.state.user(bottle.userId)));
    }

    private static Object user(State.User user) {
        return Call.obj("id", user.id, "nickname", user.nickname, "photo", user.photo);
    }

    private static String required(Call call, String name, String message) {
        String value = call.getString(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(400, message);
        }
        return value;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
