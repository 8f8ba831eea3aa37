/*
 * Holds one grid cell's root view and finds its children on demand: an image, the custid, compid,
 * empid, wid, wname, title, desc and dtime text views, and the zan layout, count and icon. Each
 * getter runs findViewById on its first call and returns the stored view afterwards. A cell that
 * keeps this object in its tag is therefore searched once per child. Each cache is bound to a
 * single root view for its whole life.
 */
package com.rentelor.customerclient.difinition;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;

public class GridViewCache {

	private ImageView imageView;
	private TextView custid_pgrid = null;
	private TextView compid_pgrid = null;
	private TextView empid_pgrid = null;
	private TextView wid_pgrid = null;
	private TextView wname_pgrid = null;
	private TextView title_pgrid = null;
	private TextView desc_pgrid = null;
	private TextView dtime_pgrid = null;
	
	private LinearLayout lL_zan = null;
	private TextView tV_zancount = null;
	private ImageView iV_zan = null;
	
	/**
	 * Every lookup searches below this view, so it must be the inflated cell that holds the pgrid
	 * ids.
	 */
	private View baseView;

	public GridViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		// A null field means the view has not been looked up yet. If the id is absent from
		// baseView, the result stays null and the search repeats on the next call.
		if (imageView == null) {
			imageView = (ImageView) baseView
					.findViewById(R.id.iV_xiaoshow_pgrid);
		}
		return imageView;
	}

	public TextView getCustid_pgrid() {
		if (custid_pgrid == null) {
			custid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_custid_pgrid);
		}
		return custid_pgrid;
	}

	public TextView getCompid_pgrid() {
		if (compid_pgrid == null) {
			compid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_compid_pgrid);
		}
		return compid_pgrid;
	}

	public TextView getEmpid_pgrid() {
		if (empid_pgrid == null) {
			empid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_empid_pgrid);
		}
		return empid_pgrid;
	}

	public TextView getWid_pgrid() {
		if (wid_pgrid == null) {
			wid_pgrid = (TextView) baseView
					.findViewById(R.id.tV_wid_pgrid);
		}
		return wid_pgrid;
	}

	public TextView getWname_pgrid() {
		if (wname_pgrid == null) {
			wname_pgrid = (TextView) baseView
					.findViewById(R.id.tV_wname_pgrid);
		}
		return wname_pgrid;
	}

	public TextView getTitle_pgrid() {
		if (title_pgrid == null) {
			title_pgrid = (TextView) baseView
					.findViewById(R.id.tV_title_pgrid);
		}
		return title_pgrid;
	}

	public TextView getDesc_pgrid() {
		if (desc_pgrid == null) {
			desc_pgrid = (TextView) baseView
					.findViewById(R.id.tV_desc_pgrid);
		}
		return desc_pgrid;
	}
	
	public TextView getDtime_pgrid() {
		if (dtime_pgrid == null) {
			dtime_pgrid = (TextView) baseView
					.findViewById(R.id.tV_dtime_pgrid);
		}
		return dtime_pgrid;
	}

	public LinearLayout getLL_zan() {
		// The result is cast to LinearLayout, so the LL_zan_pgrid element must be one or a
		// subclass of it, or the cast fails.
		if (lL_zan == null) {
			lL_zan = (LinearLayout) baseView
					.findViewById(R.id.LL_zan_pgrid);
		}
		return lL_zan;
	}
	
	public TextView getTV_zancount() {
		if (tV_zancount == null) {
			tV_zancount = (TextView) baseView
					.findViewById(R.id.tV_zancount_pgrid);
		}
		return tV_zancount;
	}
	
	public ImageView getIV_zan() {
		if (iV_zan == null) {
			iV_zan = (ImageView) baseView
					.findViewById(R.id.iV_zan_pgrid);
		}
		return iV_zan;
	}
}
