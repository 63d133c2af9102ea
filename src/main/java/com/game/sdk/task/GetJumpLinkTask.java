/*
 * Looks up a jump link for a jump key. It sends the key and the game id as query parameters and
 * parses the reply into JumpLinkBean.
 */
package com.game.sdk.task;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.JumpLinkBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class GetJumpLinkTask extends BaseNetTask<Void, Void, JumpLinkBean> {
    private String gameId;
    private String jumpKey;

    public GetJumpLinkTask(IBaseCallBack<JumpLinkBean> callBack, String jumpKey) {
        super(callBack,true,true);
        this.jumpKey = jumpKey;
        // The game id is captured here at construction, so a later change to SDKAppService.gameid
        // does not reach a task that already exists.
        gameId = SDKAppService.gameid;
    }

    @Override
    public String getParams() {
        return null;
    }

    @Override
    public Map<String, String> getGetParams() {
        Map<String, String> map = new HashMap<>();
        map.put("jumpKey", jumpKey);
        map.put("gameId", gameId);
        return map;
    }

    @Override
    public String getUrl() {
        return Constants.GET_JUMP_LINK;
    }

    @Override
    public JumpLinkBean parse(String data) throws JSONException {
        return JumpLinkBean.parse(data);
    }
}
