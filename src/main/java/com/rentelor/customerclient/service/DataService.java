/*
 * Filters lists of Gam05, PicMess and Ham01Bean entries by substring match on some of their text
 * fields, with mode choosing which fields. Each method builds a new list in input order and leaves
 * the input unchanged. A null or empty input gives an empty list. Mode 1 and mode 2 each test
 * their own field group, and any other mode tests both groups together.
 */
package com.rentelor.customerclient.service;

import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.entities.Ham01Bean;
import com.rentelor.customerclient.entities.PicMess;

import java.util.ArrayList;
import java.util.List;

public class DataService {

	/**
	 * Gam05 matching is case-sensitive, unlike the other two filters. keywords must not be null
	 * whenever a tested field is non-null, because it is passed to String.contains.
	 */
	public static List<Gam05> filterGam05ByKeywords(List<Gam05> ls,
			String keywords, int mode) {
		List<Gam05> retLs = new ArrayList<Gam05>();

		if (ls != null && ls.size() > 0) {
			switch (mode) {
			case 1: // 编号
				for (final Gam05 c : ls)
					if ((c.getGae01c() != null && c.getGae01c().contains(
							keywords)))
						retLs.add(c);
				break;

			// Mode 2 tests Gae02c through Gae05c, and an entry is added only once even when
			// several fields match.
			case 2: // 别名
				for (final Gam05 c : ls)
					if ((c.getGae02c() != null && c.getGae02c().contains(
							keywords))
							|| (c.getGae03c() != null && c.getGae03c()
									.contains(keywords))
							|| (c.getGae04c() != null && c.getGae04c()
									.contains(keywords))
							|| (c.getGae05c() != null && c.getGae05c()
									.contains(keywords)))
						retLs.add(c);
				break;

			// Any mode other than 1 or 2, including 0 or a negative value, searches all five
			// fields.
			default: // 全地址
				for (final Gam05 c : ls)
					if ((c.getGae01c() != null && c.getGae01c().contains(
							keywords))
							|| (c.getGae02c() != null && c.getGae02c()
									.contains(keywords))
							|| (c.getGae03c() != null && c.getGae03c()
									.contains(keywords))
							|| (c.getGae04c() != null && c.getGae04c()
									.contains(keywords))
							|| (c.getGae05c() != null && c.getGae05c()
									.contains(keywords)))
						retLs.add(c);
			}
		}

		return retLs;
	}

	/**
	 * Both sides are upper-cased before matching, so keywords "ab" finds a wpid of "xABy".
	 */
	public static List<PicMess> filterPicMessByKeywords(List<PicMess> ls,
			String keywords, int mode) {
		List<PicMess> retLs = new ArrayList<PicMess>();

		if (ls != null && ls.size() > 0) {
			switch (mode) {
			case 1: // 编号
				for (final PicMess pm : ls)
					if ((pm.getWpid() != null && pm.getWpid().toUpperCase()
							.contains(keywords.toUpperCase())))
						retLs.add(pm);
				break;

			case 2: // 别名
				for (final PicMess pm : ls)
					if ((pm.getPname() != null && pm.getPname().toUpperCase()
							.contains(keywords.toUpperCase())))
						retLs.add(pm);
				break;

			default: // 默认是全地址
				for (final PicMess pm : ls)
					if ((pm.getWpid() != null && pm.getWpid().toUpperCase()
							.contains(keywords.toUpperCase()))
							|| (pm.getPname() != null && pm.getPname()
									.toUpperCase()
									.contains(keywords.toUpperCase())))
						retLs.add(pm);
			}
		}

		return retLs;
	}

	/**
	 * Follows the same scheme as the PicMess filter, using Haa01c for mode 1 and Haa02c for mode
	 * 2, and is case-insensitive.
	 */
	public static List<Ham01Bean> filterHam01ByKeywords(List<Ham01Bean> ls,
			String keywords, int mode) {
		List<Ham01Bean> retLs = new ArrayList<Ham01Bean>();

		if (ls != null && ls.size() > 0) {
			switch (mode) {
			case 1: // 编号
				for (final Ham01Bean pm : ls)
					if ((pm.getHaa01c() != null && pm.getHaa01c().toUpperCase()
							.contains(keywords.toUpperCase())))
						retLs.add(pm);
				break;

			case 2: // 别名
				for (final Ham01Bean pm : ls)
					if ((pm.getHaa02c() != null && pm.getHaa02c().toUpperCase()
							.contains(keywords.toUpperCase())))
						retLs.add(pm);
				break;
			default: // 全地址
				for (final Ham01Bean pm : ls)
					if ((pm.getHaa01c() != null && pm.getHaa01c().toUpperCase()
							.contains(keywords.toUpperCase()))
							|| (pm.getHaa02c() != null && pm.getHaa02c()
									.toUpperCase()
									.contains(keywords.toUpperCase())))
						retLs.add(pm);
			}
		}

		return retLs;
	}
}
