/*
 * Builds and sends the account requests: each static method resolves an endpoint path through
 * ApiUrlBuilder, creates a KTNetwork Request carrying the caller's ResponseListener, adds its
 * parameters, names the class the reply is parsed into, and returns the int from
 * KTNetwork.sendRequest. The methods share no state and may be called in any order; results reach
 * the caller only through the listener. Every password value is passed through
 * SecurityUtil.encodePassword before it is added, never sent as given.
 */
package com.elmetia.account.api;

import android.text.TextUtils;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.util.SecurityUtil;
import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.model.NoOpParser;
import com.elmetia.model.TextContent;
import com.elmetia.model.User;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.response.GameUserResponse;
import com.elmetia.response.UserProfileResponse;

/**
 * @exclude
 * AccountApi 用来封装所有用户相关的API请求.<br>
 */
public class AccountApi {

    /**
     * 使用用户名，密码注册<br>
     */
    public static int registerByNickname(String username, String pwd, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/register_by_nickname");
        // The second argument is false here, as in the other sign-up and login calls;
        // modifyProfile, modifyNickname and resetPassword, which act on an existing account, pass
        // true.
        Request request = KTNetwork.createRequest(url, false, listener);
        request.putParam("password", SecurityUtil.encodePassword(pwd));
        request.putParam("username", username);
        // Method code 1 is set on every call in this class except getLikerList, getUserProfile and
        // getPrivacyPolicy, which keep the request's default method.
        request.setMethod(1);

        // Parsed into User, the same type the login calls use, so one listener can handle sign-up
        // and login replies alike.
        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 使用用户名，密码登陆<br>
     */
    public static int loginByNickname(String username, String pwd, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/login_by_nickname");
        Request request = KTNetwork.createRequest(url, false, listener);
        // Same parameter names and encoding as registerByNickname; only the path differs, so both
        // must change together if the field names change.
        request.putParam("password", SecurityUtil.encodePassword(pwd));
        request.putParam("username", username);
        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 使用第三方平台用户登陆<br>
     *
     * @param snsType string类型
     * @param uid     用户SNS的ID
     */
    public static int loginBySns(String snsType, String uid, ResponseListener listener) {
        String url;

        url = ApiUrlBuilder
                .buildUrl("user/account/login_by_sns");
        Request request = KTNetwork.createRequest(url, false, listener);
        // SNS calls send no password: the platform type and external id go under snstype and
        // sns_user_id.
        request.putParam("snstype", snsType);
        request.putParam("sns_user_id", uid);
        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 使用第三方平台user id注册用户<br>
     */
    public static int registerBySns(String nickName, String uid, String snsType, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/register_by_sns");

        Request request = KTNetwork.createRequest(url, false, listener);
        // Registration also sends a nickname; note the argument order is nickname, uid, snsType,
        // while loginBySns takes snsType first.
        request.putParam("nickname", nickName);
        request.putParam("sns_user_id", uid);
        request.putParam("snstype", snsType);
        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 通过游戏的userid登录<br>
     *
     * @param userId 在游戏中用以标识用户的id<br>
     */
    public static int loginByGame(String userId, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/login_by_game");
        Request request = KTNetwork.createRequest(url, false, listener);
        // The game's id goes under login_user_id, not user_id as in getUserProfile.
        request.putParam("login_user_id", userId);
        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * modify user profile.			<br>
     *
     * @param user:          user info container<br>
     * @param passwordField: sent only if not empty.				<br>
     */
    public static int modifyProfile(User user,
                                    String passwordField, byte[] largeIconField, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/modifyprofile");
        Request request = KTNetwork.createRequest(url, true, listener);
        // user must be non-null; its city, email and gender are always sent, even if unchanged.
        request.putParam("city", user.city);
        request.putParam("email", user.email);
        request.putParam("gender", user.gender);
        // TextUtils.isEmpty is true for both null and "", so either value omits the password
        // parameter instead of sending an encoded empty value.
        if (!TextUtils.isEmpty(passwordField)) {
            request.putParam("password", SecurityUtil.encodePassword(passwordField));
        }
        // The icon bytes go as a file part named headdata; this call runs whatever largeIconField
        // holds.
        request.putFile("headdata", largeIconField);

        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }


    public static int modifyNickname(User user, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("game/user/modify_profile");
        Request request = KTNetwork.createRequest(url, true, listener);
        request.putParam("nickname", user.nickname);
        request.setMethod(1);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * reset password.<br>
     */
    public static int resetPassword(String oldPassword, String newPassword, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/resetpwd");
        Request request = KTNetwork.createRequest(url, true, listener);
        // Old and new passwords are encoded the same way; the old one goes under password, the
        // name the login calls use.
        request.putParam("password", SecurityUtil.encodePassword(oldPassword));
        request.putParam("newpassword", SecurityUtil.encodePassword(newPassword));
        request.setMethod(1);

        request.setResponseClass(NoOpParser.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 发送忘记密码邮件<br>
     */
    public static int requestPasswordReset(String email, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/forgetpwd");
        // Only the email is sent, and the reply is parsed as UserProfileResponse rather than User.
        Request request = KTNetwork.createRequest(url, false, listener);
        request.putParam("email", email);
        request.setMethod(1);

        request.setResponseClass(UserProfileResponse.class);
        return KTNetwork.sendRequest(request);
    }

    /**
     * get liker list.<br>
     */
    public static int getLikerList(String userId, String time, int pageIndex, int pageSize, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/liker/list");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.putParam("user_id", userId);
        request.putParam("time", time);
        // Paging values go in as ints, while GameApi.listMessages turns its paging ints into
        // strings first; time passes through as the caller's string.
        request.putParam("pageindex", pageIndex);
        request.putParam("pagesize", pageSize);

        request.setResponseClass(GameUserResponse.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * get user profile.<br>
     */
    public static int getUserProfile(String userId, ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/profile");
        Request request = KTNetwork.createRequest(url, false, listener);
        request.putParam("user_id", userId);

        request.setResponseClass(User.class);

        return KTNetwork.sendRequest(request);
    }

    /**
     * 获取隐私政策<br>
     */
    public static int getPrivacyPolicy(ResponseListener listener) {
        String url = ApiUrlBuilder
                .buildUrl("user/account/privacypolicy");
        // No parameters are added; the reply is parsed into TextContent.
        Request request = KTNetwork.createRequest(url, false, listener);
        request.setResponseClass(TextContent.class);
        return KTNetwork.sendRequest(request);
    }

}
