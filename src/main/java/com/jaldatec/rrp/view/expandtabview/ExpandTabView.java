/*
 * Builds a row of toggle-button tabs, one per supplied filter view, and shows the pressed tab's
 * view in a drop-down PopupWindow under it. A choice made inside a popup view comes back through
 * setTitle, which relabels the selected tab and, once a URL is known, reruns getServiceData to
 * query the server with each tab's label turned into an id. Tabs, containers and the popup are
 * linked by index: the button's tag, selectPosition and the position in mViewArray and
 * mToggleButton all name the same tab. setValue must run before any tab is clicked or data is
 * requested, since it fills those lists and stores the handler and type the other methods read.
 */
package com.jaldatec.rrp.view.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.GlobalFlags;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	
	private Context mContext;

	/**
	 * Popup containers and their tab buttons, filled together by setValue so index i in one list
	 * matches index i in the other.
	 */
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();

	int selectPosition;
	private int displayWidth;
	private int displayHeight;

	/**
	 * Static, so one popup is shared by every ExpandTabView; it is created on the first tab click
	 * in startAnimation.
	 */
	public static PopupWindow popupWindow;
	
	ToggleButton selectedButton;
	
	private final int SMALL = 0;
	/**
	 * URL of the last query; setTitle reuses it to reload after a filter changes, and it stays
	 * null until getServiceData runs.
	 */
	private String mUrl;
	
	
	private String mKeyValue;
	
	private Handler mHandler;

	private String type;
	
	public ExpandTabView(Context context) {
		super(context);
		init(context);
	}
	
	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs only when startAnimation armed it before dismissing a showing popup: it reopens the
	 * popup for the now selected tab, then clears itself so a later plain dismissal does not
	 * reopen it.
	 */
	public void onDismiss() {
		showPopup(selectPosition);
		popupWindow.setOnDismissListener(null);
	}

	private void init(Context context) {
		mContext = context;

		displayWidth = AppUtils.getScreenWidth(mContext);
		displayHeight = AppUtils.getScreenHeight(mContext);
		setOrientation(LinearLayout.HORIZONTAL);
		
		
	}
	
	private void hideView() {
		RelativeLayout r = mViewArray.get(selectPosition);
		View v = r.getChildAt(0);
		if (v instanceof ViewBaseAction) {
			((ViewBaseAction) v).hide();
		}
	}
	
	/**
	 * Parent part of the last two-level choice, split off in setTitle; getServiceData sends its id
	 * as paytype.
	 */
	String parentStr = "月薪";
	
	/**
	 * Sizes, fills and shows the popup under selectedButton. With a 1080-pixel screen, tab 3 gets
	 * 270 pixels, tab 2 gets 810 when type is "employ", and any other tab gets 540.
	 */
	private void showPopup(int parentPosition) {
		if (parentPosition == 3) {
			popupWindow.setWidth(displayWidth / 4);
		} else {
			if(parentPosition==2&&type.equals("employ")) 
				popupWindow.setWidth(displayWidth * 3 / 4);
			else
			popupWindow.setWidth(displayWidth / 2);
		}

		RelativeLayout r = mViewArray.get(selectPosition);
		View v = r.getChildAt(0);
		if (v instanceof ViewBaseAction) {
			((ViewBaseAction) v).show();
		}
		// Content is replaced only when the tab changed, so reopening the same tab keeps its view
		// attached.
		if (popupWindow.getContentView() != mViewArray.get(parentPosition)) {
			popupWindow.setContentView(mViewArray.get(parentPosition));
		}
		
		// Makes the white background set in setValue transparent so only the child view shows.
		mViewArray.get(parentPosition).getBackground().setAlpha(0);
		popupWindow.showAsDropDown(selectedButton);
	}
	
	/**
	 * Without a network it posts message 2 to the handler after one second instead of querying.
	 * Otherwise it sends the filters, paging window, session and location to url through
	 * ApiRequest, with mHandler receiving the reply. Tab 0 is read as the address and tabs 1 to 3
	 * as filters whose meaning depends on type.
	 */
	public void getServiceData(String url,int offset,Activity activity) {
		if(AppUtils.isNoNetwork(activity)) {
			Message msg = new Message();
			msg.what = 2;
			mHandler.sendMessageDelayed(msg, 1000);
		}else {
			GlobalFlags.replaceResults = true;
			mUrl = url;
			HashMap<String, String> map = new HashMap<String, String>();
			DataUtil.loadBaseInfoOptions(mContext);
			RrpApplication application = (RrpApplication) mContext.getApplicationContext();
			map.put("uuid",application.getUuid());
			map.put("sessionid",application.getSessionId());
			map.put("lat",application.getLat());
			map.put("lon",application.getLon());
			map.put("key",mKeyValue);
			
			String address = getTitle(0);
			// A title ending in 省, 市 or 区 loses that last character before being sent.
			if (AppUtils.isNotBlank(address) && (address.endsWith("省") || address.endsWith("市") ||address.endsWith("区"))) {
				address = address.substring(0, address.length()-1);
			}
			map.put("address",address);
			// For "talent" the filter tabs are work years, education and age; for any other type
			// they are job type, payment and welfares, plus the pay type from parentStr. A label
			// missing from nameToIdMap puts a null value in the map.
			if (type.equals("talent"))
			{
				map.put("workyears",DataUtil.nameToIdMap.get(getTitle(1)));
				map.put("education",DataUtil.nameToIdMap.get(getTitle(2)));
				map.put("age",DataUtil.nameToIdMap.get(getTitle(3)));
			}else
			{				
				map.put("jobtype",DataUtil.nameToIdMap.get(getTitle(1)));
				map.put("payment",DataUtil.nameToIdMap.get(getTitle(2)));
				map.put("paytype",DataUtil.nameToIdMap.get(parentStr));
				map.put("welfares",DataUtil.nameToIdMap.get(getTitle(3)));
			}		
		     // Fixed page size of 10; offset picks the page, and setTitle always asks for offset
		     // 0.
		     map.put("softtype", "0");
		     map.put("count", "10");
		     map.put("offset", String.valueOf(offset));
		     new ApiRequest(activity,url, map, mHandler,
						0);
		}
	}

	/**
	 * Returns the empty string when that tab does not exist yet or has no text.
	 */
	public String getTitle(int position) {
		
		if (position < mToggleButton.size() && mToggleButton.get(position).getText()!=null){
			return mToggleButton.get(position).getText().toString();}
		return "";
	}

	
	/**
	 * Closes an open popup and unchecks its tab, returning true so the back press is consumed;
	 * returns false when nothing was open.
	 */
	public boolean onPressBack() {
		
		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();
			hideView();
			if(selectedButton!=null){
				selectedButton.setChecked(false);
			}
		
			return true;
		} else {

			return false;
		}
	}
	
	/**
	 * A value "A,B" is split: A goes to parentStr and B becomes the tab text; for "A,B,C" only A
	 * and B are read, and text without a comma is used as is. When set up with no handler and no
	 * key, the parts are also stored on the application object.
	 */
	public void setTitle(String valueText,Activity activity) {		
		
		if(valueText.contains(",")){
		parentStr = valueText.split(",")[0];
		valueText = valueText.split(",")[1];
		
		if(AppUtils.isNotBlank(valueText)&&mHandler==null&&AppUtils.isBlank(mKeyValue))
		RrpApplication.getInstance().setPersonAddressDetail(parentStr);
		
		if(AppUtils.isNotBlank(parentStr)&&mHandler==null&&AppUtils.isBlank(mKeyValue))
			RrpApplication.getInstance().setPersonAddress(valueText);
		}

		// Nothing is relabelled or reloaded before a tab has been clicked.
		if (null != selectedButton) {
			selectedButton.setText(valueText);
			
			if(AppUtils.isNotBlank(mUrl))
				getServiceData(mUrl,0,activity);
	
		}
	}

	
	
	/**
	 * Builds one tab per entry of views, labelled from groups at the same index, so groups needs
	 * at least as many entries. Key, handler and type are stored even when the context is missing;
	 * a second call appends more tabs.
	 */
	public void setValue(ArrayList<String> groups, ArrayList<View> views,String keyValue,Handler handler,String type) {

	
		this.mKeyValue = keyValue;
		this.mHandler = handler;
		this.type = type;
		if (null == mContext) {
			return;
		}
		
	
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < views.size(); i++) {

			RelativeLayout r = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int) (displayHeight * 0.4));
			r.addView(views.get(i), lp);
			
			mViewArray.add(r);
			r.setTag(SMALL);
			
			
			ToggleButton tButton = (ToggleButton) inflater.inflate(
					R.layout.toggle_button, this, false);
			addView(tButton);

			// thin divider between the tab buttons
			TextView divider = new TextView(mContext);
			divider.setBackgroundResource(R.drawable.found_date_bg);
			LayoutParams linearParams =new LayoutParams(2, LayoutParams.MATCH_PARENT);
			if (i < views.size()-1){
			addView(divider,linearParams);
			}

			mToggleButton.add(tButton);
			tButton.setTag(i);
			String label = groups.get(i);
			// Default labels are swapped for the address saved on the application object, so tabs
			// show the last chosen place.
			String cityName = RrpApplication.getInstance().getPersonAddress();
			if(label.equals("北京")&&AppUtils.isNotBlank(cityName)) 
				label = cityName;
			
			String area = RrpApplication.getInstance().getPersonAddressDetail();
			if(label.equals("朝阳")&&AppUtils.isNotBlank(area)) 
				label = area;
			tButton.setText(label);
			
			Log.d("xtn", "标签内容="+groups.get(i));
			// Taps on the container outside its child close the popup.
			r.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					onPressBack();

				}

			});
			r.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
			tButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					ToggleButton tButton = (ToggleButton) v;
					// Only one tab stays checked: the previous one is unchecked when another is
					// pressed.
					if (null != selectedButton && selectedButton != tButton) {
						selectedButton.setChecked(false);
					}
					selectedButton = tButton;
					selectPosition = (Integer) selectedButton.getTag();
					Log.d("xtn", "是哪个标签="+selectPosition);
					startAnimation(tButton);

				}
			});
		}
	}

	/**
	 * On the first press the popup is created and shown at once; being then showing with the
	 * button checked, it is dismissed with onDismiss armed, which reopens it sized by showPopup.
	 * Pressing another tab while open takes the same dismiss-and-reopen path; pressing the open
	 * tab again unchecks it and just closes.
	 */
	public void startAnimation(ToggleButton tButton){

		if(popupWindow==null)
		{
			RelativeLayout r = mViewArray.get(selectPosition);
			r.getBackground().setAlpha(0);
	        // Starts at half the screen height wide; showPopup resets the width on each opening.
	        popupWindow = new PopupWindow(r,displayHeight / 2, displayHeight);
	        popupWindow.showAsDropDown(selectedButton);
	        popupWindow.setAnimationStyle(R.style.PopupAnimation);
	        popupWindow.setFocusable(false);
	        popupWindow.setOutsideTouchable(true);
	        }
		if (selectedButton.isChecked()) 
		{		
                if(!popupWindow.isShowing()){
				showPopup(selectPosition);
				}
                else 
                {
				popupWindow.setOnDismissListener(this);
				popupWindow.dismiss();
				hideView();
				}
		} 
		else 
		{
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
			}
		}
		
		
	}
	
}
