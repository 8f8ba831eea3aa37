/*
 * Lists per-project rows from Gcm06Bean items: the project id and name, then the counts shown in
 * the buy, present, used and left views. Each call inflates a new row from the constructor's
 * layout resource and fills six text views by id.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gcm06Bean;

import java.util.List;

public class Gcm06Adapter extends BaseAdapter {

	private List<Gcm06Bean> beanList;
	private int resource;
	private LayoutInflater inflater;

	public Gcm06Adapter(Context context, List<Gcm06Bean> beanList, int resource) {
		this.beanList = beanList;
		this.resource = resource;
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
		// convertView is ignored, so every call costs one inflate plus six findViewById lookups.
		View view = inflater.inflate(resource, null);
		TextView prjId = (TextView) view.findViewById(R.id.prjid_prj_account_item_MIS);
		TextView prjName = (TextView) view.findViewById(R.id.prjname_prj_account_item_MIS);
		TextView buyTimes = (TextView) view.findViewById(R.id.buy_times_prj_account_item_MIS);
		TextView presentTimes = (TextView) view.findViewById(R.id.present_times_prj_account_item_MIS);
		TextView usedTimes = (TextView) view.findViewById(R.id.used_times_prj_account_item_MIS);
		TextView leftTimes = (TextView) view.findViewById(R.id.left_times_prj_account_item_MIS);

		// position indexes beanList directly, so it must be below getCount.
		Gcm06Bean bean = beanList.get(position);
		prjId.setText(bean.getGcf02c());
		prjName.setText(bean.getProjectName());
		// The four count getters are turned into text with toString, so each must return a
		// non-null value for the row to bind.
		buyTimes.setText(bean.getGcf03f().toString());
		presentTimes.setText(bean.getGcf04f().toString());
		usedTimes.setText(bean.getGcf06f().toString());
		leftTimes.setText(bean.getGcf07f().toString());
		return view;
	}
}
