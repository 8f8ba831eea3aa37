/*
 * Places a mall order on a remote server and checks a member's card password, both as form-encoded
 * HTTP POSTs sent with the shared client from CustomerHttpClient and addressed by ClientContext's
 * URL prefix and company id. buynow first fetches the member's accounts and compares the balance
 * of the chosen account type with the total. It then builds project lines, product lines and one
 * payment line from the ticked items and posts them, with the master record, as one JSON document.
 * Each request is aborted in a finally block, so the connection is released whether the call
 * succeeded or failed.
 */
package com.rentelor.customerclient.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.entities.Gcm03Bean;
import com.rentelor.customerclient.entities.Ggm01;
import com.rentelor.customerclient.entities.Ggm02;
import com.rentelor.customerclient.entities.Ggm02Id;
import com.rentelor.customerclient.entities.Ggm03;
import com.rentelor.customerclient.entities.Ggm03Id;
import com.rentelor.customerclient.entities.Gsm03;
import com.rentelor.customerclient.entities.Gsm03Id;
import com.rentelor.customerclient.entities.Gsm14;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:购物类
 */
public class ShopUtil {
	
	/**返回值说明
	 * 11:获取会员账户资料失败
	 * 22：支付账户余额不足
	 * 空串：提交失败
	 * 其余为凭证号
	 * */
	public static String buynow(Ggm01 ggm01,List<PicMess> plist,double total,int typ){
		//typ:2：储值账户支付
		//typ:3：积分支付
		String resultMess = "11";
		// compid and cardid are read from the shared ClientContext, so it must already hold the
		// logged-in card; both the balance check and the save use them.
		String servURLName = ClientContext.getURL_PREFIX();
		String compid = ClientContext.getClientContext().getCompid();
		String cardid = ClientContext.getClientContext().getCardId();
		HttpPost httpPost = null,httpPost_v = null;
		// Holds the amount of the last matching account, since later matches overwrite earlier
		// ones; it stays 0 if nothing matches, which leads to "22" below.
		double yuee = 0;//账户余额/积分余额
		//*****************************判断账户余额是否支持支付
		try {
			String returnStr2 = "";
			httpPost_v = new HttpPost(servURLName+"/loadGcm03.action");
			List<NameValuePair> params_v = new ArrayList<NameValuePair>();
			params_v.add(new BasicNameValuePair("compId", compid));
			params_v.add(new BasicNameValuePair("cardId", cardid));
			HttpEntity entity2 = new UrlEncodedFormEntity(params_v, "utf-8");
			httpPost_v.setEntity(entity2);
			HttpResponse response2 = CustomerHttpClient.getHttpClient().execute(httpPost_v);
			// A non-200 reply, an empty body or the text NODATA all count as failing to load
			// account data and return "11".
			if (HttpStatus.SC_OK == response2.getStatusLine().getStatusCode()) {
				returnStr2 = EntityUtils.toString(response2.getEntity());
				returnStr2 = returnStr2.trim();
				List<Gcm03Bean> gcm03List = new ArrayList<Gcm03Bean>();//会员账户资料
				if(returnStr2 == null || "".equals(returnStr2) || "NODATA".equals(returnStr2)){
					return "11";
				}else{
					Gson gson = new Gson();
					try {
						// Passing the body through JSONArray first makes a body that is not a JSON
						// array throw JSONException, which returns "11" before Gson parses it.
						String jsonArrayServiceTypeGsm = new JSONArray(returnStr2).toString();
						if(jsonArrayServiceTypeGsm != null && !"".equals(jsonArrayServiceTypeGsm) && !"NODATA".equals(jsonArrayServiceTypeGsm)){
							gcm03List = gson.fromJson(jsonArrayServiceTypeGsm, new TypeToken<List<Gcm03Bean>>() {}.getType());
						}	
					} catch (JSONException e) {
						e.printStackTrace();
						return "11";
					}
					if(gcm03List != null && gcm03List.size() > 0){
						for (Gcm03Bean g : gcm03List) {
							if(typ == 2){//储值账户
								// An account matches either by its name or by its gsb02c code, the
								// same codes that typ uses.
								if("储值账户".equals(g.getAccName()) || "2".equals(g.getGsb02c())){
									yuee = g.getAmt();
								}
							}else if(typ == 3){//积分
								if("积分".equals(g.getAccName()) || "3".equals(g.getGsb02c())){
									yuee = g.getAmt();
								}
							}
						}
					}else{
						return "11";
					}
				}
			}else{
				return "11";
			}
			// Payment needs strictly more than the total: a balance of 100 with a total of 100
			// returns "22", as does any zero or negative balance.
			if(yuee <= 0 || yuee <= total){
				return "22";
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			return resultMess;
		}finally{
			if(httpPost_v != null){
				httpPost_v.abort();
			}
		}
		List<Ggm02> lsGgm02 = new ArrayList<Ggm02>();//项目明细
		Integer sj = 0;
		// Only ticked items are sent: pstype "1" becomes a project line here, "0" a product line
		// below, and other values are dropped. Each list numbers its lines from 0 on its own, so
		// two projects and one product give project rows 0 and 1 and product row 0.
		for (PicMess pm : plist) {
			if(pm.isPcheck() && "1".equals(pm.getPstype())){
				Ggm02Id g02 = new Ggm02Id();
				g02.setGgb02f(Double.valueOf(sj++));
				Ggm02 gm2 = new Ggm02();
				gm2.setId(g02);
				gm2.setGgb03c(pm.getWpid());
				gm2.setGgb04c(pm.getPunit());
				double qn = 1;
				try{
					qn = pm.getPcount();
				}catch(Exception ee){}
				gm2.setGgb05f(qn);
				gm2.setGgb08f(pm.getPprice());
				gm2.setGgb09f(1.0);
				gm2.setGgb10f(pm.getPprice());
				// The line amount is count times price, e.g. 3 at 12.5 gives 37.5; the unit price
				// goes into both ggb08f and ggb10f, with a factor of 1.0 between them.
				gm2.setGgb11f(pm.getPcount() * pm.getPprice());
				lsGgm02.add(gm2);
			}
		}
		
		List<Ggm03> lsGgm03 = new ArrayList<Ggm03>();//产品明细
		Integer cp = 0;
		for (PicMess pm : plist) {
			if(pm.isPcheck() && "0".equals(pm.getPstype())){
				Ggm03Id g03 = new Ggm03Id();
				g03.setGgc02f(Double.valueOf(cp++));
				Ggm03 gm3 = new Ggm03();
				gm3.setId(g03);
				gm3.setGgc03c(pm.getWpid());
				gm3.setGgc04c(pm.getPunit());
				double qn = pm.getPcount();
				gm3.setGgc05f(qn);
				gm3.setGgc08f(pm.getPprice());
				gm3.setGgc09f(1.0);
				gm3.setGgc10f(pm.getPprice());
				gm3.setGgc11f(pm.getPcount() * pm.getPprice());
				lsGgm03.add(gm3);
			}
		}
		// 会员积分/储值账户支付
		List<Gsm03> lsGsm03 = new ArrayList<Gsm03>();//支付明细
		Gsm03Id g5 = new Gsm03Id();
		g5.setGsc02c("gx");//gsc02c = "gx"
		g5.setGsc03f(1.00);//默认为1
		Gsm03 g6 = new Gsm03();
		g6.setId(g5);
		String fangshi = "";//从Gsm14列表中取积分支付和储值账户支付的支付方式
		try{
			// The payment method code is looked up in the context's Gsm14 list by a gsn02c equal
			// to typ; the last match wins, and the code stays empty if nothing matches.
			List<Gsm14> g14ls = ClientContext.getClientContext().getGsm14BeanList();
			if(g14ls != null && g14ls.size()>0){
				for (Gsm14 g : g14ls) {
					if(typ == 3 && "3".equals(g.getGsn02c())){
						fangshi = g.getGsn01c();
					}else if(typ == 2 && "2".equals(g.getGsn02c())){
						fangshi = g.getGsn01c();
					}
				}
			}
		}catch (Exception ee) {
			// The fixed codes are used only when reading the list throws, not when it is empty.
			if(typ == 2){
				fangshi = "4";
			}
			if(typ == 3){
				fangshi = "7";
			}
		}
		g6.setGsc04c(fangshi);//4：储值卡支付  7：积分支付
		g6.setGsc05f(total);
		lsGsm03.add(g6);
		
		// The caller's ggm01 is changed: its gga16f gets the same total as the single payment
		// line.
		ggm01.setGga16f(total);
		
		String returnStr = "";
		try {
			httpPost = new HttpPost(servURLName+"/saveCashier.action");

			Gson gson = new Gson();
			// Everything goes in one form field, jsonData; the master record is added as a JSON
			// string, while the three detail lists are added as JSON arrays.
			JSONObject mainObject = new JSONObject();
			String ggm01StrJson = gson.toJson(ggm01);//项目单主表
			JSONArray ggm02StrArr =  new JSONArray(gson.toJson(lsGgm02));//项目单从表
			JSONArray ggm03StrArr =  new JSONArray(gson.toJson(lsGgm03));//商品单从表
			JSONArray gsm03StrArr =  new JSONArray(gson.toJson(lsGsm03));//会员账户表
			mainObject.put("compid", compid);
			mainObject.put("userid", cardid);
			mainObject.put("cardid", cardid);
			mainObject.put("source", "MALL");
			mainObject.put("billMaster", ggm01StrJson);
			mainObject.put("billProjectDetail", ggm02StrArr);
			mainObject.put("billProductDetail", ggm03StrArr);
			mainObject.put("lsGsm03", gsm03StrArr);
			List<NameValuePair> listp = new ArrayList<NameValuePair>();
			listp.add(new BasicNameValuePair("jsonData", mainObject.toString()));
			HttpEntity entity = new UrlEncodedFormEntity(listp, "utf-8");
			httpPost.setEntity(entity);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
			// On status 200 the trimmed body is returned unchanged and taken as the voucher
			// number.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				returnStr = EntityUtils.toString(response.getEntity());
				returnStr = returnStr.trim();
				return returnStr;
			}else{
				// A non-200 status or any exception during the save gives the empty string.
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}finally{
			if(httpPost != null){
				httpPost.abort();
			}
		}
	}

	
	/**
	 * Posts the card number and password with the company id; returns true only when the trimmed
	 * reply is exactly "2", and false for any other reply, a non-200 status or an exception.
	 */
	public static boolean isRightPwd(String cardid,String pwd){
		String servURLName = ClientContext.getURL_PREFIX();
		String compid = ClientContext.getClientContext().getCompid();
		
		HttpPost httpPost = null;
		try {
			httpPost = new HttpPost(servURLName+"/customerCommit.action");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("compId", compid));
			params.add(new BasicNameValuePair("cardNo", cardid));
			params.add(new BasicNameValuePair("strPassword", pwd));
			HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			httpPost.setEntity(entity);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String returnStr = EntityUtils.toString(response.getEntity());
				returnStr = returnStr.trim();
				return "2".equals(returnStr);
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			if(httpPost != null){
				httpPost.abort();
			}
		}
	}
}
