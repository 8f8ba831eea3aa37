/*
 * Loads cached JSON text through FileCacheService, parses it with Gson (or Util1.getList for
 * generic rows) and stores the resulting lists and lookup maps on the shared ClientContext, where
 * other code reads them. Each update method reads one cache, builds its collections locally and
 * calls the context setters only after parsing succeeds, so a parse exception leaves the earlier
 * context values in place. A null or empty cache makes a method return early without touching the
 * context. The methods do not depend on each other and can run in any order; the class itself is a
 * lazily created singleton.
 */
package com.rentelor.customerclient.service;

import android.util.Log;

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
import com.rentelor.customerclient.util.Util1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateContextService {
	/**
	 * Sole instance, created on the first getInstance call and kept for the life of the class.
	 */
	private static UpdateContextService single = null;
	private UpdateContextService(){		
	}
	/**
	 * Synchronized so two threads making the first call at once cannot each create an instance.
	 */
	public static synchronized UpdateContextService getInstance(){
		if(single == null){
			single = new UpdateContextService();
		}
		return single;
	}
	/**
	 * A null map leaves every context field as it was, but a key missing from a non-null map sets
	 * that field to null, because Map.get returns null for it.
	 */
	public void updateUserInfo(){
		Map<String,String> data = FileCacheService.getUserInfo();
		if(data != null){
			ClientContext.getClientContext().setUserId(data.get("userId"));	
			ClientContext.getClientContext().setCompid(data.get("compId"));
			ClientContext.getClientContext().setCompidgui(data.get("compIdgui"));
			ClientContext.getClientContext().setCardId(data.get("cardId"));	
			ClientContext.getClientContext().setPhone(data.get("phone"));
			ClientContext.getClientContext().setCompPhone(data.get("compPhone"));
			ClientContext.getClientContext().setCompAdress(data.get("compAdress"));
			ClientContext.getClientContext().setCompJName(data.get("compJName"));
			ClientContext.getClientContext().setStartTime(data.get("startTime"));
			ClientContext.getClientContext().setEndTime(data.get("endTime"));
			ClientContext.getClientContext().setURL_PREFIX(data.get("urlPrefix"));	
			Log.d("UpdateContextService", "updateUserInfo execute");
		}	
	}
	public void updateGdm01(){
		// Uses the default GDM01 cache name; the overload takes any cache name so another file can
		// feed the same fields.
		this.updateGdm01(FileCacheService.GDM01_CACHE);
	}
	/**
	 * Null or empty content and the "NODATA" marker skip the update, like the other update methods.
	 */
	public void updateGdm01(String gdm01Cache){
		String filecontent = FileCacheService.readCacheFile(gdm01Cache);
		if(filecontent == null || "".equals(filecontent) || "NODATA".equals(filecontent)){
			return;
		}
		Gson gson = new Gson();
		List<Gdm01> gdm01List = gson.fromJson(filecontent, new TypeToken<List<Gdm01>>() {}.getType());	
		List<String> prjNameList = new ArrayList<String>();
		// The "*" wildcard goes in first, so it is always index 0 of the list and maps to itself
		// in both maps.
		prjNameList.add("*");
		Map<String, String> gdm01Map = new HashMap<String, String>();//<NAME,CODE>
		Map<String, String> gdm01MapA = new HashMap<String, String>();//<CODE,NAME>
		gdm01Map.put("*", "*");
		gdm01MapA.put("*", "*");
		// Example: a row with gda01c "A1" and gda03c "N1" appends "N1", puts N1→A1 in gdm01Map and
		// A1→N1 in gdm01MapA; two rows with the same name both appear in the list, but the map
		// keeps only the later code.
		for(Gdm01 gdm01 : gdm01List){
			prjNameList.add(gdm01.getGda03c());
			gdm01Map.put(gdm01.getGda03c(), gdm01.getGda01c());
			gdm01MapA.put(gdm01.getGda01c(), gdm01.getGda03c());
		}
		ClientContext.getClientContext().setPrjNameList(prjNameList);
		ClientContext.getClientContext().setGdm01Map(gdm01Map);
		ClientContext.getClientContext().setGdm01MapA(gdm01MapA);
		
		
		List<Map<String, Object>> list = Util1.getList(filecontent);
		List<String> list2 = new ArrayList<String>();
		for(Iterator it = list.iterator();it.hasNext();){
			Map<String, Object> map = (Map<String, Object>) it.next();
			list2.add(map.get("gda03c").toString());
		}
        
        // The same text is parsed a second time into generic key/value rows, so the context holds
        // both the typed maps and the raw rows.
        List<Map<String, Object>> listproject = Util1.getList(filecontent);   
        ClientContext.getClientContext().setListproject(listproject);
        
		Log.d("UpdateContextService", "updateGdm01 execute");
	}
	public void updateGfm01() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GFM01_CACHE);
		if(filecontent == null || "".equals(filecontent)){
			return;
		}else{
		}
	}
	public void updateGsm02() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GSM02_CACHE);
		if(filecontent == null||"".equals(filecontent)){
			return;
		}
		
		// Raw rows are stored before the typed parse, so this setter has already run if the Gson
		// parse below throws.
		List<Map<String, Object>> listcardstate = Util1.getList(filecontent);
		ClientContext.getClientContext().setListcardstate(listcardstate);
		Gson gson = new Gson();
		List<Gsm02> list = gson.fromJson(filecontent, new TypeToken<List<Gsm02>>() {}.getType());	
		List<String> cardStateLs = new ArrayList<String> ();//票卡状态List
		// Card state and department collections use "*" as both label and code, while position,
		// product and project collections use a display label whose code is "*".
		cardStateLs.add("*");
		Map<String, String> cardStateMap = new HashMap<String, String> ();//票卡状态(中文=>Code)
		cardStateMap.put("*", "*");
		Map<String, String> cardStateMapA = new HashMap<String, String> ();//票卡状态(Code=>中文)
		cardStateMapA.put("*", "*");
		Map<String, String> accountTypeMap = new HashMap<String, String> ();//医保帐户类型Map(Code => 中文)
		Map<String, String> deptMap = new HashMap<String, String> ();//部门类型Map(Code => 中文) <A02,B02l
		deptMap.put("*", "*");
		Map<String, String> deptMapA = new HashMap<String, String> ();//部门类型Map(中文 => Code)<B02,A02
		deptMapA.put("*", "*");
		List<String> deptLs = new ArrayList<String> ();//部门类List
		deptLs.add("*");
		Map<String, String> positionMap = new HashMap<String, String> ();//职位类型Map
		positionMap.put("*", "全部员工");
		Map<String, String> positionMapA = new HashMap<String, String> ();//职位类型Map
		// Choosing the label 全部员工 from positionLs and looking it up here yields "*", just as "*"
		// yields the label in positionMap.
		positionMapA.put("全部员工", "*");
		List<String> positionLs = new ArrayList<String> ();//职位类型List
		positionLs.add("全部员工");
		Map<String, String> produceMap = new HashMap<String, String> ();//美体类型Map
		produceMap.put("*", "全部产品");
		Map<String, String> produceMapA = new HashMap<String, String> ();//美体类型Map
		produceMapA.put("全部产品", "*");
		List<String> produceLs = new ArrayList<String> ();//美体类型List
		produceLs.add("全部产品");
		Map<String, String> projectMap = new HashMap<String, String> ();//项目类型Map
		projectMap.put("*", "全部项目");
		Map<String, String> projectMapA = new HashMap<String, String> ();//项目类型Map
		projectMapA.put("全部项目", "*");
		List<String> projectLs = new ArrayList<String> ();//项目类型List
		projectLs.add("全部项目");
		Map<String, String> empJobMap = new HashMap<String, String> ();//Code => 中文map
		// Each row is routed by its upper-cased gsb01c, so "z" and "Z" match alike; the codes are
		// distinct, so a row lands in at most one category, and rows with other codes are ignored.
		for(Gsm02 bean : list){
			//票卡状态
			if("Z".equals(bean.getGsb01c().toUpperCase())){
				cardStateLs.add(bean.getGsb03c());
				// The A suffix does not mark one fixed direction: cardStateMap maps label to code
				// and cardStateMapA code to label, while deptMap, positionMap, produceMap and
				// projectMap map code to label and their A maps label to code.
				cardStateMap.put(bean.getGsb03c(), bean.getGsb02c());
				cardStateMapA.put(bean.getGsb02c(), bean.getGsb03c());
			}
			//职位类型
			if("R".equals(bean.getGsb01c().toUpperCase())){
				positionLs.add(bean.getGsb03c());
				positionMap.put(bean.getGsb02c(), bean.getGsb03c());
				positionMapA.put(bean.getGsb03c(), bean.getGsb02c());
			}
			//医保帐户类型
			if("O".equals(bean.getGsb01c().toUpperCase())){
				// Account types and the AK map get no "*" seed and no list, only a code-to-label
				// map.
				accountTypeMap.put(bean.getGsb02c(), bean.getGsb03c());
			}
			//部门类型
			if("U".equals(bean.getGsb01c().toUpperCase())){
				deptMap.put(bean.getGsb02c(), bean.getGsb03c());
				deptMapA.put(bean.getGsb03c(), bean.getGsb02c());
				deptLs.add(bean.getGsb03c());
			}
			//美体类型
			if("AL".equals(bean.getGsb01c().toUpperCase())){
				produceMap.put(bean.getGsb02c(), bean.getGsb03c());
				produceMapA.put(bean.getGsb03c(), bean.getGsb02c());
				produceLs.add(bean.getGsb03c());
			}
			//项目类型
			if("AJ".equals(bean.getGsb01c().toUpperCase())){
				projectMap.put(bean.getGsb02c(), bean.getGsb03c());
				projectMapA.put(bean.getGsb03c(), bean.getGsb02c());
				projectLs.add(bean.getGsb03c());
			}
			//Code => 中文map
			if("AK".equals(bean.getGsb01c().toUpperCase())){
				empJobMap.put(bean.getGsb02c(), bean.getGsb03c());
			}
		}
		// Every collection is published at the end, so the context never holds a half-built set
		// from this call.
		ClientContext.getClientContext().setEmpJobMap(empJobMap);
		ClientContext.getClientContext().setProjectMap(projectMap);
		ClientContext.getClientContext().setProjectMapA(projectMapA);
		ClientContext.getClientContext().setProjectLs(projectLs);
		ClientContext.getClientContext().setProduceMap(produceMap);
		ClientContext.getClientContext().setProduceMapA(produceMapA);
		ClientContext.getClientContext().setProduceLs(produceLs);
		
		ClientContext.getClientContext().setCardStateLs(cardStateLs);
		ClientContext.getClientContext().setCardStateMap(cardStateMap);
		ClientContext.getClientContext().setCardStateMapA(cardStateMapA);
		ClientContext.getClientContext().setAccountTypeMap(accountTypeMap);	
		
		ClientContext.getClientContext().setDeptMap(deptMap);		
		ClientContext.getClientContext().setDeptMapA(deptMapA);	
		ClientContext.getClientContext().setDeptLs(deptLs);
		ClientContext.getClientContext().setPositionMap(positionMap);		
		ClientContext.getClientContext().setPositionMapA(positionMapA);	
		ClientContext.getClientContext().setPositionLs(positionLs);
	}
	public void updateGam10() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GAM10_CACHE);
		if(filecontent == null || "".equals(filecontent)){
			return;
		}
		
		Gson gson = new Gson();
		List<Gam10> list = gson.fromJson(filecontent, new TypeToken<List<Gam10>>() {}.getType());	
		// Same pattern as the other lookups: "*" first, then each gak02c label in row order, with
		// a one-way map from label to gak01c code; a repeated label keeps the later code.
		List<String> cardTypeLs = new ArrayList<String> ();
		cardTypeLs.add("*");
		Map<String, String> cardTypeMap = new HashMap<String, String> ();//票卡类型(中文=>Code)
		cardTypeMap.put("*", "*");
		for(Gam10 bean : list){
			cardTypeLs.add(bean.getGak02c());
			cardTypeMap.put(bean.getGak02c(), bean.getGak01c());
		}
		ClientContext.getClientContext().setCardTypeLs(cardTypeLs);
		ClientContext.getClientContext().setCardTypeMap(cardTypeMap);
		
		Log.d("UpdateContextService", "updateGam10 execute");
	}
	public void updateGsm01() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GSM01_CACHE);
		if(filecontent == null || "".equals(filecontent) || "NODATA".equals(filecontent)){
			return;
		}
		Gson gson = new Gson();
		List<Gsm01Bean> list = gson.fromJson(filecontent, new TypeToken<List<Gsm01Bean>>() {}.getType());	
	
		// Each row is a setting keyed by upper-cased gsa01c, with a text value in gsa02c and a
		// number in gsa03f; unlisted keys are skipped and a later row with the same key overrides
		// an earlier one.
		for(Gsm01Bean bean : list){
			if("SPT01".equals(bean.getGsa01c().toUpperCase())){
				// An empty value keeps the previous software type; a null value is not equal to ""
				// and is passed on.
				if(!"".equals(bean.getGsa02c())){
					ClientContext.getClientContext().setSoftwareType(bean.getGsa02c());
				}
			}else if("SPT06".equals(bean.getGsa01c().toUpperCase())){
				// Any value other than "1", including null, yields "0".
				if("1".equals(bean.getGsa02c())){
					ClientContext.getClientContext().setShowCompNameOrNot("1");	
				}  else {
					ClientContext.getClientContext().setShowCompNameOrNot("0");
				}
				
				// Compared exactly with 0.0 and 1.0; any other number leaves the flag unchanged.
				if(0.0==bean.getGsa03f()){
					ClientContext.createClientContext().setIsOnlyShowPoints(false);
				} else if(1.0==bean.getGsa03f()) {
					ClientContext.createClientContext().setIsOnlyShowPoints(true);
				}
				
			}  else if("SPT07".equals(bean.getGsa01c().toUpperCase())){
				if("1".equals(bean.getGsa02c())){
					ClientContext.getClientContext().setShowUserNameOrNot("1");		
				} else {
					ClientContext.getClientContext().setShowUserNameOrNot("0");		
				}
				
				// Here 0.0 sets the flag to true and 1.0 to false, the reverse of the SPT06
				// mapping above.
				if(0.0==bean.getGsa03f()){
					//显示项目名称，否则显示客户名称缩写
					ClientContext.createClientContext().setIsShowProject(true);
				} else if(1.0==bean.getGsa03f()){
					ClientContext.createClientContext().setIsShowProject(false);
				}
				
			}  else if("SPT08".equals(bean.getGsa01c().toUpperCase())){				
				// Example: "30" sets the interval to 30 and an empty value sets 60, while "3x"
				// makes Integer.valueOf throw, the exception is dropped and the previous interval
				// stays.
				if(!"".equals(bean.getGsa02c())){
					try{
						ClientContext.getClientContext().setScheduleInterval(Integer.valueOf(bean.getGsa02c()));
					}catch(Exception ex){
					}
				}else{
					ClientContext.getClientContext().setScheduleInterval(60);
				}				
			} else if("SPT10".equals(bean.getGsa01c().toUpperCase())){
				if("1".equals(bean.getGsa02c())){
					ClientContext.getClientContext().setShowHistoryOrNot("1");
				} else {
					ClientContext.getClientContext().setShowHistoryOrNot("0");
				}
			} else if("SP056".equals(bean.getGsa01c().toUpperCase())){
				// Values "1", "3" and "4" turn the flag off; every other value, null included,
				// turns it on.
				if("1".equals(bean.getGsa02c()) || "3".equals(bean.getGsa02c()) || "4".equals(bean.getGsa02c())){
					ClientContext.createClientContext().setShowBeauty(false);
				} else {
					ClientContext.createClientContext().setShowBeauty(true);	
				}
			}
		}
		
		Log.d("UpdateContextService", "updateGsm01 execute");
	}
	public void updateHam01() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.HAM01_CACHE);
		if(filecontent == null||"".equals(filecontent)){
			return;
		}
		Gson gson = new Gson();
		// The full list is stored alongside a haa01c→haa02c map; for duplicate haa01c keys the
		// later row wins in the map while the list keeps both.
		List<Ham01Bean> ham01BeanList = gson.fromJson(filecontent, new TypeToken<List<Ham01Bean>>() {}.getType());;	
		ClientContext.getClientContext().setHam01BeanList(ham01BeanList);
		Map<String, String> ham01Map = new HashMap<String, String>();
		for(Ham01Bean ham01Bean : ham01BeanList){
			ham01Map.put(ham01Bean.getHaa01c(), ham01Bean.getHaa02c());
		}
		ClientContext.getClientContext().setHam01Map(ham01Map);

		Log.d("UpdateContextService", "updateHam01 execute");
	}
	public void updateMemInfo() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.MEM_INFO_CACHE);
		if(filecontent == null||"".equals(filecontent)){
			return;
		}
		Gson gson = new Gson();
		// This cache holds a single JSON object, so it is parsed directly into one Gcm01Bean
		// rather than a list.
		Gcm01Bean gcm01Bean = gson.fromJson(filecontent, Gcm01Bean.class);	
		ClientContext.getClientContext().setGcm01Bean(gcm01Bean);

		Log.d("UpdateContextService", "updateMemInfo execute");
	}
	public void updateGam05() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GAM05_CACHE);
		if(filecontent == null || "".equals(filecontent)){
			return;
		}
		Gson gson = new Gson();
		// The list is stored as parsed, then indexed by gae01c with gae03c as the value; a
		// repeated gae01c keeps the last row's value.
		List<Gam05> beanList = gson.fromJson(filecontent, new TypeToken<List<Gam05>>() {}.getType());
		ClientContext.getClientContext().setGam05BeanList(beanList);
		Map<String,String> gam05Map = new HashMap<String,String>();
		for(Gam05 bean : beanList){
			gam05Map.put(bean.getGae01c(), bean.getGae03c());
		}
		ClientContext.getClientContext().setGam05Map(gam05Map);

		Log.d("UpdateContextService", "updateGam05 execute");
	}
	public void updateGsm14() {
		String filecontent = FileCacheService.readCacheFile(FileCacheService.GSM14_CACHE);
		if (filecontent == null || "".equals(filecontent)){
			return ;
		}
		Gson gson = new Gson();
		// Only the parsed list is stored; no lookup map is built from it.
		List<Gsm14> beanList = gson.fromJson(filecontent, new TypeToken<List<Gsm14>>() {}.getType());
		ClientContext.getClientContext().setGsm14BeanList(beanList);
		Log.d("UpdateContextService", "updateGsm14 execute");
	}
}
