package com.game.sdk.bean;

/**
 * Tab clicked in the float web page (Gson, key "tabIndex").
 */
public class TabClickBean {
    private int tabIndex;

    public int getTabIndex() {
        return tabIndex;
    }
}
