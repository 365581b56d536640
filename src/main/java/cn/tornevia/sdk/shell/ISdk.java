package cn.tornevia.sdk.shell;

/**
 * <p>插件加载器创建的SDK实例。</p>
 */
public interface ISdk {
}
