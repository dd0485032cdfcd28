package org.cocos2dx.lib;

/**
 * Stand-in for the (customised) cocos2d-x music player: only the switch the game sets.
 */
public class Cocos2dxMusic {

	public static boolean musicenable;
}
