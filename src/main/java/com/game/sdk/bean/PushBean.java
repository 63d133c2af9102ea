/*
 * Parses a push-popup reply into a popStatus number and, only when popStatus is 0, a list of
 * DataBean entries describing each popup's title, content, images, link and display settings. The
 * code defaults to 1, and the popup fields are read only when it is 0. parseArray hands each array
 * element to DataBean.parse as a string, and DataBean.parse gives every missing key a default.
 * When either the code or popStatus is not 0, data stays null, so readers must check it.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBean extends BaseBean {
    /**
     * Null unless both the code and popStatus are 0. An empty array from the server gives an empty
     * list.
     */
    public List<DataBean> data;
    private int popStatus;


    public PushBean(int code, String message) {
        super(code, message);
    }


    public static PushBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        PushBean bean = new PushBean(code, message);
        if (code == 0) {
            // popStatus defaults to 0 when missing, so a code 0 reply without it still tries to
            // parse data. If data is missing as well, the empty string fails the JSONArray parse
            // and JSONException leaves parse.
            bean.setPopStatus(jsonObject.optInt("popStatus"));
            if (bean.getPopStatus() == 0) {
                bean.data = parseArray(jsonObject.optString("data"));
            }
        }

        return bean;
    }

    /**
     * Each element is fetched with optString and parsed again as an object. A non-object element,
     * such as the number 5 fetched as "5", makes DataBean.parse throw JSONException, and the whole
     * list is lost.
     */
    private static List<DataBean> parseArray(String result) throws JSONException {
        List<DataBean> data = new ArrayList<>();
        JSONArray arrays = new JSONArray(result);
        for (int i = 0; i < arrays.length(); i++) {
            data.add(DataBean.parse(arrays.optString(i)));
        }
        return data;
    }

    public int getPopStatus() {
        return popStatus;
    }

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    @Override
    public String toString() {
        return "PushBean{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                ", popStatus=" + popStatus +
                '}';
    }

    /**
     * Holds one popup entry. It has no code or message of its own and is built either by parse or
     * by the default constructor plus setters.
     */
    public static class DataBean {
        /**
         * 是否可关闭
         */
        private int closeable;
        /**
         * id
         */
        private int id;
        /**
         * 跳转链接
         */
        private String linkUrl;
        /**
         * popContent
         * 弹窗内容
         */
        private String popContent;
        /**
         * popImg
         * 活动图片链接
         */
        private String popImg;
        /**
         * popTitle
         * 标题
         */
        private String popTitle;
        /**
         * 弹窗类型
         */
        private int popType;
        /**
         * pushFrequency
         * 弹窗频率
         */
        private int pushFrequency;

        /**
         * linkType
         * 链接类型
         */
        private int linkType;

        /**
         * styleType
         * 弹窗样式
         */
        private int styleType;

        /**
         * newPopImg
         */
        private String newPopImg;

        /**
         * Missing string keys default to a single space, except newPopImg, which defaults to an
         * empty string. Every missing number defaults to 0. A missing linkUrl therefore reads as "
         * ", and isEmpty on it returns false.
         */
        public static DataBean parse(String result) throws JSONException {
            JSONObject jsonObject = new JSONObject(result);
            DataBean data = new DataBean();
            data.setCloseable(jsonObject.optInt("closeable", 0));
            data.setId(jsonObject.optInt("id", 0));
            data.setLinkUrl(jsonObject.optString("linkUrl", " "));
            data.setPopImg(jsonObject.optString("popImg", " "));
            data.setPopTitle(jsonObject.optString("popTitle", " "));
            data.setPopType(jsonObject.optInt("popType", 0));
            data.setPopContent(jsonObject.optString("popContent", " "));
            data.setPushFrequency(jsonObject.optInt("pushFrequency", 0));
            data.setLinkType(jsonObject.optInt("linkType", 0));
            data.setStyleType(jsonObject.optInt("styleType", 0));
            data.setNewPopImg(jsonObject.optString("newPopImg", ""));
            return data;
        }

        public int getStyleType() {
            return styleType;
        }

        public void setStyleType(int styleType) {
            this.styleType = styleType;
        }

        public String getNewPopImg() {
            return newPopImg;
        }

        public void setNewPopImg(String newPopImg) {
            this.newPopImg = newPopImg;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public int getCloseable() {
            return closeable;
        }

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public String getPopImg() {
            return popImg;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public int getPopType() {
            return popType;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public int getPushFrequency() {
            return pushFrequency;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        @Override
        public String toString() {
            // linkType, styleType and newPopImg are left out, so logged entries do not show them.
            return "DataBean{" +
                    "closeable=" + closeable +
                    ", id=" + id +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", popContent='" + popContent + '\'' +
                    ", popImg='" + popImg + '\'' +
                    ", popTitle='" + popTitle + '\'' +
                    ", popType=" + popType +
                    ", pushFrequency=" + pushFrequency +
                    '}';
        }
    }

}
