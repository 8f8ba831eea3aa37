/*
 * Screen for sending a feedback message: the user picks a category from a spinner, types content
 * and an optional contact, and taps submit. Submitting hides the keyboard and shows a progress
 * dialog. A background thread then checks the content, posts it as a UTF-8 form to the server's
 * saveAdvise action, and reads the reply to choose a success or failure message. All messages go
 * through a Handler to the main thread. The back button, back key and menu key close the screen
 * with a slide animation.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.PicUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class AdviseActivity extends Activity{
	private Button btn_back,btn_tijiao;
	private EditText content_et,contact_et;
	private SharedPreferences sp;
	private Spinner stype_sp;
	
	private ProgressDialog progressDialog;
	/**
	 * Built as a field while the activity is created on the main thread, so runnables posted from
	 * the worker thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	private ArrayAdapter<CharSequence> stypeAdapter = null;
	/**
	 * Entries are added in display order, so a spinner position indexes straight back into this
	 * list when the selected category is read.
	 */
	private List<CharSequence> stypeData = new ArrayList<CharSequence>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.advise);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 键盘隐藏
		// Private preferences file whose "serverCode" entry is later sent as custid.
		sp = getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);
		content_et = (EditText) findViewById(R.id.content_et);

		contact_et = (EditText) findViewById(R.id.contact_et);
		// 给返回按钮添加事件
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		// The keyboard is hidden before submitting so it does not cover the toast and dialog.
		btn_tijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				processData();
			}
		});

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		stype_sp = (Spinner) this.findViewById(R.id.sp_advisetype);
		// The first entry doubles as the fallback category in processData.
		stypeData.add("功能意见");
		stypeData.add("界面意见");
		stypeData.add("您的新需求");
		stypeData.add("其他");
		
		stypeAdapter = new ArrayAdapter<CharSequence>(this,
				R.layout.my_spinner, stypeData);
		stypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stype_sp.setAdapter(stypeAdapter);
	}
	
	
	
	private void processData()
	{
		// Because the dialog can be cancelled by the user, dismissing it does not stop the worker
		// thread, which still finishes the request.
		progressDialog = ProgressDialog.show(AdviseActivity.this,
				"温馨提示", "数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				//serverCode
				String custid = sp.getString("serverCode", "");
				String compid = ClientContext.getClientContext().getCompid();
				String userid = ClientContext.getClientContext().getUserId();
				String username = "";
				String mobile = "";
				// If the phone lookup throws, an empty mobile is sent instead of aborting.
				try{
					mobile = ClientContext.getClientContext().getPhone();
				}catch(Exception e){}
				String servURLName = ClientContext
						.getPushMsgServerUrlContextname();
				
				String stype = "功能意见";
				try{
					// If nothing is selected, the position is -1, get throws, and the default
					// category above is kept.
					stype = stypeData.get(stype_sp.getSelectedItemPosition()).toString();
				}catch(Exception e){}
				String content = content_et.getText().toString();
				String contact = contact_et.getText().toString();
				// These checks run before the try block, so its finally does not cover them, and
				// each early return has to close the dialog itself.
				if("".equals(content)){
					showMsg("请填写内容！");
					progressDialog.cancel();
					return;
				}
				// length() counts UTF-16 characters of any kind, so 121 Latin letters are rejected
				// just as 121 Chinese characters are.
				if(content.length()>120){
					showMsg("内容过长！最多120汉字");
					progressDialog.cancel();
					return;
				}
				String hardware = "";
				try{
					// Yields a string such as "android:" followed by the model, a comma and the OS
					// release.
					hardware = "android:"+android.os.Build.MODEL+","+android.os.Build.VERSION.RELEASE;
				}catch(Exception e){}
	
				HttpPost post = null;
				try {
					post = new HttpPost(servURLName
							+ "/notification.do?action=saveAdvise");
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();
					formparams.add(new BasicNameValuePair("custid", custid));
					formparams.add(new BasicNameValuePair("compid", compid));
					formparams.add(new BasicNameValuePair("userid", userid));
					formparams.add(new BasicNameValuePair("username", username));
					formparams.add(new BasicNameValuePair("stype", stype));
					formparams.add(new BasicNameValuePair("mobile", mobile));
					formparams.add(new BasicNameValuePair("contact", contact));
					formparams.add(new BasicNameValuePair("content", content));
					formparams.add(new BasicNameValuePair("comefrom", "会员终端"));
					formparams.add(new BasicNameValuePair("hardware", hardware));
					
					HttpEntity entity = new UrlEncodedFormEntity(formparams,
							"utf-8");
					post.setEntity(entity);
					HttpClient client = CustomerHttpClient.getHttpClient();
					client.getParams().setParameter(
							CoreProtocolPNames.HTTP_CONTENT_CHARSET,
							Charset.forName("UTF-8"));
					HttpResponse response;
					response = client.execute(post);
					int statusCode = response.getStatusLine().getStatusCode();
					// Any non-200 status returns early; the finally block still aborts the request
					// and closes the dialog.
					if (HttpStatus.SC_OK != statusCode) {
						showMsg("服务器或网络异常！");
						return;
					}
					String returnVal = EntityUtils.toString(response
							.getEntity()).trim();
					// Only an empty reply or the literal "NODATA" counts as failure; any other
					// body is treated as saved.
					if (PicUtil.isnull(returnVal) || "NODATA".equals(returnVal)) {
						showMsg("保存失败！");
					} else {
						showMsg("保存成功！");
						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}

				} catch (Exception e1) {
					// Encoding, network and response-reading errors all end here with the same
					// generic message.
					try{
						e1.printStackTrace();
						showMsg("存储时出现错误！");
					}catch(Exception e){
						e.printStackTrace();
						showMsg("存储时出现错误！");
					}
				} finally {
					// The request is aborted on every path that entered the try, including
					// success, so its connection is released.
					if (post != null) {
						post.abort();
					}
					if (progressDialog != null) {
						progressDialog.cancel();
					}
				}
			}
		}).start();
	}
	
	// 根据按钮相应方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys close with RESULT_OK and an intent naming MainTabActivity; false is returned
		// for every key, so the event is never marked consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, MainTabActivity.class);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// A dialog still showing closes with the screen; the worker's later cancel then does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view that is not attached has no window token, so there is nothing to hide; any
			// error from the input method service is ignored.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}
	private void showMsg(final String msg){
		// Safe to call from any thread, because the toast is always shown on the handler's main
		// thread.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(AdviseActivity.this, msg);
			}
		});
	}
}
