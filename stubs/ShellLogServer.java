/*
 * Replacement of the shell log API server ("sdk.shell.log"), for this machine: JDK only, run with
 *   java stubs/ShellLogServer.java [port] [forbidden,actions]
 * It prints the fields of every received record on a line and answers as the real API does:
 * state 2000000 "success", or 50000012 with data.forbiddenActions when a record's action is one
 * that it forbids.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ShellLogServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Set<String> forbidden = new HashSet<>(args.length > 1 ? Arrays.asList(args[1].split(",")) : List.of());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk.shell.log", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Set<String> hits = new TreeSet<>();
            for (String record : logs(body)) {
                List<String> fields = new ArrayList<>();
                for (String field : record.split("`")) {
                    if (!field.isEmpty()) {
                        fields.add(field);
                    }
                    if (field.startsWith("action=") && forbidden.contains(field.substring(7))) {
                        hits.add(field.substring(7));
                    }
                }
                System.out.println(String.join(" ", fields));
            }
            String answer = hits.isEmpty()
                    ? "{\"state\":{\"code\":2000000,\"msg\":\"success\"},\"data\":{}}"
                    : "{\"state\":{\"code\":50000012,\"msg\":\"forbidden actions\"},\"data\":{\"forbiddenActions\":[\""
                    + String.join("\",\"", hits) + "\"]}}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("shell log API on http://127.0.0.1:" + port + "/, forbidding " + forbidden);
    }

    /** The strings of the body's "logs" array, read as JSON strings. */
    static List<String> logs(String json) {
        List<String> logs = new ArrayList<>();
        int at = json.indexOf("\"logs\"");
        if (at < 0) {
            return logs;
        }
        int i = json.indexOf('[', at) + 1;
        while (i > 0 && i < json.length()) {
            char c = json.charAt(i);
            if (c == '"') {
                StringBuilder value = new StringBuilder();
                for (i++; json.charAt(i) != '"'; i++) {
                    char ch = json.charAt(i);
                    if (ch == '\\') {
                        ch = json.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        } else if (ch == 'r') {
                            ch = '\r';
                        }
                    }
                    value.append(ch);
                }
                logs.add(value.toString());
            } else if (c == ']') {
                break;
            }
            i++;
        }
        return logs;
    }
}
