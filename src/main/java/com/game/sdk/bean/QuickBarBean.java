/*
 * Read-only entry of the group chat shortcut bar: with getters only and no constructor or setters,
 * the class itself never fills its fields.
 */
package com.game.sdk.bean;

/**
 * 群聊快捷栏条目（getShortcutBarList 的 data 元素）
 */
public class QuickBarBean {
    private int linkType;
    private String title;
    private String jumpurl;
    private String images;

    public int getLinkType() {
        return linkType;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public String getImages() {
        return images;
    }
}
