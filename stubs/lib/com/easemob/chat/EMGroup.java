// Stand-in for Easemob SDK 2.x EMGroup: a chat group (none are ever made here).
package com.easemob.chat;

public class EMGroup {
	private final String groupId;

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
