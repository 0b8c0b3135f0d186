/*
 * Lets the user write a short text post and submit it to the server. Tapping submit checks the
 * text, then builds a parameter map with the session id, uuid and cleaned content. It hands that
 * map, with a Handler made for this click, to ApiRequest, and the submit button stays unclickable
 * until that Handler has handled a reply. Back taps hide the soft keyboard and close the screen.
 * onCreate injects the annotated views before initData sets the title bar texts, so those fields
 * are filled by then.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.TextLengthUtils;
import com.jaldatec.rrp.utils.XmlCharUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AddDynamicActivity extends Activity {


    @ViewInject(R.id.et_dynamic_content)
    EditText et_dynamic_content;

    @ViewInject(R.id.tv_left)
    TextView tv_left;
    @ViewInject(R.id.tv_left_text)
    TextView tv_left_text;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    LocalDataManager dao;
    private int sHeight;

    /**
     * xUtils sends clicks on the three title-bar views here through the OnClick annotation, which
     * only takes effect once ViewUtils.inject has run in onCreate.
     */
    @OnClick({R.id.tv_left, R.id.tv_left_text, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
            case R.id.tv_left_text:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
                finish();
                break;
            case R.id.tv_right:
                HashMap<String, String> params = new HashMap<String, String>();
                String content = et_dynamic_content.getText().toString();
                // The checks run in this order, and the first failure shows its toast and returns
                // without sending: unsupported characters, then blank text, then a length above
                // 140 as counted by TextLengthUtils.getLength rather than String.length().
                if (!XmlCharUtils.containsValidXmlChar(content)) {
                    Toast.makeText(this, "不支持表情输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppUtils.isBlank(content)) {
                    Toast.makeText(this, "请输入动态内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextLengthUtils.getLength(content) > 140) {
                    Toast.makeText(this, "内容不能超出140个汉字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The Handler is created on the click's thread, so replies are handled on the UI
                // thread. Only what == 0 with a non-blank JSON string is read: a "result" of "0"
                // shows the server message and closes the screen, and any other result only shows
                // the message. A missing key throws JSONException, which is only logged. On every
                // path the submit button is made clickable again.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            String string = (String) msg.obj;
                            switch (msg.what) {
                                case 0:
                                    if (AppUtils.isNotBlank(string)) {
                                        JSONObject replyObject = new JSONObject(string);
                                        String result = replyObject.getString("result");
                                        if ("0".equals(result)) {
                                            AppUtils.showToast(AddDynamicActivity.this, replyObject.getString("message"));
                                            finish();
                                        } else {
                                            AppUtils.showToast(AddDynamicActivity.this, replyObject.getString("message"));
                                        }
                                    }

                                    break;

                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tv_right.setClickable(true);
                    }
                };
                //请求访问网络 或者其他获取数据
                params.put("sessionid", RrpApplication.getInstance().getSessionId());
                params.put("uuid", RrpApplication.getInstance().getUuid());
                // Text that passed the checks is still run through stripInvalidXmlChars before it
                // is sent.
                params.put("content", XmlCharUtils.stripInvalidXmlChars(content));
                new ApiRequest(this, "http://app.service.example/index.php/Home//Feed/pubFeed", params, handler, 3000);
                // The button is disabled right after the request starts, so repeated taps do not
                // start a second request while one is pending; the Handler above enables it again.
                tv_right.setClickable(false);
                break;
        }
    }

    /**
     * Expects ViewUtils.inject to have filled the view fields already; it shows the left text
     * label and sets the title and the submit label.
     */
    private void initData() {
        dao = LocalDataManager.getInstance(this);
        tv_left_text.setVisibility(View.VISIBLE);
        tv_center.setText("发布动态");
        tv_right.setText("提交");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dynamic);
        ViewUtils.inject(this);
        sHeight = AppUtils.getScreenHeight(getApplicationContext());
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page end and pause to Umeng analytics; onResume makes the matching start calls.
        MobclickAgent.onPageEnd("AddWorkOrEducationExpActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddWorkOrEducationExpActivity");
        MobclickAgent.onResume(this);
    }
}
