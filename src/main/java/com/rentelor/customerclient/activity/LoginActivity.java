/*
 * Runs the customer login screen, prefilling card number, phone and password from the
 * "CustomerClient" preferences and saving or clearing each one based on its checkbox. Logging in
 * posts the form to the server address stored under "ipAndPort". On success it records the company
 * ids and user identity in ClientContext, FileCacheService and the preferences, then loads member
 * info, starts push, and closes the screen. A "password by SMS" link posts the card and phone to a
 * second endpoint. Both requests run on worker threads that share the input fields and
 * progressDialog with the click handlers, and report back through showMsg.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LoginActivity extends Activity {
	private EditText cardIdEditText;
	private EditText phoneEditText;
	private EditText pwdEditText;
	private CheckBox cardCheckBox, phoneCheckBox, pwdCheckBox;
	private SharedPreferences sp;
	private Button loginBtn;
	private String ipAndPort;
	private String cardId;
	private String phone;
	private String pwd;
	/**
	 * Shared by both request threads; each finally block dismisses it and sets it to null.
	 */
	private ProgressDialog progressDialog;
	private TextView pwdByMsgTv;
	/**
	 * Created during field initialisation, so it belongs to the thread that built the activity;
	 * showMsg posts through it so worker threads can show toasts.
	 */
	private Handler handler = new Handler();
	private TextView appNameTv;
	private ImageButton registerBtn;
	/**
	 * Read from the launch extras, and 0 when the extra is missing; a successful login writes 2
	 * under "usercenter" only when this is 1.
	 */
	private int usercenter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window so the focused field stays visible above the keyboard instead of
		// resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.login1);
		sp = getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);
		cardIdEditText = (EditText) findViewById(R.id.cardId_editText);
		phoneEditText = (EditText) findViewById(R.id.phone_editText);
		pwdEditText = (EditText) findViewById(R.id.userPwd_editText);
		// An empty default means nothing was saved. A box is ticked only when its value is
		// non-empty, which matches doLogin storing a value only for a checked box.
		String loginCard = sp.getString("login_card", "");
		String loginUser = sp.getString("login_phone", "");
		String loginPwd = sp.getString("login_pwd", "");
		cardIdEditText.setText(loginCard);
		phoneEditText.setText(loginUser);
		pwdEditText.setText(loginPwd);
		cardCheckBox = (CheckBox) findViewById(R.id.card_checkbox);
		phoneCheckBox = (CheckBox) findViewById(R.id.phone_checkbox);
		pwdCheckBox = (CheckBox) findViewById(R.id.pwd_checkbox);
		if (!"".equals(loginCard))
			cardCheckBox.setChecked(true);
		if (!"".equals(loginUser))
			phoneCheckBox.setChecked(true);
		if (!"".equals(loginPwd))
			pwdCheckBox.setChecked(true);
		
		loginBtn = (Button) findViewById(R.id.login_button);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideIM(v);
				doLogin();
			}
		});
		registerBtn=(ImageButton)findViewById(R.id.btn_login_register);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent it=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivityForResult(it, 100);
				// The login screen closes right after launching registration; a later launch with
				// preActivity set to RegisterActivity is handled at the end of onCreate.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		// 显示版本号
		showVersion();
		appNameTv = (TextView) findViewById(R.id.app_name_text);
		setAppName();
		pwdByMsgTv = (TextView) findViewById(R.id.login_pwd_by_msg_tv);
		// Adds the underline flag to the existing paint flags so the text reads as a link.
		pwdByMsgTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		pwdByMsgTv.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Checks run in order (server address, then card, then phone); the first empty one
				// shows a toast and stops. getPwdByMsg uses the ipAndPort field set here.
				ipAndPort = sp.getString("ipAndPort", "");
				if ("".equals(ipAndPort)) {
					showMsg("请先设置连锁代码！");
					return;
				} else {
					cardId = cardIdEditText.getText().toString().trim();
					if ("".equals(cardId)) {
						showMsg("请填写会员卡号！");
						return;
					} else {
						phone = phoneEditText.getText().toString().trim();
						if ("".equals(phone)) {
							showMsg("请填写正确的手机！");
							return;
						} else {
							getPwdByMsg(cardId, phone);
						}
					}
				}
			}
		});
		// 填充预设的卡号和手机
		Intent it = getIntent();
		Bundle bundle = it.getExtras();
		if (bundle != null) {
			usercenter = bundle.getInt("usercenter");
			String preActivity = bundle.getString("preActivity");
			// Only a return from registration prefills the form. The phone number goes into both
			// the card and phone fields, and the password is cleared.
			if (preActivity != null && "RegisterActivity".equals(preActivity)) {
				String phone = bundle.getString("phone");
				if (phone != null && !"".equals(phone)) {
					cardIdEditText.setText(phone);
					phoneEditText.setText(phone);
					pwdEditText.setText("");
				}
			}
		}
	}

	private void doLogin() {
		// Passed to the push service and saved as XMPP_CUSTID after a successful login.
		String custid = sp.getString("serverCode", "");
		ipAndPort = sp.getString("ipAndPort", "");
		cardId = cardIdEditText.getText().toString().trim();
		phone = phoneEditText.getText().toString().trim();
		pwd = pwdEditText.getText().toString().trim();
		// Remembered values are saved before validation, so even a rejected attempt updates them;
		// an unchecked box stores an empty string.
		Editor editor = sp.edit();
		if (cardCheckBox.isChecked()) {
			editor.putString("login_card", cardId);
		} else
			editor.putString("login_card", "");
		if (phoneCheckBox.isChecked()) {
			editor.putString("login_phone", phone);
		} else
			editor.putString("login_phone", "");
		if (pwdCheckBox.isChecked()) {
			editor.putString("login_pwd", pwd);
		} else
			editor.putString("login_pwd", "");
		editor.commit();
		if ("".equals(cardId)) {
			CommonTools.showShortToast(LoginActivity.this, "请输入会员卡号！");
			return;
		} else if ("".equals(phone)) {
			CommonTools.showShortToast(LoginActivity.this, "请输入手机号码！");
			return;
		} else if ("".equals(ipAndPort)) {
			CommonTools.showShortToast(LoginActivity.this, "您是第一次登录，请设置连锁代码");
		} else {
			progressDialog = ProgressDialog.show(LoginActivity.this, "温馨提示",
					"正在加载,请稍后......", true);
			progressDialog.setCancelable(true);
			// The worker reads the cardId, phone, pwd and ipAndPort fields assigned just above.
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					HttpPost request = null;
					try {

						request = new HttpPost("http://" + ipAndPort
								+ "/customerLogin.action");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("userid", cardId));
						params.add(new BasicNameValuePair("phone", phone));
						params.add(new BasicNameValuePair("pwd", pwd));
						// Encoding the form as UTF-8 keeps non-ASCII input intact.
						HttpEntity entity = new UrlEncodedFormEntity(params,
								"utf-8");
						request.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(request);
						int code = response.getStatusLine().getStatusCode();
						if (HttpStatus.SC_OK == code) {
							String result = EntityUtils.toString(response
									.getEntity());
							Log.i("LoginActivity response ", result.trim());
							// The exact body "ERROR", after trimming, means a failed login; any
							// other 200 body is treated as success.
							if (result.trim().equals("ERROR")) {
								showMsg("卡号或手机号或密码错误");
							} else {
								// Takes the text after the first hyphen, so "abc-123" gives "123".
								// With no hyphen, indexOf returns -1 and the whole body is used.
								String compidguii = result.substring(result
										.indexOf("-") + 1);
								String compidxuanshi = ClientContext
										.getClientContext().getCompid();
								// An existing compid in ClientContext is kept and filled from the
								// reply only when empty, while compidgui is always overwritten.
								if (compidxuanshi == null
										|| "".equals(compidxuanshi)) {
									compidxuanshi = compidguii;
									ClientContext.getClientContext().setCompid(
											compidguii);
								}
								ClientContext.getClientContext().setCompidgui(
										compidguii);
								ClientContext.getClientContext().setCardId(cardId);
								ClientContext.getClientContext().setUserId(cardId);
								ClientContext.getClientContext().setPhone(phone);
								ClientContext.setURL_PREFIX("http://" + ipAndPort);
								String urlPrefix="http://" + ipAndPort;
								//把用户信息存入变量和文件中
								Map<String, String> userinfo=FileCacheService.getUserInfo();
								// If any cached value differs from this login, bUserChanged is
								// set. With no cached info (null), the comparison is skipped.
								if(userinfo!=null){
									if(!compidxuanshi.equals(userinfo.get("compId"))
											|| !cardId.equals(userinfo.get("cardId"))
											|| !cardId.equals(userinfo.get("userId"))
											|| !phone.equals(userinfo.get("phone"))
											|| !urlPrefix.equals(userinfo.get("urlPrefix")))
										FileCacheService.bUserChanged=true;
								}
								// Writes the session values to the file cache so they are
								// available alongside ClientContext.
								FileCacheService.saveUserInfo("compIdgui", compidguii);
								FileCacheService.saveUserInfo("compId", compidxuanshi);
								FileCacheService.saveUserInfo("cardId", cardId);
								FileCacheService.saveUserInfo("userId", cardId);
								FileCacheService.saveUserInfo("phone", phone);
								FileCacheService.saveUserInfo("urlPrefix", urlPrefix);
								// The XMPP_ keys record the customer, company and user ids used
								// for push.
								Editor edt = sp.edit();
								if(usercenter==1){
									edt.putInt("usercenter", 2);
								}
								edt.putString("compid", compidxuanshi);
								edt.putString("XMPP_CUSTID", custid);
								edt.putString("XMPP_COMPID", compidguii);
								edt.putString("XMPP_USERID", cardId);
								edt.commit();
								//让FileCacheService.bUserChanged变成true
								FileCacheService.bUserChanged=true;
								// 加载用户信息
								ServiceImp service = new ServiceImp(
										LoginActivity.this, compidguii);
								// Member info is loaded with the company id from the login reply,
								// not the kept compid.
								service.loadMemberInfo();
								//获取用户并启动推送服务
								CommonTools.getUserAndStartPushService(getApplicationContext(), sp, custid, compidguii, cardId);
								LoginActivity.this.finish();
								overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
							}
						} else {
							// A non-200 status is shown together with its code, for example 500.
							showMsg("服务器异常，代码【" + code + "】");
						}
					} catch (IOException e) {
						e.printStackTrace();
						showMsg("连接服务器失败");
					} finally {
						// Runs on every path, closing the dialog and aborting the request so its
						// connection is released.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (request != null)
							request.abort();
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();

		}
	}

	/**
	 * The parameters are final so the anonymous Runnable can capture them; they shadow the fields
	 * of the same name.
	 */
	private void getPwdByMsg(final String cardId, final String phone) {
		progressDialog = ProgressDialog.show(LoginActivity.this, "温馨提示",
				"正在处理,请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				HttpPost request = null;
				try {

					request = new HttpPost("http://" + ipAndPort
							+ "/getMemPwd.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone));
					params.add(new BasicNameValuePair("cardId", cardId));
					HttpEntity entity = new UrlEncodedFormEntity(params,
							"utf-8");
					request.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient()
							.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == code) {
						String result = EntityUtils.toString(response
								.getEntity());

						// Replies "1", "2", "3" and "6" each map to a toast. Any other 200 body
						// only closes the dialog.
						if (result.equals("1")) {
							Log.e("getPwdByMsg", "调用getMemPwd 缺少参数");
							showMsg("短信发送失败");
						} else if (result.equals("2")) {
							showMsg("短信发送成功，请稍后查看短信");
						} else if (result.equals("3")) {
							showMsg("卡号和手机不匹配");
						} else if (result.equals("6")) {
							showMsg("短信服务器网络繁忙，请稍后重试");
						}
					} else {
						showMsg("获取短信失败，【" + code + "】");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (org.apache.http.ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {

					showMsg("网络异常，获取短信失败");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (request != null)
						request.abort();
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 设置连锁名称
	 */
	private void setAppName() {
		// A non-empty custName preference replaces the default app name string.
		if (!"".equals(sp.getString("custName", ""))) {
			appNameTv.setText(sp.getString("custName", ""));
		} else {
			appNameTv.setText(getString(R.string.login_app_name));
		}
	}

	/**
	 * 获取并显示版本号
	 */
	private void showVersion() {
		TextView versionTv = (TextView) findViewById(R.id.version_tv);
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// Reads versionName for the named package. If the lookup throws NameNotFoundException,
			// the TextView keeps its layout text.
			PackageInfo packInfo = packageManager.getPackageInfo(
					"com.rentelor.customerclient.activity", 0);
			String version = packInfo.versionName;
			versionTv.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callable from any thread, because the toast always runs through handler on the activity's
	 * thread.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			
			public void run() {
				CommonTools.showShortToast(LoginActivity.this, msg);
			}
		});
	}

	/**
	 * 隐藏输入键盘
	 * 
	 * @param v
	 */
	private void hideIM(View v) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token is null when the view is not attached to a window. Any exception is
			// swallowed so keyboard hiding never stops the login.
			IBinder windowToken = v.getWindowToken();
			if (windowToken != null)
				im.hideSoftInputFromWindow(windowToken, 0);
		} catch (Exception e) {
		}
	}
}
