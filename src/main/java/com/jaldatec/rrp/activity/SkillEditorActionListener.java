/*
 * Turns the text typed into the skill tag view's edit box into a checked tag when the keyboard's
 * Go action fires, adds that tag to the activity's shared saveTagList, and re-attaches the edit
 * box after it; any other editor action is left to default handling.
 */
package com.jaldatec.rrp.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.umeng.socialize.utils.Log;

class SkillEditorActionListener implements TextView.OnEditorActionListener {

    final WelfaresActivity activity;

    SkillEditorActionListener(WelfaresActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.e("actionId", actionId + "");
        if (actionId == EditorInfo.IME_ACTION_GO) {
            String content = activity.skill_tagview.getEditView().getText().toString();
            if (AppUtils.isNotBlank(content)) {
                Tag tag = new Tag();
                tag.setTitle(content);
                tag.setChecked(true);
                activity.skill_tagview.addTag(tag);
                // The edit view is removed and attached again through addEditTag with the
                // activity's same listener, so the edit box is placed again after the tag added
                // above.
                activity.skill_tagview.removeView(activity.skill_tagview.getEditView());
                activity.skill_tagview.addEditTag(activity.onEditorActionListener);
                activity.saveTagList.add(tag);
                activity.skill_tagview.setOnTagClickListener(activity);
            } else {
                AppUtils.showToast(activity.getApplicationContext(), "请输入技能要求");
            }
            // Go is consumed even for blank input, where only the toast is shown and no tag is
            // created.
            return true;
        }
        return false;
    }
}
