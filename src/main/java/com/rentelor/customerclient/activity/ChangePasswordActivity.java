/*
 * Lets a logged-in member change a card password. onCreate reads the member from the shared
 * ClientContext, shows the card number and name, and wires the type selector, the submit button
 * and the back button. Submitting checks the new password on the UI thread. It then posts the card
 * id, type, old password and new password as a UTF-8 form to the change-password action on a
 * background thread. The worker reports each outcome through showMsg and clearText, which post to
 * mHandler so toasts and field resets run on the thread that created the activity.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentelor.customerclient.entities.Gcm01Bean;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class ChangePasswordActivity extends BaseActivity {

	private TextView cardIdTv; //卡号
	private TextView memNameTv;//会员姓名
	private RadioGroup pwdType;//密码类型
	/**
	 * Defaults to "1", so the strength check applies until a different radio button is chosen.
	 */
	private String passwordType = "1";
	private EditText oldPwdEt;//旧密码
	private EditText newPwdEt;//新密码
	private EditText confirmPwdEt;//确认密码
	private Button changePwdBtn;//提交按钮
	private Button btn_back;//返回按钮
	/**
	 * Bound to the thread that constructs the activity; the background request posts all UI
	 * updates through it.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//软键盘弹出时平移布局
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.change_password);

		//2.初始化view
		cardIdTv = (TextView)findViewById(R.id.change_password_cardId);
		memNameTv = (TextView)findViewById(R.id.change_password_memname);
		pwdType = (RadioGroup)findViewById(R.id.change_password_type_radiogroup);
		oldPwdEt = (EditText)findViewById(R.id.change_password_old_pwd);
		newPwdEt = (EditText)findViewById(R.id.change_password_new_pwd);
		confirmPwdEt = (EditText)findViewById(R.id.change_password_confirm_pwd);
		changePwdBtn = (Button)findViewById(R.id.change_password_btn);
		btn_back = (Button)findViewById(R.id.btn_back);

		//3.数据
		//判断是否登录

		Gcm01Bean g01 = ClientContext.getClientContext().getGcm01Bean();
		// The member counts as logged in only when a bean exists and its card id is non-null and
		// non-empty; otherwise the else branch closes the screen.
		if(g01!=null&&(g01.getCardId()!=null&&!"".equals(g01.getCardId())))
		{
			cardIdTv.setText(g01.getCardId());
			memNameTv.setText(g01.getName());

			pwdType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					//设置选择的密码类型，此变量供修改密码时使用，以判定强弱密码。
					if (checkedId == R.id.search_radiobutton) {
						passwordType = "1";
					} else {
						passwordType = "2";
					}
					Log.i("ChangePasswordActivity", "passwordType = " + passwordType);
				}
			});


			changePwdBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hideIM(v);

					// These values are final so the worker thread can capture them, while
					// passwordType is read from the field only when the request is built.
					final String oldPwd = oldPwdEt.getText().toString().trim();
					final String cardno = cardIdTv.getText().toString().trim();
					final String newPwd = newPwdEt.getText().toString().trim();
					String comfirmPwd = confirmPwdEt.getText().toString().trim();

					//新密码须为6位
					if(newPwd.length() != 6){
						Toast.makeText(ChangePasswordActivity.this, "请输入6 位密码", Toast.LENGTH_SHORT).show();
						return;
					}
					if(newPwd == null || newPwd.equals(""))
						Toast.makeText(ChangePasswordActivity.this, "请填写新密码", Toast.LENGTH_SHORT).show();
					else if(comfirmPwd == null || comfirmPwd.equals(""))
						Toast.makeText(ChangePasswordActivity.this,  "请填写确认密码", Toast.LENGTH_SHORT).show();
					else if(!newPwd.equals(comfirmPwd)){//两次密码不一致
						Toast.makeText(ChangePasswordActivity.this, "新密码和确认密码不一致",  Toast.LENGTH_SHORT).show();
					}

					else if(passwordType.equals("1") && GymTool.judgePasswordStrength(newPwd) < 2){
						//密码类型为1时要求密码强度不低于2
						Toast.makeText(ChangePasswordActivity.this, "密码强度弱，请重新输入(密码长度6至10位，由数字、字母、特殊字符中至少两种混合组成)", Toast.LENGTH_SHORT).show();
					}
					else{
						//loading等待的show提示框
						progressDialog = ProgressDialog.show(ChangePasswordActivity.this,
								"温馨提示", "正在处理,请稍后......", true);
						// Cancelling only dismisses the dialog; the worker thread keeps running
						// and still reports its result.
						progressDialog.setCancelable(true);

						new Thread(){
							@Override
							public void run() {

								HttpPost post = null;
								try {

									String url = ClientContext.getURL_PREFIX()+"/custChangePwd.action";
									post = new HttpPost(url); 

									List<NameValuePair> params = new ArrayList<NameValuePair>(); 

									params.add(new BasicNameValuePair("cardId", cardno));
									params.add(new BasicNameValuePair("pwdType", String.valueOf(passwordType)));
									params.add(new BasicNameValuePair("oldPwd", oldPwd));
									params.add(new BasicNameValuePair("newPwd", newPwd));

									// Form-encodes the four fields as UTF-8 so non-ASCII input
									// reaches the server intact.
									HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");// 将请求数据封装在httpEntity对象中	

									post.setEntity(entity);


									// 发出请求并等待返回
									HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);

									int statusCode = response.getStatusLine().getStatusCode();
									System.out.println(statusCode);

									// 如果服务器成功地返回响应
									if (HttpStatus.SC_OK == statusCode)
									{	

										String strResult = EntityUtils.toString(response.getEntity());
										Log.i("OUTPUT", strResult);

										// The body is a bare code: "1" means a transmission error
										// that needs a new login, "2" a wrong old password, "3"
										// success, and anything else a server error.
										if(strResult.equals("1"))
										{
											showMsg("数据传输错误，请重新登录");
										}
										else if(strResult.equals("2"))
										{
											showMsg("原密码错误");
										}
										else if(strResult.equals("3"))
										{
											showMsg("修改成功");
											// The three input fields are cleared only after a
											// successful change.
											clearText();
										}
										else
										{
											showMsg("修改失败，服务器错误");
										}
									}
									else
									{
										showMsg("网络异常, 异常代码 ："+String.valueOf(statusCode));
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (ClientProtocolException e) {
									e.printStackTrace();
									showMsg("网络异常");
								} catch (ParseException e) {
									e.printStackTrace();
									showMsg("修改失败，服务器错误");
								} catch (IOException e) {
									showMsg("网络异常");
								}  finally{
									if(progressDialog != null && progressDialog.isShowing()){            
										progressDialog.dismiss();            
										progressDialog = null;        
									}		
									if(post!=null)
										post.abort();
								}
							}}.start();

					}
				}
			});
			//返回
			btn_back.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					goToMainTab();
				}
			});

		}
		else//没有登录
		{
			// The prompt is posted through mHandler, and then the activity finishes at once with
			// the same slide animation as goToMainTab.
			showMsg("请先在 个人中心 登录！");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}
	}

	//提示信息
	public void showMsg(final String msg)
	{
		// Posting lets the worker thread call this method; the toast itself runs on mHandler's
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				// 显示提示信息
				Toast.makeText(ChangePasswordActivity.this, msg, 1000).show();
			}
		});

	}

	//清空输入框
	public void clearText()
	{
		// Posted for the same reason as showMsg, because clearText is called from the worker
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				oldPwdEt.setText("");
				newPwdEt.setText("");
				confirmPwdEt.setText("");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu both close the screen the same way the back button does.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			goToMainTab();
		}
		return false;
	}
	/**
	 * overridePendingTransition must follow finish directly, so the close uses a slide-in-left and
	 * slide-out-right animation instead of the default one.
	 */
	private void goToMainTab() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

}
