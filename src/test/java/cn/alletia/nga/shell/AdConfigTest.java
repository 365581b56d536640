/*
 * Checks that AdConfig.Builder stores each setting under the key the ad SDK reads. It also checks
 * that an NGACustomController answers Invoker calls by name, using an overridden hook where there
 * is one and a default otherwise.
 */
package cn.alletia.nga.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Map;

import org.junit.Test;

public class AdConfigTest {

    @Test
    public void builderFillsTheConfigThatTheAdSdkReads() {
        // The empty subclass is there only so assertSame can check that the same object is stored.
        NGACustomController controller = new NGACustomController() {
        };
        AdConfig config = new AdConfig.Builder()
                .setAppId("app-1")
                .setGameId("game-1")
                .setCustomController(controller)
                .setDebug(true)
                .setFetchConfig(new AdConfig.FetchConfigBuilder().setSplashLimitTime(3000L).build())
                .showNotification(false)
                .supportPersonalizedAd(false)
                .build();

        assertEquals("app-1", config.get("appId"));
        assertEquals("game-1", config.get("gameId"));
        assertSame(controller, config.get("customController"));
        assertEquals(true, config.get("debugMode"));
        assertEquals(false, config.get("showNotification"));
        // supportPersonalizedAd(false) is stored as the int 0, not as a boolean.
        assertEquals(0, config.get("personalizedAd"));
        // The fetch limits form a nested map, and the limits that were not set read 0L.
        Map<?, ?> fetch = (Map<?, ?>) config.get("fetchConfig");
        assertEquals(3000L, fetch.get("splashLimitTime"));
        assertEquals(0L, fetch.get("limitTime"));
        assertEquals(0L, fetch.get("rewardVideoLimitTime"));
    }

    @Test
    public void controllerAnswersByNameWithOverriddenHooksWinning() {
        Invoker invoker = new NGACustomController() {
            @Override
            public String getOaid() {
                return "oaid-1";
            }

            @Override
            public boolean allowUseAndroidId() {
                return false;
            }
        };
        assertEquals("oaid-1", invoker.invoke("getOaid"));
        // The name "allowAndroidId" reaches the hook allowUseAndroidId, so invoke names need not
        // match method names.
        assertEquals(false, invoker.invoke("allowAndroidId"));
        // Hooks that are not overridden answer with their defaults: true, an empty string and
        // null.
        assertEquals(true, invoker.invoke("allowWifiState"));
        assertEquals("", invoker.invoke("getImei"));
        assertNull(invoker.invoke("getLocation"));
        // An unknown name gives null instead of throwing.
        assertNull(invoker.invoke("unknownQuestion"));
    }
}
