/*
 * Lists account balance rows from Gcm03Bean items, showing each card id, account name and amount
 * in a row inflated from the layout resource given to the constructor.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gcm03Bean;

import java.util.List;

public class Gcm03Adapter extends BaseAdapter {

	private List<Gcm03Bean> beanList;
	private int resource;
	private LayoutInflater inflater;

	public Gcm03Adapter(Context context, List<Gcm03Bean> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
		// The inflater is taken once from the constructor's context and is reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// A fresh row is inflated on every call and convertView is not reused, so nothing carries
		// over between positions.
		View view = inflater.inflate(resource, null);
		TextView cardid = (TextView) view.findViewById(R.id.cardid_account_balance_item_MIS);
		TextView accountType = (TextView) view.findViewById(R.id.account_type_account_balance_item_MIS);
		TextView balance = (TextView) view.findViewById(R.id.balance_account_balance_item_MIS);
		Gcm03Bean bean = beanList.get(position);
		cardid.setText(bean.getCardid());
		accountType.setText(bean.getAccName());
		// getAmt must return a non-null value, since toString is called on it directly.
		balance.setText(bean.getAmt().toString());
		return view;
	}

}
