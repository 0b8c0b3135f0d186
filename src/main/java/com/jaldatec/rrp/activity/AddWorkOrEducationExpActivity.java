/*
 * Form screen that adds either a work record or an education record to the user's profile, chosen
 * by the "exp" intent extra: "work" keeps the work layout, and any other non-empty value shows the
 * education layout instead. The date fields open a DatePickerDialogHelper dialog rather than
 * taking typed input. Save checks the visible form, then posts its fields with the session id and
 * uuid through ApiRequest along with a Handler, and disables the save button until that Handler
 * runs. On a successful reply the returned record is parsed and stored through LocalDataManager
 * under the current uuid, and then the screen closes.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Edurecord;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Workrecord;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DateUtil;
import com.jaldatec.rrp.utils.DatePickerDialogHelper;
import com.jaldatec.rrp.utils.PickerPopup;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AddWorkOrEducationExpActivity extends Activity {

    private String degree = "";
    PickerPopup menuWindow;
    /**
     * Read once in initData from the intent; the save step branches on whether it equals "work".
     */
    private String exp;    //判断工作经验还是教育经历

    private int sHeight;
    /**
     * Replaced by a new helper each time a date field is tapped.
     */
    private DatePickerDialogHelper dateTimePickDialogUtil;
    //公司
    @ViewInject(R.id.et_company)
    EditText et_company;
    //职位
    @ViewInject(R.id.et_description)
    EditText et_description;

    //工作经验的布局
    @ViewInject(R.id.rsv_ll_workexp)
    View rsv_ll_workexp;
    //教育经历的布局
    @ViewInject(R.id.rsv_ll_educationexp)
    View rsv_ll_educationexp;

    @ViewInject(R.id.tv_begindate_work)
    TextView tv_begindate_work;
    @ViewInject(R.id.tv_enddate_work)
    TextView tv_enddate_work;
    @ViewInject(R.id.et_school)
    EditText et_school;
    @ViewInject(R.id.tv_begindate_education)
    TextView tv_begindate_education;
    @ViewInject(R.id.et_major)
    EditText et_major;

    @ViewInject(R.id.tv_left)
    TextView tv_left;
    @ViewInject(R.id.tv_left_text)
    TextView tv_left_text;
    @ViewInject(R.id.tv_center)
    TextView tv_center;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    LocalDataManager dao;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            menuWindow.dismiss();
            TextView tv = (TextView) view.findViewById(R.id.top_bottom_textview);

            tv.getText().toString();

        }
    };

    /**
     * Must run after ViewUtils.inject. The two work date views are made non-focusable so that a
     * tap arrives as a click, which opens the picker.
     */
    private void initData() {
        tv_right.setText("保存");
        tv_begindate_work.setFocusable(false);
        tv_enddate_work.setFocusable(false);

        exp = getIntent().getStringExtra("exp");
        dao = LocalDataManager.getInstance(this);
        tv_left_text.setVisibility(View.VISIBLE);
        // With a null or empty exp neither title is set, and both layouts keep the visibility
        // given in the layout file.
        if (!TextUtils.isEmpty(exp)) {
            if (exp.equals("work")) {
                tv_center.setText("添加工作经历");
            } else {
                tv_center.setText("添加教育经历");
                rsv_ll_educationexp.setVisibility(View.VISIBLE);
                rsv_ll_workexp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bound through xUtils; tv_commont is in the list but has no case, so its clicks fall to
     * default and do nothing.
     */
    @OnClick({R.id.tv_left, R.id.tv_left_text, R.id.tv_right, R.id.tv_begindate_work, R.id.tv_enddate_work, R.id.tv_begindate_education, R.id.tv_commont})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_begindate_work:
                // TYPE_NULL stops the field from taking typed text, so its value comes only from
                // the picker.
                tv_begindate_work.setInputType(InputType.TYPE_NULL);
                dateTimePickDialogUtil = new DatePickerDialogHelper(this);
                dateTimePickDialogUtil.showDatePickerDialog(tv_begindate_work, "取消");
                break;
            case R.id.tv_enddate_work:
                tv_enddate_work.setInputType(InputType.TYPE_NULL);
                dateTimePickDialogUtil = new DatePickerDialogHelper(this);
                // The end picker gets 至今 as its second label, which is the same text the save step
                // treats as an open end date and sends as an empty enddate.
                dateTimePickDialogUtil.showDatePickerDialog(tv_enddate_work, "至今");
                break;
            case R.id.tv_begindate_education:
                tv_begindate_education.setInputType(InputType.TYPE_NULL);
                dateTimePickDialogUtil = new DatePickerDialogHelper(this);
                dateTimePickDialogUtil.showDatePickerDialog(tv_begindate_education, "取消");
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_left_text:
                finish();
                break;
            case R.id.tv_right:

                HashMap<String, String> params = new HashMap<String, String>();
                Handler workHandler;
                //工作经历的网络请求
                if (exp.equals("work")) {
                    String end;
                    params.clear();
                    //开始时间不能为空
                    String begindate_work = tv_begindate_work.getText().toString();
                    if (AppUtils.isBlank(begindate_work)) {
                        Toast.makeText(this, "请选择起始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //结束时间不能为空
                    String enddate_work = tv_enddate_work.getText().toString();
                    if (AppUtils.isBlank(enddate_work)) {
                        Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Example: a chosen start date with the end showing 至今 gives end = "", so
                        // the request carries an empty enddate and the date order check is
                        // skipped.
                        if ("至今".equals(enddate_work)) {//结束时间为至今是，请求空
                            end = "";
                        } else {
                            // Only a concrete end date is compared; when isStartNotAfterEnd
                            // reports the start later than the end, a toast is shown and nothing
                            // is sent.
                            if (!DateUtil.isStartNotAfterEnd(begindate_work, enddate_work)) {
                                Toast.makeText(this, "结束日期小于起始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                end = enddate_work;
                            }
                        }
                    }

                    final String company = et_company.getText().toString();
                    String companyName;

                    // A blank company is not rejected but is sent as 个人, whereas a blank position
                    // stops the save.
                    if (AppUtils.isBlank(company)) {
                        companyName = "个人";
                    } else {
                        companyName = company;
                    }

                    String description = et_description.getText().toString();

                    //职位不能为空
                    if (AppUtils.isBlank(description)) {
                        Toast.makeText(this, "请填写职位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //		工作经历的请求回调
                    if (!AppUtils.isNoNetwork(this)) {
                        // Handles what == 0 with a non-blank JSON reply. "data" is read before
                        // "result" is tested, so a reply without a "data" key throws
                        // JSONException, which is only logged, and no message is shown. On result
                        // "0" a non-empty data string is parsed into a Workrecord and saved under
                        // the current uuid before the screen closes; otherwise the server message
                        // is shown as a toast. The save button is enabled again on every path that
                        // reaches the end.
                        workHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                try {

                                    String string = (String) msg.obj;
                                    switch (msg.what) {
                                        case 0:
                                            if (AppUtils.isNotBlank(string)) {
                                                JSONObject replyObject = new JSONObject(string);
                                                String result = replyObject.getString("result");
                                                String data = replyObject.getString("data");
                                                if ("0".equals(result)) {//result=0创建工作经历成功
                                                    if (!TextUtils.isEmpty(data)) {
                                                        Workrecord workrecord = AppUtils.fromJson(data, Workrecord.class);
                                                        dao.saveWorkRecord(workrecord,RrpApplication.getInstance().getUuid());
                                                    }
                                                    finish();
                                                } else {
                                                    AppUtils.showToast(AddWorkOrEducationExpActivity.this, replyObject.getString("message"));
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

                        // Parameters are added only after the Handler exists; end is empty when
                        // the end date was 至今.
                        params.put("sessionid", RrpApplication.getInstance().getSessionId());
                        params.put("uuid", RrpApplication.getInstance().getUuid());
                        params.put("begindate", begindate_work);
                        params.put("enddate", end);
                        params.put("company", companyName);
                        params.put("job", description);
                        new ApiRequest(this, "http://app.service.example/index.php/Home/Profile/addWorkRecord", params, workHandler, 3000);
                        // Blocks another save until workHandler runs.
                        tv_right.setClickable(false);
                    } else {
                        AppUtils.showToast(AddWorkOrEducationExpActivity.this, "当前网络不可用");
                    }
                }
                //教育经历的网络请求
                else {
                    // In the education path the start date, school and major are required, while
                    // enddate and degree are always sent empty.
                    params.clear();

                    //开始时间不能为空
                    String begindate_edu = tv_begindate_education.getText().toString();
                    if (AppUtils.isBlank(begindate_edu)) {
                        Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //学校不能为空
                    String school = et_school.getText().toString();
                    if (AppUtils.isBlank(school)) {
                        Toast.makeText(this, "请填写学校", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //专业不能为空
                    String major = et_major.getText().toString();
                    if (AppUtils.isBlank(major)) {
                        Toast.makeText(this, "请填写专业", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //没有网络
                    if (AppUtils.isNoNetwork(this)) {
                        AppUtils.showToast(AddWorkOrEducationExpActivity.this, "当前网络不可用");
                        return;
                    }
                    params.put("sessionid", RrpApplication.getInstance().getSessionId());
                    params.put("uuid", RrpApplication.getInstance().getUuid());

                    params.put("begindate", begindate_edu);

                    params.put("enddate", "");
                    params.put("school", school);
                    params.put("major", major);
                    params.put("degree", "");
                    // Reads the reply the same way as workHandler, including reading "data" before
                    // "result" is tested. The result must also be non-blank and equal "0", and
                    // then a non-empty data string becomes an Edurecord saved through
                    // saveEducation under the current uuid before the screen closes.
                    Handler educationHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                switch (msg.what) {
                                    case 0:
                                        String string = (String) msg.obj;
                                        if (!AppUtils.isBlank(string)) {
                                            JSONObject replyObject = new JSONObject(string);
                                            String result = replyObject.getString("result");
                                            String data = replyObject.getString("data");
                                            if (AppUtils.isNotBlank(result) && result.equals("0")) {
                                                if (!TextUtils.isEmpty(data)) {
                                                    Edurecord edurecord = AppUtils.fromJson(data, Edurecord.class);
                                                    dao.saveEducation(edurecord,RrpApplication.getInstance().getUuid());
                                                }
                                                finish();
                                            } else {
                                                AppUtils.showToast(AddWorkOrEducationExpActivity.this, replyObject.getString("message"));
                                            }
                                        } else {
                                            // empty response: leave without re-enabling the button
                                            return;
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
                    new ApiRequest(AddWorkOrEducationExpActivity.this, "http://app.service.example/index.php/Home/Profile/addEduRecord", params, educationHandler, 3000);
                    // Stays disabled until educationHandler enables it again.
                    tv_right.setClickable(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_education_exp);
        ViewUtils.inject(this);
        sHeight = AppUtils.getScreenHeight(getApplicationContext());

        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page timing pairs onPageEnd here with onPageStart in onResume under the same page
        // name.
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
