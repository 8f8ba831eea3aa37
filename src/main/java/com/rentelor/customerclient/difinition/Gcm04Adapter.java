/*
 * Lists account history rows from Gcm04 items: account type, change type, change amount and a
 * formatted date. The account type is looked up by the item's account name in the map passed to
 * the constructor, or in an empty map when the three-argument form is used. Each row is inflated
 * fresh from the given layout resource.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gcm04;
import com.rentelor.customerclient.util.GymTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gcm04Adapter extends BaseAdapter {

	private List<Gcm04> beanList;
	private int resource;
	private LayoutInflater inflater;
	private Map<String, String> accountTypeMap;

	/**
	 * With no account type map given, the map is empty, so every row renders with its account type
	 * left empty.
	 */
	public Gcm04Adapter(Context context, List<Gcm04> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.accountTypeMap = new HashMap<String, String>();
	}

	public Gcm04Adapter(Context context, List<Gcm04> beanList, int resource,
			Map<String, String> map) {
		this.beanList = beanList;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The map reference is stored as given, so the caller's later changes show up in rows
		// bound afterwards. A null map fails at the first lookup in getView.
		this.accountTypeMap = map;
	}

	public int getCount() {
		return beanList.size();
	}

	public Object getItem(int position) {
		return beanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		TextView accountType = (TextView) view.findViewById(R.id.acctype_account_history_item_MIS);
		TextView changeType = (TextView) view.findViewById(R.id.changetype_account_history_item_MIS);
		TextView changeAmt = (TextView) view.findViewById(R.id.changeamt_account_history_item_MIS);
		TextView adate = (TextView) view.findViewById(R.id.date_account_history_item_MIS);
		Gcm04 bean = beanList.get(position);
		String date = bean.getGcd09d();
		// If GymTool.getDateMask throws, the exception is swallowed and the date view keeps the
		// text its layout gives it.
		try {
			adate.setText(GymTool.getDateMask(date));
		} catch (Exception e) {
		}
		accountType.setText(accountTypeMap.get(bean
				.getStrAccountName()));
		changeType.setText(bean.getStrBillType());
		// getGcd06f must return a non-null value, since toString is called on it.
		changeAmt.setText(bean.getGcd06f().toString());
		return view;
	}

}
