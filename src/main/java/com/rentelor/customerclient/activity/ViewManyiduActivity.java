/*
 * Shows the staff tied to one bill and lets the customer give each of them a star rating, then
 * sends the ratings back. onCreate reads the company and bill ids from the launching intent and
 * starts a worker thread that posts them to the server. The reply is parsed into a Ggm06Bean, and
 * showData is posted to the UI thread to fill up to eight rating rows in two groups of four. The
 * same bean is then read by the submit listener when the button is pressed. Each network call runs
 * on its own thread and reaches the views only through the shared handler.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rentelor.customerclient.entities.Ggm06Bean;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ViewManyiduActivity extends Activity{
	/**
	 * Created when the activity is constructed on the main thread, so the runnables that showMsg
	 * and showData post from worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Filled from the intent extras. The company and bill ids go into both requests, while
	 * location is only passed on to the history screen after a successful submit.
	 */
	private String compid = "";
	private String billid = "";
	private String location = "";
	
	/**
	 * Role labels read from the employee job map under keys "1" to "4". Each one prefixes the
	 * employee name in the matching row of both groups.
	 */
	private String big = "";
	private String mid = "";
	private String sma = "";
	private String tiny = "";
	
	private Button yesBtn;
	private RatingBar bigRating;
	private RatingBar midRating;
	private RatingBar smaRating;
	private RatingBar tinyRating;

	/**
	 * Second group of rows, filled from the bean's Ggf11c/14c/17c/23c employees and scores in the
	 * same way as the first group.
	 */
	private RatingBar bigRating2;
	private RatingBar midRating2;
	private RatingBar smaRating2;
	private RatingBar tinyRating2;
	
	private TextView billidTv;
	private TextView xiangmu;
	private TextView xiangmu2;
	
	private TextView bigName;
	private TextView midName;
	private TextView smaName;
	private TextView tinyName;


	private TextView bigName2;
	private TextView midName2;
	private TextView smaName2;
	private TextView tinyName2;
	
	/**
	 * Starts true, is reset to false in showData, and becomes true again whenever a shown row has
	 * no stored score. Its final value enables or locks the button and all eight bars together.
	 */
	private boolean canChange = true;
	
	private LinearLayout xmLL;
	private LinearLayout bigLL;
	private LinearLayout midLL;
	private LinearLayout smaLL;
	private LinearLayout tinyLL;
	
	private LinearLayout xm2LL;
	private LinearLayout big2LL;
	private LinearLayout mid2LL;
	private LinearLayout sma2LL;
	private LinearLayout tiny2LL;
	
	/**
	 * Null until the load thread parses the reply. It is written on that thread, then read by
	 * showData on the UI thread and by the submit thread.
	 */
	private Ggm06Bean billData;
	/**
	 * Shared by the load and the submit. Whichever path finishes first dismisses it and sets it to
	 * null, so a second dismiss is skipped.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_manyidu);
		
		yesBtn = (Button)findViewById(R.id.manyidu_yes);
		billidTv = (TextView)findViewById(R.id.manyidu_billid);
		xiangmu = (TextView)findViewById(R.id.manyidu_xiangmu);
		xiangmu2 = (TextView)findViewById(R.id.manyidu_xiangmu2);
		xmLL = (LinearLayout)findViewById(R.id.xiangmu_ll);
		bigLL = (LinearLayout)findViewById(R.id.bigLL);
		midLL = (LinearLayout)findViewById(R.id.midLL);
		smaLL = (LinearLayout)findViewById(R.id.smaLL);
		tinyLL = (LinearLayout)findViewById(R.id.tinyLL);
		
		xm2LL = (LinearLayout)findViewById(R.id.xiangmu2_ll);
		big2LL = (LinearLayout)findViewById(R.id.bigLL2);
		mid2LL = (LinearLayout)findViewById(R.id.midLL2);
		sma2LL = (LinearLayout)findViewById(R.id.smaLL2);
		tiny2LL = (LinearLayout)findViewById(R.id.tinyLL2);
		

		bigName = (TextView)findViewById(R.id.bigItemName);
		midName = (TextView)findViewById(R.id.midItemName);
		smaName = (TextView)findViewById(R.id.smaItemName);
		tinyName = (TextView)findViewById(R.id.tinyItemName);

		bigName2 = (TextView)findViewById(R.id.bigItemName2);
		midName2 = (TextView)findViewById(R.id.midItemName2);
		smaName2 = (TextView)findViewById(R.id.smaItemName2);
		tinyName2 = (TextView)findViewById(R.id.tinyItemName2);

		bigRating = (RatingBar)findViewById(R.id.bigRating);
		midRating = (RatingBar)findViewById(R.id.midRating);
		smaRating = (RatingBar)findViewById(R.id.smaRating);
		tinyRating = (RatingBar)findViewById(R.id.tinyRating);
		
		bigRating2 = (RatingBar)findViewById(R.id.bigRating2);
		midRating2 = (RatingBar)findViewById(R.id.midRating2);
		smaRating2 = (RatingBar)findViewById(R.id.smaRating2);
		tinyRating2 = (RatingBar)findViewById(R.id.tinyRating2);
		
		// With no extras bundle the ids keep their initial "", and the check below closes the
		// screen.
		Intent intent = getIntent();  
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			compid = bundle.getString("compid");
			billid = bundle.getString("billid");
			location = bundle.getString("location");
		}
		// The literal text "null" is rejected as well as null and empty, so an id that was
		// stringified from null still counts as missing.
		if(compid == null || "".equals(compid) || "null".equalsIgnoreCase(compid)
				|| billid == null || "".equals(billid) || "null".equalsIgnoreCase(billid)){
			showMsg("单据编号获取失败，请重试！");
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			return;
		}
		
		// Each lookup has its own try. A null map throws and leaves the label as "", while a
		// missing key sets it to null, which later shows as "null: name".
		Map<String,String> map;
		map = ClientContext.getClientContext().getEmpJobMap();
		try{
			big = map.get("1");
		}catch (Exception e) {
		}
		try{
			mid = map.get("2");
		}catch (Exception e) {
		}
		try{
			sma = map.get("3");
		}catch (Exception e) {
		}
		try{
			tiny = map.get("4");
		}catch (Exception e) {
		}

		// The button stays off until showData has a loaded bill to submit.
		yesBtn.setEnabled(false);
		yesBtn.setOnClickListener(new goPingjia());
		
		getEmployees();
	}
	/**
	 * Runs the load off the UI thread. showData is only called after a 200 reply whose trimmed
	 * body is neither empty nor "null" and parses as JSON.
	 */
	private void getEmployees(){
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",  
				true); 
		progressDialog.setCancelable(true);
    	new Thread(new Runnable(){
	    	@Override
			public void run() {
	    		HttpPost httpRequest =null;
	    		try
	            {    
	    			httpRequest = new HttpPost(ClientContext.getURL_PREFIX()+"/getEmployeesWithBillid.action"); 
	    			List <NameValuePair> params = new ArrayList <NameValuePair>();
	    			params.add(new BasicNameValuePair("compId",compid));  
	    			params.add(new BasicNameValuePair("billid",billid));  

	    			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
					httpRequest.setEntity(httpEntity);

	    			// Any status other than 200 shows no message. The dialog is still closed in
	    			// finally, and the screen stays with its button disabled.
	    			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest); 
	    			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())  
	    			{ 
	    				String result= EntityUtils.toString(httpResponse.getEntity()).trim();
	    				// An empty body, or the text "null", means the server has nothing for this
	    				// bill.
	    				if(result == null || "null".equals(result) || "".equals(result)){
	    					showMsg("没有数据！");
	    					return;
	    				}
	    				Gson gson = new Gson();
	    				try{
	    					// A body that is not valid JSON is logged and reported as no data. The
	    					// rating rows stay hidden and the loading dialog is still closed in finally.
	    					billData = gson.fromJson(result, Ggm06Bean.class);
	    					showData();
	    				}catch (JsonSyntaxException e) {
							e.printStackTrace();
							showMsg("没有数据！");
						}
	    			}  
	    		}
					catch (UnsupportedEncodingException e)
					{  
						e.printStackTrace();  
					}
				catch (ClientProtocolException e)
					{
						e.printStackTrace();
					}
				catch (ParseException e)
					{
						e.printStackTrace();
					}
				catch (IOException e)
					{
						e.printStackTrace();
						// Only I/O failures tell the user. The other caught errors are just
						// logged, and the screen is left unfilled.
						showMsg("网络连接失败！");
					}	
	    		finally
	               {
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
	    			   if(httpRequest!=null)httpRequest.abort();
	               }
    		}
    	}).start();
	}
	/**
	 * Posted to the handler because it changes views, and it is called from the load thread. It
	 * decides which rows appear, what stars they show, and whether anything can still be edited.
	 */
	private void showData(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// With no bean there is nothing to rate, so the user is told and the screen
				// closes.
				if(billData == null){
					showMsg("此单据不需要评价！");
					ViewManyiduActivity.this.finish();
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					return;
				}
				billidTv.setText(billData.getGgf01c());
				// Reset before the rows are read, so only the rows filled below decide whether
				// editing stays allowed.
				canChange = false;
				boolean hasWaiter = false;//是否有服务人员
				
				// A row is made visible only when its employee code is non-empty. Rows for empty
				// codes keep the visibility the layout gives them.
				String emp = billData.getGgf02c();
				if(emp != null && emp.length() > 0){
					hasWaiter = true;
					bigLL.setVisibility(View.VISIBLE);
					bigName.setText(big + ": "
								+ billData.getGgf02cName());
					try{
					Integer rd = billData.getGgf04i();
					// A null or 0 score shows zero stars and unlocks editing. Otherwise 3 and 1
					// swap and other values pass through: a stored 3 shows 1 star, a stored 1
					// shows 3, and a stored 2 stays 2.
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
							canChange = false;
						}else if(rd == 1){
							rd = 3;
							canChange = false;
						}else if(rd == 2){
							rd = 2;
							canChange = false;
						}
					}
					bigRating.setRating(rd);
					}catch (Exception e) {
					}
				}
				
				emp = billData.getGgf05c();
				if(emp != null && emp.length() > 0){
					hasWaiter = true;
					midLL.setVisibility(View.VISIBLE);
					midName.setText(mid + ": "
									+ billData.getGgf05cName());
					try{
					Integer rd = billData.getGgf07i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					midRating.setRating(rd);
					}catch (Exception e) {
					}
				}
				
				emp = billData.getGgf08c();
				if(emp != null && emp.length() > 0){
					hasWaiter = true;
					smaLL.setVisibility(View.VISIBLE);
					smaName.setText(sma + ": "
									+ billData.getGgf08cName());
					try{
					Integer rd = billData.getGgf10i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0; 
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					smaRating.setRating(rd);
					}catch (Exception e) {
					}
				}

				emp = billData.getGgf20c();
				if(emp != null && emp.length() > 0){
					hasWaiter = true;
					tinyLL.setVisibility(View.VISIBLE);
					tinyName.setText(tiny + ": "
									+ billData.getGgf20cName());
					try{
					Integer rd = billData.getGgf22i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}
					else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					tinyRating.setRating(rd);
					}catch (Exception e) {
					}
				}
				

				// Only the first group counts here. A bill whose employees are all in the second
				// group still closes the screen as having no staff.
				if(!hasWaiter){
					showMsg("此单据没有服务人员，不需要评价！");
					ViewManyiduActivity.this.finish();
					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
					return;
				}
				

				// The second group follows the same visibility and score rules but cannot keep the
				// screen open by itself.
				emp = billData.getGgf11c();
				if(emp != null && emp.length() > 0){
					big2LL.setVisibility(View.VISIBLE);
					bigName2.setText(big + ": "
									+ billData.getGgf11cName());
					try{
					Integer rd = billData.getGgf13i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					bigRating2.setRating(rd);
					}catch (Exception e) {
					}
				}
				
				emp = billData.getGgf14c();
				if(emp != null && emp.length() > 0){
					mid2LL.setVisibility(View.VISIBLE);
					midName2.setText(mid + ": "
									+ billData.getGgf14cName());
					try{
					Integer rd = billData.getGgf16i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					midRating2.setRating(rd);
					}catch (Exception e) {
					}
				}
				
				emp = billData.getGgf17c();
				if(emp != null && emp.length() > 0){
					sma2LL.setVisibility(View.VISIBLE);
					smaName2.setText(sma + ": "
									+ billData.getGgf17cName());
					try{
					Integer rd = billData.getGgf19i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0; 
						canChange = true;
					}else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					smaRating2.setRating(rd);
					}catch (Exception e) {
					}
				}

				emp = billData.getGgf23c();
				if(emp != null && emp.length() > 0){
					tiny2LL.setVisibility(View.VISIBLE);
					tinyName2.setText(tiny + ": "
									+ billData.getGgf23cName());
					try{
					Integer rd = billData.getGgf25i();
					if(rd == null || rd == 0 || "".equals(rd)){
						rd = 0;
						canChange = true;
					}
					else{
						if(rd == 3){
							rd = 1;
						}else if(rd == 1){
							rd = 3;
						}
					}
					tinyRating2.setRating(rd);
					}catch (Exception e) {
					}
				}

				// A single flag governs every control. If any shown row is unscored, all bars stay
				// editable, including those that already have scores. If every row is scored,
				// everything is locked and the button is greyed.
				yesBtn.setEnabled(canChange);
				bigRating.setEnabled(canChange);
				midRating.setEnabled(canChange);
				smaRating.setEnabled(canChange);
				tinyRating.setEnabled(canChange);
				bigRating2.setEnabled(canChange);
				midRating2.setEnabled(canChange);
				smaRating2.setEnabled(canChange);
				tinyRating2.setEnabled(canChange);
				if(!canChange){
					yesBtn.setBackgroundColor(Color.LTGRAY);
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// A dialog still showing closes with the screen; the worker's later dismiss then does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Can be called from any thread, because the toast is always posted to the UI thread.
	 */
	public void showMsg(final String msg){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				CommonTools.showShortToast(ViewManyiduActivity.this, msg);
			}
		});
	}
	/**
	 * Collects a score for every shown row, on the same rule showData uses for visibility, and
	 * posts them all in one form. Any row left at zero stops the whole submit.
	 */
	private class goPingjia implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			progressDialog = ProgressDialog.show(ViewManyiduActivity.this, "温馨提示", "数据正在提交,请耐心等待......",  
					true); 
			progressDialog.setCancelable(true);
	    	new Thread(new Runnable(){
		    	@Override
				public void run() {
		    		// Employees that are absent are sent with "0".
		    		String rdoBig = "0";
		    		String rdoMid = "0";
		    		String rdoSma = "0";
		    		String rdoSmallar = "0";
		    		String rdoBig2 = "0";
		    		String rdoMid2 = "0";
		    		String rdoSma2 = "0";
		    		String rdoSmallar2 = "0";
		    		
		    		String emp = billData.getGgf02c();
					// These early returns sit before the try/finally below, so each one has to
					// close the dialog itself or it would stay on screen.
					String nenyun = "请评价所有员工！";
					if(emp != null && emp.length() > 0){
						// The float rating is truncated, so 2.5 stars counts as 2. A row left at 0
						// turns into "0" and fails the check.
						int rdo = (int)bigRating.getRating();
						rdoBig = jiuzheng(rdo);
		    			if(check(rdoBig)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}

					}
					emp = billData.getGgf05c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)midRating.getRating();
						rdoMid = jiuzheng(rdo);
		    			if(check(rdoMid)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}
					emp = billData.getGgf08c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)smaRating.getRating();
						rdoSma = jiuzheng(rdo);
		    			if(check(rdoSma)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}
					emp = billData.getGgf20c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)tinyRating.getRating();
						rdoSmallar = jiuzheng(rdo);
		    			if(check(rdoSmallar)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}

					emp = billData.getGgf11c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)bigRating2.getRating();
						rdoBig2 = jiuzheng(rdo);
		    			if(check(rdoBig2)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}

					}
					emp = billData.getGgf14c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)midRating2.getRating();
						rdoMid2 = jiuzheng(rdo);
		    			if(check(rdoMid2)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}
					emp = billData.getGgf17c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)smaRating2.getRating();
						rdoSma2 = jiuzheng(rdo);
		    			if(check(rdoSma2)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}
					emp = billData.getGgf23c();
					if(emp != null && emp.length() > 0){
						int rdo = (int)tinyRating2.getRating();
						rdoSmallar2 = jiuzheng(rdo);
		    			if(check(rdoSmallar2)){
		    				showMsg(nenyun);
		    				if(progressDialog != null){
		    					progressDialog.dismiss();
		    					progressDialog = null;
		    				}
		    				return;
		    			}
					}

		    		// Both groups are always sent as eight name/score pairs, even when a row was
		    		// not shown.
		    		HttpPost httpRequest =null;
		    		try{    
		    			httpRequest = new HttpPost(ClientContext.getURL_PREFIX()+"/setManyidu.action"); 
		    			List <NameValuePair> params = new ArrayList <NameValuePair>();
		    			params.add(new BasicNameValuePair("compId",compid));  
		    			params.add(new BasicNameValuePair("billid",billid));  
		    			
						// The employee code is copied from the bean as it is, even when it is null
						// or empty.
						emp = billData.getGgf02c();
						params.add(new BasicNameValuePair("edtBig",emp));  
						params.add(new BasicNameValuePair("rdoBig",rdoBig));  
						emp = billData.getGgf05c();
						params.add(new BasicNameValuePair("edtMid",emp));  
						params.add(new BasicNameValuePair("rdoMid",rdoMid));  
						emp = billData.getGgf08c();
						params.add(new BasicNameValuePair("edtSma",emp));  
						params.add(new BasicNameValuePair("rdoSma",rdoSma));  
						emp = billData.getGgf20c();
						params.add(new BasicNameValuePair("edtSmallar",emp));  
						params.add(new BasicNameValuePair("rdoSmallar",rdoSmallar));  
						
						emp = billData.getGgf11c();
						params.add(new BasicNameValuePair("edtBig2",emp));  
						params.add(new BasicNameValuePair("rdoBig2",rdoBig2));  
						emp = billData.getGgf14c();
						params.add(new BasicNameValuePair("edtMid2",emp));  
						params.add(new BasicNameValuePair("rdoMid2",rdoMid2));  
						emp = billData.getGgf17c();
						params.add(new BasicNameValuePair("edtSma2",emp));  
						params.add(new BasicNameValuePair("rdoSma2",rdoSma2));  
						emp = billData.getGgf23c();
						params.add(new BasicNameValuePair("edtSmallar2",emp));  
						params.add(new BasicNameValuePair("rdoSmallar2",rdoSmallar2));  

			    		HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
						httpRequest.setEntity(httpEntity);

		    			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest); 
		    			if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())  
		    			{  
		    				String result= EntityUtils.toString(httpResponse.getEntity()).trim();
		    				// An empty reply or "fail" is reported as a failure. A reply that is
		    				// neither this nor "success" shows no message at all.
		    				if(result == null || "".equals(result) || "fail".equals(result)){
		    					showMsg("评价失败！");
		    					return;
		    				}
		    				// On "success" the history screen opens with the saved location, and
		    				// this screen closes. The return still passes through finally, which
		    				// closes the dialog.
		    				if("success".equals(result)){
		    					showMsg("感谢您的评价！");
		    					
		    					Intent intent = new Intent();  
		    					intent.putExtra("location", location);
		    					intent.setClass(ViewManyiduActivity.this, ViewDealHisActivity.class);  
		    					startActivityForResult(intent, 100);
		    					ViewManyiduActivity.this.finish();
		    					overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		    					
		    	    			return;

		    				}
		    			}  
		    		}
						catch (Exception e) {  
							e.printStackTrace();
							showMsg("设置失败！");
						}	
		    		finally
		               {
						if(progressDialog != null){
							progressDialog.dismiss();
							progressDialog = null;
						}
		    			   if(httpRequest!=null)httpRequest.abort();
		               }
	    		}
		    	// Rejects null, empty, and any text that sorts at or before "0". For example,
		    	// "0".compareTo("3") is -3, so "3" passes, while "0" gives 0 and is rejected.
		    	private boolean check(String rdo){
	    			if(rdo == null || "".equals(rdo) || "0".compareTo(rdo) >= 0)
	    				return true;
	    			return false;
	    		}
		    	// Reverses the display mapping so the server gets its own scale back: 1 star is
		    	// sent as "3" and 3 stars as "1", while 2 or 5 stars are sent as "2" and "5".
		    	private String jiuzheng(int rdo){
	    			if(rdo == 1)
	    				return "3";
	    			if(rdo == 3)
	    				return "1";
	    			return rdo + "";
	    		}
	    	}).start();
		}
		
	}
}
