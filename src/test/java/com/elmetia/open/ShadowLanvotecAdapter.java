/*
 * Replaces LanvotecAdapter's four static dispatch methods under Robolectric, so calls meant for
 * the native game land in a static list instead. Methods that take no score or no error fill those
 * slots with 0L and null, keeping every entry the same shape for tests that index it.
 */
package com.elmetia.open;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native game is not here: this shadow records what LanvotecAdapter hands to its natives, one
 * {what, ret, data, score, error} each.
 */
@Implements(value = LanvotecAdapter.class, isInAndroidSdk = false)
public class ShadowLanvotecAdapter {
    /**
     * Static and never cleared here; tests clear it in setup and between steps.
     */
    public static final List<Object[]> events = new ArrayList<>();

    @Implementation
    protected static Object dispatchEvent2C4ElmeTia(int what, boolean ret, Object data) {
        return events.add(new Object[] {what, ret, data, 0L, null});
    }

    @Implementation
    protected static Object dispatchEvent2C4KTLeaderboard(int what, boolean ret, Object data, long score, KTError error) {
        return events.add(new Object[] {what, ret, data, score, error});
    }

    @Implementation
    protected static Object dispatchEvent2C4KTFriendship(int what, boolean ret, Object data, KTError error) {
        return events.add(new Object[] {what, ret, data, 0L, error});
    }

    @Implementation
    protected static Object dispatchEvent2C4KTAccountmanager(int what, boolean ret, Object data, KTError error) {
        return events.add(new Object[] {what, ret, data, 0L, error});
    }
}
