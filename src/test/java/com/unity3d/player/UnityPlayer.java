package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's player class as LanvotecAdapter reaches it by reflection: the game's activity, and the messages sent to
 * the game's objects ("object.method:json").
 */
public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + "." + method + ":" + message);
    }
}
