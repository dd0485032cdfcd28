/*
 * Wraps the game-side endpoints for base info, home and store content, sharing, the message box,
 * rewards and startup upload, using the same pattern as the account calls: build the URL, create a
 * KTNetwork request with the listener, add parameters, optionally set a reply class, and return
 * the int from sendRequest. Each method is independent and keeps no state. getGeneralInfo,
 * getPromotionMessage, deleteMessage, emptyMessageBox and uploadStartup set no reply class.
 */
package com.elmetia.core.api;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.model.GameReward;
import com.elmetia.model.ReplyStatistics;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.response.GamesListResponse;
import com.elmetia.response.HomeTopicsResponse;
import com.elmetia.response.MessagesResponse;
import com.elmetia.response.RewardsResponse;

/**
 * @exclude
 * GameApi 用来封装所有通用API请求.<br>
 */
public class GameApi {

    /**
     * get general information of the game.<br>
     */
    public static int getGeneralInfo(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/general/baseinfo");
        Request request = KTNetwork.createRequest(url, false, listener);
        // Only this request sets the skip-ktenabled-check attribute, to true, so any handling
        // keyed on it applies to the base-info fetch alone.
        request.putAttribute("skip-ktenabled-check", true);

        return KTNetwork.sendRequest(request);
    }

    public static int getMessages(long updatetime, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("query/state/messages");
        Request request = KTNetwork.createRequest(url, true, listener);
        // The long timestamp is passed as-is under time; the reply is parsed into ReplyStatistics.
        request.putParam("time", updatetime);

        request.setResponseClass(ReplyStatistics.class);

        return KTNetwork.sendRequest(request);
    }

    public static int getMainPageContent(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/mainpage/content_v_1_3_4");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.setResponseClass(HomeTopicsResponse.class);
        return KTNetwork.sendRequest(request);
    }

    public static int getStoreContent(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/store/content");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.setResponseClass(GamesListResponse.class);
        return KTNetwork.sendRequest(request);
    }

    public static int getSharedInfo(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/share/shared");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.setMethod(1);

        request.setResponseClass(GameReward.class);

        return KTNetwork.sendRequest(request);
    }

    public static int getPromotionMessage(String messageId, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/message/promotion");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.putParam("msg_id", messageId);
        request.setMethod(1);
        return KTNetwork.sendRequest(request);
    }

    public static int listMessages(int last_msg_id, int pagesize, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/msgbox/list");
        Request request = KTNetwork.createRequest(url, false, listener);
        // Both ints are turned into strings by concatenation, e.g. 0 becomes "0";
        // getLatestMessages sends the same last_msg_id key from a String.
        request.putParam("last_msg_id", "" + last_msg_id);
        request.putParam("pagesize", "" + pagesize);
        request.setResponseClass(MessagesResponse.class);
        return KTNetwork.sendRequest(request);
    }


    public static int getLatestMessages(String last_msg_id, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/msgbox/latest");
        Request request = KTNetwork.createRequest(url, false, listener);
        // last_msg_id is already a String, so the concatenation changes nothing except that a null
        // id becomes the text "null".
        request.putParam("last_msg_id", "" + last_msg_id);
        request.setResponseClass(MessagesResponse.class);
        return KTNetwork.sendRequest(request);
    }

    public static int deleteMessage(String messageId, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/msgbox/delete");
        // Deleting and emptying pass true as the second argument, as does requestReward, while
        // markMessagesRead passes false.
        Request request = KTNetwork.createRequest(url, true, listener);
        request.putParam("msg_id", messageId);
        request.setMethod(1);
        return KTNetwork.sendRequest(request);
    }

    public static int emptyMessageBox(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/msgbox/empty");
        Request request = KTNetwork.createRequest(url, true, listener);
        request.setMethod(1);
        return KTNetwork.sendRequest(request);
    }

    public static int requestReward(String msg_id, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/rewards/request");
        Request request = KTNetwork.createRequest(url, true, listener);
        request.putParam("msg_id", msg_id);
        request.setMethod(1);

        request.setResponseClass(RewardsResponse.class);

        return KTNetwork.sendRequest(request);
    }

    public static int markMessagesRead(String msg_ids, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/msgbox/read");
        Request request = KTNetwork.createRequest(url, false, listener);
        // All ids travel in the single msg_ids string; the reply class is RewardsResponse, the
        // same as requestReward.
        request.putParam("msg_ids", msg_ids);
        request.setMethod(1);

        request.setResponseClass(RewardsResponse.class);

        return KTNetwork.sendRequest(request);
    }


    public static int uploadStartup(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/startup/upload");
        Request request = KTNetwork.createRequest(url, false, listener);
        // Sends no parameters; only the endpoint and method code 1 are set.
        request.setMethod(1);

        return KTNetwork.sendRequest(request);
    }
}
