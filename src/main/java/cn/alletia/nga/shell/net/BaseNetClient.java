/*
 * performRequest makes one blocking POST with the request's headers and body and reads the whole
 * answer. For a status of 400 or more it reads the error body instead, and it unzips the answer
 * when the server marks it gzip. The status and the raw bytes then go to the parser given at
 * construction, so turning failures into responses is left to that parser. I/O errors from
 * connecting or writing reach the caller.
 */
package cn.alletia.nga.shell.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Makes the HTTP POST of a request and hands the answer to the parser.
 */
public abstract class BaseNetClient {

    /**
     * The same 15-second limit applies to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private final NetResponse.ResponseParser parser;

    public BaseNetClient(NetResponse.ResponseParser parser, ResponseDelivery delivery) {
        this.parser = parser;
    }

    public NetResponse performRequest(NetRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            // This is set before the request's own headers, so a request header named Content-Type
            // replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // Closing the stream here finishes the body before the response code is asked for.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // For 400 and above, getInputStream would throw, so the error stream is read. It may
            // be null, and readAll then gives an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // The null check keeps a missing error stream from being wrapped.
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            return parser.parse(code, readAll(in));
        } finally {
            // The connection is released whether parsing succeeds or throws.
            connection.disconnect();
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it. A null stream
     * gives a zero-length array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            }
        }
        return out.toByteArray();
    }
}
