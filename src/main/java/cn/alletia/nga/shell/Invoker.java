package cn.alletia.nga.shell;

/**
 * Answers a question of the ad SDK, asked by function name.
 */
public interface Invoker {

    /**
     * The answer's type depends on func, e.g. a String for "getOaid" and a Boolean for
     * "allowAndroidId".
     */
    Object invoke(String func, Object... params);
}
