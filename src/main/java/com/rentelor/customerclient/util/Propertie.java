/*
 * Reads single values from Java properties sources: either a properties file on disk or
 * config/code.properties in the app's assets. Both readers parse the whole source on every call,
 * with no caching, and close the stream whether or not parsing succeeded.
 */
package com.rentelor.customerclient.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Propertie {
	/**
	 * Returns null when the file cannot be opened or parsed, and also when the key is absent,
	 * since getProperty gives null then.
	 */
	public static String readValue(String filePath, String key) {
		Properties props = new Properties();
		InputStream in = null;
		String value = "";
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
			props.load(in);
			value = props.getProperty(key);
			System.out.println(key + value);
		} catch (Exception e) {
			value = null;
			e.printStackTrace();
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) {}
		}
		return value;
	}
	public static String getSystemProperty(String configname,Context context){
		Properties properties = loadClientConfig(context);
		return properties.getProperty(configname);
	}
	/**
	 * Returns null instead of an empty Properties when the asset is missing or unreadable.
	 */
	public static Properties loadClientConfig(Context context) {
		Properties properties = new Properties();
		AssetManager am = context.getAssets();
		InputStream resourceStream = null;
		try {
			resourceStream = am.open("config" + File.separator + "code.properties");
			properties.load(resourceStream);
		} catch (Exception e) {
			properties = null;
		} finally {
			try { if (resourceStream != null) resourceStream.close(); } catch (Exception e) {}
		}
		return properties;
	}
}
