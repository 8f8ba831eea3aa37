/*
 * Caches one grid cell's child views for EShopGridAdapter, which stores the cache in the cell's
 * tag. Each getter finds its view by id under baseView on its first call and keeps it, so
 * rebinding a recycled cell skips the lookups.
 */
package com.rentelor.customerclient.difinition;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;

public class GridViewCachem {

	private ImageView imageView;
	private TextView compid_pmgrid = null;
	private TextView wpid_pmgrid = null;
	private TextView pname_pmgrid = null;
	private TextView punit_pmgrid = null;
	private TextView price_pmgrid = null;
	private TextView pclass_pmgrid = null;

	private View baseView;

	public GridViewCachem(View baseView) {
		// baseView must be the inflated cell that holds the pmgrid ids.
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView
					.findViewById(R.id.iV_xiaoshow_pmgrid);
		}
		return imageView;
	}

	public TextView getCompid_pmgrid() {
		if (compid_pmgrid == null) {
			compid_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_compid_pmgrid);
		}
		return compid_pmgrid;
	}

	public TextView getWpid_pmgrid() {
		if (wpid_pmgrid == null) {
			wpid_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_wpid_pmgrid);
		}
		return wpid_pmgrid;
	}

	public TextView getPname_pmgrid() {
		if (pname_pmgrid == null) {
			pname_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_pname_pmgrid);
		}
		return pname_pmgrid;
	}

	public TextView getPunit_pmgrid() {
		if (punit_pmgrid == null) {
			punit_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_punit_pmgrid);
		}
		return punit_pmgrid;
	}

	public TextView getPrice_pmgrid() {
		if (price_pmgrid == null) {
			price_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_price_pmgrid);
		}
		// Unlike the other getters, this one also acts on every call, setting the background alpha
		// to 60 out of 255. The view must have a background drawable, because getBackground's
		// result is used directly.
		price_pmgrid.getBackground().setAlpha(60);
		return price_pmgrid;
	}
	
	public TextView getPclass_pmgrid() {
		if (pclass_pmgrid == null) {
			pclass_pmgrid = (TextView) baseView
					.findViewById(R.id.tV_pclass_pmgrid);
		}
		return pclass_pmgrid;
	}

}
