/*
 * Shows the chat conversations that hold at least one message, sorted with
 * ConversationTimeComparator, and lets a long press delete one. onActivityCreated wires the list,
 * its adapter, the click and touch listeners and the context menu. Each time the fragment is
 * visible, onResume rebuilds the adapter from the chat manager. When the fragment is shown again,
 * onHiddenChanged calls requestChatList, which sends the conversation partners' user names to the
 * server and hands the reply to UserListHandler. parseUsers turns a JSON array of users into User
 * objects.
 */
package com.jaldatec.rrp.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.adapter.ConversationAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.data.ConversationDao;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表
 */
public class ConversationListFragment extends Fragment {
	private ListView conversationList;
	public RelativeLayout emptyView ;
	public TextView emptyText;
	
	List<EMGroup> groups;
	UserDao userDao;
	ConversationAdapter adapter;

	private Map<String, User> usersByHxName;

	/**
	 * Last value passed to onHiddenChanged; it starts false, so the first onResume shows the list.
	 */
	private boolean hidden;
	InputMethodManager inputMethodManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity()

				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		((TextView) getView().findViewById(R.id.titlebar_text_center))
				.setText("消息");
		// Every getView() lookup here needs onCreateView to have already returned the inflated
		// layout.
		getView().findViewById(R.id.titlebar_more).setVisibility(View.INVISIBLE);
		emptyView = (RelativeLayout) getView().findViewById(R.id.empty_layout);
		emptyText = (TextView) emptyView.findViewById(R.id.text);

		usersByHxName = RrpApplication.getInstance().getUserMap();
		
		conversationList = (ListView) getView().findViewById(
				R.id.list_conversation);
		// The first adapter is filled straight from the chat manager; showConversations later
		// replaces it with one that uses the list-item layout.
		adapter = new ConversationAdapter(getActivity(),
				1, loadConversations());
		conversationList.setAdapter(adapter);
		conversationList.setOnItemClickListener(new ConversationItemClickListener(this));
		
		// 注册上下文菜单
		registerForContextMenu(conversationList);
		
		conversationList.setOnTouchListener(new HideKeyboardTouchListener(
				this));

	}

	/**
	 * 排序
	 * 
	 * @param list
	 */
	private void sortConversations(List<EMConversation> list) {
		// Sorts in place, so the caller's list is reordered and nothing is returned.
		Collections.sort(list, new ConversationTimeComparator(this));
	}

	private List<EMConversation> loadConversations() {
		
		// The hashtable's iteration order carries no meaning, which is why the collected list is
		// sorted afterwards.
		Hashtable<String, EMConversation> convers = EMChatManager.getInstance()
				.getAllConversations();
		List<EMConversation> sortList = new ArrayList<EMConversation>();
		// only conversations that have messages
		for (EMConversation conv : convers.values()) {
			// Conversations with no messages are left out, so an opened but empty chat never
			// appears in the list.
			if (conv.getAllMessages().size() != 0) {
				sortList.add(conv);
			}
		}
		sortConversations(sortList);
		return sortList;
	}

	/**
	 * Maps each array element to a User: hxname becomes the nick, uuid the touuid, and username
	 * and imgurl are copied. getString throws on a missing key, and the JSONException ends the
	 * loop, so the users parsed before the bad element are still returned. Input that is not a
	 * JSON array yields an empty list.
	 */
	public ArrayList<User> parseUsers(String data) {
		ArrayList<User> listUsers = new ArrayList<User>();
		try {
			JSONArray dataArray = new JSONArray(data);
			for (int i = 0; i < dataArray.length(); i++) {
				User user = new User();
				JSONObject userJson = new JSONObject(dataArray.get(i).toString());
				String hxname = userJson.getString("hxname");
				String uuid = userJson.getString("uuid");
				String username = userJson.getString("username");
				String imgurl = userJson.getString("imgurl");
				user.setNick(hxname);
				user.setUsername(username);
				user.setTouuid(uuid);
				user.setImgurl(imgurl);
				listUsers.add(user);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listUsers;
	}
	
	
	/**
	 * Joins the user names of the listed conversations with commas. For example, names a and b
	 * give "a,b,", and the substring drops the trailing comma to send "a,b". With no conversations
	 * nothing is sent.
	 */
	public void requestChatList(){
		UserListHandler handler = new UserListHandler(this);
		
		List<EMConversation> list = loadConversations();
		StringBuffer sb = new StringBuffer();
		
		for (EMConversation e : list) {
			sb.append(e.getUserName()).append(",");
		}
		if (sb.length() > 0) {
			HashMap<String, String> post = new HashMap<String, String>();
			post.put("sessionid", RrpApplication.getInstance().getSessionId());
			post.put("uuid", RrpApplication.getInstance().getUuid());
			post.put("hxusers",sb.substring(0, sb.length() - 1));
					
			new ApiRequest(
					getActivity(),
					"http://app.recruit.example/index.php/Home/Message/queryChatList",
					post, handler, 3000);
		}
		
	}

	/**
	 * Builds a fresh adapter over a reloaded conversation list instead of updating the old one, so
	 * chats added or removed elsewhere show up.
	 */
	public void showConversations(){
		adapter = new ConversationAdapter(getActivity(),
				R.layout.conversation_list_item, loadConversations());
		conversationList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	
	
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored so that onResume can skip rebuilding the list while the fragment is hidden.
		this.hidden = hidden;
		if (!hidden) {

			requestChatList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
			showConversations();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The DAO and the chat-list request are set up before the layout is inflated; the request
		// itself reads only the chat manager and the activity.
		userDao = new UserDao(getActivity());
		requestChatList();
		
		return inflater.inflate(R.layout.fragment_conversation_list, container,
				false);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater()
				.inflate(R.menu.context_delete_conversation, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete_conversation) {

			// The menu position indexes the adapter, which holds the same list the ListView shows.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			EMConversation emConversation = adapter.getItem(menuInfo.position);

			// The conversation is removed from the chat manager, then from the local
			// ConversationDao and the adapter, and the unread badge is recomputed. The cast
			// requires the host activity to be MainActivity.
			EMChatManager.getInstance().deleteConversation(
					emConversation.getUserName(), emConversation.isGroup());
			
			ConversationDao dao = new ConversationDao(getActivity());
			dao.deleteConversation(emConversation.getUserName());
			adapter.remove(emConversation);
			adapter.notifyDataSetChanged();
			((MainActivity) getActivity()).updateUnreadLabel();
			return true;
		}
		// Any other menu item falls through to the default handling.
		return super.onContextItemSelected(item);
	}
}
