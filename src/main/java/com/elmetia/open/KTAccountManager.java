package com.elmetia.open;

/**
 * The game's account calls.
 */
public class KTAccountManager
{
    public interface KTLoginListener
    {
        void onLoginResult(boolean isSuccess, KTUser user, KTError error);
    }

    public interface KTGameUserLoginListener
    {
        void onLoginResult(boolean isSuccess, String gameUserId, KTUser user, KTError error);
    }
}
