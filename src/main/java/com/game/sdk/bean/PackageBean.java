/*
 * Parses a reply whose "dataList" array holds package names. The list starts empty, so getPackages
 * never returns null.
 */
package com.game.sdk.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageBean extends BaseBean {
    private List<String> packages = new ArrayList<>();

    public PackageBean(int code, String message) {
        super(code, message);
    }

    public static PackageBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code", 1);
        String message = jsonObject.optString("message");
        PackageBean bean = new PackageBean(code, message);
        if (code == 0) {
            //参数
            JSONArray data = jsonObject.optJSONArray("dataList");
            List<String> p = new ArrayList<>();
            // toString turns every element into text. A missing dataList makes optJSONArray return
            // null, and this loop then throws NullPointerException.
            for (int i = 0, z = data.length(); i < z; i++) {
                String text = data.get(i).toString();
                p.add(text);
            }
            bean.packages.addAll(p);
        }

        return bean;

    }

    /**
     * Returns the bean's own list, so any change the caller makes alters the bean.
     */
    public List<String> getPackages() {
        return packages;
    }

    @Override
    public String toString() {
        return "PackageBean{" +
                "packages=" + Arrays.toString(packages.toArray()) +
                '}';
    }
}
