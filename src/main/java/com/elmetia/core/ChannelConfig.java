package com.elmetia.core;

/**
 * The distribution channel this build of the game reports to the server.
 */
public class ChannelConfig {
	public static String channelId;
}
