// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.StandIn;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {}

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return StandIn.newMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    /** No upload server here: the image's url is the local file's URI. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        ImageAttachment image = new ImageAttachment(file.getPath(), "file://" + file.getAbsolutePath());
        return StandIn.newMessage(sessionId, sessionType, MsgTypeEnum.image, null, image, System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return StandIn.newMessage(sessionId, sessionType, MsgTypeEnum.custom, content, attachment, System.currentTimeMillis());
    }

    /** A query anchor; time 0 means "from the newest message". */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return StandIn.newMessage(sessionId, sessionType, MsgTypeEnum.text, null, null, time);
    }
}
