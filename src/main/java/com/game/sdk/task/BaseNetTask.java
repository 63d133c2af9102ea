/*
 * Base AsyncTask for SDK HTTP calls: subclasses supply the URL, body or query map, headers and a
 * parser, and the base runs the request off the main thread. doInBackground picks
 * GetDataImpl.doGetRequest or doRequestWithHeader from the isGet flag. onPostExecute sends
 * Tip.NET_WORSE to onFail for a null result and the server message for a non-zero code. onSuccess
 * is called only for code 0.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;

import java.util.Map;

import org.json.JSONException;

/**
 * runs the request in the background，output success or fail msg
 *
 */
public abstract class BaseNetTask<Params, Process, Result extends BaseBean> extends AsyncTask<Params, Process, Result> {

    private IBaseCallBack<Result> callBack;
    private boolean isGet = false;//sign get or post ，default is post
    private boolean isAddUserParams = false;//add userId && token params
    private boolean isAddCommon = true;//add common params ,default true

    public BaseNetTask(IBaseCallBack<Result> callBack) {
        this.callBack = callBack;
    }

    public BaseNetTask(IBaseCallBack<Result> callBack, boolean isGet, boolean isAddUserParams) {
        this.callBack = callBack;
        this.isGet = isGet;
        this.isAddUserParams = isAddUserParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns this so it can be chained, and it must be called before execute because
     * doInBackground reads the flag.
     */
    public BaseNetTask<Params, Process, Result> setAddCommon(boolean isAddCommon) {
        this.isAddCommon = isAddCommon;
        return this;
    }

    @Override
    @SafeVarargs
    protected final Result doInBackground(Params... params) {
        try {
            if (isGet) {
                // The GET path ignores getHeader and isAddCommon and passes only the query map and
                // the user-params flag.
                return parse(GetDataImpl.doGetRequest(getUrl(), getGetParams(), isAddUserParams));
            } else {
                return parse(GetDataImpl.doRequestWithHeader(getUrl(), getParams(), getHeader(), isAddCommon, isAddUserParams));
            }

        } catch (Exception e) {
            // Request and parse errors alike are only logged and become a null result, which the
            // caller sees as a network error.
            LogUtil.getInstance("yiyuan").e("" + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (result == null) {
            callBack.onFail(Tip.NET_WORSE);
        } else {
            if (result.code != 0) {
                callBack.onFail(result.message);
            } else {
                callBack.onSuccess(result);
            }
        }

    }


    /**
     * for  post
     *
     * @return
     */
    public abstract String getParams();

    /**
     * get request
     *
     * @return
     */
    public Map<String, String> getGetParams() {
        // Null by default; subclasses built with isGet true supply their query here.
        return null;
    }

    public abstract String getUrl();

    public Map<String, String> getHeader() {
        // Null by default, meaning no extra headers for the POST path.
        return null;
    }

    public abstract Result parse(String result) throws JSONException;
}
