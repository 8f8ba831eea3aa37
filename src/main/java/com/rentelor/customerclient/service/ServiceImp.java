/*
 * Fetches a shop's reference data from the server with HTTP POST, decodes the JSON with Gson and
 * publishes lists and lookup maps into the ClientContext singleton, keeping raw bodies in cache
 * files through FileCacheService. Most loaders share one shape: if the cache file is reported
 * expired or FileCacheService.bUserChanged is set, they call the server, treat a NODATA body (and
 * for some a body of 1) as nothing to store, save the body once Gson has parsed it, then build
 * lists and maps seeded with a wildcard entry; otherwise UpdateContextService refills the context
 * from the cache. The compid from the constructor scopes most requests. Network and protocol
 * exceptions are caught and logged or shown as a Toast, so callers learn of failure only by what
 * the context does or does not hold afterwards. getGdm01Data1, getEmployData1 and
 * getBillId(String) return their result instead of storing it.
 */
package com.rentelor.customerclient.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.entities.Gam10;
import com.rentelor.customerclient.entities.Gcm01Bean;
import com.rentelor.customerclient.entities.Gdm01;
import com.rentelor.customerclient.entities.Gsm01Bean;
import com.rentelor.customerclient.entities.Gsm02;
import com.rentelor.customerclient.entities.Gsm14;
import com.rentelor.customerclient.entities.Ham01Bean;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.Util1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 用于 获取网络加载相关信息等等获取到的信息，存储到context中
 */
public class ServiceImp implements Service {
	/**
	 * Log tag shared by most messages in this class; a few calls log under their own ad hoc tags
	 * instead.
	 */
	private final String TAG = "ServiceImp";
	/**
	 * Needed for the Toast messages on IOException and for reading the CustomerClient
	 * SharedPreferences in sendUserInfo and sendUserLog.
	 */
	private Context context;
	/**
	 * 当前在使用的门店ID
	 */
	private String compid;
	/**
	 * 创建HttpClient对象
	 */
	static HttpClient client = CustomerHttpClient.getHttpClient();

	/**
	 * Leaves compid null; methods that concatenate it into a query string then send the literal
	 * text null, so this constructor suits only callers of methods that do not rely on the field,
	 * such as getBillId(String) or sendUserLog.
	 */
	public ServiceImp(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The compId given here is sent by every method that uses the compid field; it is not read
	 * back from ClientContext.
	 */
	public ServiceImp(Context context,String compId) {
		super();
		this.context = context;
		this.compid=compId;
	}

	/**
	 * Loads project records. On the network path it builds three structures from each Gdm01: a
	 * name list starting with *, a map from gda03c to gda01c, and the reverse map from gda01c to
	 * gda03c, each map also holding * mapped to *. For a row with gda01c A1 and gda03c Cut, the
	 * list gains Cut, the first map gets Cut to A1 and the second A1 to Cut. A later row with the
	 * same key overwrites the earlier entry in the map, while the list keeps both.
	 */
	@Override
	public void getGdm01Data() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GDM01_CACHE)||FileCacheService.bUserChanged){
			Log.d(TAG, "网络  —— 项目资料处理 getGdm01Data: "+compid);
			// compid goes into the query string as is, with no URL encoding.
			String url = ClientContext.getURL_PREFIX() + "/loadGdm01.action?compId="+compid;
			HttpPost post = new HttpPost(url);
			try {
				HttpResponse res = client.execute(post);
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(res.getEntity());
					if (!("NODATA".equals(result))) {
						Gson gson = new Gson();
						List<Gdm01> lists = gson.fromJson(result,new TypeToken<List<Gdm01>>() {}.getType());
						// Saved only after Gson has parsed the body, so a body that fails to parse
						// throws before reaching the cache and is never written.
						FileCacheService.saveCacheFile(FileCacheService.GDM01_CACHE, result);
						List<String> gdm01c = new ArrayList<String>();
						gdm01c.add("*");
						Map<String, String> gdm01a = new HashMap<String, String>();
						Map<String, String> gdm01aA = new HashMap<String, String>();
						gdm01a.put("*", "*");
						gdm01aA.put("*", "*");
						for (Gdm01 gdm01 : lists) {
							gdm01c.add(gdm01.getGda03c());
							gdm01a.put(gdm01.getGda03c(), gdm01.getGda01c());
							gdm01aA.put(gdm01.getGda01c(), gdm01.getGda03c());
						}
						// The three context setters run only after the whole loop, so a failure
						// while reading rows leaves the previous context values in place.
						ClientContext.createClientContext().setPrjNameList(gdm01c);
						ClientContext.createClientContext().setGdm01Map(gdm01a);
						ClientContext.createClientContext().setGdm01MapA(gdm01aA);
						List<Map<String, Object>> gdm01lm1 = Util1.getList(result);
						List<String> gdm01lm = new ArrayList<String>();
						Iterator<Map<String, Object>> i = gdm01lm1.iterator();
						while (i.hasNext()) {
							gdm01lm.add(i.next().get("gda03c").toString());
						}
						/**
						* 加载项目资料存进context
						 */
						List<Map<String, Object>> listproject = Util1.getList(result);
						ClientContext.createClientContext().setListproject(listproject);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Aborting in finally releases the request's connection back to the shared client
				// whether the body was read or an exception was thrown.
				post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGdm01();
			Log.d(TAG, "本地  —— 项目资料处理 getGdm01Data: "+compid);
		}
	}

	/**
	 * Returns labels for a project picker, each formatted as code, space, dash, space, name, after
	 * a fixed first entry meaning no project chosen. For a row with gda01c A1 and gda03c Cut the
	 * entry is A1 - Cut. Nothing is cached or stored; any failure, including a Gson parse error
	 * caught by the inner try, yields a list holding only that first entry.
	 */
	public List<String> getGdm01Data1() {
		List<String> glm1 = new ArrayList<String>();
		glm1.add("* - 不指定");
		String url = ClientContext.getURL_PREFIX() + "/loadGdm01.action?compId="+compid;
		HttpPost post = new HttpPost(url);
		try {
			HttpResponse res = client.execute(post);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(res.getEntity());
				if (!("NODATA".equals(result))) {
					try {
						Gson gson = new Gson();
						List<Gdm01> lists = gson.fromJson(result,new TypeToken<List<Gdm01>>() {}.getType());
						for (Gdm01 gdm01 : lists) {
							glm1.add(gdm01.getGda01c() + " - " + gdm01.getGda03c());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			post.abort();
		}
		return glm1;
	}

	/**
	 * Loads the shop's employees: the parsed Ham01Bean list is stored whole, and a map from haa01c
	 * to haa02c is built from it. Duplicate haa01c values keep the last row's haa02c.
	 */
	@Override
	public void getEmployData() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.HAM01_CACHE)||FileCacheService.bUserChanged){
			Log.d(TAG, "网络  —— 加载员工数据 getEmployData :  "+compid);
			String url = ClientContext.getURL_PREFIX() + "/loadHam01.action?compId="+compid;
			HttpPost post = new HttpPost(url);
			try {
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (!("NODATA").equals(result)) {
						Gson gson = new Gson();
						List<Ham01Bean> list = gson.fromJson(result,new TypeToken<List<Ham01Bean>>() {}.getType());
						// The cache is written before the context is updated, so the cache and
						// context hold the same body once both lines run.
						FileCacheService.saveCacheFile(FileCacheService.HAM01_CACHE, result);
						ClientContext.createClientContext().setHam01BeanList(list);
						Map<String,String> maps = new HashMap<String, String>();
						for (Ham01Bean ham01Bean : list) {
							maps.put(ham01Bean.getHaa01c(), ham01Bean.getHaa02c());
						}
						ClientContext.createClientContext().setHam01Map(maps);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Unlike the other handlers here, a network failure is reported to the user as a
				// short Toast instead of only being printed.
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			} finally {
				post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateHam01();
			Log.d(TAG, "本地  —— 加载员工数据 getEmployData :  "+compid);
		}
	}

	/**
	 * Returns labels for choosing an employee to book, after a fixed first entry for letting the
	 * shop pick; only employees whose haa46i equals 1 are listed, as code - name. A null or any
	 * other haa46i value is skipped. Any parse failure leaves just the first entry.
	 */
	public List<String> getEmployData1() {
		List<String> haa01c1 = new ArrayList<String>();
		haa01c1.add("* - 门店推荐");
		String url = ClientContext.getURL_PREFIX() + "/loadHam01.action?compId="+compid;
		HttpPost post = new HttpPost(url);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				if (!("NODATA").equals(result)) {
					try {
						Gson gson = new Gson();
						List<Ham01Bean> list = gson.fromJson(result,new TypeToken<List<Ham01Bean>>() {}.getType());
						for (Ham01Bean ham01Bean : list) {
							//只列出可预约（haa46i为1）的员工
							String hasAppoint=ham01Bean.getHaa46i();
							if(hasAppoint!=null){
								if("1".equals(hasAppoint)){
									haa01c1.add(ham01Bean.getHaa01c() + " - " + ham01Bean.getHaa02c());
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			post.abort();
		}
		return haa01c1;
	}

	/**
	 * 加载门店系统参数
	 */
	public void getGsm01Data() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GSM01_CACHE)||FileCacheService.bUserChanged){
			// Declared outside the try so the finally block can abort it; the null check there
			// covers a failure before it is assigned.
			HttpPost post = null;
			String url = ClientContext.getURL_PREFIX() + "/loadGsm01.action?compId="+compid;
			try {
				Log.d(TAG, "网络  —— 加载系统参数 getGsm01Data : " + compid);
				post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					// Besides NODATA, a body of exactly 1 is also treated as no data, so neither
					// is parsed or cached.
					if (!("NODATA").equals(result) && !"1".equals(result)) {
						Gson gson = new Gson();
						List<Gsm01Bean> list = gson.fromJson(result,new TypeToken<List<Gsm01Bean>>() {}.getType());
						FileCacheService.saveCacheFile(FileCacheService.GSM01_CACHE, result);
						// Each row is matched by gsa01c upper-cased, so spt06 and SPT06 select the
						// same branch; a row whose gsa01c is null would fail on toUpperCase. Codes
						// not listed below are ignored, and a code that appears twice is applied
						// twice, the later row winning.
						for (Gsm01Bean gsm01Bean : list) {
							if ("SPT01".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if (!"".equals(gsm01Bean.getGsa02c())) {
									// An empty gsa02c keeps the software type already in the
									// context rather than clearing it.
									ClientContext.createClientContext().setSoftwareType(gsm01Bean.getGsa02c());
								}
							} else if ("SPT06".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if ("1".equals(gsm01Bean.getGsa02c())) {
									ClientContext.createClientContext().setShowCompNameOrNot("1");
								} else {
									ClientContext.createClientContext().setShowCompNameOrNot("0");
								}
								// gsa03f of 0 turns the points-only view off and 1 turns it on;
								// any other number leaves the current setting untouched.
								if (0D == gsm01Bean.getGsa03f()) {
									ClientContext.createClientContext().setIsOnlyShowPoints(false);
								} else if (1D == gsm01Bean.getGsa03f()) {
									ClientContext.createClientContext().setIsOnlyShowPoints(true);
								}
							} else if ("SPT07".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if ("1".equals(gsm01Bean.getGsa02c())) {
									ClientContext.createClientContext().setShowUserNameOrNot("1");
								} else {
									ClientContext.createClientContext().setShowUserNameOrNot("0");
								}
								// The mapping is inverted compared with SPT06: 0 shows projects
								// and 1 hides them, other values leave the setting unchanged.
								if (0D == gsm01Bean.getGsa03f()) {
									ClientContext.createClientContext().setIsShowProject(true);
								} else if (1D == gsm01Bean.getGsa03f()) {
									ClientContext.createClientContext().setIsShowProject(false);
								}
							} else if ("SPT08".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								int minute;
								// gsa02c is a minute count: 30 sets an interval of 30, an empty
								// string falls back to 60, and text that Integer.valueOf rejects,
								// including null, is swallowed so the previous interval stays.
								if (!"".equals(gsm01Bean.getGsa02c())) {
									try {
										minute=Integer.valueOf(gsm01Bean.getGsa02c());
										ClientContext.createClientContext().setScheduleInterval(minute);
									} catch (Exception e) {
									}
								} else {
									ClientContext.createClientContext().setScheduleInterval(60);
								}
							} else if ("SPT10".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								if ("1".equals(gsm01Bean.getGsa02c())) {
									ClientContext.createClientContext().setShowHistoryOrNot("1");
								} else {
									ClientContext.createClientContext().setShowHistoryOrNot("0");
								}
							} else if ("SP056".equals(gsm01Bean.getGsa01c().toUpperCase())) {
								// Codes 1, 3 and 4 hide the beauty section; every other value,
								// including empty or null, shows it.
								if ("1".equals(gsm01Bean.getGsa02c())
										|| "3".equals(gsm01Bean.getGsa02c())
										|| "4".equals(gsm01Bean.getGsa02c())) {
									ClientContext.createClientContext().setShowBeauty(false);
								} else {
									ClientContext.createClientContext().setShowBeauty(true);
								}
							}
						}
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null)
					post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGsm01();
			Log.d(TAG, "本地  —— 加载系统参数 getGsm01Data : " + compid);
		}
	}

	/**
	 * Loads grouped system parameters. Each Gsm02 row is sorted by gsb01c into card states (Z),
	 * positions (R), account types (O), departments (U), products (AL), follow-up projects (AJ)
	 * and employee jobs (AK). Z, R, U, AL and AJ each get a display list plus a map and its
	 * reverse; O and AK get only one map from gsb02c to gsb03c. All results reach the context
	 * together after the loop.
	 */
	@Override
	public void getGsm02Data() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GSM02_CACHE)||FileCacheService.bUserChanged){
			HttpPost post = null;
			String url = ClientContext.getURL_PREFIX() + "/loadGsm02.action?compId="+compid;
			try {
				Log.d(TAG, "网络  —— 加载系统参数 getGsm02Data : " + compid);
				post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (!("NODATA".equals(result))) {
						// This generic row list is set before Gson parsing, so it is updated even
						// if the typed parse below then fails.
						List<Map<String, Object>> listcardstate = Util1.getList(result);
						ClientContext.createClientContext().setListcardstate(listcardstate);
	
						Gson gson = new Gson();
						List<Gsm02> list= gson.fromJson(result,new TypeToken<List<Gsm02>>() {}.getType());
						//获取资料写入缓存文件
						FileCacheService.saveCacheFile(FileCacheService.GSM02_CACHE, result);  
						//卡状态用*：全部  卡状态（Z）
						List<String> cardStates = new ArrayList<String>();
						// Card states use * both as the list's first item and as the wildcard key
						// and value in each map.
						cardStates.add("*");
						Map<String, String> cardStateMap=new HashMap<String, String>();
						cardStateMap.put("*","*");
						Map<String, String> cardStateMapA=new HashMap<String, String>();
						cardStateMapA.put("*","*");
						//帳戶類型（O）
						Map<String, String> accountTypeMap=new HashMap<String, String>();
						//门店部门（U）
						Map<String, String> deptMap=new HashMap<String, String>();
						Map<String, String> deptMapA=new HashMap<String, String>();
						deptMap.put("*","*");
						deptMapA.put("*","*");
						List<String> deptLs = new ArrayList<String>();
						deptLs.add("*");
						//部門职务（R）
						Map<String, String> positionMap=new HashMap<String, String>();
						// Positions, products and projects instead pair the * code with a readable
						// all-items label, and their lists start with that label rather than *.
						positionMap.put("*","全部员工");
						Map<String, String> positionMapA=new HashMap<String, String>();
						positionMapA.put("全部员工","*");
						List<String> positionLs = new ArrayList<String>();
						positionLs.add("全部员工");
						//门店产品所属 AL 门店产品
						Map<String, String> produceMap=new HashMap<String, String>();
						produceMap.put("*","全部产品");
						Map<String, String> produceMapA=new HashMap<String, String>();
						produceMapA.put("全部产品","*");
						List<String> produceList=new ArrayList<String>();
						produceList.add("全部产品");
						// 跟进项目系统参数
						Map<String, String> projectMap=new HashMap<String, String>();
						projectMap.put("*","全部项目");
						Map<String, String> projectMapA=new HashMap<String, String>();
						projectMapA.put("全部项目","*");
						List<String> projectList=new ArrayList<String>();
						projectList.add("全部项目");
						//员工所属职业
						Map<String, String> empJobMap=new HashMap<String, String>();
						for (Gsm02 gsm02Bean : list) {
							//Z卡状态    R部門职务    O帳戶類型    U门店部門  AL 门店产品   AJ 跟进项目系统参数  AK 员工所属职业
							if("Z".equals(gsm02Bean.getGsb01c().toUpperCase())){
								cardStates.add(gsm02Bean.getGsb03c());
								// Note the direction: cardStateMap is keyed by gsb03c and
								// cardStateMapA by gsb02c, the opposite of the R, U, AL and AJ
								// groups, where the plain map is keyed by gsb02c. For a Z row with
								// gsb02c 01 and gsb03c Active, cardStateMap gets Active to 01.
								cardStateMap.put(gsm02Bean.getGsb03c(), gsm02Bean.getGsb02c());
								cardStateMapA.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
							}else if("R".equals(gsm02Bean.getGsb01c().toUpperCase())){
								positionLs.add(gsm02Bean.getGsb03c());
								positionMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
								positionMapA.put(gsm02Bean.getGsb03c(), gsm02Bean.getGsb02c());
							}else if("O".equals(gsm02Bean.getGsb01c().toUpperCase())){
								accountTypeMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
							}else if("U".equals(gsm02Bean.getGsb01c().toUpperCase())){
								deptMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
								deptMapA.put(gsm02Bean.getGsb03c(), gsm02Bean.getGsb02c());
								deptLs.add(gsm02Bean.getGsb03c());
							}else if("AL".equals(gsm02Bean.getGsb01c().toUpperCase())){
								produceMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
								produceMapA.put(gsm02Bean.getGsb03c(), gsm02Bean.getGsb02c());
								produceList.add(gsm02Bean.getGsb03c());
							}else if("AJ".equals(gsm02Bean.getGsb01c().toUpperCase())){
								projectMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
								projectMapA.put(gsm02Bean.getGsb03c(), gsm02Bean.getGsb02c());
								projectList.add(gsm02Bean.getGsb03c());
							}else if("AK".equals(gsm02Bean.getGsb01c().toUpperCase())){
								empJobMap.put(gsm02Bean.getGsb02c(), gsm02Bean.getGsb03c());
							}
						}
						ClientContext.createClientContext().setEmpJobMap(empJobMap);
						ClientContext.createClientContext().setProjectMap(projectMap);
						ClientContext.createClientContext().setProjectMapA(projectMapA);
						ClientContext.createClientContext().setProjectLs(projectList);
						ClientContext.createClientContext().setProduceMap(produceMap);
						ClientContext.createClientContext().setProduceMapA(produceMapA);
						ClientContext.createClientContext().setProduceLs(produceList);
						ClientContext.createClientContext().setCardStateLs(cardStates);
						ClientContext.createClientContext().setCardStateMap(cardStateMap);
						ClientContext.createClientContext().setCardStateMapA(cardStateMapA);
						ClientContext.createClientContext().setAccountTypeMap(accountTypeMap);
						ClientContext.createClientContext().setDeptMap(deptMap);
						ClientContext.createClientContext().setDeptMapA(deptMapA);
						ClientContext.createClientContext().setDeptLs(deptLs);
						ClientContext.createClientContext().setPositionMap(positionMap);
						ClientContext.createClientContext().setPositionMapA(positionMapA);
						ClientContext.createClientContext().setPositionLs(positionLs);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null)
					post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGsm02();
			Log.d(TAG, "本地  —— 加载系统参数 getGsm02Data : " + compid);
		}
	}

	/**
	 * Loads card categories; the list starts with * and the map goes from gak02c to gak01c, with *
	 * mapped to *. For a row gak01c C1, gak02c Gold, the list gains Gold and the map Gold to C1.
	 */
	@Override
	public void getCardType() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GAM10_CACHE)||FileCacheService.bUserChanged){
			Log.d(TAG, "网络  —— 加载卡类别数据 getCardType : " + compid);
			HttpPost post = null;
			String url = ClientContext.getURL_PREFIX() + "/loadGam10.action?compId="+compid;
			try {
				post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					List<Map<String, Object>> listcardclass = Util1.getList(result);
					ClientContext.createClientContext().setListcardclass(listcardclass);
					if (!("NODATA").equals(result)) {
						Gson gson = new Gson();
						List<Gam10> list = gson.fromJson(result,new TypeToken<List<Gam10>>() {}.getType());
						FileCacheService.saveCacheFile(FileCacheService.GAM10_CACHE, result);  
	
						List<String> cardTyeps = new ArrayList<String>();
						cardTyeps.add("*");
						Map<String, String> cardTypeMap = new HashMap<String, String>();
						cardTypeMap.put("*", "*");
						for (Gam10 gam10 : list) {
							cardTyeps.add(gam10.getGak02c());
							cardTypeMap.put(gam10.getGak02c(),gam10.getGak01c());
						}
						ClientContext.createClientContext().setCardTypeLs(cardTyeps);
						ClientContext.createClientContext().setCardTypeMap(cardTypeMap);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null)
					post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGam10();
			Log.d(TAG, "本地  —— 加载卡类别数据 getCardType : " + compid);
		}
	}

	/**
	 * Asks the server for a new bill number for compid, sent as a UTF-8 form field, and stores the
	 * raw body in a fresh map under the key number. A non-200 reply or an exception leaves the
	 * previous bill number map in the context.
	 */
	@Override
	public void getBillId() {
		String url = ClientContext.getURL_PREFIX() + "/genBillIdByComp.action";
		Log.d(TAG, "加载单据编号 getBillId : " + compid);
		HttpPost post = null;
		try {
			post = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("compId", compid));
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				Map<String, Object> billingnumber = new HashMap<String, Object>();
				billingnumber.put("number", result);
				ClientContext.createClientContext().setBillingnumber(billingnumber);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			if (post != null)
				post.abort();
		}
	}

	/**
	 * 加载营业时间
	 */
	public void genBusinessHours() {
		// Fetches opening hours and stores them both in the context and as saved user info. A
		// trimmed body must be exactly nine characters: the first four and the last four are split
		// into hours and minutes, and the fifth character is ignored. For a body whose first four
		// are 0930 and last four 2130, start becomes 09:30 and end 21:30. Any other length, a
		// non-200 reply or an exception falls back to the defaults.
		String url = ClientContext.getURL_PREFIX() + "/genBusinessHours.action";
		HttpPost post = null;
		try {
			post = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("compId", compid));
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			Log.d(TAG, "genBusinessHours response code = "
					+ response.getStatusLine().getStatusCode());
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String result = EntityUtils.toString(response.getEntity()).trim();
				Log.d(TAG, "加载营业时间 : " + result);
				if (!"".equals(result) && result.length() == 9) {
					StringBuffer startTimeBuf = new StringBuffer(result.substring(0, 4));
					startTimeBuf.insert(2, ":");
					StringBuffer endTimeBuf = new StringBuffer(result.substring(5));
					endTimeBuf.insert(2, ":");
					Log.d(">>>>>>>>   starttime - endtime ", startTimeBuf.toString() + " - "
							+ endTimeBuf.toString());
					ClientContext.createClientContext().setStartTime(startTimeBuf.toString());
					ClientContext.createClientContext().setEndTime(endTimeBuf.toString());
					FileCacheService.saveUserInfo("startTime", startTimeBuf.toString());
					FileCacheService.saveUserInfo("endTime", endTimeBuf.toString());
				} else {
					setBusinessHours();
				}
			} else {
				setBusinessHours();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			setBusinessHours();
		} catch (ParseException e) {
			e.printStackTrace();
			setBusinessHours();
		} catch (IOException e) {
			e.printStackTrace();
			setBusinessHours();
		} finally {
			if (post != null)
				post.abort();
		}
	}

	/**
	 * Fallback hours of 09:00 to 22:00, written to the context and to saved user info in the same
	 * pair of steps as a successful load, so both always agree.
	 */
	private void setBusinessHours() {
		ClientContext.createClientContext().setStartTime("09:00");
		ClientContext.createClientContext().setEndTime("22:00");
		FileCacheService.saveUserInfo("startTime", "09:00");
		FileCacheService.saveUserInfo("endTime", "22:00");
	}

	/**
	 * Same request as getBillId() but for the shop given as the argument rather than the compid
	 * field, and the body is returned instead of stored. Returns an empty string on a non-200
	 * reply or any caught exception.
	 */
	public String getBillId(String compId) {
		String result = "";
		String url = ClientContext.getURL_PREFIX() + "/genBillIdByComp.action";
		HttpPost post = null;
		try {
			post = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("compId", compId));
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		} finally {
			if (post != null)
				post.abort();
		}
		return result;
	}

	/**
	 * Only sends the request; the status code is read and nothing from the response is stored in
	 * the context.
	 */
	@Override
	public void getKeys() {
		Log.d(TAG, " 加载钥匙牌 getKeys : " + compid);
		HttpPost post = null;
		String url = ClientContext.getURL_PREFIX() + "/loadFlagKey.action?compId="+compid;
		try {
			post = new HttpPost(url);
			HttpResponse response = client.execute(post);
			response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null)
				post.abort();
		}
	}

	/**
	 * 发送用户信息（门店、加盟商、用户类型、用户ID、最后使用日期、终端类型）给服务器
	 */
	public void sendUserInfo() {
		// Reports who is using the client: the shop from compid, the customer code saved under
		// serverCode in the CustomerClient preferences (empty if absent), the card id from the
		// context and today's date from GymTool. The response is not examined.
		String url="http://push.example:22002/ClientManagement/updateStateEx.action";
		Log.d(TAG, "sendUserInfo " + url + " : " + compid);
		HttpPost post = new HttpPost(url);
		SharedPreferences sp = context.getSharedPreferences("CustomerClient",Context.MODE_PRIVATE);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("compId", compid));
		list.add(new BasicNameValuePair("custId", sp.getString("serverCode", "")));
		list.add(new BasicNameValuePair("userType", ClientContext.CLIENT_TYPE));
		list.add(new BasicNameValuePair("userId", ClientContext.createClientContext().getCardId()));
		list.add(new BasicNameValuePair("lastDate", GymTool.getCurrDate()));
		list.add(new BasicNameValuePair("termType", ClientContext.TERMINAL_TYPE));
		try {
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			client.execute(post);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null)
				post.abort();
		}
	}

	/**
	 * Loads the current member's profile for compid and the context's card id as a single
	 * Gcm01Bean. A trimmed body of exactly 1 is treated as no member; unlike the list loaders,
	 * NODATA is not checked here.
	 */
	public void loadMemberInfo() {//服务端获取当前会员的基本信息
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.MEM_INFO_CACHE)||FileCacheService.bUserChanged){
			Log.d(TAG, "网络  —— 会员基本信息 loadMemberInfo: "+compid);
			String url = ClientContext.getURL_PREFIX() + "/loadCardInfo.action";
			HttpPost post = new HttpPost(url);
			List<NameValuePair> lista = new ArrayList<NameValuePair>();
			lista.add(new BasicNameValuePair("compId", compid));
			lista.add(new BasicNameValuePair("cardId", ClientContext.createClientContext().getCardId()));
			try {
				HttpEntity entity = new UrlEncodedFormEntity(lista, HTTP.UTF_8);
				post.setEntity(entity);
				HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
				int statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {
					String result = EntityUtils.toString(response.getEntity()).trim();
					System.out.println(result);
					if (!("1").equals(result)) {
						Gson gson = new Gson();
						Gcm01Bean gcm01Bean = gson.fromJson(result, Gcm01Bean.class);
						// Cached only after Gson returns, so a body Gson rejects throws before
						// being cached; the toString call below needs a non-null bean.
						FileCacheService.saveCacheFile(FileCacheService.MEM_INFO_CACHE, result);
						Log.d("loadMemberInfo", gcm01Bean.toString());
						ClientContext.createClientContext().setGcm01Bean(gcm01Bean);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateMemInfo();
			Log.d(TAG, "本地  —— 会员基本信息 loadMemberInfo: "+compid);
		}
	}

	/**
	 * Loads every shop rather than only compid, which is why no compId is sent. Besides the full
	 * Gam05 list, a map from gae01c to gae03c is built, the last duplicate gae01c winning.
	 */
	public void loadCompInfos() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GAM05_CACHE)||FileCacheService.bUserChanged){
			Log.d(TAG, "网络  —— 加载所有门店信息 loadCompInfos   : " + compid);
			HttpPost post = null;
			String url = ClientContext.getURL_PREFIX() + "/loadComp.action";
			try {
				post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (!("NODATA").equals(result)) {
						Gson gson = new Gson();
						List<Gam05> list = gson.fromJson(result,new TypeToken<List<Gam05>>() {}.getType());
						FileCacheService.saveCacheFile(FileCacheService.GAM05_CACHE, result);  
						ClientContext.createClientContext().setGam05BeanList(list);
						Map<String, String> gamMap = new HashMap<String, String>();
						for (Gam05 gam05 : list) {
							gamMap.put(gam05.getGae01c(), gam05.getGae03c());
						}
						ClientContext.createClientContext().setGam05Map(gamMap);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null)
					post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGam05();
			Log.d(TAG, "本地  —— 加载所有门店信息 loadCompInfos   : " + compid);
		}
	}

	/**
	 * Loads details of the logged-in shop and keeps address, phone and short name in the context
	 * and in saved user info. Bodies that are empty, 1 or NODATA are skipped; the null test cannot
	 * match after trim.
	 */
	public void loadComp() {
		Log.d(TAG, "加载登录门店信息 loadComp  "+compid);
		HttpPost post = null;
		String url =ClientContext.getURL_PREFIX() + "/loadCompById.action";
		try {
			post = new HttpPost(url);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("compId", compid));
			HttpEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == statusCode) {
				String result = EntityUtils.toString(response.getEntity()).trim();
				Log.d("comp", "loadcomp----" + result);
				if (result != null && !"".equals(result) && !result.equals("1")&& !result.equals("NODATA")) {
					Gson gson = new Gson();
					Gam05 gam05 =gson.fromJson(result, Gam05.class);
					// Each field is copied to the context and saved in that order, so a failure
					// partway, such as gam05 being null, is caught here while the fields already
					// copied stay updated.
					try{
						ClientContext.createClientContext().setCompAdress(gam05.getGae08c());
						FileCacheService.saveUserInfo("compAdress", gam05.getGae08c());
						ClientContext.createClientContext().setCompPhone(gam05.getGae06c());
						FileCacheService.saveUserInfo("compPhone", gam05.getGae06c());
						ClientContext.createClientContext().setCompJName(gam05.getGae03c());
						FileCacheService.saveUserInfo("compJName", gam05.getGae03c());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (post != null)
				post.abort();
		}
	}
	/**
	 * 通过门店代码获取父门店代码
	 */
	public void queryFucompid() {
		// Looks up the parent shop code for compid. An empty or NODATA body stores compid itself
		// as the parent, so later code can always read a parent value after a 200 reply; on other
		// replies or errors the old value remains.
		HttpPost post = null;
		String url = ClientContext.getURL_PREFIX() + "/loadFuGam26.action?compId="+compid;
		try {
			post = new HttpPost(url);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//没有返回父门店代码时使用当前门店代码
				String result = EntityUtils.toString(response.getEntity());
				if(result==null || "".equals(result) || "NODATA".equals(result))result=compid;
				ClientContext.createClientContext().setFucompid(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (post != null)
				post.abort();
		}
	}
	/**
	 * 发送用户经纬度信息给服务器作为日志记录，服务器端接口：user.do?action=loadUser
	 */
	public void sendUserLog(String latitude,String longitude) {
		// Unlike the other methods, shop and card id come from ClientContext rather than the
		// compid field, and the request goes to the push message server context path.
		String custid=context.getSharedPreferences("CustomerClient",Context.MODE_PRIVATE).getString("serverCode","");
		String compId=ClientContext.createClientContext().getCompid();
		String cardId=ClientContext.createClientContext().getUserId();
		String usertype=ClientContext.getClientType();
		String termtype=ClientContext.getTerminalType();
		HttpPost post=null;
		try{
			String url = ClientContext.getPushMsgServerUrlContextname() + "/user.do?action=loadUser";
			post = new HttpPost(url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("islog","1"));
			nvps.add(new BasicNameValuePair("custid",custid));
			nvps.add(new BasicNameValuePair("compid", compId));
			nvps.add(new BasicNameValuePair("userid", cardId));
			nvps.add(new BasicNameValuePair("usertype", usertype));
			nvps.add(new BasicNameValuePair("termtype", termtype));
			nvps.add(new BasicNameValuePair("latitude", latitude));
			nvps.add(new BasicNameValuePair("longitude", longitude));
			// Shop name, member name and phone are optional: each is added inside its own try, so
			// a missing Gcm01Bean or other failure just drops that field instead of cancelling the
			// whole log entry.
			try{
				nvps.add(new BasicNameValuePair("compname", ClientContext.createClientContext().getCompJName()));
			}catch(Exception e){
			}
			try{
				nvps.add(new BasicNameValuePair("loginname", ClientContext.createClientContext().getGcm01Bean().getName()));
			}catch(Exception e){
			}
			try{
				nvps.add(new BasicNameValuePair("mobile", ClientContext.createClientContext().getGcm01Bean().getPhone()));
			}catch(Exception e){
			}
			HttpEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response1 = CustomerHttpClient.getHttpClient().execute(post);
			response1.getStatusLine().getStatusCode();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (post != null)
				post.abort();
		}
	}
	/**
	 * 加载Gsm14数据，写入缓存并存进context
	 */
	public void loadGsm14() {
		//判断缓存文件是否过期，如果没有过期就直接更新context，否则去服务器加载
		if(FileCacheService.checkCacheFileIsExpired(FileCacheService.GSM14_CACHE)||FileCacheService.bUserChanged){
			// Loads Gsm14 rows without a shop parameter, caches the body and stores the list; on
			// the cache path UpdateContextService refills the list, and no log line is written.
			HttpPost post = null;
			String url = ClientContext.getURL_PREFIX() + "/loadGsm14.action";
			try {
				post = new HttpPost(url);
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					if (!("NODATA").equals(result)) {
						Gson gson = new Gson();
						List<Gsm14> list = gson.fromJson(result,new TypeToken<List<Gsm14>>() {}.getType());
						// Saved after Gson parsing succeeds, so a body that fails to parse is
						// neither cached nor put in the context.
						FileCacheService.saveCacheFile(FileCacheService.GSM14_CACHE, result);
						ClientContext.createClientContext().setGsm14BeanList(list);
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (post != null)
					post.abort();
			}
		}else{
			//缓存未过期，从缓存文件中取数据
			UpdateContextService.getInstance().updateGsm14();
		}
	}
}
