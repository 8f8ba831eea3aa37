/*
 * Renders each Gicm14 as one grid cell showing its gicn08t value, coloring the background through
 * a fixed order of checks. Cells start green, and for entries dated today they turn gray when the
 * time comparison fails or cannot be parsed. The cell then turns blue when gicn09t is non-empty
 * and red when gicn03v is non-empty, each later check overriding the earlier color. The list can
 * be read or swapped through the getter and setter.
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

public class ScheduleTimeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Gicm14> staffPerList;
	private int resource;

	public ScheduleTimeGridAdapter(Context context, List<Gicm14> beanlist,
			int resource) {
		this.staffPerList = beanlist;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return staffPerList.size();
	}

	@Override
	public Object getItem(int position) {
		return staffPerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 声明一个Viewcache这样做的目的是减少getView需要频繁创建的对象,加快效率
	 *
	 */
	private final class ViewCache {
		TextView title_pushmsg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title_pushmsg;
		View view = null;
		view = inflater.inflate(resource, null);
		title_pushmsg = (TextView) view.findViewById(R.id.tV_time_schedule);

		ViewCache cache = new ViewCache();
		cache.title_pushmsg = title_pushmsg;

		view.setTag(cache);
		Gicm14 bean = staffPerList.get(position);
		if (bean != null) {
			String titlemes = bean.getGicn08t();
			title_pushmsg.setText(titlemes);
			title_pushmsg.setBackgroundColor(0xFF00FF00);
			// Only entries whose gicn13d equals GymTool.getCurrDate() get the time comparison.
			if (GymTool.getCurrDate().equals(bean.getGicn13d())) // 当天
			{
				String ntime = GymTool.getCurrTime().substring(0, 4);
				String otime = GymTool.setTimeMask(titlemes, 2);
				
				try{
					// Compares the first four characters of the current time plus 100 against the
					// masked slot time. With ntime 1430 and otime 1500, 1530 > 1500 so the cell
					// turns gray, while an otime of 1600 stays green. A value that fails to parse
					// also grays the cell.
					if (( Integer.parseInt(ntime) + 100) > Integer .parseInt(otime)) { // 超过当前时间的，灰色掉。
						title_pushmsg.setBackgroundColor(0xFF888888);
					}
				}catch(Exception e){
					title_pushmsg.setBackgroundColor(0xFF888888);
				} 

			}

			// These checks run last and in this order, so a non-empty gicn03v makes the cell red
			// even when gicn09t or the time check set another color.
			if (bean.getGicn09t() != null && bean.getGicn09t().length() > 0) { // 不绿色
				title_pushmsg.setBackgroundColor(0xFF0000FF);
			}
			if (bean.getGicn03v() != null && !bean.getGicn03v().equals("")) { // 全红色
				title_pushmsg.setBackgroundColor(0xFFFF0000);
			}
		}
		return view;
	}

	public List<Gicm14> getStaffPerList() {
		return staffPerList;
	}

	/**
	 * Replaces the list that later getCount and getView calls read.
	 */
	public void setStaffPerList(List<Gicm14> staffPerList) {
		this.staffPerList = staffPerList;
	}
}
