/*
 * Holds a user's id and name through setters; the class exposes no getters.
 */
package mobi.zendanix.sdk.billing.user;

/**
 * 登录后的用户信息
 */
public class UserInfo {

	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
