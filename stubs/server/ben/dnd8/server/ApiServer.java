// Stand-in for the app's own server (which can't be had), used by the tests and the start command.
package ben.dnd8.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The core: routing, JSON in and out, the token check and the test hooks. The endpoints live in
 * one class per API area; each registers its paths in its register method.
 */
public class ApiServer {
    private static final String PREFIX = "index.php/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * One endpoint: reads the call and returns the "data" value (null for none), or throws
     * ApiException for an error answer.
     */
    public interface Endpoint {
        Object handle(Call call);
    }

    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private final Set<String> mOpenPaths = new HashSet<>();
    private final Set<String> mServed = ConcurrentHashMap.newKeySet();
    private final Path mSeed;
    private State mState;
    private HttpServer mServer;

    private ApiServer(Path seed) throws IOException {
        mSeed = seed;
        mState = State.load(seed);
        UserApi.register(this);
        IndexApi.register(this);
        QuestionApi.register(this);
        UserCenterApi.register(this);
        UserNotesApi.register(this);
        HfiveApi.register(this);
        BottleApi.register(this);
        CommunityApi.register(this);
        UserCenterParsingApi.register(this);
        ExamRecordApi.register(this);
        WrongBookApi.register(this);
        SubjectiveApi.register(this);
        UserExamApi.register(this);
        ExamPaperApi.register(this);
        UserAuthenticApi.register(this);
    }

    /**
     * Registers an endpoint that needs a valid token.
     */
    void add(String path, Endpoint endpoint) {
        mEndpoints.put(path, endpoint);
    }

    /**
     * Registers an endpoint that answers without a token.
     */
    void open(String path, Endpoint endpoint) {
        mEndpoints.put(path, endpoint);
        mOpenPaths.add(path);
    }

    public static ApiServer start(int port, Path seed) throws IOException {
        ApiServer apiServer = new ApiServer(seed);
        apiServer.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        apiServer.mServer.createContext("/", apiServer::serve);
        apiServer.mServer.start();
        return apiServer;
    }

    /**
     * Forgets everything since the start: the state is loaded from the seed again.
     */
    public synchronized void reset() throws IOException {
        mState = State.load(mSeed);
        mServed.clear();
    }

    /**
     * Whether the endpoint (a path such as "api/user_center/userInfoSave") was asked since the
     * start or the last reset.
     */
    public boolean served(String path) {
        return mServed.contains(path);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port, Paths.get("stubs/server/seed.json"));
        System.out.println("Server running at http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * The SMS code last sent to this mobile and not yet used, or null.
     */
    public String lastSmsCode(String mobile) {
        synchronized (mState) {
            return mState.smsCodes.get(mobile);
        }
    }

    /**
     * The app feedback the user of this mobile sent, oldest first, each as "type: content".
     */
    public List<String> feedbackOf(String mobile) {
        synchronized (mState) {
            int userId = mState.userByMobile(mobile).id;
            List<String> list = new ArrayList<>();
            for (State.Feedback feedback : mState.feedbacks) {
                if (feedback.userId == userId) {
                    list.add(feedback.typeId + ": " + feedback.content);
                }
            }
            return list;
        }
    }

    /**
     * Arranges the answer the user (created if new) last gave on the shared web page, which
     * getUserLastAnswer then returns. questionType 1 and 2 are objective (examId and subjectId are
     * read), 3 is subjective (examId and questionId, the test, are read).
     */
    public void setLastShareAnswer(String mobile, int questionType, int subjectId, int examId,
                                   int questionId, String subjectName) {
        synchronized (mState) {
            State.ShareAnswer answer = new State.ShareAnswer();
            answer.questionType = questionType;
            answer.subjectId = subjectId;
            answer.examId = examId;
            answer.questionId = questionId;
            answer.subjectName = subjectName;
            mState.userByMobile(mobile).lastShareAnswer = answer;
        }
    }

    /**
     * The document the last notes export of this mobile's user wrote, or null.
     */
    public String lastNotesExport(String mobile) {
        synchronized (mState) {
            String document = null;
            for (State.NoteExport export : mState.noteExports) {
                for (State.User user : mState.users) {
                    if (user.id == export.userId && mobile.equals(user.mobile)) {
                        document = export.document;
                    }
                }
            }
            return document;
        }
    }

    /**
     * Adds a paper open without a code, as if it were in the seed: source 1 past-year or 2
     * simulation, questionType 1 and 2 objective (items are question IDs) or 3 subjective (case
     * IDs). Returns its ID.
     */
    public int addPaper(String name, int source, int questionType, String year, Integer... items) {
        synchronized (mState) {
            State.Paper paper = new State.Paper();
            paper.id = mState.newId();
            paper.name = name;
            paper.source = source;
            paper.questionType = questionType;
            paper.year = year;
            paper.items = Arrays.asList(items);
            mState.papers.add(paper);
            return paper.id;
        }
    }

    /**
     * Takes the question type off every subject, so that no subject has questions of it.
     */
    public void dropSubjectsOf(int questionType) {
        synchronized (mState) {
            for (State.Subject subject : mState.subjects) {
                subject.types.remove(Integer.valueOf(questionType));
            }
        }
    }

    /**
     * Drops the subject's chapters.
     */
    public void dropChapters(int subjectId) {
        synchronized (mState) {
            mState.categories.removeIf(category -> category.subjectId == subjectId);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith(PREFIX)) {
            path = path.substring(PREFIX.length());
        }
        if (path.startsWith("static/") && path.endsWith(".png")) {
            sendImage(exchange, path);
            return;
        }
        byte[] file;
        synchronized (mState) {
            file = mState.file("/" + path);
        }
        if (file != null) {
            write(exchange, 200, file);
            return;
        }
        Endpoint endpoint = mEndpoints.get(path);
        if (endpoint == null) {
            send(exchange, 404, error(404, "接口不存在: " + path));
            return;
        }
        mServed.add(path);
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        Map<String, Object> reply;
        synchronized (mState) {
            State.User user = mState.userByToken(exchange.getRequestHeaders().getFirst("token"));
            if (user == null && !mOpenPaths.contains(path)) {
                reply = error(403, "登录已过期");
            } else {
                Call call = new Call(mState, body, user, exchange.getRequestHeaders().getFirst("Host"));
                call.raw = bytes;
                call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                try {
                    Object data = endpoint.handle(call);
                    reply = new LinkedHashMap<>();
                    reply.put("code", 200);
                    reply.put("msg", call.msg);
                    reply.put("data", data);
                } catch (ApiException e) {
                    reply = error(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, error(500, String.valueOf(e)));
                    return;
                }
            }
        }
        send(exchange, 200, reply);
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, Map<String, Object> reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, bytes);
    }

    /**
     * The seed's pictures (banners, activity tiles) are plain tiles, coloured after their name.
     */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        write(exchange, 200, out.toByteArray());
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
