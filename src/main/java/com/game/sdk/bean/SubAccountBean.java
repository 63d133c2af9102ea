/*
 * Turns a JSON array of game accounts into SubAccountBean objects, each holding an id and an
 * in-game nickname. parseArray walks the array, passes each element as a string to the private
 * parse, and collects the results in array order.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubAccountBean {

    /**
     * gameUserId
     * number
     * 游戏账号id
     */
    private int gameUserId;
    /**
     * nickName
     * String
     * 游戏内角色名称
     */
    private String nickName;

    private static SubAccountBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A missing gameUserId defaults to 1, not 0, so an entry without an id reads as account 1.
        int gameUserId = jsonObject.optInt("gameUserId", 1);
        String nickName = jsonObject.optString("nickName");
        SubAccountBean bean = new SubAccountBean();
        bean.setGameUserId(gameUserId);
        bean.setNickName(nickName);

        return bean;
    }


    public static List<SubAccountBean> parseArray(String result) throws JSONException {
        List<SubAccountBean> subList = new ArrayList<>();
        // Text that is not a JSON array, including an empty string, throws JSONException; "[]"
        // gives an empty list. A non-object element fails in parse and aborts the whole list.
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            subList.add(SubAccountBean.parse(jsonArray.optString(i)));
        }
        return subList;
    }


    public int getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(int gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
