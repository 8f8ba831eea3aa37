/*
 * Manages a private on-disk cache: plain text files written and read as UTF-8, a properties file
 * of user info, and a 30-minute freshness check based on last-modified time. A static block fixes
 * the cache directory under the application's files directory and creates it when the class loads,
 * so CustomerApplication.appContext must be set first. Writers call checkAndCreateFile before
 * opening streams. Readers return an empty string or map on error, and write failures are only
 * logged, so callers cannot tell a failed save from a good one.
 */
package com.rentelor.customerclient.service;

import android.util.Log;

import com.rentelor.customerclient.activity.CustomerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

public class FileCacheService 
{
	/** 定义本地缓存文件的路径（应用私有存储，其他应用无法读写）  */
	public static String CACHE_DIR="";
	static {
		// Static initializers run in textual order, so CACHE_DIR is set here before the path
		// fields below concatenate it; moving those fields above this block would build them from
		// an empty prefix.
		CACHE_DIR=CustomerApplication.appContext.getFilesDir()+"/.cache_c/";
		File fp=new File(CACHE_DIR);
		if(!fp.exists())
			fp.mkdirs();
	}
	/** 缓存失效时间（30分钟） */
	public static final long CACHE_FILE_TIMEOUT=1000*60*30;	
	
	/** 用户放置手否登出系统的标记  */
	public static boolean bUserChanged=false;
	
	public static String TAG = "FileCacheService";
	
	/** 存储商品信息文件的路径  */
	public static String GDM01_CACHE = CACHE_DIR+"GDM01.cache";
	/** 存储商品种类信息文件的路径  */
	public static String GFM01_CACHE = CACHE_DIR+"GFM01.cache";
	/** 存储营业员属性文件的路径  */
	public static String GSM01_CACHE = CACHE_DIR+"GSM01.cache";
	/** 存储 营业员信息文件的路径  */
	public static String GSM02_CACHE = CACHE_DIR+"GSM02.cache";
	/** 存储收银区域信息文件的路径  */
	public static String GAM05_CACHE = CACHE_DIR+"GAM05.cache";
	/** 存储支付方式信息文件的路径  */
	public static String GAM10_CACHE = CACHE_DIR+"GAM10.cache";
	/** 存储页面风格信息文件的路径  */
	public static String HAM01_CACHE = CACHE_DIR+"HAM01.cache";
	/** 存储会员信息文件的路径  */
	public static String MEM_INFO_CACHE = CACHE_DIR+"MEM_INFO.cache";
	/** 存储用户的功能权限，以及登录信息文件的路径  */
	public static String USER_INFO_CACHE = CACHE_DIR+"USERINFO.properties";
	/** 存储系统状态文件：包括对象状态表的更新时间，以判断当前的缓存文件是否可用  */
	public static String GSM14_CACHE = CACHE_DIR+"GSM14.cache";
	
	/**
	 * @param name
	 * @return
	 * 		判断指定的缓存文件是否已经过期
	 * 			不存在或过期：返回是（需要重新获取）
	 * 			未过期：返回 否 （可调用读取操作）
	 */
	public static boolean checkCacheFileIsExpired(String name)
	{
		File file = new File(name);
		if(file.exists() && file.isFile())
		{			
			// Age is the current time minus the last-modified time, in milliseconds. With a
			// timeout of 1,800,000 ms, a file written 20 minutes earlier has an age of 1,200,000
			// and is still valid, while one exactly 30 minutes old counts as expired.
			long expiredTime = System.currentTimeMillis()-file.lastModified();
			Log.d(TAG, file.getAbsolutePath()+",  expiredTime: "+expiredTime/1000+"  s");	
			if( expiredTime < CACHE_FILE_TIMEOUT)
				return false;
		}
		// A missing path or a directory is reported as expired, which signals that the data must
		// be fetched again.
		return true;
	}
	
	/**
	 * 确保文件所在目录及文件本身存在
	 * @param filePath
	 * @return 失败时返回 false
	 */
	public static boolean checkAndCreateFile(String filePath)
	{
		boolean result = false;
		File file = new File(filePath);
		// Missing parent directories are created first, because createNewFile does not create
		// them.
		if(!file.getParentFile().exists())
		{
			Log.d(TAG,"目标文件所在路径不存在，准备创建。。。");
			if(! file.getParentFile().mkdirs())
			{
				Log.e(TAG,"创建目录文件所在的目录[ "+file.getName()+ " ]失败！");
				return result;
			}
		}
		if(!file.exists())
		{
			try {								
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TAG,"创建目标文件[ "+filePath+ " ]失败！");
				return result;
			}
		}
		
		// Also true when the file already existed, so callers can open it without further checks.
		return true;
	}
	
	/**
	 * @param filePath 要保存的文件路径
	 * @param dataToSave 要存储到文件中的数据
	 * 保存明文cache文件
	 */
	public static void saveCacheFile(String filePath, String dataToSave)
	{		
		try 
		{
			if(checkAndCreateFile(filePath))
			{
				// FileOutputStream truncates the file, so each save fully replaces the previous
				// content.
				FileOutputStream fout = new FileOutputStream(filePath);
				try {
					byte [] bytes = dataToSave.getBytes("UTF-8");					
					fout.write(bytes);
				} finally {
					fout.close();
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG,"创建目标文件[ "+filePath+ " ]失败！");
		}

	}
	
	
	public static String readCacheFile(String fileName)
	{
		// Starts empty so that a missing or unreadable file yields an empty string rather than
		// null; the result is trimmed in every case.
		String retStr="";
		try
		{
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();										
			byte [] buffer = new byte[length];
			fin.read(buffer);
			retStr = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();									
		}
		catch(Exception e)
		{
			Log.e(TAG,"Visit "+fileName+" Exception Or file not find!");
		}
		
		return retStr.trim();
	}
	
	/**
	 * 保存用户信息（用户编号和用户权限）到配置文件中
	 * @param attrName  属性（功能权限）的键值
	 * @param value 			键值对应的值
	 */
	public static void saveUserInfo(String attrName, String value) 
	{ 
		Properties prop = new Properties();       
		try 
		{ 
			// Creating the file first lets load succeed on the very first call, reading an empty
			// set of properties.
			if(checkAndCreateFile(USER_INFO_CACHE))
			{
				// 读取已有属性，更新后调用 Properties 的 store() 方法存入磁盘 
				InputStream fis = new FileInputStream(USER_INFO_CACHE); 
				prop.load(fis); 
				fis.close();
				// All existing keys are loaded before this one is set, so other saved entries
				// survive the rewrite and only this key's value changes.
				prop.setProperty(attrName, value); 
				OutputStream  fos = new FileOutputStream(USER_INFO_CACHE); 
				try {
					prop.store(fos, "Update '" + attrName + "' value"); 
				} finally {
					fos.close();
				}
			} 
		}         
		catch(IOException e) 
		{         
			Log.e(TAG, "Visit "+USER_INFO_CACHE+" for updating "+attrName+" value error"); 
		}	 
 	}
	
	/**
	 * 获取配置文件中的所有属性，并以键值对 的方式返回 
	 * @return Map<String, String> 
	 */
	public static Map<String, String>  getUserInfo()
	{
		Properties prop = new Properties();       
		// The map stays empty if the properties file is missing or cannot be read.
		Map<String, String> propMap  = new HashMap<String,String>();
		try
		{

			InputStream in = new FileInputStream(USER_INFO_CACHE); 
			// 使用 Properties 类来加载属性文件 
			prop.load(in);  
			Set<Object> keyset=prop.keySet();//返回属性key的集合，并将其迭代变为map的key
				for(Object object : keyset)
				{
					propMap.put(object.toString(), prop.getProperty(object.toString()).toString());
				}
			in.close();       
		    
		}         
		catch(FileNotFoundException e) 
		{         
			Log.e(TAG, "getUserInfo : Properties not find!");      
		}         
		catch(IOException e) 
		{ 
			Log.e(TAG, "getUserInfo : IOException!");   
		}	
		return propMap;
	}

}
