/*
 * Lets the host app answer queries about device identifiers and data-collection permissions
 * through one string-dispatched entry point. invoke maps each known function name to one
 * overridable method and returns its result as an Object. Subclasses override only the answers
 * they want to change; by default identifiers are empty strings, location is null and every allow
 * check returns true.
 */
package cn.alletia.nga.shell;

import android.location.Location;

public abstract class NGACustomController implements Invoker {

    /**
     * These strings are the names that invoke's callers must pass; renaming one makes those calls
     * return null, because unknown names match no case.
     */
    private static final String GET_IMEI = "getImei";
    private static final String GET_MAC_ADDRESS = "getMacAddress";
    private static final String GET_OAID = "getOaid";
    private static final String GET_LOCATION = "getLocation";

    private static final String ALLOW_ANDROID_ID = "allowAndroidId";
    private static final String ALLOW_READ_LOCATION = "allowReadLocation";
    private static final String ALLOW_INSTALLED_PACKAGES = "allowInstalledPackages";
    private static final String ALLOW_PHONE_STATE = "allowPhoneState";
    private static final String ALLOW_STORAGE_PERMISSION = "allowStoragePermission";
    private static final String ALLOW_WIFI_STATE = "allowWifiState";

    @Override
    final public Object invoke(String func, Object... params) {
        Object result = null;
        switch (func) {
            case GET_IMEI:
                result = getImei();
                break;
            case GET_LOCATION:
                result = getLocation();
                break;
            case GET_MAC_ADDRESS:
                result = getMacAddress();
                break;
            case GET_OAID:
                result = getOaid();
                break;
            // boolean results are autoboxed, so callers receive a Boolean, e.g. Boolean.TRUE from
            // the default allowUseAndroidId.
            case ALLOW_ANDROID_ID:
                result = allowUseAndroidId();
                break;
            case ALLOW_INSTALLED_PACKAGES:
                result = allowReadInstalledPackages();
                break;
            case ALLOW_PHONE_STATE:
                result = allowUsePhoneState();
                break;
            case ALLOW_READ_LOCATION:
                result = allowReadLocation();
                break;
            case ALLOW_STORAGE_PERMISSION:
                result = allowUseStoragePermission();
                break;
            case ALLOW_WIFI_STATE:
                result = allowUseWifiState();
                break;
        }
        return result;
    }

    /**
     * <p>获取IMEI。</p>
     *
     * @return IMEI，未能获取到IMEI时，返回""。
     */
    public String getImei() {
      // An empty string, not null, signals that no IMEI is available; getOaid and getMacAddress
      // follow the same rule.
      return "";
    }

    /**
     * <p>获取OAID。</p>
     * @return OAID，未能获取到OAID时，返回""。
     */
    public String getOaid() {
        return "";
    }

    /**
     * <p>获取MAC地址</p>
     * @return mac 地址。
     */
    public String getMacAddress() {
        return "";
    }

    /**
     * <p>获取设备的地理位置。</p>
     * <p>如果无法获取设备的地理位置，可以返回null。</p>
     *
     * @return 设备的地理位置。
     */
   public Location getLocation() { return null; }

    /**
     * 是否允许SDK主动使用GPS定位
     * @return 是否允许SDK主动使用GPS定位 true允许，false禁止，默认为true
     */
    public boolean allowReadLocation() {
        // Each allow method defaults to true, so permission holds unless a subclass overrides it
        // to return false.
        return true;
    }

    /**
     * 是否允许SDK主动采集设备安装包信息Package List
     * @return 是否允许SDK主动采集设备安装包信息Package List true允许, false禁止, 默认为true
     */
    public boolean allowReadInstalledPackages() { return true; }

    /**
     * 是否允许SDK采集phone_state.
     *
     * @return 是否允许SDK采集phone_state
     */
    public boolean allowUsePhoneState() {
        return true;
    }

    /**
     * <p>是否允许SDK主动使用无线状态。</p>
     *
     * @return 是否允许SDK主动使用无线状态。
     */
    public boolean allowUseWifiState() {
        return true;
    }

    /**
     * <p>是否允许SDK使用存储权限。</p>
     *
     * @return 是否允许使用存储权限
     */
    public boolean allowUseStoragePermission() {
        return true;
    }

    /**
     * <p>是否允许SDK使用Android id。</p>
     *
     * @return 是否允许使用Android id。
     */
    public boolean allowUseAndroidId() {
        return true;
    }

}
