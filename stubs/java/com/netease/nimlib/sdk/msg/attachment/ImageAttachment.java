// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk.msg.attachment;

import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String url;

    public ImageAttachment(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Both thumbnail getters return the full image's own path and url here, while the SDK's
     * ImageAttachment keeps separate thumbnail values.
     */
    public String getThumbPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        Map<String, Object> map = new HashMap<>();
        if (!send) map.put("path", path);
        map.put("url", url);
        return new JSONObject(map).toString();
    }
}
