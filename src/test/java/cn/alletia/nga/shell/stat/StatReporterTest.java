/*
 * Runs StatReporter and ShellClient against a local HttpServer. The server queues each posted JSON
 * body and answers with the status, body, gzip flag and delay that the test has set. Each test
 * starts from a fresh reporter initialised with "app-1" and debug on, then reads what was posted
 * from the queue. The tests check client info, record format, empty-value and forbidden-action
 * filtering, crash escaping and the parsing of good, zipped, failed and malformed answers.
 */
package cn.alletia.nga.shell.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import cn.alletia.nga.shell.stat.net.ShellClient;
import cn.alletia.nga.shell.stat.net.ShellResponse;
import cn.alletia.nga.shell.stat.pref.PrefHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The stat and crash reports, posted to a loopback stand-in of the shell log API. */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    /**
     * State code 2000000 is the answer the first test expects isSuccess to accept.
     */
    private static final String OK = "{\"state\":{\"code\":2000000,\"msg\":\"success\"},\"data\":{}}";

    private static HttpServer server;
    private static final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * These are static and volatile because the server thread reads them while the test thread
     * sets them.
     */
    private static volatile int status;
    private static volatile String answer;
    private static volatile boolean gzip;
    private static volatile long delay;

    private StatReporter reporter;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each body is parsed as JSON before the answer goes out, so every post is
                // expected to carry a JSON object.
                received.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                // The delay holds back the answer, so later posts start while earlier ones are
                // still waiting.
                Thread.sleep(delay);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // Compressing the body and setting Content-Encoding makes the client take its unzip
            // path.
            if (gzip) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
                    out.write(body);
                }
                body = packed.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // ApiConfig reads this property once, in its static initialiser. It must therefore be set
        // before ApiConfig is first used in this JVM, which is why the real port is only known
        // after start.
        System.setProperty("nga.shell.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // These lines reset the shared server settings and queue so that one test's setup cannot
        // leak into the next.
        status = 200;
        answer = OK;
        gzip = false;
        delay = 0;
        received.clear();
        reporter = new StatReporter();
        // Debug on is what lets the first test see debug-level log lines.
        reporter.init(RuntimeEnvironment.getApplication(), "app-1", true);
    }

    /**
     * Checks the app id inside "data" and returns the "logs" array as a list, so it can be
     * compared with List.of.
     */
    private static List<Object> records(JSONObject request) throws Exception {
        JSONObject data = request.getJSONObject("data");
        assertEquals("app-1", data.getString("appId"));
        JSONArray logs = data.getJSONArray("logs");
        Object[] records = new Object[logs.length()];
        for (int i = 0; i < records.length; i++) {
            records[i] = logs.get(i);
        }
        return Arrays.asList(records);
    }

    private static JSONObject next() throws InterruptedException {
        // Returns null after 10 seconds with no post, so a missing post fails in the caller that
        // dereferences it.
        return received.poll(10, TimeUnit.SECONDS);
    }

    private static Map<String, String> action(String action) {
        // A LinkedHashMap keeps "action" as the first field of the record.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("action", action);
        return map;
    }

    @Test
    public void initPutsAppAndDeviceStatusInEveryRequestAndDebugTurnsTraceOn() throws Exception {
        // Posts directly through the client, with empty data, so only the client info added by
        // init is checked.
        ShellResponse response = (ShellResponse) ShellClient.getInstance().postSync("sdk.shell.log", new JSONObject());
        JSONObject client = next().getJSONObject("client");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("app-1", client.getString("appId"));
        assertEquals(context.getPackageName(), client.getString("pkgName"));
        assertEquals("android", client.getString("os"));
        // The default test screen is not large, so DeviceStatus reports phone.
        assertEquals("phone", client.getJSONObject("ex").getString("deviceType"));
        assertTrue(response.isSuccess());
        // This shows that debug mode lowered the log level far enough for debug lines to be
        // written.
        assertTrue(ShadowLog.getLogsForTag("NGAShell").stream()
                .anyMatch(item -> item.type == Log.DEBUG && item.msg.startsWith("response: ")));
    }

    @Test
    public void logMapPostsOneRecordWithoutEmptyValuesAndSkipsEmptyMaps() throws Exception {
        // Empty maps, passed alone or in a collection, post nothing. The only post seen is
        // therefore the one for the map below.
        reporter.logMap(new HashMap<>());
        reporter.logMaps(Collections.singletonList(new HashMap<>()));
        Map<String, String> map = action("adLoad");
        map.put("pos", "banner");
        map.put("empty", "");
        reporter.logMap(map);
        // The empty value is dropped. The record joins key=value pairs in insertion order with
        // backticks, including a leading and a trailing backtick.
        assertEquals(List.of("`action=adLoad`pos=banner`"), records(next()));
        // A 300 ms wait with no further post confirms that nothing extra was sent.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void logMapQueuesRecordsWhileEarlierRequestsAreStillRunning() throws Exception {
        // 200 ms per answer keeps earlier requests running while the later logMap calls arrive.
        delay = 200;
        for (int i = 0; i < 5; i++) {
            reporter.logMap(action("adLoad" + i));
        }
        // The test waits for five posts and uses a set, so it checks that all five distinct
        // records arrived, whatever order they came in.
        Set<Object> records = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            records.addAll(records(next()));
        }
        assertEquals(5, records.size());
    }

    @Test
    public void actionsForbiddenByTheServerOrTheStoredPrefAreDropped() throws Exception {
        // The server answers this post with code 50000012 and forbids "adShow". The forbidden
        // record itself was already sent.
        answer = "{\"state\":{\"code\":50000012,\"msg\":\"forbidden\"},\"data\":{\"forbiddenActions\":[\"adShow\"]}}";
        reporter.logMap(action("adShow"));
        assertEquals(List.of("`action=adShow`"), records(next()));
        // The pause gives the reporter time to handle the forbidding answer before the next batch.
        Thread.sleep(300);
        // The stored comma-separated pref forbids actions too.
        PrefHelper.putString2("shellLogConfig", "adClick,adOpen");

        reporter.logMaps(Arrays.asList(action("adShow"), action("adClick"), action("adLoad"), action("adOpen")));
        // Of the four records, only adLoad is left: the server dropped adShow and the pref dropped
        // adClick and adOpen.
        assertEquals(List.of("`action=adLoad`"), records(next()));
        // Removing the key keeps it from filtering later tests.
        PrefHelper.removeKey("shellLogConfig");
    }

    @Test
    public void logCrashPostsOneCatchCrashRecordOnOneLine() throws Exception {
        reporter.logCrash("java.lang.Error: x, y\n\tat a.b(C.java)\r\n");
        List<Object> records = records(next());
        assertEquals(1, records.size());
        List<String> fields = Arrays.asList(((String) records.get(0)).split("`"));
        assertEquals("ct=techStat", fields.get(0));
        assertEquals("action=catchCrash", fields.get(1));
        // Worked example: "x, y\n\tat a.b(C.java)\r\n" becomes "x' y<br>\tat a.b(C.java)<br>". The
        // comma turns into an apostrophe, "\n" and "\r\n" each become one "<br>", and the tab
        // stays.
        assertEquals("content=java.lang.Error: x' y<br>\tat a.b(C.java)<br>", fields.get(2));
        // The timestamp field comes fourth, and only its prefix is checked.
        assertTrue(fields.get(3).startsWith("ts="));
    }

    @Test
    public void postSyncParsesGzipAnswersAndTurnsBadOnesIntoUnsuccessfulResponses() throws Exception {
        gzip = true;
        answer = "{\"state\":{\"code\":2000000,\"msg\":\"success\"},\"data\":{\"k\":\"v\"}}";
        // The zipped answer is unpacked before parsing, so its data can be read.
        ShellResponse ok = (ShellResponse) ShellClient.getInstance().postSync("sdk.shell.log", new JSONObject());
        assertTrue(ok.isSuccess());
        assertEquals("v", ok.getData().getString("k"));

        gzip = false;
        status = 500;
        ShellResponse failed = (ShellResponse) ShellClient.getInstance().postSync("sdk.shell.log", new JSONObject());
        assertFalse(failed.isSuccess());
        // A 500 status gives an unsuccessful response whose state code is the HTTP status.
        assertEquals(500, failed.getState().getCode());

        status = 200;
        answer = "not json";
        ShellResponse bad = (ShellResponse) ShellClient.getInstance().postSync("sdk.shell.log", new JSONObject());
        assertFalse(bad.isSuccess());
        // A 200 status with a body that is not JSON also fails, with state code 200.
        assertEquals(200, bad.getState().getCode());
    }
}
