/*
 * Filters a company list as the user types: after each edit it gives the adapter either the full
 * list or the keyword matches, then redraws.
 */
package com.rentelor.customerclient.difinition;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.service.DataService;

import java.util.List;

public class Gam05TextWatcher implements TextWatcher {
	private CompAdapter adapter;
	private List<Gam05> compList;

	public Gam05TextWatcher(CompAdapter adapter, List<Gam05> compList) {
		this.adapter = adapter;
		this.compList = compList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keywords = s.toString().trim();
		// Input of only whitespace counts as empty and passes the original list back unfiltered.
		if (keywords.length() == 0) {
			adapter.setBeanList(compList);
		} else {
			adapter.setBeanList(DataService.filterGam05ByKeywords(compList, keywords, 0));
		}
		adapter.notifyDataSetChanged();
	}
}
