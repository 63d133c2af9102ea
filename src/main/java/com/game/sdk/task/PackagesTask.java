/*
 * Fetches the package list from the fixed GET_PACKAGES address, sends no body, and parses the
 * reply into a PackageBean.
 */
package com.game.sdk.task;

import com.game.sdk.bean.PackageBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import org.json.JSONException;

public class PackagesTask extends BaseNetTask<Void, Void, PackageBean> {
    public PackagesTask(IBaseCallBack<PackageBean> callback) {
        super(callback);
        // Clears the add-common flag for this request only; the other tasks here leave it at its
        // default.
        setAddCommon(false);
    }

    @Override
    public String getUrl() {
        return Constants.GET_PACKAGES;
    }

    @Override
    public PackageBean parse(String s) throws JSONException {
        return PackageBean.parse(s);
    }

    @Override
    public String getParams() {
        return null;
    }
}
