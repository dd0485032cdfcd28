/*
 * A named message posted through NotificationCenter, carrying two int arguments and an optional
 * payload, all held in public fields that the poster sets directly.
 */
package com.lanvotec.notification;

public class Notification {
	
	public Object payload;
	public int firstArg;
	public int secondArg;
	public String name;
	
	public Notification(String name) {
		this.name = name;
	}
	
	@Override 
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{name=");
		buf.append(name);
		buf.append(",arg1=");
		buf.append(firstArg);
		buf.append(",arg2=");
		buf.append(secondArg);
		if (payload != null) {
			buf.append(",obj=");
			buf.append(payload.toString());
		}
		buf.append("}");
		return buf.toString();
	}
	
	/**
	 * Case-sensitive comparison; false whenever name is null.
	 */
	public boolean matches(String notificationName) {
		return name != null && name.equals(notificationName);
	}
}
