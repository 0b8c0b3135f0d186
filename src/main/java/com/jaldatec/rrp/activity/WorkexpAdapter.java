/*
 * Binds each work record map to a row showing begin year, end year, company and job, plus a delete
 * icon. Confirming a delete removes the row from the activity's list at once, then posts session
 * id, uuid and the record's wrid to the server. The local record is deleted only when the reply's
 * "result" is "0"; otherwise it stays in the store and returns to the list on the next resume.
 */
package com.jaldatec.rrp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

class WorkexpAdapter extends BaseAdapter {

    final WorkExperienceActivity activity;

    WorkexpAdapter(WorkExperienceActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.workexps.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.workexps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses recycled rows through WorkexpViewHolder stored in the view's tag, so the lookups
     * below run only when a row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkexpViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.workexp_item, null);
            holder = new WorkexpViewHolder(this);
            holder.tv_begindate = (TextView) convertView.findViewById(R.id.tv_begindate);
            holder.tv_enddate = (TextView) convertView.findViewById(R.id.tv_enddate);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (WorkexpViewHolder) convertView.getTag();
        }
        final HashMap<String, String> map = activity.workexps.get(position);
        String begindate = map.get("begindate");
        // Only the first four characters are kept and "年" appended, e.g. "2015-03" becomes
        // "2015年"; null or shorter values are shown unchanged.
        if (begindate != null && begindate.length() >= 4) {
            begindate = begindate.substring(0, 4) + "年";
        }
        String enddate = map.get("enddate");
        // The value "至今" is shown as is rather than cut to a year.
        if (enddate != null && enddate.length() >= 4 && !enddate.equals("至今")) {
            enddate = enddate.substring(0, 4) + "年";
        }
        String company = map.get("company");
        String job = map.get("job");
        holder.tv_begindate.setText(begindate);
        holder.tv_enddate.setText(enddate);
        holder.tv_company.setText(company);
        holder.tv_job.setText(job);

        // The listener is set again on every bind, so the captured position and map always match
        // the row now shown.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("删除工作经历");
                builder.setMessage("确定删除工作经历吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // wrid is read before the row is removed, since the handler and request
                        // still need it.
                        final String wrid = map.get("wrid");
                        // The row leaves the list before the server replies; if the server call
                        // fails, the record remains stored and reappears when initData runs again.
                        activity.workexps.remove(position);
                        notifyDataSetChanged();

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sessionid", RrpApplication.getInstance().getSessionId());
                        params.put("uuid", RrpApplication.getInstance().getUuid());
                        params.put("wrid", wrid);

                        // Created inside a dialog click on the UI thread, so handleMessage runs
                        // there; only what 0 is handled, with its obj read as the JSON reply text.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        try {
                                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                                            String code = jsonObject.getString("result");
                                            // Only a "result" of "0" removes the local record,
                                            // keeping the store in step with the server.
                                            if (code.equals("0")) {
                                                activity.dao.deleteWorkRecord(wrid);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        String url = "http://api.example/index.php/Home/Profile/delWorkRecord";
                        // The ApiRequest object is not kept, so the reply reaches this code only
                        // through handler.
                        new ApiRequest(activity, url, params, handler, 3000);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }
}
