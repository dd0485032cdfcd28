/*
 * Routes calls and results between a game and the Java classes ElmeTia, KTLeaderboard,
 * KTFriendship and KTAccountManager, for one of two hosts: a Unity player, reached by calling
 * UnityPlayer.UnitySendMessage through reflection with a JSON string, or a C++ layer, reached
 * through four native dispatch methods. The static flag sIsPlatformUnity picks the host.
 * setOwnerActivity or getIsPlatformUnity sets it, and each listener reads it when a result
 * arrives, not when the request was made. Unity payloads carry a what code, mostly with params and
 * requestInfo, and use Error for any failed request. Native dispatches are posted through
 * Tools.runOnUiThread with the request's own code and a ret flag.
 */
package com.elmetia.open;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.UnityMessage;
import com.elmetia.tools.Tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so there is one shared configuration: one platform flag read by every
 * listener registered below. Loading the class runs the static block, so the native libraries must
 * be present before any method here can be used.
 */
public class LanvotecAdapter
{
    private static final String TAG = "LanvotecAdapter";
    
    /**
     * Receives the activity passed to setOwnerActivity. The platform check there compares the
     * argument itself, not this field.
     */
    private static Activity sOwner = null;
    private static boolean sInitialized = false;
    // In order to distinct SDK Unity Platform or C4++ Platform
    private static boolean sIsPlatformUnity = false;
    
    /**
     * Codes 0 to 5 name ElmeTia events. Each is put as "what" in the Unity JSON and passed
     * unchanged as the first argument of dispatchEvent2C4ElmeTia, so the Unity script and the C++
     * handler must use the same numbers.
     */
    private static final int DidAppear = 0;
    private static final int DidDisappear = 1;
    private static final int DidDispatchReward = 2;  // params -> dispatched rewards
    private static final int ShouldShowTip = 3;      // params -> should show kt notification (boolean)
    private static final int AvailabilityChanged = 4;// params -> isEnabled (boolean)
    private static final int DeepLink = 5;           // params -> deep link (String)
    
    /**
     * Only Unity payloads use this code. Each failed request below sends what 1000, with
     * params.code and params.description taken from the KTError. The native side instead gets the
     * request's own code with ret false and the KTError object.
     */
    private static final int Error = 1000;
    
    /**
     * Codes 100 to 104 go to dispatchEvent2C4KTAccountmanager, 200 and 201 to
     * dispatchEvent2C4KTFriendship, and 300 to 302 to dispatchEvent2C4KTLeaderboard. The Unity
     * side sees the same values in "what".
     */
    private static final int FriendList = 200;              //好友列表代理
    private static final int LoginStatusChanged = 100;      //登陆、登出统一代理
    private static final int UserProfile = 101;             //用户信息代理
    private static final int LoginViewLogin = 102;          //登陆界面登陆代理
    private static final int LoginWithGame = 103;           //游戏用户登陆代理
    private static final int SetNickName = 104;             //设置昵称代理
    
    private static final int AddFriends = 201;              //添加好友代理
    
    private static final int ReqFriendsLeaderboard = 300;   //好友榜代理
    /**
     * gameLeaderboard and globalLeaderboard both send this code, to Unity on success and to the
     * native side in both outcomes, so the code alone does not tell their results apart.
     * requestInfo.leaderboardId and the chosen callback object and method do.
     */
    private static final int ReqGlobalLeaderboard = 301;    //全服榜代理
    private static final int ReportScore = 302;             //上报分数代理
    
    static 
    {
        // Runs once when the class is initialized. If a library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and class initialization fails; later
        // uses of the class then throw NoClassDefFoundError. The native methods at the end of the
        // class are resolved against code in these libraries.
        System.loadLibrary("ElmeTia");
        System.loadLibrary("KTAccountmanager");
        System.loadLibrary("KTFriendship");
        System.loadLibrary("KTLeaderboard");
    }
    
    /**
     * Reads the public static field currentActivity of UnityPlayer through reflection, so this
     * class needs no compile-time link to Unity. Any failure, such as a missing class or field, is
     * swallowed and yields null. setOwnerActivity treats null as the non-Unity case.
     */
    private static Object getUnityActivity()
    {
        Object unityActivity = null;
        try
        {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            if (null != clazz)
            {
                // getField finds only public fields, and get(null) is the form for a static field.
                // Its value, which may be null, is returned at once without the log below.
                Field field = clazz.getField("currentActivity");
                return field.get(null);
            }
        }
        catch (Exception exc)
        {
        }
        
        // Reached only when the class or field lookup threw, since a successful read returns
        // above.
        KTLog.d(TAG, "enter unityActivity, can not get the currentActivity from UnityPlayer");
        return unityActivity;
    }
    
    /**
     * Delivers one JSON string to a method on a Unity GameObject by invoking the static
     * UnityPlayer.UnitySendMessage(String, String, String) through reflection. It is the only path
     * to Unity here, and every Unity branch in the listeners ends in this call. Failures are
     * logged and not rethrown, so a missing Unity runtime or a bad target never propagates into
     * the callback that called it.
     */
    private static void unitySendMessage(String callbackObj, String callbackMethod, String messageContent)
    {
        KTLog.d(TAG, "enter unitySendMessage, callbackObj = " + callbackObj);
        KTLog.d(TAG, "enter unitySendMessage, callbackMethod = " + callbackMethod);
        KTLog.d(TAG, "enter unitySendMessage, messageContent = " + messageContent);
        
        // TextUtils.isEmpty is true for null and for "", so an empty object name, method name or
        // payload drops the message. The listeners check only for null before building JSON, which
        // leaves the empty-string case to this guard.
        if (TextUtils.isEmpty(callbackObj) || TextUtils.isEmpty(callbackMethod) || TextUtils.isEmpty(messageContent))
        {
            KTLog.w(TAG, "enter unitySendMessage, parameter is null");
            return;
        }
        
        try
        {
            // Class.forName throws ClassNotFoundException when the Unity player class is absent,
            // so that case ends in the catch below.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            KTLog.d(TAG, "enter unitySendMessage, c = " + clazz);
            if (null != clazz)
            {
                
                // getMethod looks up a public method with exactly three String parameters. A
                // signature mismatch throws NoSuchMethodException, which is caught below like any
                // other failure.
                Method methodSendMessage = clazz.getMethod("UnitySendMessage", new Class<?>[]
                        { String.class, String.class, String.class });
                KTLog.d(TAG, "enter unitySendMessage, m = " + methodSendMessage);
                // For a static method, Method.invoke ignores the receiver, so passing the Class
                // object here works like passing null. Exceptions thrown by UnitySendMessage
                // itself arrive wrapped in InvocationTargetException and are handled by the same
                // catch.
                methodSendMessage.invoke(clazz, new Object[]
                        { callbackObj, callbackMethod, messageContent });
            }
            else
            {
                KTLog.w(TAG, "enter unitySendMessage, c == null");
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            KTLog.w(TAG, "enter unitySendMessage, can not sendMessage to Unity", exc);
        }
    }
    
    /**
     * Records the host activity and decides the platform by object identity: Unity mode is on only
     * when owner is the very object held in UnityPlayer.currentActivity. Call it before SDK
     * results arrive, because listeners read the flag at delivery time. The flag starts false,
     * which sends everything to the native dispatch methods.
     */
    public static void setOwnerActivity(Activity owner)
    {
        KTLog.d(TAG, "enter setOwnerActivity, owner = " + owner);
        
        sOwner = owner;
        
        Object unityActivity = getUnityActivity();
        KTLog.d(TAG, "enter setOwnerActivity, unityActivity = " + unityActivity);
        // This is a reference comparison, not equals. Example: a Unity game passing its current
        // UnityPlayer activity gets true. A C++ game without Unity classes gets null back and
        // false. A different activity in a Unity app also gets false.
        if (null == unityActivity || owner != unityActivity)
        {
            sIsPlatformUnity = false;
        }
        else
        {
            sIsPlatformUnity = true;
        }
        KTLog.d(TAG, "enter setOwnerActivity, sIsPlatformUnity = " + sIsPlatformUnity);
    }
    
    /**
     * Sets the platform flag from the classpath alone and returns nothing: true whenever
     * UnityPlayer can be loaded, false otherwise. It ignores which activity owns the adapter.
     * Calling it after setOwnerActivity overwrites that method's identity-based result, so
     * whichever of the two runs last decides the flag.
     */
    public static void getIsPlatformUnity()
    {
        try
        {
            // Class.forName either returns a class or throws, so reaching this line means the
            // Unity runtime classes are packaged with the app.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            if (null != clazz)
            {
                sIsPlatformUnity = true;
            }
            else
            {
                sIsPlatformUnity = false;
            }
        }
        catch (Exception exc)
        {
            sIsPlatformUnity = false;
        }
        KTLog.w(TAG, "enter getIsPlatformUnity, sIsPlatformUnity is " + sIsPlatformUnity);
        
    }
    
    /**
     * Each listener reads this at the moment a result arrives. Switching the flag after listeners
     * are registered therefore changes where later results go, without registering them again.
     */
    private static boolean isPlatformUnity()
    {
        KTLog.d(TAG, "enter isPlatformUnity, sIsPlatformUnity = " + sIsPlatformUnity);
        return sIsPlatformUnity;
    }
    
    /**
     * Registers an ElmeTia appear listener that holds callbackObj and callbackMethod in the
     * anonymous class. Unity receives a UnityMessage whose what is DidAppear. The C++ side
     * receives DidAppear with ret false and no data. Every listener below repeats this two-branch
     * pattern.
     */
    public static void setOnAppearListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnAppearListener");
        
        ElmeTia.setOnAppearListener(new ElmeTia.OnAppearListener()
        {
            @Override
            public void onAppear()
            {
                // Chooses the host per event, using the flag as it stands now.
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onAppear, Unity Platform, callbackObj = " + callbackObj + "; callbackMethod = "
                            + callbackMethod);
                    // Null names end the event with only a warning. The event is not sent to the
                    // native side instead.
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onAppear, callback is null");
                        return;
                    }
                    
                    // Only what is set on the UnityMessage here, and its toJson result is the
                    // string sent. No params are set for this event.
                    UnityMessage message = new UnityMessage();
                    message.what = DidAppear;
                    // The target strings were fixed when the listener was created, so sending this
                    // event elsewhere needs a new call to setOnAppearListener.
                    unitySendMessage(callbackObj, callbackMethod, message.toJson());
                }
                else
                {
                    KTLog.d(TAG, "enter onAppear, C++ Platform");
                    
                    // Native dispatch is posted to the UI thread, so the C++ side always runs on
                    // one thread no matter which thread ElmeTia called back on.
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            dispatchEvent2C4ElmeTia(DidAppear, false, null);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Same shape as setOnAppearListener, for the disappear event. Unity gets a UnityMessage with
     * what DidDisappear. The C++ side gets DidDisappear with ret false and null data.
     */
    public static void setOnDisappearListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnDisappearListener");
        
        ElmeTia.setOnDisappearListener(new ElmeTia.OnDisappearListener()
        {
            @Override
            public void onDisappear()
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onDisappear, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod);
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onDisappear, callback is null");
                        return;
                    }
                    
                    UnityMessage message = new UnityMessage();
                    message.what = DidDisappear;
                    unitySendMessage(callbackObj, callbackMethod, message.toJson());
                }
                else
                {
                    KTLog.d(TAG, "enter onDisappear, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            dispatchEvent2C4ElmeTia(DidDisappear, false, null);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Turns each reward batch from ElmeTia into JSON for Unity, or hands the list itself to C++.
     * The Unity payload is {"what":2,"params":[...]}, with one object per reward in list order.
     */
    public static void setOnDispatchRewardsListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnDispatchRewardsListener");
        
        ElmeTia.setOnDispatchRewardsListener(new ElmeTia.OnDispatchRewardsListener()
        {
            @Override
            public void onDispatchRewards(final ArrayList<KTRewardItem> rewards)
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onDispatchRewards, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod);
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onDispatchRewards, callback is null");
                        return;
                    }
                    
                    JSONObject out = new JSONObject();
                    try
                    {
                        out.put("what", DidDispatchReward);
                        
                        JSONArray json_params = new JSONArray();
                        // A reward list from ElmeTia is iterated directly. A null list throws
                        // NullPointerException, which is outside the JSONException catch.
                        for (KTRewardItem reward : rewards)
                        {
                            // Each reward becomes {"typeId":...,"name":...,"value":...}. Two
                            // rewards give a params array of length two, and an empty list gives
                            // "params":[].
                            JSONObject json_out = new JSONObject();
                            json_out.put("typeId", reward.getTypeId());
                            json_out.put("name", reward.getName());
                            json_out.put("value", reward.getValue());
                            
                            json_params.put(json_out);
                        }
                        out.put("params", json_params);
                    }
                    catch (JSONException e)
                    {
                        KTLog.e(TAG, "onDispatchRewards failed", e);
                    }
                    
                    // The send comes after the catch. A JSONException leaves out holding only the
                    // keys put before it, and that partial object still goes to Unity.
                    unitySendMessage(callbackObj, callbackMethod, out.toString());
                }
                else
                {
                    KTLog.d(TAG, "enter onDispatchRewards, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            // The native side gets the same ArrayList instance the listener
                            // received, with ret false and no separate count.
                            dispatchEvent2C4ElmeTia(DidDispatchReward, false, rewards);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Relays ElmeTia's new-activity flag. Unity gets what ShouldShowTip with the flag under
     * params.hasNewActivity, for example {"what":3,"params":{"hasNewActivity":true}}. C++ gets
     * ShouldShowTip with the flag as ret and null data.
     */
    public static void setOnActivityStatusChangedListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnActivityStatusChangedListener");
        
        ElmeTia.setOnActivityStatusChangedListener(new ElmeTia.OnActivityStatusChangedListener()
        {
            @Override
            public void onActivityChanged(final boolean isHasNew)
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onActivityChanged, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod);
                    
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onActivityChanged, callback is null");
                        return;
                    }
                    KTLog.d(TAG, "onActivityChanged dispatch isHasNew=" + isHasNew);
                    JSONObject out = new JSONObject();
                    try
                    {
                        out.put("what", ShouldShowTip);
                        JSONObject json_params = new JSONObject();
                        json_params.put("hasNewActivity", isHasNew);
                        out.put("params", json_params);
                    }
                    catch (JSONException e)
                    {
                        KTLog.e(TAG, "onDispatchRewards failed", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, out.toString());
                }
                else
                {
                    KTLog.d(TAG, "enter onActivityChanged, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            // Here ret carries the event's boolean, not a success result, so the
                            // native handler must interpret ret according to the code.
                            dispatchEvent2C4ElmeTia(ShouldShowTip, isHasNew, null);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Reports changes in ElmeTia's enabled state. Unity gets
     * {"what":4,"params":{"isEnabled":false}} for a disable event. C++ gets AvailabilityChanged
     * with the flag as ret and null data. isEnabled() below is the polling counterpart.
     */
    public static void setOnAvailabilityChangedListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnAvailabilityChangedListener");
        
        ElmeTia.setOnAvailabilityChangedListener(new ElmeTia.OnAvailabilityChangedListener()
        {
            @Override
            public void onAvailabilityChanged(final boolean isEnabled)
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onAvailabilityChanged, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod); 
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onAvailabilityChanged, callback is null");
                        return;
                    }
                    
                    KTLog.d(TAG, "onAvailabilityChanged dispatch isEnabled=" + isEnabled);
                    JSONObject out = new JSONObject();
                    try
                    {
                        out.put("what", AvailabilityChanged);
                        JSONObject json_params = new JSONObject();
                        json_params.put("isEnabled", isEnabled);
                        out.put("params", json_params);
                    }
                    catch (JSONException e)
                    {
                        KTLog.e(TAG, "onAvailabilityChanged failed", e);
                    }
                    unitySendMessage(callbackObj, callbackMethod, out.toString());
                }
                else
                {
                    KTLog.d(TAG, "enter onAvailabilityChanged, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            dispatchEvent2C4ElmeTia(AvailabilityChanged, isEnabled, null);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Passes a deep link string on. Unity receives it under params.linkScheme with what DeepLink.
     * C++ receives it as data, with ret false.
     */
    public static void setOnDeepLinkListener(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setOnDeepLinkListener");
        
        ElmeTia.setOnDeepLinkListener(new ElmeTia.OnDeepLinkListener()
        {
            @Override
            public void onDeepLink(final String deepLink)
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter onDeepLink, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod); 
                    
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter onDeepLink, callback is null");
                        return;
                    }
                    
                    KTLog.d(TAG, "onDeepLink dispatch deepLink=" + deepLink);
                    JSONObject out = new JSONObject();
                    try
                    {
                        out.put("what", DeepLink);
                        JSONObject json_params = new JSONObject();
                        // JSONObject.put with a null value removes the key instead of storing
                        // null, so a null link produces {"what":5,"params":{}}.
                        json_params.put("linkScheme", deepLink);
                        out.put("params", json_params);
                    }
                    catch (JSONException e)
                    {
                        KTLog.e(TAG, "onDeepLink failed", e);
                    }
                    unitySendMessage(callbackObj, callbackMethod, out.toString());
                }
                else
                {
                    KTLog.d(TAG, "enter onDeepLink, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            // data is the raw String, possibly null. The other ElmeTia events pass
                            // null or the reward list as data.
                            dispatchEvent2C4ElmeTia(DeepLink, false, deepLink);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Forwards straight to ElmeTia. The adapter posts nothing to the UI thread itself, so any
     * thread handling for the view is up to ElmeTia.
     */
    public static final void showLanvotecView()
    {
        KTLog.d(TAG, "enter showLanvotecView");
        
        ElmeTia.show();
    }
    
    /**
     * Forwards with no arguments and registers no callback.
     */
    public static final void showInterstitialNotification()
    {
        KTLog.d(TAG, "enter showInterstitialNotification");
        
        ElmeTia.showInterstitialNotification();
    }
    
    /**
     * Forwards to ElmeTia.dismiss. The adapter sends nothing to either host for this call itself.
     */
    public static final void dismiss()
    {
        KTLog.d(TAG, "enter dismiss");
        
        ElmeTia.dismiss();
    }
    
    /**
     * Returns ElmeTia's answer at call time. Later changes reach the game only through the
     * listener from setOnAvailabilityChangedListener.
     */
    public static final boolean isEnabled()
    {
        KTLog.d(TAG, "enter isEnabled");
        
        return ElmeTia.isEnabled();
    }
    
    /**
     * Returns ElmeTia's current state directly and logs each call.
     */
    public static final boolean isShowing()
    {
        KTLog.d(TAG, "enter isShowing");
        
        return ElmeTia.isShowing();
    }
    
    /**
     * Both strings go to ElmeTia unchanged, and no result callback is registered here.
     */
    public static final void shareImageToKT(final String imagePath, final String description)
    {
        KTLog.d(TAG, "enter shareImageToKT, imagePath = " + imagePath + "; description = " + description);
        
        ElmeTia.shareImageToKT(imagePath, description);
    }
    
    public static final void captureScreenshotAndShare()
    {

    }

    /**
     * Only a description is passed, with no image path, unlike shareImageToKT.
     */
    public static final void shareScreenshotToKT( final String  description )
    {
        KTLog.d(TAG, "enter shareScreenshotToKT, description = " + description);
        ElmeTia.shareScreenshotToKT( description );
    }

    /**
     * The degree value is forwarded as a float without range checks, so negative values or values
     * above 360 reach ElmeTia as given.
     */
    public static final void setScreenshotRotation( final float  degree )
    {
        KTLog.d(TAG, "enter setScreenshotRotation, degree = " + degree);
        ElmeTia.setScreenshotRotation( degree );
    }

    /**
     * Forwards without logging, unlike its neighbours, so frequent calls add no log lines.
     */
    public static final void  update()
    {
        ElmeTia.update();
    }
    
    /**
     * Forwards the flag as given. This adapter raises no availability or appear event as a result.
     */
    public static final void setNotificationEnabled(final boolean isEnabled) 
    {
        KTLog.d(TAG, "enter setNotificationEnabled, isEnabled = " + isEnabled);
        
        ElmeTia.setNotificationEnabled(isEnabled);
    }
    
    public static final void setChannelId(final String channelId)
    {
        KTLog.d(TAG, "enter setChannelId, channelId = " + channelId);
        
        // Goes to ChannelConfig rather than ElmeTia, so it only sets the channel value and starts
        // no request.
        ChannelConfig.setChannelId(channelId);
    }
    
    public static final void registerWithUserName(final String userName, final String password)
    {

    }
    
    public static final void loginWithUsername(final String userName, final String password)
    {
        KTLog.d(TAG, "enter loginWithUsername  userName=" + userName);

    }
    
    public static final void loginWithUserName(final String userName, final String password)
    {

    }

    public static final void loginWithSNS(final String snsType, final String snsuid)
    {
        KTLog.d(TAG, "enter loginWithSNS  channelId=" + snsType + ",channelUserId=" + snsuid);
    }

    public static final void loginWithDeviceId(final String device)
    {
        KTLog.d(TAG, "enter loginWithDeviceId  device=" + device);
    }

    public static final void loginWithChannel(final String channelId, final String channelUserId)
    {
        KTLog.d(TAG, "enter loginWithChannel  channelId=" + channelId + ",channelUserId=" + channelUserId);

    }
    
    public static final void resetPassword(final String email)
    {

    }
    
    /**
     * Requests a page of the friends leaderboard; startIndex and count pass straight to
     * KTLeaderboard. On success Unity gets what ReqFriendsLeaderboard, with the page in params and
     * the id in requestInfo. On failure it gets what Error with the KTError. The C++ side gets
     * ReqFriendsLeaderboard in both cases, with the paginator or the id string as data.
     */
    public static final void friendsLeaderboard(final String leaderboardId, final int startIndex, final int count, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter friendsLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + startIndex + "; count = " + count);
        
        KTLeaderboard.friendsLeaderboard(leaderboardId, startIndex, count, new KTLeaderboard.OnGetFriendsLeaderboardListener()
        {
            // The callback's leaderboardId shadows the method parameter of the same name. Every
            // use inside the listener, including requestInfo, sees the id reported with the
            // result.
            @Override
            public void onGetFriendsLeaderboardResult(final boolean isSuccess, final String leaderboardId, final KTLeaderboardPaginator leaderboard, final KTError error)
            {
                // Results split first on isSuccess and then on platform, giving four branches.
                // Each Unity branch returns early when a callback name is null, while the native
                // branches need no names.
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter onLeaderboardReqSuccess, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter onLeaderboardReqSuccess, callback is null");
                            return;
                        }
                        KTLog.d(TAG, "onLeaderboardReqSuccess dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            
                            out.put("what", ReqFriendsLeaderboard);
                            JSONObject json_params = new JSONObject();
                            // Paging fields are copied unchanged from the paginator, so their JSON
                            // types follow the getters' return types.
                            json_params.put("total", leaderboard.getTotal());
                            json_params.put("myRank", leaderboard.getMyRank());
                            json_params.put("myScore", leaderboard.getMyScore());
                            json_params.put("nextCursor", leaderboard.getNextCursor());
                            json_params.put("previousCursor", leaderboard.getPreviousCursor());
                            json_params.put("itemCount", leaderboard.getItemCount());

                            JSONArray users = new JSONArray();
                            ArrayList<KTUser> ktUsers = leaderboard.getUsers();
                            for (KTUser user : ktUsers)
                            {
                                JSONObject json_users = new JSONObject();
                                // Each user becomes an object with the ten keys userId, headerUrl,
                                // nickname, gender, city, score, rank, snsUserId, loginType and
                                // gameUserId, the same keys every user object in this class uses.
                                // A getter returning null drops its key, since put removes
                                // mappings for null.
                                json_users.put("userId", user.getUserId());
                                json_users.put("headerUrl", user.getHeaderUrl());
                                json_users.put("nickname", user.getNickname());
                                json_users.put("gender", user.getGender());
                                json_users.put("city", user.getCity());
                                json_users.put("score", user.getScore());
                                json_users.put("rank", user.getRank());
                                json_users.put("snsUserId", user.getSnsUserId());
                                json_users.put("loginType", user.getLoginType());
                                json_users.put("gameUserId", user.getGameUserId());
                                users.put(json_users);
                            }
                            json_params.put("items", users);
                            json_params.put("leaderboardName", leaderboard.getLeaderboardName());
                            json_params.put("leaderboardIcon", leaderboard.getLeaderboardIcon());
                            json_params.put("leaderboardId", leaderboard.getLeaderboardId());
                            out.put("params", json_params);
                            
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            // params.leaderboardId comes from the paginator and
                            // requestInfo.leaderboardId from the callback argument, so both keys
                            // appear even when equal.
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);

                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter onLeaderboardReqSuccess, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // On success data is the KTLeaderboardPaginator object and score
                                // is 0, because no score applies to a page request.
                                dispatchEvent2C4KTLeaderboard(ReqFriendsLeaderboard, isSuccess, leaderboard, 0, null);
                            }
                        });
                    }

                }
                else
                {
                    // The failure branch mirrors the success one but reads only error and the
                    // callback's leaderboardId; the paginator is not used.
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter onLeaderboardReqFailure, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter onLeaderboardReqFailure, callback is null");
                            return;
                        }
                        KTLog.d(TAG, "onLeaderboardReqFailure dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // Example failure payload:
                            // {"what":1000,"params":{"code":...,"description":...},"requestInfo":{"leaderboardId":"weekly"}}.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter onLeaderboardReqFailure, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // On failure data is the id String, not a paginator, so the native
                                // handler must check ret before treating data as a page.
                                dispatchEvent2C4KTLeaderboard(ReqFriendsLeaderboard, isSuccess, leaderboardId, 0, error);
                            }
                        });
                    }
                }
            }
            
            
        });
    }
    
    /**
     * Same flow as friendsLeaderboard, but through KTLeaderboard.gameLeaderboard. Its results
     * carry what ReqGlobalLeaderboard, both for Unity on success and for C++.
     */
    public static final void gameLeaderboard(final String leaderboardId, final int startIndex, final int count, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter gameLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + startIndex + "; count = " + count);
        
        KTLeaderboard.gameLeaderboard(leaderboardId, startIndex, count, new KTLeaderboard.OnGetGameLeaderboardListener()
        {
            @Override
            public void onGetGameLeaderboardResult(final boolean isSuccess, final String leaderboardId, final KTLeaderboardPaginator leaderboard, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter OnLeaderboardReq, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter OnLeaderboardReq, callback is null");
                            return;
                        }
                        KTLog.d(TAG, "OnLeaderboardReq dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", ReqGlobalLeaderboard);
                            JSONObject json_params = new JSONObject();
                            json_params.put("total", leaderboard.getTotal());
                            json_params.put("myRank", leaderboard.getMyRank());
                            json_params.put("myScore", leaderboard.getMyScore());
                            json_params.put("nextCursor", leaderboard.getNextCursor());
                            json_params.put("previousCursor", leaderboard.getPreviousCursor());
                            json_params.put("itemCount", leaderboard.getItemCount());
                            
                            JSONArray users = new JSONArray();
                            ArrayList<KTUser> ktUsers = leaderboard.getUsers();
                            for (KTUser user : ktUsers)
                            {
                                JSONObject json_users = new JSONObject();
                                json_users.put("userId", user.getUserId());
                                json_users.put("headerUrl", user.getHeaderUrl());
                                json_users.put("nickname", user.getNickname());
                                json_users.put("gender", user.getGender());
                                json_users.put("city", user.getCity());
                                json_users.put("score", user.getScore());
                                json_users.put("rank", user.getRank());
                                json_users.put("snsUserId", user.getSnsUserId());
                                json_users.put("loginType", user.getLoginType());
                                json_users.put("gameUserId", user.getGameUserId());
                                users.put(json_users);
                            }
                            json_params.put("items", users);
                            json_params.put("leaderboardName", leaderboard.getLeaderboardName());
                            json_params.put("leaderboardIcon", leaderboard.getLeaderboardIcon());
                            json_params.put("leaderboardId", leaderboard.getLeaderboardId());
                            
                            out.put("params", json_params);
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter OnLeaderboardReq, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // Success passes the paginator. The failure branch below passes
                                // the id string with the error.
                                dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, isSuccess, leaderboard, 0, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter OnLeaderboardReq, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter OnLeaderboardReq, callback is null");
                            return;
                        }
                        
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        KTLog.d(TAG, "OnLeaderboardReq dispatch paginator");
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter OnLeaderboardReq, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, isSuccess, leaderboardId, 0, error);
                            }
                        });
                    }
                }
            }
            
        });
        
    }
    
    /**
     * Same flow as gameLeaderboard, but through KTLeaderboard.globalLeaderboard and its
     * OnGetLeaderboardListener. Payloads and native arguments are built the same way, code 301
     * included.
     */
    public static final void globalLeaderboard(final String leaderboardId, final int startIndex, final int count, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter globalLeaderboard, leaderboardId = " + leaderboardId + "; startIndex = " + startIndex + "; count = " + count);
        
        KTLeaderboard.globalLeaderboard(leaderboardId, startIndex, count, new KTLeaderboard.OnGetLeaderboardListener()
        {
            @Override
            public void onGetLeaderboardResult(final boolean isSuccess, final String leaderboardId, final KTLeaderboardPaginator leaderboard, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter onGetLeaderboardResult, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter onGetLeaderboardResult, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "onGetLeaderboardResult dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", ReqGlobalLeaderboard);
                            JSONObject json_params = new JSONObject();
                            json_params.put("total", leaderboard.getTotal());
                            json_params.put("myRank", leaderboard.getMyRank());
                            json_params.put("myScore", leaderboard.getMyScore());
                            json_params.put("nextCursor", leaderboard.getNextCursor());
                            json_params.put("previousCursor", leaderboard.getPreviousCursor());
                            json_params.put("itemCount", leaderboard.getItemCount());
                            
                            JSONArray users = new JSONArray();
                            ArrayList<KTUser> ktUsers = leaderboard.getUsers();
                            for (KTUser user : ktUsers)
                            {
                                JSONObject json_users = new JSONObject();
                                json_users.put("userId", user.getUserId());
                                json_users.put("headerUrl", user.getHeaderUrl());
                                json_users.put("nickname", user.getNickname());
                                json_users.put("gender", user.getGender());
                                json_users.put("city", user.getCity());
                                json_users.put("score", user.getScore());
                                json_users.put("rank", user.getRank());
                                json_users.put("snsUserId", user.getSnsUserId());
                                json_users.put("loginType", user.getLoginType());
                                json_users.put("gameUserId", user.getGameUserId());
                                users.put(json_users);
                            }
                            json_params.put("items", users);
                            json_params.put("leaderboardName", leaderboard.getLeaderboardName());
                            json_params.put("leaderboardIcon", leaderboard.getLeaderboardIcon());
                            json_params.put("leaderboardId", leaderboard.getLeaderboardId());
                            
                            out.put("params", json_params);
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onGetLeaderboardResult failed", e);
                        }
                        
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter onGetLeaderboardResult, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, isSuccess, leaderboard, 0, null);
                            }
                        });
                    }
                    
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter onGetLeaderboardResult, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter onGetLeaderboardResult, callback is null");
                            return;
                        }
                        
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onGetLeaderboardResult failed", e);
                        }
                        
                        KTLog.d(TAG, "onGetLeaderboardResult dispatch paginator");
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter onGetLeaderboardResult, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTLeaderboard(ReqGlobalLeaderboard, isSuccess, leaderboardId, 0, error);
                            }
                        });
                    }
                }
                
            }
        });
    }
    
    /**
     * Sends one score to a leaderboard. score travels as a long through the request, the JSON and
     * the native dispatch, so values beyond int range are kept. On success Unity gets what
     * ReportScore and requestInfo only. On failure it gets what Error, with params from the
     * KTError plus the same requestInfo.
     */
    public static final void reportScore(final long score, final String leaderboardId, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter reportScore, score = " + score + "; leaderboardId = " + leaderboardId);
        
        KTLeaderboard.reportScore(score, leaderboardId, new KTLeaderboard.OnReportScoreListener()
        {
            // The callback's leaderboardId and score shadow the method parameters, so the payload
            // echoes the values the result reports.
            @Override
            public void onReportScoreResult(final boolean isSuccess, final String leaderboardId, final long score, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter reportScore, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter reportScore, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "reportScore dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // Success has no params key. Example:
                            // {"what":302,"requestInfo":{"leaderboardId":"weekly","score":1200}}.
                            out.put("what", ReportScore);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            requestInfo.put("score", score);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter reportScore, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // data is the id String, and the score goes in its own long
                                // argument, with a null error on success.
                                dispatchEvent2C4KTLeaderboard(ReportScore, isSuccess, leaderboardId, score, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter reportScore, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter reportScore, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "reportScore dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // Example failure:
                            // {"what":1000,"params":{"code":...,"description":...},"requestInfo":{"leaderboardId":"weekly","score":1200}},
                            // which echoes the score that failed.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("leaderboardId", leaderboardId);
                            requestInfo.put("score", score);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter reportScore, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // Differs from the success dispatch only in ret false and the
                                // KTError.
                                dispatchEvent2C4KTLeaderboard(ReportScore, isSuccess, leaderboardId, score, error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Opens the KTFriendship requests view. No callback is registered, and nothing is sent to
     * either host from here.
     */
    public static void showFriendRequestsView()
    {
        KTLog.d(TAG, "enter showFriendRequestsView");
        
        KTFriendship.showFriendRequestsView();
    }
    
    /**
     * Sends friend requests to the listed user ids and reports how many succeeded.
     * targetUserIdCount is passed alongside the list, not derived from it, so the caller must keep
     * the two consistent.
     */
    public static void sendFriendRequests(final ArrayList<String> targetUserIdsArray, final int targetUserIdCount, final String callbackObj,
            final String callbackMethod)
    {
        KTLog.d(TAG, "enter sendFriendRequests");
        
        // KTFriendship takes the count first and the list second, the reverse of this method's
        // parameter order.
        KTFriendship.sendFriendRequests(targetUserIdCount, targetUserIdsArray, new KTFriendship.OnAddFriendsListener()
        {
            @Override
            public void onAddFriendResult(final boolean isSuccess, final int successUserIdsCount, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter sendFriendRequests, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter sendFriendRequests, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "sendFriendRequests dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", AddFriends);
                            JSONObject json_params = new JSONObject();
                            // params.count is the number of ids ElmeTia reports as accepted, not
                            // the number requested. Example: {"what":201,"params":{"count":2}}.
                            json_params.put("count", successUserIdsCount);
                            out.put("params", json_params);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter sendFriendRequests, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // The native side gets the success count as a decimal String in
                                // the data argument; for example, 3 becomes "3".
                                dispatchEvent2C4KTFriendship(AddFriends, isSuccess, successUserIdsCount+"", null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter sendFriendRequests, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter sendFriendRequests, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "sendFriendRequests dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // This failure payload has no requestInfo, so the target ids are not
                            // echoed back to Unity.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter sendFriendRequests, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // A failure reports "0" as the count string, together with the
                                // KTError.
                                dispatchEvent2C4KTFriendship(AddFriends, isSuccess, "0", error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Fetches the friend list. On success Unity gets what FriendList, with params as an array of
     * user objects whose length follows the friends list. On failure it gets what Error.
     */
    public static void friendList(final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter friendList");
        
        KTFriendship.friendList(new KTFriendship.OnGetFriendsListener()
        {
            @Override
            public void onGetFriendsResult(final boolean isSuccess, final ArrayList<KTUser> friends, final int userArrayCount, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter friendList, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter friendList, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "friendList dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", FriendList);
                            // Example: two friends give {"what":200,"params":[{...},{...}]}, and
                            // an empty list gives "params":[].
                            JSONArray params = new JSONArray();
                            for (KTUser user : friends)
                            {
                                JSONObject json_params = new JSONObject(); 
                                json_params.put("userId", user.getUserId());
                                json_params.put("headerUrl", user.getHeaderUrl());
                                json_params.put("nickname", user.getNickname());
                                json_params.put("gender", user.getGender());
                                json_params.put("city", user.getCity());
                                json_params.put("score", user.getScore());
                                json_params.put("rank", user.getRank());
                                json_params.put("snsUserId", user.getSnsUserId());
                                json_params.put("loginType", user.getLoginType());
                                json_params.put("gameUserId", user.getGameUserId());
                                params.put(json_params);
                            }
                            out.put("params", params);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter friendList, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                               // The native side receives the ArrayList<KTUser> itself as data.
                               // The failure branch below passes null data.
                               dispatchEvent2C4KTFriendship(FriendList, isSuccess, friends, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter friendList, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter friendList, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "friendList dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // This failure payload has no requestInfo, because friendList takes no
                            // request arguments.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter friendList, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTFriendship(FriendList, isSuccess, null, error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Registers a listener for login and logout, and logs nothing at registration. Unity gets what
     * LoginStatusChanged with params.isLogin and, when logged in, the ten user keys.
     */
    public static void setLoginStatusChangedListener(final String callbackObj, final String callbackMethod)
    {
        KTAccountManager.setLoginStatusChangedListener(new KTAccountManager.OnLoginStatusChangedListener()
        {
            
            @Override
            public void onLoginStatusChanged(final boolean isLogin, final KTUser user)
            {
                if (LanvotecAdapter.isPlatformUnity())
                {
                    KTLog.d(TAG, "enter setLoginStatusChangedListerer, Unity Platform, callbackObj = " + callbackObj
                            + "; callbackMethod = " + callbackMethod);
                    if (callbackObj == null || callbackMethod == null)
                    {
                        KTLog.w(TAG, "enter setLoginStatusChangedListerer, callback is null");
                        return;
                    }
                    
                    KTLog.d(TAG, "setLoginStatusChangedListerer dispatch paginator");
                    JSONObject out = new JSONObject();
                    try
                    {
                        out.put("what", LoginStatusChanged);
                        JSONObject json_params = new JSONObject();
                        json_params.put("isLogin", isLogin);
                        // The user is read only when isLogin is true, so on the Unity path a
                        // logout callback never reads the user.
                        if (isLogin) {
                            json_params.put("userId", user.getUserId());
                            json_params.put("headerUrl", user.getHeaderUrl());
                            json_params.put("nickname", user.getNickname());
                            json_params.put("gender", user.getGender());
                            json_params.put("city", user.getCity());
                            json_params.put("score", user.getScore());
                            json_params.put("rank", user.getRank());
                            json_params.put("snsUserId", user.getSnsUserId());
                            json_params.put("loginType", user.getLoginType());
                            json_params.put("gameUserId", user.getGameUserId());                            
                        } else {
                            // put with null removes the mapping, so the logout payload is
                            // {"what":100,"params":{"isLogin":false}}, with no userId key.
                            json_params.put("userId", null);
                        }
                        out.put("params", json_params);
                    }
                    catch (JSONException e)
                    {
                        KTLog.e(TAG, "onLeaderboardReqSuccess failed", e);
                    }
                    
                    unitySendMessage(callbackObj, callbackMethod, out.toString());
                    
                }
                else
                {
                    KTLog.d(TAG, "enter setLoginStatusChangedListerer, C++ Platform");
                    
                    Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                    {
                        public void run()
                        {
                            dispatchEvent2C4KTAccountmanager(LoginStatusChanged, true, user, null);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Shows KTAccountManager's login view, passing closeable through unchanged. The result comes
     * back through KTLoginListener: success sends the user as params and its id as
     * requestInfo.userId.
     */
    public static void showLoginView(boolean closeable, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter showLoginView, closeable = " + closeable);
        
        KTAccountManager.showLoginView(closeable, new KTAccountManager.KTLoginListener()
        {
            @Override
            public void onLoginResult(final boolean isSuccess, final KTUser user, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter showLoginView, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter showLoginView, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "showLoginView dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // Example success:
                            // {"what":102,"params":{"userId":...,"nickname":...},"requestInfo":{"userId":...}}.
                            // requestInfo.userId repeats params.userId.
                            out.put("what", LoginViewLogin);
                            JSONObject json_params = new JSONObject();
                            
                            JSONObject jsonUser = new JSONObject();
                            jsonUser.put("userId", user.getUserId());
                            jsonUser.put("headerUrl", user.getHeaderUrl());
                            jsonUser.put("nickname", user.getNickname());
                            jsonUser.put("gender", user.getGender());
                            jsonUser.put("city", user.getCity());
                            jsonUser.put("score", user.getScore());
                            jsonUser.put("rank", user.getRank());
                            jsonUser.put("snsUserId", user.getSnsUserId());
                            jsonUser.put("loginType", user.getLoginType());
                            jsonUser.put("gameUserId", user.getGameUserId());
                            
                            // params is the user object itself, not a wrapper, so keys sit
                            // directly under params, as in params.nickname. The empty object
                            // created above is discarded.
                            json_params = jsonUser;
                            
                            out.put("params", json_params);
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("userId", user.getUserId());
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "showLoginView failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter showLoginView, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // Success passes the KTUser as data. The failure branch passes
                                // null data with the KTError.
                                dispatchEvent2C4KTAccountmanager(LoginViewLogin, isSuccess, user, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter showLoginView, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter LoginViewLogin, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "showLoginView dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // No requestInfo is added on failure, since the login view takes no id
                            // from the caller.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onLoginFailed failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter LoginViewLogin, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTAccountmanager(LoginViewLogin, isSuccess, null, error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Looks up one user's profile by id. Success sends the ten user keys as params with
     * requestInfo.userId. Failure sends what Error with the same requestInfo, so Unity can match
     * either outcome to its request.
     */
    public static void userProfile(final String userId, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter userProfile, userId = " + userId);
        
        KTAccountManager.userProfile(userId, new KTAccountManager.OnGetUserInfoListener()
        {
            @Override
            public void onGetUserInfoResult(final boolean isSuccess, final String userId, final KTUser user, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter userProfile, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter userProfile, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "userProfile dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", UserProfile);
                            JSONObject json_params = new JSONObject();
                            
                            JSONObject jsonUser = new JSONObject();
                            jsonUser.put("userId", user.getUserId());
                            jsonUser.put("headerUrl", user.getHeaderUrl());
                            jsonUser.put("nickname", user.getNickname());
                            jsonUser.put("gender", user.getGender());
                            jsonUser.put("city", user.getCity());
                            jsonUser.put("score", user.getScore());
                            jsonUser.put("rank", user.getRank());
                            jsonUser.put("snsUserId", user.getSnsUserId());
                            jsonUser.put("loginType", user.getLoginType());
                            jsonUser.put("gameUserId", user.getGameUserId());
                            json_params = jsonUser;
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            // userId here is the callback's argument, which shadows the method
                            // parameter.
                            requestInfo.put("userId", userId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onGetUserInfoResult failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter userProfile, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTAccountmanager(UserProfile, isSuccess, user, null);
                            }
                        });
                    }
                    
                    
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter userProfile, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter userProfile, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "userProfile dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("userId", userId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "onDispatchRewards failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter userProfile, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // On failure data is the userId String; on success it is the
                                // KTUser.
                                dispatchEvent2C4KTAccountmanager(UserProfile, isSuccess, userId, error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Sets the nickname through KTAccountManager. Success sends the KTUser from the callback as
     * params, with the nickname echoed in requestInfo. Failure sends what Error with the same
     * requestInfo.
     */
    public static void setNickName(final String nickname, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter setNickName, nickname = " + nickname);
        
        KTAccountManager.setNickname(nickname, new KTAccountManager.OnSetNicknameListener()
        {
            @Override
            public void onSetNicknameResult(final boolean isSuccess, final String nickname, final KTUser user, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter setNickName, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter setNickName, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "setNickName dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", SetNickName);
                            JSONObject json_params = new JSONObject();
                            
                            JSONObject jsonUser = new JSONObject();
                            jsonUser.put("userId", user.getUserId());
                            jsonUser.put("headerUrl", user.getHeaderUrl());
                            jsonUser.put("nickname", user.getNickname());
                            jsonUser.put("gender", user.getGender());
                            jsonUser.put("city", user.getCity());
                            jsonUser.put("score", user.getScore());
                            jsonUser.put("rank", user.getRank());
                            jsonUser.put("snsUserId", user.getSnsUserId());
                            jsonUser.put("loginType", user.getLoginType());
                            jsonUser.put("gameUserId", user.getGameUserId());
                            json_params = jsonUser;
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            // requestInfo uses the key nickName with a capital N, while the user
                            // object uses nickname. Unity readers must use the exact spelling of
                            // each.
                            requestInfo.put("nickName", nickname);
                            out.put("requestInfo", requestInfo);

                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "setNickName failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter setNickName, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTAccountmanager(SetNickName, isSuccess, user, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter setNickName, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter setNickName, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "setNickName dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // The failure payload echoes the requested name in
                            // requestInfo.nickName, so Unity can tell which name failed.
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            
                            //requestInfo
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("nickName", nickname);
                            out.put("requestInfo", requestInfo);

                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "setNickName failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter setNickName, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                // Failure sends the nickname String as data; success sends the
                                // KTUser.
                                dispatchEvent2C4KTAccountmanager(SetNickName, isSuccess, nickname, error);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Logs in by game user id and reports the resulting KTUser. Payloads and native arguments
     * follow the userProfile pattern, with code LoginWithGame and requestInfo.gameUserId.
     */
    public static void loginWithGameUser(final String gameUserId, final String callbackObj, final String callbackMethod)
    {
        KTLog.d(TAG, "enter loginWithGameUser, gameUserId = " + gameUserId);
        
        KTAccountManager.loginWithGameUser(gameUserId, new KTAccountManager.KTGameUserLoginListener()
        {
            @Override
            public void onLoginResult(final boolean isSuccess, final String gameUserId, final KTUser user, final KTError error)
            {
                if (isSuccess)
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter loginWithGameUser, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter loginWithGameUser, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "loginWithGameUser dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            // Example success: {"what":103,"params":{...ten user
                            // keys...},"requestInfo":{"gameUserId":...}}.
                            out.put("what", LoginWithGame);
                            JSONObject json_params = new JSONObject();
                            
                            JSONObject jsonUser = new JSONObject();
                            jsonUser.put("userId", user.getUserId());
                            jsonUser.put("headerUrl", user.getHeaderUrl());
                            jsonUser.put("nickname", user.getNickname());
                            jsonUser.put("gender", user.getGender());
                            jsonUser.put("city", user.getCity());
                            jsonUser.put("score", user.getScore());
                            jsonUser.put("rank", user.getRank());
                            jsonUser.put("snsUserId", user.getSnsUserId());
                            jsonUser.put("loginType", user.getLoginType());
                            jsonUser.put("gameUserId", user.getGameUserId());
                            json_params = jsonUser;
                            out.put("params", json_params);
                            
                            JSONObject requestInfo = new JSONObject();
                            // params.gameUserId comes from the returned user, and
                            // requestInfo.gameUserId comes from the callback argument.
                            requestInfo.put("gameUserId", gameUserId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "loginWithGameUser failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter loginWithGameUser, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTAccountmanager(LoginWithGame, isSuccess, user, null);
                            }
                        });
                    }
                }
                else
                {
                    if (LanvotecAdapter.isPlatformUnity())
                    {
                        KTLog.d(TAG, "enter loginWithGameUser, Unity Platform, callbackObj = " + callbackObj
                                + "; callbackMethod = " + callbackMethod);
                        if (callbackObj == null || callbackMethod == null)
                        {
                            KTLog.w(TAG, "enter loginWithGameUser, callback is null");
                            return;
                        }
                        
                        KTLog.d(TAG, "loginWithGameUser dispatch paginator");
                        JSONObject out = new JSONObject();
                        try
                        {
                            out.put("what", Error);
                            JSONObject json_params = new JSONObject();
                            json_params.put("code", error.code);
                            json_params.put("description", error.description);
                            out.put("params", json_params);
                            
                            JSONObject requestInfo = new JSONObject();
                            requestInfo.put("gameUserId", gameUserId);
                            out.put("requestInfo", requestInfo);
                        }
                        catch (JSONException e)
                        {
                            KTLog.e(TAG, "loginWithGameUser failed", e);
                        }
                        
                        unitySendMessage(callbackObj, callbackMethod, out.toString());
                    }
                    else
                    {
                        KTLog.d(TAG, "enter loginWithGameUser, C++ Platform");
                        
                        Tools.runOnUiThread(AppContext.getActivity(), new Runnable()
                        {
                            public void run()
                            {
                                dispatchEvent2C4KTAccountmanager(LoginWithGame, isSuccess, gameUserId, error);
                            }
                        });
                    }
                }
            }
            
        });
    }
    
    
    /**
     * Returns KTAccountManager's answer directly, with no callback, so it reflects state at call
     * time.
     */
    public static boolean isLoggedIn()
    {
        KTLog.d(TAG, "enter isLoggedIn");
        
        return KTAccountManager.isLoggedIn();
    }
    
    /**
     * This adapter sends nothing to either host itself. Any notice of the change depends on
     * KTAccountManager calling the listener set by setLoginStatusChangedListener.
     */
    public static void logout()
    {
        KTLog.d(TAG, "enter logout");
        
        KTAccountManager.logout();
    }
    
    /**
     * Returns ElmeTia's object directly, not a copy, so changes made by the caller are not isolated
     * from it.
     */
    public static KTUser currentAccount()
    {
        KTLog.d(TAG, "enter currentAccount");
        
        return KTAccountManager.currentAccount();
    }
    
    public static void setOnRegisterWithUserNameListener(final String callbackObj, final String callbackMethod) {
 
    }
    
    public static void setOnLoginWithUserNameListener(final String callbackObj, final String callbackMethod) {

    }

    public static void setOnResetPasswordListener(final String callbackObj, final String callbackMethod) {

    }
    
    
    /**
     * Implemented in the libraries loaded by the static block. data is null for appear and
     * disappear, the reward ArrayList for DidDispatchReward, and the link String for DeepLink. ret
     * carries the event boolean for ShouldShowTip and AvailabilityChanged and is false otherwise.
     * Every caller here ignores the returned Object.
     */
    native public static Object dispatchEvent2C4ElmeTia(int what, boolean ret, Object data);
    
    /**
     * data is a KTLeaderboardPaginator when a page request succeeds, and the leaderboard id String
     * when one fails and in both ReportScore outcomes. score is 0 except for ReportScore, and
     * error is null on success.
     */
    native public static Object dispatchEvent2C4KTLeaderboard(int what, boolean ret, Object data, long score, KTError error);
    
    /**
     * For AddFriends, data is the success count as a String, which is "0" on failure. For
     * FriendList, data is the ArrayList<KTUser>, or null on failure.
     */
    native public static Object dispatchEvent2C4KTFriendship(int what, boolean ret, Object data, KTError error);

    /**
     * data is a KTUser on success for codes 101 to 104 and for LoginStatusChanged. On failure it
     * is the request's String argument, which is userId, nickname or gameUserId, or null for
     * LoginViewLogin.
     */
    native public static Object dispatchEvent2C4KTAccountmanager(int what, boolean ret, Object data, KTError error);
}
