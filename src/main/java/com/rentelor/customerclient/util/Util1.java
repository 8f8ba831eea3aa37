/*
 * Turns a JSON array of objects into a list of key-to-value maps. Values are stored as org.json
 * returns them, so nested objects and arrays stay JSON types.
 */
package com.rentelor.customerclient.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util1 {

	public static List<Map<String, Object>> getList(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = o.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, o.get(key));
				}
				list.add(map);
			}
		} catch (Exception e) {
			// Any parse or type error, such as a non-object element, drops the rows already
			// converted and yields an empty list.
			return new ArrayList<Map<String, Object>>();
		}
		return list;
	}
}
