// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.uinfo.constant;

/** Name and AVATAR take a String; EXTEND takes a JSON object string, read back as getExtensionMap(). */
public enum UserInfoFieldEnum {
    Name, AVATAR, EXTEND
}
