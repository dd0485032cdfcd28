package com.elmetia.open;

/**
 * The optional features this build turns on, one bit each (16384 the integration warning, 65536 nickname and
 * password editing). None is on unless the game sets them.
 */
public class LanvotecFeatureManager
{
    public static long features;

    public static boolean hasFeature(long flag)
    {
        // True when any bit of flag is set, so a mask of several bits passes on just one of them.
        return (features & flag) != 0;
    }
}
