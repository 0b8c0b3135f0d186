package com.jaldatec.rrp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.StringListAdapter;
import com.jaldatec.rrp.adapter.StringListAdapterAlt;
import com.jaldatec.rrp.bean.AddressBasicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PickerPopup extends PopupWindow implements OnWheelChangedListener{

	private Map<String, LinkedList<String>> provinceCities = new HashMap<String, LinkedList<String>>();
	private Map<String,LinkedList<String>> cityDistricts = new HashMap<String,LinkedList<String>>(); 
	private LinkedList<String> provinces = new LinkedList<String>();
	private View contentView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	String selectedDistrict = ""; 
	String selectedProvince;
	String selectedCity;

	String selectedPayType;
	String selectedPayItem;

	Map<String,String[]> payTypeItems = new HashMap<String, String[]>();
	Context context;
	WheelView payTypeWheel;
	WheelView itemWheel;
	String [] payTypes;
	EditText targetEditText;

	public PickerPopup(Activity context,OnWheelChangedListener changeListener,HashMap<String, ArrayList<String>> items,int height,EditText targetEditText){
		super(context);
		this.targetEditText = targetEditText;
		this.context = context;
		payTypes = items.get("paytype").toArray(new String[0]);
		for (String payType : payTypes) {
			String [] payItems = items.get(payType).toArray(new String[0]);
			payTypeItems.put(payType, payItems);
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pay_type_picker, null);
		payTypeWheel = (WheelView)contentView.findViewById(R.id.pay_type);
		itemWheel = (WheelView)contentView.findViewById(R.id.pay_items);
		payTypeWheel.setVisibleItems(5);
		itemWheel.setVisibleItems(5);
		payTypeWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, payTypes));
		updatePayItems();

		payTypeWheel.addChangingListener(this);
		itemWheel.addChangingListener(this);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		setFocusable(true);

		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Button button = (Button)contentView.findViewById(R.id.confirm);
		button.setOnClickListener(new PayTypeConfirmListener(this));
	}

	public PickerPopup(Context context, Dialog dialog, ArrayList<String> items,AdapterView.OnItemClickListener listener,int width,int height,int type){
		super(context);
		if(height==0)
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		ListView listView;
		if(type==0){
			contentView = layoutInflater.inflate(R.layout.string_list_popup, null);
			listView = (ListView)contentView.findViewById(R.id.list);
			listView.setAdapter(new StringListAdapterAlt(context,items));
			listView.setOnItemClickListener(listener);
		}else if(type==1){
			contentView = layoutInflater.inflate(R.layout.string_list_popup_alt, null);
			listView = (ListView)contentView.findViewById(R.id.list);
			listView.setAdapter(new StringListAdapter(context, items));
			listView.setOnItemClickListener(listener);
		}else{
			contentView = layoutInflater.inflate(R.layout.grid_view_layout, null);
			GridView gridView = (GridView)contentView.findViewById(R.id.gridview);
			gridView.setAdapter(new StringListAdapterAlt(context,items));
			gridView.setOnItemClickListener(listener);
		}
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = AppUtils.getScreenHeight(context);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();


		contentView.setOnClickListener(new PopupDismissClickListener(this));
	}

	public PickerPopup(Context context,ArrayList<String> items,AdapterView.OnItemClickListener listener,int width,int height,int type){
		super(context);
		if(height==0)
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		ListView listView;
		if(type==0){
			contentView = inflater.inflate(R.layout.string_list_popup, null);
			listView = (ListView)contentView.findViewById(R.id.list);
			listView.setAdapter(new StringListAdapterAlt(context, items));
			listView.setOnItemClickListener(listener);
		}else if(type==1){
			contentView = inflater.inflate(R.layout.string_list_popup_alt, null);
			listView = (ListView)contentView.findViewById(R.id.list);
			listView.setAdapter(new StringListAdapter(context, items));
			listView.setOnItemClickListener(listener);
		}else{
			contentView = inflater.inflate(R.layout.grid_view_layout, null);
			GridView gridView = (GridView)contentView.findViewById(R.id.gridview);
			gridView.setAdapter(new StringListAdapterAlt(context,items));
			gridView.setOnItemClickListener(listener);
		}

		setContentView(contentView);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edittext_selected));
		setOutsideTouchable(true);
		setFocusable(true);
		if(type==1)
			setAnimationStyle(R.style.AnimLeftAndRight);
		else
			setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		contentView.setOnClickListener(new PopupDismissClickListener(this));
	}



	public PickerPopup(Activity context,Dialog dialog, TextView button, int height){
		super(context);

		this.context = context;
		ArrayList<AddressBasicBean.AddressItem> addressItems = DataUtil.loadAddressItems(context.getApplicationContext());
		if (addressItems != null) {
			for (int i = 0; i < addressItems.size(); i++) {
				if (addressItems.get(i).level.equals("1")) {
					provinces.add(addressItems.get(i).areaname);
					LinkedList<String> cityLinkedList = new LinkedList<String>();
					for (int j = 0; j < addressItems.size(); j++) {
						if (addressItems.get(i).id.equals(addressItems.get(j).parentid)) {
							cityLinkedList.add(addressItems.get(j).areaname);
							LinkedList<String> districtLinkedList = new LinkedList<String>();
							for (int k = 0; k < addressItems.size(); k++) {
								if (addressItems.get(j).id.equals(addressItems.get(k).parentid)) {
									districtLinkedList.add(addressItems.get(k).areaname);
								}
							}
							cityDistricts.put(addressItems.get(j).areaname, districtLinkedList);
						}
					}
					provinceCities.put(addressItems.get(i).areaname, cityLinkedList);
				}
			}
		} else {
			return;
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.address_picker, null);
		provinceWheel = (WheelView)contentView.findViewById(R.id.country);
		cityWheel = (WheelView)contentView.findViewById(R.id.province);
		districtWheel = (WheelView)contentView.findViewById(R.id.city);

		districtWheel.setVisibility(View.VISIBLE);
		String [] provinceArray = new String[provinces.size()];
		provinces.toArray(provinceArray);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceArray));

		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);
		updateCities();
		updateDistricts();

		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = AppUtils.getScreenHeight(context);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();


		Button locationConfirmButton = (Button) contentView.findViewById(R.id.confirm);
		locationConfirmButton.setOnClickListener(new CityConfirmListener(this, button, dialog, context));

	}

	private void updateDistricts(){
		int cityPosition = cityWheel.getCurrentItem();
		LinkedList<String> cities = provinceCities.get(selectedProvince);
		String [] cityArray = new String[cities.size()];
		cities.toArray(cityArray);
		if (cityArray!=null) {
			selectedCity = cityArray.length>0 ? cityArray[cityPosition] : "";
			LinkedList<String> districts = cityDistricts.get(selectedCity);
			if(districts!=null&&districts.size()>0){
				String [] districtArray = new String[districts.size()];
				districts.toArray(districtArray);
				districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, districtArray));
				districtWheel.setCurrentItem(0);
				selectedDistrict = districtArray[0];
			}else{
				String [] districtArray = {""};
				districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, districtArray));
				districtWheel.setCurrentItem(0);
				selectedDistrict = districtArray[0];
			}
		}

	}

	private void updateCities() {
		int provincePosition = provinceWheel.getCurrentItem();
		selectedProvince = provinces.get(provincePosition);
		LinkedList<String> list = provinceCities.get(selectedProvince);
		String cities[] = new String[list.size()];
		list.toArray(cities);
		if (cities.length == 0) {
			cities = new String[1];
			cities[0] = " ";
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}


	public void updatePayItems(){
		int currentItem = payTypeWheel.getCurrentItem();
		selectedPayType = payTypes[currentItem];
		String[] items = payTypeItems.get(selectedPayType);
		if(items==null)
			items = new String[]{""};
		selectedPayItem = items[0];
		itemWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
		itemWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheelView, int oldValue, int newValue) {

		if(wheelView==payTypeWheel){
			updatePayItems();
		}else if(wheelView==itemWheel){
			selectedPayItem = payTypeItems.get(selectedPayType)[newValue];
		}
		
		else if (wheelView == provinceWheel) {
			updateCities();
		} else if (wheelView == cityWheel) {
			updateDistricts();
		} else if (wheelView == districtWheel) {
			LinkedList<String> districts = cityDistricts.get(selectedCity);
			if(districts!=null&&districts.size()>0){
				String [] districtArray = new String[districts.size()];
				districts.toArray(districtArray);
				selectedDistrict = districtArray[newValue];
			}else{
				String [] districtArray = {""};
				selectedDistrict = districtArray[newValue];
			}

		}
	}
}
