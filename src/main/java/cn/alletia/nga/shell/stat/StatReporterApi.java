package cn.alletia.nga.shell.stat;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

/**
 * Stat and crash reporting of the shell.
 */
public interface StatReporterApi {

    /**
     * Takes the context, app id and debug flag that the other reporting calls are made under.
     */
    void init(Context context, String appId, boolean debug);

    void logMap(Map<String, String> map);

    void logCrash(String crashInfo);

    void logMaps(Collection<Map<String, String>> maps);
}
