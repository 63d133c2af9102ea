// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    AllMute
}
