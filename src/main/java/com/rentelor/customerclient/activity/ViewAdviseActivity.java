/*
 * Lets a signed-in customer file a complaint or a suggestion and view their earlier submissions on
 * one screen. Three radio buttons switch the form: complaint shows the target-name field,
 * suggestion hides it, and the history choice hides the form and loads the list. Submitting posts
 * the form to the save endpoint and, when the server answers "2", switches to the history view and
 * reloads it. The list load runs on a worker thread and hands every toast and adapter change back
 * through the shared handler, while stype, set by the radio buttons, decides the submitted type
 * and whether the target name is sent.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.AdviseListAdapter;
import com.rentelor.customerclient.entities.Suggest;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;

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

public class ViewAdviseActivity extends Activity{
	private TextView tousuren;
	private EditText advise_who,advise_content;
	private Button tijiao;
	private LinearLayout tousuLL;
	private RadioButton tousu,jianyi,mytousu;
	private ListView listMsg;
	/**
	 * Bound to the thread that created the activity, so runnables posted from the loader thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private int stype = 1;//1投诉/2建议
	private AdviseListAdapter msgAda;
	/**
	 * Written by the loader thread, which resets it to an empty list before each parse, so a
	 * failed parse leaves it empty rather than stale.
	 */
	private List<Suggest> listMess;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_advise);
		sp=this.getSharedPreferences("CustomerClient", Activity.MODE_PRIVATE);
		this.tousuLL=(LinearLayout)this.findViewById(R.id.tousu_ll);
		this.tousu=(RadioButton)this.findViewById(R.id.radio_tousu);
		this.jianyi=(RadioButton)this.findViewById(R.id.radio_jianyi);
		this.mytousu=(RadioButton)this.findViewById(R.id.radio_my_advise);
		this.tousuren=(TextView)this.findViewById(R.id.tousuren);
		this.advise_who=(EditText)this.findViewById(R.id.advise_who);
		this.advise_content=(EditText)this.findViewById(R.id.advise_content);
		this.tijiao=(Button)this.findViewById(R.id.tijiao_btn);
		this.listMsg=(ListView)this.findViewById(R.id.list_tousu);
		tousu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tousuLL.setVisibility(View.VISIBLE);
				tousuren.setVisibility(View.VISIBLE);
				advise_who.setVisibility(View.VISIBLE);
				listMsg.setVisibility(View.GONE);
				stype = 1;
			}
		});
		jianyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tousuLL.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the field's space, so the form does not shift
				// when switching between complaint and suggestion.
				tousuren.setVisibility(View.INVISIBLE);
				advise_who.setVisibility(View.INVISIBLE);
				listMsg.setVisibility(View.GONE);
				stype = 2;
			}
		});
		mytousu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tousuLL.setVisibility(View.GONE);
				listMsg.setVisibility(View.VISIBLE);
				getmsg();
			}
		});
		tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tijiao();
			}
		});
	}
	/**
	 * Validates and submits the form on the calling thread, taking sender phone, company and user
	 * id from the shared client context; sender name, target company and target employee id are
	 * always sent empty.
	 */
	private void tijiao() {
		HttpPost request=null;
		try {
			String sfromname="";
			String sfromphone=ClientContext.getClientContext().getPhone();
			String stocomp="";
			String stoempid="";
			String sfromcomp=ClientContext.getClientContext().getCompid();
			String sfromid=ClientContext.getClientContext().getUserId();
			String stoempname="";
			String stodesc = this.advise_content.getText().toString().trim();
			if(stype==1){
				// Only complaints carry a target name; for suggestions stoempname stays empty even
				// if the hidden field still holds text.
				stoempname=this.advise_who.getText().toString().trim();
			}
			// Empty or whitespace-only content returns before any request is built, so request
			// stays null and finally skips abort.
			if(stodesc==null||stodesc.length()==0){
				this.showMsg("请填写内容");
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				return;
			}
			request = new HttpPost(ClientContext.getURL_PREFIX()+"/saveSuggest.action");
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("stype", String.valueOf(stype)));
			params.add(new BasicNameValuePair("sfromid", sfromid));
			params.add(new BasicNameValuePair("sfromname", sfromname));
			params.add(new BasicNameValuePair("sfromphone", sfromphone));
			params.add(new BasicNameValuePair("sfromcomp", sfromcomp));
			params.add(new BasicNameValuePair("stocomp", stocomp));
			params.add(new BasicNameValuePair("stoempid", stoempid));
			params.add(new BasicNameValuePair("stoempname", stoempname));
			params.add(new BasicNameValuePair("stodesc", stodesc));
			HttpEntity entity =new UrlEncodedFormEntity(params,"utf-8");
			request.setEntity(entity);
			HttpResponse response =CustomerHttpClient.getHttpClient().execute(request);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				String result=EntityUtils.toString(response.getEntity()).trim();
				// The server replies with a bare code: empty or "3" means save failed, "1" an
				// upload error, and "2" success; any other body or a non-200 status ends with no
				// message.
				if(result==null||"".equals(result)||"3".equalsIgnoreCase(result)){
					this.showMsg("保存失败！");
					return;
				}else if("1".equals(result)){
					this.showMsg("上传数据异常，请返回重试！");
					return;
				}else if("2".equals(result)){
					this.showMsg("保存成功！");
					// setChecked does not fire the history button's click listener, so this
					// runnable repeats that listener's steps by hand.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mytousu.setChecked(true);
							tousuLL.setVisibility(View.GONE);
							listMsg.setVisibility(View.VISIBLE);
							getmsg();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(request!=null){
				// Runs after early returns too, releasing the connection whether or not the body
				// was read.
				request.abort();
			}
		}
	}
	/**
	 * Shows a cancelable modal dialog on the UI thread, then fetches this user's submissions on a
	 * new thread; the dialog is dismissed in finally once the request path is entered.
	 */
	private void getmsg() {
		progressDialog = ProgressDialog.show(this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread (new Runnable() {
			@Override
			public void run() {
				HttpPost request=null;
				String cardId=ClientContext.getClientContext().getUserId();
				// An empty user id or the literal text "null" counts as not signed in; that branch
				// only toasts a login prompt and leaves the dialog for the user to cancel.
				if(!"".equals(cardId)&&!"null".equalsIgnoreCase(cardId)){
					try {
						request = new HttpPost(ClientContext.getURL_PREFIX()+"/getSuggestLs.action");
						List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("cardId", cardId));
						HttpEntity entity =new UrlEncodedFormEntity(params,"utf-8");
						request.setEntity(entity);
						HttpResponse response =CustomerHttpClient.getHttpClient().execute(request);
						int statusCode=response.getStatusLine().getStatusCode();
						listMess=new ArrayList<Suggest>();
						if(HttpStatus.SC_OK==statusCode){
							String result=EntityUtils.toString(response.getEntity()).trim();
							// This return still passes through finally, so the dialog closes.
							if(result==null||"".equals(result)){
								showMsg("没有查询到数据！");
								return;
							}
							Gson gson=new Gson();
							try {
								// A JSON body of null yields a null list, which showMsgList treats
								// the same as an empty one.
								listMess=gson.fromJson(result, new TypeToken<List<Suggest>>(){}.getType());
							} catch (Exception e) {
								e.printStackTrace();
								showMsg("查询到数据错误！");
							}
							// Built off the UI thread but attached to the ListView only inside
							// showMsgList's posted runnable.
							msgAda = new AdviseListAdapter(ViewAdviseActivity.this, listMess, R.layout.mem_info_search_advise_item);
							showMsgList(listMess);
						}
					}catch (Exception e) {
						e.printStackTrace();
						showMsg("获取信息列表失败！");
					}finally{
						request.abort();
						if (progressDialog != null) {
							progressDialog.dismiss();
							// Clearing the field lets onDestroy skip a dialog that is already
							// closed.
							progressDialog = null;
						}
					}
				}else{
					showMsg("请登录！");
				}
			}
		}).start();
	}
	/**
	 * Attaches msgAda in both branches, so an empty result also replaces any earlier list; the
	 * empty case adds a no-data toast.
	 */
	public void showMsgList(final List<Suggest> list){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(list==null||list.size()==0){
					ViewAdviseActivity.this.listMsg.setAdapter(msgAda);
					showMsg("没有数据！");
				} else {
					ViewAdviseActivity.this.listMsg.setAdapter(msgAda);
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
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Posts the toast through the handler so both the loader thread and the UI thread can call it.
	 */
	private void showMsg(final String msgstr){
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewAdviseActivity.this, msgstr);
			}
		});
	}
}
