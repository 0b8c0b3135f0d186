// Stand-in for Easemob SDK 2.x EMContactManager: the black list of each signed-in user name, in memory.
// EMChatManager delivers nothing to a user from a name on that user's black list.
package com.easemob.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	// both: also send nothing to that user; here the list only stops what the user receives
	public void addUserToBlackList(String username, boolean both) {
		String owner = EMChatManager.getInstance().currentUser;
		if (!blackLists.containsKey(owner)) blackLists.put(owner, new HashSet<String>());
		blackLists.get(owner).add(username);
	}

	void clear() {
		blackLists.clear();
	}

	boolean blocks(String owner, String sender) {
		Set<String> list = blackLists.get(owner);
		return list != null && list.contains(sender);
	}
}
