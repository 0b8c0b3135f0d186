/*
 * Handles the Done or Enter action of the tag input field in PersonalInfoTagActivity. It turns the
 * typed text into a new checked tag in both the view and tagList, and recreates the input field
 * after that tag. It then posts the tag name to the server with a TagResponseHandler bound to that
 * same Tag object, so the reply can fill in its id.
 */
package com.jaldatec.rrp.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.HashMap;

class TagEditorActionListener implements OnEditorActionListener {
	final PersonalInfoTagActivity activity;

	TagEditorActionListener(PersonalInfoTagActivity act) {
		activity = act;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL covers a plain Enter key. Any other action returns false, so the default
		// handling goes on.
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
			// All whitespace is removed, not only trimmed, so " Java SE " becomes "JavaSE".
			String tagName = activity.tlv_tags.getEditView().getText()
					.toString().replaceAll("\\s+", "");
			if (AppUtils.isNotBlank(tagName)) {
				activity.tag = new Tag();
				activity.tag.setTitle(tagName);
				activity.tag.setEditTag(true);
				activity.tag.setChecked(true);
				activity.tlv_tags.addTag(activity.tag);
				// Removing the input field and adding it again keeps it after the newly added tag.
				activity.tlv_tags.removeView(activity.tlv_tags.getEditView());
				activity.tlv_tags.addEditTag(activity.onEditorActionListener);
				activity.tagList.add(activity.tag);
				activity.tlv_tags.setOnTagClickListener(activity);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionid", RrpApplication.getInstance().getSessionId());
				map.put("uuid", RrpApplication.getInstance().getUuid());
				map.put("tagname", tagName);
				new ApiRequest(activity,
						"http://app.jobsite.example/index.php/Home/Profile/addTag", map,
						new TagResponseHandler(activity, activity.tag), 3000);
			} else {
				AppUtils.showToast(activity.getApplicationContext(), "请输入技能要求");
			}
			// The action is consumed even when the text was blank and only a toast was shown.
			return true;
		}
		return false;
	}

}
