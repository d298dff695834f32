/*
 * Holds device and install facts in one mutable object. Model, OS version and manufacturer are
 * taken from android.os.Build at construction; every other field stays at an empty string, -1, 0
 * or false until its setter runs. Several getters are aliases that return the same field under
 * other names. Brand, SDK level and locale are computed on each call rather than stored.
 */
package model;

import android.os.Build;

import java.util.Locale;

/**
 * What the app knows about this device and install (filled by UserInfoManager), read for the
 * LX-* request headers and the device report.
 */
public class DeviceInfo {
    /**
     * String fields start empty rather than null, so readers get an empty string before the
     * setters run.
     */
    private String deviceId = "";
    private String deviceToken = "";
    private boolean loggedIn;
    /**
     * Build is read once when the object is created, and a null value becomes empty.
     */
    private String deviceModel = Build.MODEL == null ? "" : Build.MODEL;
    private String osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    private String imei = "";
    private String macAddress = "";
    private String networkType = "";
    private String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    /**
     * -1 stands for no gender set; only setGender changes it.
     */
    private int gender = -1;
    private int userId = -1;
    private String appVersion = "";
    private int appVersionCode;
    private String channel = "";
    private String material = "";
    /**
     * Screen size and appVersionCode stay 0 until set.
     */
    private int screenWidth;
    private int screenHeight;
    private String packageName = "";

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Setters store the value as given, including null; nothing restores the empty default.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public int getGender() {
        return gender;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }

    /** The user id saved with the device stats (-1 when none). */
    public int getUid() {
        return userId;
    }

    // Names the header builder (HttpUtils) and the device report (MyApplication) read.

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * getModel and getModelName return the same deviceModel, as do getOsVersion and
     * getSysVersionName, and getChannel and getChannelID.
     */
    public String getModel() {
        return deviceModel;
    }

    public String getModelName() {
        return deviceModel;
    }

    public String getBrand() {
        // Build.BRAND is read on each call; the manufacturer field is used only when BRAND is
        // null.
        return Build.BRAND == null ? manufacturer : Build.BRAND;
    }

    public String getDeviceName() {
        return manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSysVersionName() {
        return osVersion;
    }

    public String getSysVersionCode() {
        // Not stored: the SDK level is read on each call and turned into text, so setOsVersion
        // does not change it.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getLocale() {
        // Follows the default locale at the time of the call; a device set to Chinese for China
        // gives zh_CN.
        return Locale.getDefault().toString();
    }

    public String getChannelID() {
        return channel;
    }

    /** The app key sent as LX-APPKEY: the application package. */
    public String getProductKey() {
        // The same value as getPackageName, and empty until setPackageName runs.
        return packageName;
    }

    public String getUdid() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMaterial() {
        return material;
    }
}
