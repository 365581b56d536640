package cn.alletia.nga.shell.stat.net;

/**
 * Where the shell log API is: the system property "nga.shell.api.url", by default this machine's
 * loopback on port 8090.
 */
public class ApiConfig {

    /**
     * Read once when the class loads, so the property must be set before first use. A trailing
     * slash is added if it is missing.
     */
    public static final String BASE_URL = withSlash(System.getProperty("nga.shell.api.url", "http://127.0.0.1:8090/"));

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
