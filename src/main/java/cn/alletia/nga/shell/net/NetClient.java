/*
 * submit gives a Future for the response, and enqueue reports to a NetCallback instead. Each has a
 * variant that takes a Priority.
 */
package cn.alletia.nga.shell.net;

import java.util.concurrent.Future;

/**
 * Sends requests, either waiting for the answer or handing it to a callback.
 */
public interface NetClient {

    Future<NetResponse> submit(NetRequest request);

    Future<NetResponse> submit(NetRequest request, Priority priority);

    void enqueue(NetRequest request, NetCallback callback);

    void enqueue(NetRequest request, Priority priority, NetCallback callback);

    interface NetCallback {

        void onResponse(NetRequest request, NetResponse response);

        void onError(Exception e);
    }

    enum Priority {
        /**
         * Mid, with value 5, is the only priority.
         */
        Mid(5);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
