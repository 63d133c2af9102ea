// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.msg.constant;

/** Values as in the SDK; they stay clear of the chat adapter's view-type codes (50/51, 1001-1004, 1013/1014, 10004/10005, 10014/10015). */
public enum MsgTypeEnum {
    text(0), image(1), notification(5), tip(10), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
