/*
 * Two-level list picker shown inside an ExpandTabView popup: a left list of groups and, when
 * groups have sub-items, a right list with the chosen group's items. The columnKey picks the row
 * source: provinces with their child areas, districts of the saved area, three pay types with
 * option lists, or a flat option list. Picking a group without sub-items, or any sub-item, passes
 * the text to ExpandTabView.setTitle, as "group,item" once a group was picked, then closes the
 * popup with onPressBack.
 */
package com.jaldatec.rrp.view.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.AddressBasicBean;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MViewLeft extends LinearLayout implements ViewBaseAction {
	/**
	 * Left-list rows; children holds group i's sub-items under key i, so a position below
	 * children.size() has sub-items.
	 */
	LinkedList<String> groups = new LinkedList<String>();
	
	/**
	 * Backing list of the right adapter; it is cleared and refilled in place so the adapter keeps
	 * the same list object.
	 */
	LinkedList<String> childrenItem = new LinkedList<String>();
	
	SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();

	private ExpandTextAdapter groupAdapter;
	
	ExpandTextAdapter childAdapter;
	
	private ListView groupListView;
	private ListView childListView;
	private int groupPosition = 0;
	private int childPosition = 0;
	Activity mContext;
	ExpandTabView mExpandTabView;
	String showString = "不限";
	private String columnKey;
	
	public MViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated from a layout: no column is given, so the lists stay empty.
		columnKey = "";
		init(context);
	}

	/**
	 * Used when built for a popup: the click handlers need the activity and tab view given here.
	 */
	public MViewLeft(Activity c, ExpandTabView v, String columnKey) {
		super(c);
		mContext = c;
		mExpandTabView = v;
		this.columnKey = columnKey;
		init(c);
	}

	private void init(Context c) {
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mview_left, this, true);

		groupListView = (ListView) view
				.findViewById(R.id.eara_listView);
		childListView = (ListView) view
				.findViewById(R.id.plate_listView);

		// Groups must be filled before the adapters are made, since addDistricts replaces the
		// groups list object itself.
		if(columnKey.contains("北京"))
			addProvinces(columnKey);
		else if (columnKey.contains("朝阳"))
			addDistricts();
		else if (columnKey.contains("薪资"))
		    addPayTypes();
		else
			addOptions(columnKey);
			
	
		groupAdapter = new ExpandTextAdapter(c, groups,
				R.drawable.choose_bg_left_normal,
				R.drawable.choose_bg_left_selected);
		groupAdapter.setTextSize(15);
		groupAdapter.setSelectedPositionNoNotify(groupPosition);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.setOnItemClickListener(new ExpandTextAdapter.OnItemClickListener() {

			public void onItemClick(View v, int pos) {

				// Groups with a child list open it on the right and become the parent part of
				// later choices; others are chosen directly.
				if (pos < children.size()) {

					 childrenItem.clear();
					childrenItem.addAll(children.get(pos));
					childAdapter.notifyDataSetChanged();					
					parentStr = groups.get(pos);
				} else {
					showString = groups.get(pos);
					mExpandTabView.setTitle(showString,mContext);
					mExpandTabView.onPressBack();
				}

			}
		});

		// 绑定指定节点的子目录
		if (groupPosition < children.size())
			childrenItem.addAll(children.get(groupPosition));
		else
			childListView.setVisibility(View.GONE);

		// The right list starts with the default group's items, or stays hidden for flat columns
		// that have none.
		childAdapter = new ExpandTextAdapter(c, childrenItem,
				R.drawable.choose_bg_right_normal,
				R.drawable.choose_bg_right_selected);
		childAdapter.setTextSize(14);
		childAdapter.setSelectedPositionNoNotify(childPosition);
		childListView.setAdapter(childAdapter);
		childAdapter.setOnItemClickListener(new ExpandTextAdapter.OnItemClickListener() {

			public void onItemClick(View v, int pos) {

				
					// With a group picked the text becomes "group,item", which setTitle splits
					// back into parentStr and the tab text.
					showString = childrenItem.get(pos);
					if(AppUtils.isNotBlank(parentStr))
					showString = parentStr+","+showString;
					mExpandTabView.setTitle(showString,mContext);
					mExpandTabView.onPressBack();

						
			}
		});

		setDefaultSelect();
	}
	
	String parentStr;//月薪等
	
	/**
	 * A column name matching no keyword leaves the key null; HashMap.get(null) then finds nothing
	 * unless such a key was stored, and the list stays empty.
	 */
	private void addOptions(String column) {
		String optionsKey = null;
		if(column.contains("工作经验"))
			optionsKey="workexp";
		else if(column.contains("学历"))
			optionsKey="education";
		else if(column.contains("年龄"))
			optionsKey="age";
		else if(column.contains("福利"))
			optionsKey="welfares";
		else if(column.contains("工作性质"))
			optionsKey="jobtype";
		
		
		
		HashMap<String, ArrayList<String>> options = DataUtil.loadBaseInfoOptions(getContext());
		
		if (options != null) {
			ArrayList<String> optionsList = options.get(optionsKey);
			if (optionsList != null) {
				for (String option : optionsList) {
					groups.add(option);
				}
			}
		}
	}
	
	/**
	 * Each fixed group gets the option list loaded under the same string, with child key p equal
	 * to the group index.
	 */
	private void addPayTypes() {
		String [] payTypes = new String [] { "月薪", "日薪", "时薪",} ;
			
		
		
		HashMap<String, ArrayList<String>> options = DataUtil.loadBaseInfoOptions(mContext);
		
		int p = 0;
		for(String payType  :payTypes){
		groups.add(payType);
			LinkedList<String> child = new LinkedList<String>();
			for (String option : options.get(payType))
				child.add(option);
			children.put(p, child);
			p++;
		}
	}
	
	/**
	 * Lists districts of the saved detail area, or of the default city when none is saved, with
	 * that area inserted as the first row.
	 */
	private void addDistricts() {
			String parentArea = RrpApplication.getInstance().getPersonAddressDetail();
			if(AppUtils.isBlank(parentArea))
				parentArea = "北京";
			groups = DataUtil.loadDistricts(mContext, parentArea);
			groups.add(0, parentArea); 
		
	}
	
	/**
	 * Level "1" items become groups, each with the names of items whose parentid equals its id.
	 * When the saved address contains a group name that group becomes the default, the last match
	 * winning.
	 */
	private void addProvinces(String columnKey){
		
		ArrayList<AddressBasicBean.AddressItem> addressItems = DataUtil.loadAddressItems(mContext);
		if(addressItems!=null){
			
			int tempPosition = 0;
			int p = 0;
			String savedAddress = RrpApplication.getInstance().getPersonAddress();
			boolean hasAddress = AppUtils.isNotBlank(savedAddress);			
			
			for(AddressBasicBean.AddressItem group:addressItems){
				if(group.level.equals("1")){
				groups.add(group.areaname);					
				
				if(hasAddress&&savedAddress.contains(group.areaname)){
					
					 groupPosition = tempPosition;
					
				}
				
				LinkedList<String> child = new LinkedList<String>();
																
				// Every item is scanned once per group, so work grows with groups times items.
				for (AddressBasicBean.AddressItem item : addressItems){					
					if(item.parentid.equals(group.id))
						child.add(item.areaname);
					
				}
				children.put(p, child);
				p++;
				tempPosition++;
				}
				
			}
			
		}
		
	}

	/** Opened again: the lists scroll back to the chosen rows. */
	public void show() {
		setDefaultSelect();
	}

	/** Nothing to do when the popup closes: the choice is already sent. */
	public void hide() {
	}

	/**
	 * childPosition never changes in this class, so the right list always returns to its top row.
	 */
	public void setDefaultSelect() {

		groupListView.setSelection(groupPosition);
		childListView.setSelection(childPosition);

	}

}
