/*
 * Holds display options for a popup page as public fields with chainable setters. create() is the
 * only way to get an instance, since the constructor is private. Each setter returns the same
 * object, so calls chain, for example Settings.create().isCenter("true").canCancel(false). Because
 * the class is Serializable, an instance can be passed as a serialized extra.
 */
package com.game.sdk.ui.helper;

import java.io.Serializable;

public class Settings implements Serializable {
    /**
     * 是否居中弹窗
     */
    public String isCenter = "false";
    /**
     * 是否可以点击外部关闭弹窗
     */
    public boolean canFinishTouchOutside = true;
    /**
     * 横向的orientation
     * {"LANDSCAPE" , "PORTRAIT" , "" }
     */
    public String orientation = "";

    /**
     * 是否有支付做出点击
     */
    public boolean isPay = false;

    /**
     * 是否显示关闭按钮
     */
    public boolean canCancel = true;

    public boolean isClip = false;

    public boolean canLongTouchSaveImage = false;

    private Settings() {
    }

    public static Settings create() {
        return new Settings();
    }

    /**
     * isCenter is held as a string, defaulting to "false", and is stored exactly as given, without
     * parsing.
     */
    public Settings isCenter(String isCenter) {
        this.isCenter = isCenter;
        return this;
    }

    public Settings canFinishTouchOutside(boolean canFinishTouchOutside) {
        this.canFinishTouchOutside = canFinishTouchOutside;
        return this;
    }

    public Settings orientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public Settings isPay(boolean pay) {
        this.isPay = pay;
        return this;
    }

    public Settings canCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public Settings isClip(boolean isClip) {
        this.isClip = isClip;
        return this;
    }

    public boolean isCanLongTouchSaveImage() {
        return canLongTouchSaveImage;
    }

    /**
     * Unlike the plain getter above, this setter returns this, so it chains with the other
     * setters.
     */
    public Settings setCanLongTouchSaveImage(boolean canLongTouchSaveImage) {
        this.canLongTouchSaveImage = canLongTouchSaveImage;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field except canLongTouchSaveImage.
        return "Settings{" +
                "isCenter='" + isCenter + '\'' +
                ", canFinishTouchOutside=" + canFinishTouchOutside +
                ", orientation='" + orientation + '\'' +
                ", isPay=" + isPay +
                ", canCancel=" + canCancel +
                ", isClip=" + isClip +
                '}';
    }
}
