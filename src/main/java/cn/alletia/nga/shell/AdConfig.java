/*
 * Collects ad SDK settings into a string-keyed map. AdConfig is itself a HashMap with a private
 * constructor, so callers obtain one only through Builder, whose setters each store one fixed key
 * and return the builder for chaining. Fetch time limits are gathered in FetchConfigBuilder and
 * copied as a nested map under "fetchConfig" at the moment setFetchConfig is called.
 */
package cn.alletia.nga.shell;

import java.util.HashMap;

/**
 * <p>广告配置。</p>
 */
public class AdConfig extends HashMap<String , Object> {
    /**
     * <p>广告配置创建者。</p>
     */
    static public class Builder {
        /**
         * 广告配置。
         */
        private final AdConfig config;

        public Builder() {
            // Each builder owns one map, and build returns that same instance rather than a copy,
            // so setters called after build still change the returned config.
            this.config = new AdConfig();
        }

        /**
         * <p>创建广告配置。</p>
         * @return 广告配置。
         */
        public AdConfig build() {
            return this.config;
        }

        /**
         * <p>设置NGA分配的应用Id。</p>
         * @param appId NGA分配的应用Id。
         * @return this（方便链式调用）
         */
        public Builder setAppId(String appId) {
            // A repeated call overwrites the earlier value under the same key; a null appId is
            // stored as a null entry, which HashMap allows.
            this.config.put("appId", appId);
            return this;
        }

        /**
         * <p>设置自定义控制器。</p>
         * @param ngCustomController 自定义控制器。
         * @return this（方便链式调用）
         */
        public Builder setCustomController(NGACustomController ngCustomController) {
            this.config.put("customController", ngCustomController);
            return this;
        }

        /**
         * <p>设置调试模式。</p>
         * @param debuggable 应用是否处于调试状态。
         * @return this（方便链式调用）
         */
        public Builder setDebug(boolean debuggable) {
            this.config.put("debugMode", debuggable);
            return this;
        }

        /**
         * <p>设置加载配置。</p>
         * @param fetchConfigBuilder 加载配置构造器。
         * @return this（方便链式调用）
         */
        public Builder setFetchConfig(FetchConfigBuilder fetchConfigBuilder) {
            // The limits are read now, so later changes to fetchConfigBuilder do not reach this
            // config; a null builder throws NullPointerException here.
            this.config.put("fetchConfig", fetchConfigBuilder.toMap());
            return this;
        }

        /**
         * <p>设置NGA分配的游戏Id。</p>
         * @param gameId NGA分配的游戏Id。
         * @return this（方便链式调用）
         */
        public Builder setGameId(String gameId) {
            this.config.put("gameId", gameId);
            return this;
        }

        /**
         * <p>允许推送通知。</p>
         * @param allow true: 允许；false: 不允许。
         * @return this（方便链式调用）
         */
        public Builder showNotification(boolean allow) {
            this.config.put("showNotification", allow);
            return this;
        }

        /**
         * <p>设置是否支持个性广告。</p>
         * @param support true：支持；false：不支持。
         * @return this（方便链式调用）
         */
        public Builder supportPersonalizedAd(boolean support) {
            // Stored as an int flag rather than a Boolean: true becomes 1 and false becomes 0,
            // unlike debugMode and showNotification, which stay boolean.
            this.config.put("personalizedAd", support ? 1: 0);
            return this;
        }
    }

    /**
     * Each of the three limits stays 0 unless its setter is called.
     */
    static public class FetchConfigBuilder {
        long limitTime;
        long splashLimitTime;
        long rewardVideoLimitTime;

        HashMap<String, Object> toMap() {
            // The capacity of 3 matches the three keys; values are boxed, e.g.
            // setSplashLimitTime(3000) yields splashLimitTime=3000L.
            HashMap<String, Object> data = new HashMap<>(3);
            data.put("rewardVideoLimitTime", this.rewardVideoLimitTime);
            data.put("splashLimitTime", this.splashLimitTime);
            data.put("limitTime", this.limitTime);
            return data;
        }

        public FetchConfigBuilder setLimitTime(long limitTime) {
            this.limitTime = limitTime;
            return this;
        }

        public FetchConfigBuilder setRewardVideoLimitTime(long rewardVideoLimitTime) {
            this.rewardVideoLimitTime = rewardVideoLimitTime;
            return this;
        }

        public FetchConfigBuilder setSplashLimitTime(long splashLimitTime) {
            this.splashLimitTime = splashLimitTime;
            return this;
        }

        /**
         * Returns the same builder, so calling build before setFetchConfig changes nothing.
         */
        public FetchConfigBuilder build() {
            return this;
        }
    }

    /**
     * 不允许实例化。
     */
    private AdConfig() {
    }
}
