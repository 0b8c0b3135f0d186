/*
 * Lets the user pick welfare tags from titles passed in the intent, pre-checking those already
 * stored locally under type "1". The checked tags are kept in saveTagList, which is shared with
 * SkillEditorActionListener and with both tag views' click handling. On back or the left text,
 * setResult writes that list to LocalDataManager and returns type and viewValue to the caller.
 * initView uses the injected views, so it must run after ViewUtils.inject.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.jaldatec.rrp.view.variablecloudy.TagListView.OnTagClickListener;
import com.jaldatec.rrp.view.variablecloudy.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 福利
 */
public class WelfaresActivity extends Activity implements OnTagClickListener {

    @ViewInject(R.id.tr_skill)
    private RelativeLayout lyt_skill;

    @ViewInject(R.id.left_text)
    private TextView tv_left;
    @ViewInject(R.id.middle_text)
    private TextView tv_center;
    @ViewInject(R.id.right_text)
    private TextView tv_right;

    @ViewInject(R.id.tagview)
    TagListView skill_tagview;
    @ViewInject(R.id.tagview_welfare)
    private TagListView welfare_tagview;

    private LocalDataManager dao;
    private String viewValue;

    /**
     * welfaresTagList holds every tag shown; saveTagList holds only the checked ones and is what
     * setResult persists.
     */
    private ArrayList<Tag> welfaresTagList = new ArrayList<Tag>();
    ArrayList<Tag> saveTagList = new ArrayList<Tag>();

    /**
     * Built during construction with this; the listener only keeps the reference, so the views it
     * later reads are already injected by the time Go is pressed.
     */
    TextView.OnEditorActionListener onEditorActionListener = new SkillEditorActionListener(this);

    private void initView() {
        dao = LocalDataManager.getInstance(this);
        Intent intent = this.getIntent();
        viewValue = intent.getStringExtra("viewValue");
        tv_right.setVisibility(View.GONE);
        tv_center.setText("福利");
        lyt_skill.setVisibility(View.GONE);
        tv_right.setText("确定");
        ArrayList<String> welfares = intent.getStringArrayListExtra("welfares");
        // Without a "welfares" extra the welfare tag view is left empty and gets no click
        // listener.
        if (welfares != null) {
            ArrayList<String> tags = dao.getSkillTags("1");
            for (String welfare : welfares) {
                Tag tag = new Tag();
                tag.setTitle(welfare);
                // A tag is checked and saved when its title matches a stored title, e.g. welfares
                // ["A","B"] with stored ["B"] leaves A unchecked and puts only B in saveTagList; a
                // title stored twice would add the same tag twice.
                for (String temp : tags) {
                    if (welfare.equals(temp)) {
                        saveTagList.add(tag);
                        tag.setChecked(true);
                    }
                }
                welfaresTagList.add(tag);
            }
            welfare_tagview.setTags(welfaresTagList);
            welfare_tagview.setOnTagClickListener(WelfaresActivity.this);

        }
    }

    @OnClick({ R.id.left_text, R.id.tr_skill})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.left_text:
                setResult();
                break;
            case R.id.tr_skill:
                // Each saved tag's remove flag is cleared before the list is shown in the skill
                // tag view, then the edit box is appended for new entries.
                for (int i = 0; i < saveTagList.size(); i++) {
                    Tag tag = saveTagList.get(i);
                    tag.setRemove(false);
                }
                skill_tagview.setTags(saveTagList);
                skill_tagview.addEditTag(onEditorActionListener);
                break;
            default:
                break;
        }
    }

    /**
     * Persists the selection before building the result, so the stored tags are current when the
     * caller reads type "1".
     */
    private void setResult() {
        dao.saveSkillTags(saveTagList, "1");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putString("viewValue", viewValue);
        intent.putExtras(bundle);
        // Result code 0 is the value of RESULT_CANCELED, so the caller must not require RESULT_OK
        // to read this data.
        WelfaresActivity.this.setResult(0, intent);
        WelfaresActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_welfare);
        // Injection needs the layout set above and must precede initView, which dereferences the
        // injected views.
        ViewUtils.inject(this);
        ActivityCollector.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        // The selection is saved and returned before the default back handling runs.
        setResult();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing is started here and ended in onPause, so the two calls stay paired.
        MobclickAgent.onPageStart("WelfaresActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WelfaresActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        welfare_tagview.setTagViewBackgroundRes(tagView, tag, saveTagList, null);
    }

}
