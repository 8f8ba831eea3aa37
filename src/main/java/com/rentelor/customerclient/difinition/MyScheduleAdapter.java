/*
 * Fills one list row per Gicm14 from the given list, inflating the layout id passed to the
 * constructor and writing name, phone, start time, end time and project name into five TextViews.
 * Empty phone or project values are replaced by the placeholder text 无, and both times are
 * formatted through GymTool.getTimeMask with argument 2.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gicm14;
import com.rentelor.customerclient.util.GymTool;

import java.util.List;

public class MyScheduleAdapter extends BaseAdapter {
	private List<Gicm14> beanList;
	private LayoutInflater inflater;
	private int resource;

	/**
	 * Keeps the list by reference, so getCount and getView read whatever the caller's list holds
	 * when they run; the inflater comes from the context passed here.
	 */
	public MyScheduleAdapter(Context context, List<Gicm14> beanList,
			int resource) {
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

	/**
	 * Row ids are the positions themselves, so an id follows the slot rather than the item in it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row from resource, looks up its five TextViews and fills
		// them from the bean at this position.
		View view = inflater.inflate(resource, null);

		TextView name_textView = (TextView) view
				.findViewById(R.id.name_textView);
		TextView phone_textView = (TextView) view
				.findViewById(R.id.phone_textView);
		TextView start_time_textView = (TextView) view
				.findViewById(R.id.start_time_textView);
		TextView end_time_textView = (TextView) view
				.findViewById(R.id.end_time_textView);
		TextView prj_textView = (TextView) view
				.findViewById(R.id.prj_textView);

		ViewCache cache = new ViewCache();
		cache.name_textView = name_textView;
		cache.phone_textView = phone_textView;
		cache.start_time_textView = start_time_textView;
		cache.end_time_textView = end_time_textView;
		cache.prj_textView = prj_textView;

		Gicm14 bean = beanList.get(position);

		name_textView.setText(bean.getGicn02v());
		// Phone falls back to 无 only when it is null or exactly empty; a value made of spaces,
		// such as "  ", is shown unchanged.
		if (bean.getGicn03v() == null || "".equals(bean.getGicn03v())) {
			phone_textView.setText("无");
		} else {
			phone_textView.setText(bean.getGicn03v());
		}
		start_time_textView.setText(GymTool.getTimeMask(bean.getGicn08t(), 2));
		end_time_textView.setText(GymTool.getTimeMask(bean.getGicn09t(), 2));
		String prjName = bean.getGicn12v();
		// The project name is trimmed before the empty check, so "  " shows 无, and the literal "*"
		// is also treated as no project, while "*A" is shown as is.
		if (prjName == null || "".equals(prjName.trim())
				|| "*".equals(prjName)) {
			prj_textView.setText("无");
		} else {
			prj_textView.setText(prjName);
		}
		return view;
	}

	private final class ViewCache {
		public TextView name_textView;
		public TextView phone_textView;
		public TextView start_time_textView;
		public TextView end_time_textView;
		public TextView prj_textView;
	}
}
