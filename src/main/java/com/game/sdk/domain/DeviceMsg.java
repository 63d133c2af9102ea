/*
 * Plain holder for one device's identifier, description, IP, user agent, network type and device
 * type. The fields are public and also reachable through getters and setters. The device type
 * starts at 2 and userua at "aa".
 */
package com.game.sdk.domain;

public class DeviceMsg {


    private  static final String TAG = "-----DeviceMsg-----";

    //设备唯一标识
    public String android_id;
    //设备信息
    public String deviceinfo;
    //设备访问IP
    public String userip;
    // 用户浏览器userua
    public String userua = "aa";
    //设备网络类型
    public String netType;
    //设备类型，默认 2
    public int device = 2;

    public DeviceMsg() {
    }

    /**
     * Sets every field except netType, which stays null until assigned directly, since it has no
     * setter.
     */
    public DeviceMsg(String android_id, String deviceinfo, int device, String userip, String userua) {
        this.android_id = android_id;
        this.deviceinfo = deviceinfo;
        this.device = device;
        this.userip = userip;
        this.userua = userua;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string of all six fields in a fixed order, including netType,
        // which has no getter.
        return "DeviceMsg{" +
                ", android_id='" + android_id + '\'' +
                ", deviceinfo='" + deviceinfo + '\'' +
                ", userip='" + userip + '\'' +
                ", userua='" + userua + '\'' +
                ", netType='" + netType + '\'' +
                ", device=" + device +
                '}';
    }

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public String getUserip() {
        return userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getUserua() {
        return userua;
    }

    public void setUserua(String userua) {
        this.userua = userua;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    /**
     * Returns the fixed TAG text shared by all instances.
     */
    public static String getTAG() {
        return TAG;
    }
}
