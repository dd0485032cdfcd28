package com.elmetia.open;

import android.app.Activity;

/**
 * The community SDK's facade: the calls a game makes into it.
 */
public class ElmeTia
{
    public static void onResume(Activity activity)
    {
    }

    public static void onPause(Activity activity)
    {
    }
}
