// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher):
// a JDK com.sun.net.httpserver server on 127.0.0.1 that answers from plain JSON files in a data dir.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * The app's server for runs on this machine. Base URL http://127.0.0.1:PORT/ ; the app's paths are
 * zhsq/... and gbp/... . Endpoints are registered by path (see {@link #StubServer()}); files of the data
 * dir are served under files/NAME. The tracked data (stubs/server/data) is copied into a fresh temp dir
 * on start, so a run never changes tracked files; tests change data with {@link #writeData}.
 */
public final class StubServer {
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone;
    private HttpServer http;
    private Path dataDir;

    public StubServer() {
        register("zhsq/v4/index/getVersion.json", new GetVersion());
        // 登录、找回密码、个人中心
        register("zhsq/v4/index/login.json", new Login());
        register("zhsq/api/v4/common/getPositionByPara.json", new GetPositionByPara());
        register("zhsq/v4/index/getMobile.json", new GetMobile());
        register("zhsq/v4/index/sendCommonMsg.json", new SendCommonMsg());
        register("zhsq/v4/index/reset.json", new ResetPassword());
        register("zhsq/api/v4/common/updateUser.json", new UpdateUser());
        register("zhsq/api/v4/common/isExistMobile.json", new IsExistMobile());
        register("zhsq/api/v4/index/fileUpload.json", new FileUpload());
        register("zhsq/api/v4/common/workAttFileUpload.json", new FileUpload());
        register("zhsq/api/v4/common/changeUserInfo.json", new ChangeUserInfo());
        register("zhsq/event/getTodoNumByOrg.json", new TodoNumByOrg());
        // 主界面
        register("zhsq/api/v4/index/getMenu.json", new GetMenu());
        register("zhsq/api/v4/pop/findByIdentityCard.json", new FindByIdentityCard());
        register("zhsq/api/v4/common/noticeList.json", new NoticeList());
        register("zhsq/api/v4/messageout/messageCount.json", new MessageCount());
        register("zhsq/api/v4/event/getCount.json", new EventCount());
        register("zhsq/api/v4/event/getList.json", new EventList());
        register("gbp/wap/appTaskDispatchingProces/backLogListData.json", new TaskList("01"));
        register("gbp/wap/appTaskDispatchingProces/handleListData.json", new TaskList("02"));
        register("gbp/wap/appTaskDispatchingProces/filingListData.json", new TaskList("03"));
        register("gbp/wap/appTaskDispatchingProces/dealRisk.json", new DealRisk());
        register("gbp/wap/appCommonInfoOpen/findReleaseListData.jhtml", new ReleaseList());
        // 轨迹采集、在线时长
        register("zhsq/v4/common/uploadLocationOfMultiple.json", new UploadLocations());
        register("zhsq/api/v4/loginCommon/loginIn.json", new LoginRecords(LoginRecords.Kind.IN));
        register("zhsq/api/v4/loginCommon/updatloginTime.json", new LoginRecords(LoginRecords.Kind.UPDATE));
        register("zhsq/api/v4/loginCommon/loginOut.json", new LoginRecords(LoginRecords.Kind.OUT));
        // WebView 打开的页面
        register("gbp/wap/login/appCommonInfoOpen/getPrivatePolicy.jhtml", new Pages.InfoOpenPage());
        register("zhsq/termsFile/index.json", new Pages.StaticPage("terms.html"));
        register("zhsq/wap/grassroots/index.jhtml", new Pages.StaticPage("grassroots.html"));
        register("gbp/wap/admin/trainCourseNew/index.jhtml", new Pages.StaticPage("train.html"));
        register("zhsq/wap/mobile/index.jhtml", new Pages.HomePage());
        register("zhsq/wap/event/custom/index.jhtml", new Pages.EventPage());
        register("zhsq/wap/notice/noticeDetail.jhtml", new Pages.NoticePage());
        register("zhsq/wap/cirs/view.json", new Pages.PersonPage());
        register("zhsq/wap/cirs/form.json", new Pages.PersonFormPage());
    }

    /** Adds (or replaces) the endpoint for a path such as "zhsq/v4/index/getVersion.json"; returns the one it replaced. */
    public Endpoint register(String path, Endpoint endpoint) {
        return endpoints.put(path, endpoint);
    }

    /** The endpoint registered for a path (null when none), e.g. to put it back after a test replaced it. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Copies the tracked data into a temp dir and starts listening on 127.0.0.1, on a free port. */
    public synchronized StubServer start() throws IOException {
        if (http != null) return this;
        dataDir = Files.createTempDirectory("stub-data");
        copyTree(trackedData(), dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        System.out.println("[stub] listening on " + baseUrl() + " data " + dataDir);
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The working copy of the data (a temp dir). */
    public Path dataDir() {
        return dataDir;
    }

    /** Writes (replaces) a file of the working data dir, e.g. writeData("versions.json", json). */
    public void writeData(String name, byte[] content) throws IOException {
        Path p = dataDir.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, content);
    }

    public void writeData(String name, String content) throws IOException {
        writeData(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    /** A data dir file as a URL of this server. */
    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    /** True while a request is being answered or one ended less than quietMs ago. */
    public boolean busy(long quietMs) {
        return inFlight.get() > 0 || System.currentTimeMillis() - lastDone < quietMs;
    }

    /** stubs/server/data, from -Dstub.data, else from the Maven basedir or the working dir. */
    private static Path trackedData() {
        String dir = System.getProperty("stub.data");
        if (dir != null) return Paths.get(dir);
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        return Paths.get(base, "stubs", "server", "data");
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) throw new IOException("no stub data dir " + from.toAbsolutePath());
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        // The app joins some paths with a doubled slash ("zhsq//api/..."); like the real gateway, treat it as one.
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceAll("/{2,}", "/");
        Request req = new Request(this, ex.getRequestMethod(), path);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), String.join(",", v)));
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String contentType = req.headers.getOrDefault("content-type", "");
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(req.body, contentType, req);
            }
            Object reply;
            Endpoint endpoint = endpoints.get(path);
            if (endpoint != null) {
                reply = endpoint.handle(req);
            } else if (path.startsWith("files/") && Files.isRegularFile(dataFile(path.substring(6)))) {
                reply = dataFile(path.substring(6)).toFile();
            } else {
                code = 404;
                reply = "{\"status\":\"1\",\"desc\":\"no stub for " + path + "\"}";
            }
            if (reply instanceof Response) {
                code = ((Response) reply).code;
                type = ((Response) reply).contentType;
                out = ((Response) reply).body.getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof File) {
                out = Files.readAllBytes(((File) reply).toPath());
                type = "application/octet-stream";
                ex.getResponseHeaders().add("Content-Disposition",
                        "attachment; filename=\"" + ((File) reply).getName() + "\"");
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "application/octet-stream";
            } else {
                out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            out = sw.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        System.out.println("[stub] " + req.method + " /" + path + " " + req.params
                + (req.files.isEmpty() ? "" : " files=" + req.files.keySet())
                + " -> " + code + " " + (type.startsWith("application/json") ? shorten(new String(out, StandardCharsets.UTF_8))
                : out.length + " bytes " + type));
        try {
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static String shorten(String s) {
        return s.length() <= 400 ? s : s.substring(0, 400) + "... (" + s.length() + " chars)";
    }

    /** A file of the working data dir. */
    public Path dataFile(String name) {
        return dataDir.resolve(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: plain fields go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String contentType, Request req) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new java.util.ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) marks.add(i);
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length + 2;            // skip boundary + CRLF
            int end = marks.get(m + 1) - 2;                         // drop CRLF before the next boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) continue;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name == null) continue;
            // several parts of one name (a list of files): the later ones are kept as NAME#1, NAME#2 ...
            String key = name;
            for (int n = 1; fileName != null && req.files.containsKey(key); n++) key = name + "#" + n;
            if (fileName != null) req.files.put(key, new Request.Upload(fileName, type, data));
            else req.params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Deletes the working data dir (called on JVM exit by the host). */
    public void deleteData() throws IOException {
        if (dataDir == null) return;
        try (Stream<Path> paths = Files.walk(dataDir)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
