/*
 * Runs stat requests through the base client's performRequest and parses every reply with
 * ShellResponse.parse. enqueue puts each request on a three-thread pool whose waiting tasks are
 * ordered by Priority, and reports through a callback on the pool thread. submit runs the request
 * on the calling thread. NetTask is the unit of work for both: it performs the request, passes a
 * ShellResponse to onResponse, and routes every other outcome to onError with a null result.
 */
package cn.alletia.nga.shell.stat.net;

import cn.alletia.nga.shell.log.LogUtil;
import cn.alletia.nga.shell.net.BaseNetClient;
import cn.alletia.nga.shell.net.NetClient;
import cn.alletia.nga.shell.net.NetClient.NetCallback;
import cn.alletia.nga.shell.net.NetClient.Priority;
import cn.alletia.nga.shell.net.NetRequest;
import cn.alletia.nga.shell.net.NetResponse;
import cn.alletia.nga.shell.net.NetResponse.ResponseParser;
import cn.alletia.nga.shell.net.ResponseDelivery;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadedNetClient extends BaseNetClient implements NetClient {

    private final ExecutorService executor;

    ThreadedNetClient() {
        super(new ResponseParser() {
            @Override
            public NetResponse parse(int code, byte[] body) {
                ShellResponse response = ShellResponse.parse(code, body);
                if (response != null) {
                    // Every parsed reply, successful or not, is logged at debug level through its
                    // toString.
                    LogUtil.debug("response: %s", response.toString());
                }
                return response;
            }
        }, new ResponseDelivery());
        executor = createExecutor();
    }

    /**
     * While fewer than three threads exist, a new task gets a thread of its own directly. Tasks
     * wait in the queue only once all three exist. The queue is unbounded, so execute does not
     * reject tasks while the pool runs.
     */
    private static ExecutorService createExecutor() {
        // Up to three requests run at once; the rest wait in the queue, lowest Priority value first.
        return new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new PoolThreadFactory());
    }

    @Override
    public Future<NetResponse> submit(NetRequest request, Priority priority) {
        // The task runs here on the caller's thread, so the returned Future is already complete
        // and priority plays no part.
        FutureTask<NetResponse> futureTask =
                new PriorityFutureTask<>(new NetTask(request, this), priority);
        futureTask.run();
        return futureTask;
    }

    @Override
    public void enqueue(NetRequest request, Priority priority, NetCallback networkCallBack) {
        PriorityFutureTask<NetResponse> futureTask = new PriorityFutureTask<>(
                new NetTask(request, this, networkCallBack), priority);
        // Every task put on this pool is a PriorityFutureTask, which the PriorityBlockingQueue
        // needs in order to compare elements.
        executor.execute(futureTask);
    }

    /**
     * With Priority values 1 and 3, compareTo returns -2, so the value-1 task is taken first.
     * Tasks with equal values have no guaranteed order between them.
     */
    static class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {

        private final Priority priority;

        PriorityFutureTask(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityFutureTask<T> another) {
            return another == null ? 1 : this.priority.getValue() - another.priority.getValue();
        }
    }

    /**
     * Names threads so that pool and thread can be traced. The second thread of the first factory,
     * made after four threads from all factories, is
     * "adp-shell-stat-pool-id-1-thread-id-2-total-thread-num-5".
     */
    public static class PoolThreadFactory implements ThreadFactory {

        /**
         * POOL_SEQ numbers factories and THREAD_SEQ counts threads across all factories. threadSeq
         * counts only this factory's threads.
         */
        private static final AtomicInteger POOL_SEQ = new AtomicInteger(1);
        private static final AtomicInteger THREAD_SEQ = new AtomicInteger(1);

        private final AtomicInteger threadSeq = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String poolName;

        public PoolThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread creating the factory.
            group = (securityManager != null) ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            poolName = "adp-shell-stat-pool-id-" + POOL_SEQ.getAndIncrement();

        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, poolName + "-thread-id-" + threadSeq.getAndIncrement() +
                    "-total-thread-num-" + THREAD_SEQ.getAndIncrement() , 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to non-daemon and normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    @Override
    public Future<NetResponse> submit(NetRequest request) {
        // Both one-argument overloads use Priority.Mid.
        return submit(request, Priority.Mid);
    }

    @Override
    public void enqueue(NetRequest request, NetCallback networkCallBack) {
        enqueue(request, Priority.Mid, networkCallBack);
    }

    /**
     * The callback is optional. submit passes none and relies on the returned value.
     */
    static class NetTask implements Callable<NetResponse> {

        private NetRequest request;
        private BaseNetClient client;
        private NetCallback callback;

        public NetTask(NetRequest networkRequest, BaseNetClient networkClient,
                       NetCallback networkCallback) {
            this.request = networkRequest;
            this.client = networkClient;
            this.callback = networkCallback;
        }

        public NetTask(NetRequest networkRequest, BaseNetClient networkClient) {
            this(networkRequest, networkClient, null);
        }

        @Override
        public NetResponse call() throws Exception {
            try {
                // onResponse runs inside this try, so an exception it throws is caught and passed
                // to onError for the same request.
                NetResponse response = client.performRequest(request);
                if (response != null) {
                    if (response instanceof ShellResponse) {
                        if (callback != null) {
                            callback.onResponse(request, response);
                        }
                        return response;
                    } else {
                        // A reply of another response type is reported as an error and yields
                        // null.
                        if (callback != null) {
                            callback.onError(new Exception("not ad response"));
                        }
                        return null;
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception("non response"));
                    }
                    return null;
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
            // Exceptions are not rethrown, so the Future completes normally with null instead of
            // failing.
            return null;
        }
    }
}
