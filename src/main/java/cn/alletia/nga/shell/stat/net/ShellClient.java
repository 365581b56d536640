/*
 * Process-wide entry point for posts to the stat API. It holds the app and device statuses that
 * every ShellRequest body reads, and sends requests through one ThreadedNetClient. postAsync
 * queues a request on that client's pool and reports through a callback. postSync runs the request
 * on the calling thread and returns the response.
 */
package cn.alletia.nga.shell.stat.net;

import java.io.File;

import org.json.JSONObject;

import cn.alletia.nga.shell.log.LogUtil;
import cn.alletia.nga.shell.net.NetClient;
import cn.alletia.nga.shell.net.NetRequest;
import cn.alletia.nga.shell.net.NetResponse;
import cn.alletia.nga.shell.stat.info.AppStatus;
import cn.alletia.nga.shell.stat.info.DeviceStatus;

public class ShellClient {

    private NetClient client;

    /**
     * Volatile because init writes these on the caller's thread, while request bodies are built
     * later on pool threads.
     */
    private volatile AppStatus appStatus;
    private volatile DeviceStatus deviceStatus;

    public static ShellClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Holder class: the instance and its thread pool are created on the first getInstance call,
     * and class initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static final ShellClient INSTANCE = new ShellClient();
    }

    private ShellClient() {
        this.client = new ThreadedNetClient();
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void postAsync(String api, JSONObject body, NetClient.NetCallback callback) {
        // A separator is added only when BASE_URL lacks a trailing one. With a base ending in "/"
        // and api "sdk.shell.log", both forms give base + "sdk.shell.log".
        String url = String.format(ApiConfig.BASE_URL.endsWith(File.separator) ? "%s%s" : "%s/%s",
                ApiConfig.BASE_URL, api);
        NetRequest request = new ShellRequest(url);
        request.addParam(ShellRequest.DATA_KEY, body);
        client.enqueue(request, callback);
    }

    public NetResponse postSync(String api, JSONObject body) {
        // Here base and api are joined with no separator.
        String url = String.format("%s%s", ApiConfig.BASE_URL, api);
        NetRequest request = new ShellRequest(url);
        request.addParam(ShellRequest.DATA_KEY, body);

        // ThreadedNetClient.submit runs the request before returning, so get() returns at once.
        try {
            // Any exception is logged and, like any non-ShellResponse result, yields null; an
            // interrupt is kept for the caller.
            return client.submit(request).get();
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LogUtil.error(e);
            return null;
        }
    }
}
