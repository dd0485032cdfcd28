package com.elmetia.login;

/**
 * How the login pages show themselves.
 */
public class LoginSettings {
	/** 1: the full email layout without a title bar; 0: the page closes when the frame restarts */
	public int loginMode;
	/**
	 * showLoginView sets this from its closeable argument.
	 */
	public boolean showClose;
	public boolean useTitleBar;
	/** 1: the skinned look */
	public int skin;
}
