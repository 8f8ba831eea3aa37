/*
 * Lists the customer's bookings between two dates, shows the details of one, and lets a booking
 * still in state 0 be deleted. onCreate fills both date fields with today and starts the first
 * load. processData then posts the phone number and the two dates from a worker thread, and hands
 * the parsed Gicm14 list back to the main thread through showData or showMsg via the shared
 * handler. A tap on a row opens a detail popup whose delete button calls deleteScheduleInfo; a "2"
 * reply posts showMsg with flag "1", which reloads the list. The progressDialog field is shared by
 * loading and deleting.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.MyScheduleAdapter;
import com.rentelor.customerclient.entities.Gicm14;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyScheduleActivity extends Activity {
	private EditText dateFrom, dateTo;
	private Button searchBtn, addNewBtn;
	private Calendar calendar;
	/**
	 * Today's year, month and day, refreshed in onCreateDialog and used only as a picker's
	 * starting date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * 0-开始日期；1-结束日期
	 */
	private int dateFlag;
	/**
	 * One listener serves both pickers; dateFlag, set just before showDialog, decides which field
	 * it writes.
	 */
	private DateSetListener mDateSetListener;

	/**
	 * Null until the first successful load; each load replaces it from the worker thread before
	 * showData reads it on the main thread.
	 */
	private MyScheduleAdapter mAdapter;
	private ListView listView;
	private View footer;
	private TextView footerTV;
	/**
	 * Created during construction on the main thread, so every runnable posted to it can touch
	 * views and show toasts.
	 */
	private Handler handler = new Handler();
	/**
	 * Non-null only while a progress dialog is up; processData reuses it rather than stacking a
	 * second one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Non-null while a detail popup is open; the item listener opens no second popup until it is
	 * reset to null.
	 */
	private PopupWindow mPopupWin;
	private SharedPreferences sp;
	//状态集合
	private Map<Integer, String> stateMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_schedule);
		this.dateFrom = (EditText) this.findViewById(R.id.dataFrom);
		dateTo = (EditText) findViewById(R.id.dateTo);
		searchBtn = (Button) findViewById(R.id.my_schedule_search);
		addNewBtn = (Button) findViewById(R.id.add_new_my_schedule);
		String currDateStr = GymTool.getDateMask(GymTool.getCurrDate());
		this.dateFrom.setText(currDateStr);
		this.dateTo.setText(currDateStr);
		// The "serverCode" entry in these preferences is sent as the customer id when deleting.
		sp = this.getSharedPreferences("CustomerClient", MODE_PRIVATE);
		mDateSetListener = new DateSetListener();
		this.dateFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before showDialog, because onDateSet reads it only when the
				// user confirms a date.
				dateFlag = 0;
				hideIM(v);
				showDialog(0);
			}
		});

		this.dateTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFlag = 1;
				hideIM(v);
				showDialog(1);
			}
		});
		
		// An unfocused EditText's first tap can take focus without firing a click, so focus also
		// opens the end-date picker.
		this.dateTo.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					dateFlag = 1;
					hideIM(v);
					showDialog(1);
				}
			}
		});

		// The footer holds the status text and is added before setAdapter, which older ListView
		// versions require.
		footer = this.getLayoutInflater().inflate(R.layout.footer_init, null);
		listView = (ListView) this.findViewById(R.id.emp_perform_listView);
		listView.addFooterView(footer);
		listView.setAdapter(mAdapter);
		matchFooterTV();
		
		//查询按钮事件
		searchBtn.setOnClickListener(new ButtonOnClickListener());
		addNewBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the booking screen with request code 100 and finishes this list.
				Intent newScheduleIntent = new Intent(MyScheduleActivity.this,
						MyScheduleNewActivity.class);
				startActivityForResult(newScheduleIntent, 100);
				finish();
				MyScheduleActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		//初始化状态值
		stateMap = new HashMap<Integer, String>();
		// Labels keyed by the booking state code (Gicn06i) for the popup; only code 0 allows
		// deletion, and any code outside 0–4 yields a null label.
		stateMap.put(0, "预约中");
		stateMap.put(1, "已取消");
		stateMap.put(2, "爽约");
		stateMap.put(3, "服务中");
		stateMap.put(4, "已服务");
		
		// Loads the bookings for today's date on both ends as soon as the screen opens.
		processData();
		
	}

	/**
	 * 查询事件监听
	 */
	private final class ButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden so it does not cover the results once the search starts.
			hideIM(v);
			processData();
		}
	}

	private final class DateSetListener implements OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0. For example, monthOfYear 2 and dayOfMonth 5 become
			// "03" and "05", giving year-03-05, the same dash form the query sends.
			int mm = monthOfYear + 1;
			String mmStr = null;
			String ddStr = null;
			if (mm <= 9) {
				mmStr = "0" + mm;
			} else {
				mmStr = String.valueOf(mm);
			}
			if (dayOfMonth <= 9) {
				ddStr = "0" + dayOfMonth;
			} else {
				ddStr = String.valueOf(dayOfMonth);
			}
			if (dateFlag == 0) {
				MyScheduleActivity.this.dateFrom.setText(String
						.valueOf(year)
						+ "-"
						+ mmStr
						+ "-" + ddStr);
			} else {
				MyScheduleActivity.this.dateTo.setText(String.valueOf(year)
						+ "-" + mmStr + "-" + ddStr);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {// 从日历控件中选择日期
		Dialog result = null;
		// showDialog calls this only the first time for each id and then reuses the dialog. So
		// each picker starts at the date it was first opened on, not at the text in its field.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);// 从0开始计算
		mDay = calendar.get(Calendar.DAY_OF_MONTH);// 取当前的日期
		switch (id) {
		case 0:
			result = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case 1:
			result = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * A view not yet attached has no window token, so nothing is hidden; any failure from the
	 * input service is swallowed.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 显示结果文字
	 */
	private void matchFooterTV(){
		// Looks the status label up in the activity's view tree; showData and showMsg later write
		// the no-data, end-of-list or network-error text into it.
		footerTV = (TextView) this.findViewById(R.id.footerTV);
		
	}

	/**
	 * Runs the delete request on a new thread while a cancelable progress dialog is shown. The
	 * outcome comes back only as a toast posted through showMsg.
	 */
	private void deleteScheduleInfo(final Gicm14 gicm14) {
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在处理,请稍后......",
				true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String apiPath = ClientContext.getURL_PREFIX() + "/deleteGicm14.action";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(apiPath);
					Gson gson = new Gson();
					List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
					// The whole booking is serialised with Gson as the jsonData form field, so the
					// server receives every field of the bean.
					nvpList.add(new BasicNameValuePair("jsonData", gson.toJson(
							gicm14).toString()));
					// An empty custId is sent when no serverCode has been stored.
					nvpList.add(new BasicNameValuePair("custId", sp.getString("serverCode", "")));
					UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
							nvpList, "utf-8");
					httpPost.setEntity(urlEntity);
					HttpResponse response = httpClient.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == statusCode) {
						String result = EntityUtils.toString(response.getEntity());
						// The reply body is a code: "1" means the booking was rejected, "2" means
						// it was deleted and triggers a reload, and any other body is only logged.
						if("1".equals(result.trim())){
							showMsg("预约信息错误，请重新登录","0");
						} else if("2".equals(result.trim())){
							showMsg("删除成功","1");
						} else {
							Log.e("save", "not 1 and 2");
						}
					} else {
						// Any HTTP status other than 200 is reported as a network failure.
						Log.i("delete", "deleteScheduleInfo---------");
						showMsg("网络异常，操作失败","0");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					showMsg("网络异常，操作失败","0");
					e.printStackTrace();
				} catch (IOException e) {
					showMsg("网络异常，操作失败","0");
					e.printStackTrace();
				} finally {
					// Runs on success and failure alike, so the dialog closes and the connection
					// is released even after an exception.
					if (MyScheduleActivity.this.progressDialog != null
							&& MyScheduleActivity.this.progressDialog
									.isShowing()) {
						MyScheduleActivity.this.progressDialog.dismiss();
						MyScheduleActivity.this.progressDialog = null;
					}
					if (httpPost != null) {
						httpPost.abort();
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			}

		}).start();
	}

	/**
	 * 发送预约信息推送
	 */
	private void sendYuYue(final String userid, final String title, final String message) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				String custid = sp.getString("serverCode", "");
				String compid = ClientContext.getClientContext().getCompid();
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				String apiKey = ClientContext.getApikey();
				String apiPath = servURLName + "/tuimessages.do?action=saveYuYueMessages";
				HttpPost post = null;
				JSONObject jsonobj;
				String strMess = "";
				try {
					post = new HttpPost(apiPath);
					List<NameValuePair> pairList = new ArrayList<NameValuePair>();
					pairList.add(new BasicNameValuePair("custid", custid));
					pairList.add(new BasicNameValuePair("compid", compid));
					pairList.add(new BasicNameValuePair("userid", userid));
					pairList.add(new BasicNameValuePair("title", title));
					pairList.add(new BasicNameValuePair("message", message));
					pairList.add(new BasicNameValuePair("apiKey", apiKey));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList, "utf-8");
					post.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(post);
					int code = httpResponse.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == code) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						result = result.trim();
						jsonobj = new JSONObject(result);
						try{
							strMess = jsonobj.get("strMess").toString();
						}catch(Exception e){
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					post.abort();
				}
			}
		}).start();
	}
	
	/**
	 * Hops to the main thread because toasts and the list must not be touched from the worker.
	 * Flag "1" reloads the list after the toast.
	 */
	public void showMsg(final String msg,final String flag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(MyScheduleActivity.this, msg);
				if("1".equals(flag)){
					processData();
				}
			}
		});
	}

	private void processData() {
		// A reload started right after a delete may find the delete's dialog not yet cleared and
		// then shows none of its own.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "温馨提示", "正在加载,请耐心等待......",
					true);
			progressDialog.setCancelable(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// The query is keyed by the phone number held in ClientContext, and compId is sent
				// empty.
				String phone = ClientContext.getClientContext().getPhone();
				
				String dateFromStr = MyScheduleActivity.this.dateFrom.getText()
						.toString();
				String dateToStr = MyScheduleActivity.this.dateTo.getText()
						.toString();
				String apiPath = ClientContext.getURL_PREFIX()
						+ "/queryGicm14ListHan.action";
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(apiPath);
					List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
					nvpList.add(new BasicNameValuePair("compId", ""));
					nvpList.add(new BasicNameValuePair("phone", phone));
					// The dates go out exactly as the fields show them, and no check is made that
					// the start date is not after the end date.
					nvpList.add(new BasicNameValuePair("dateFrom", dateFromStr));
					nvpList.add(new BasicNameValuePair("dateTo", dateToStr));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							nvpList, "utf-8");
					httpPost.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					// A non-200 status sends nothing to the screen: the dialog closes and the list
					// keeps its previous rows.
					if (HttpStatus.SC_OK == statusCode) {
						String result = EntityUtils.toString(
								response.getEntity()).trim();
						Log.i("content", result);
						List<Gicm14> listData = new ArrayList<Gicm14>();
						// The replies "NODATA" and "1" both leave listData empty, so the footer
						// shows the no-data text. Any other body is parsed as a JSON array of
						// Gicm14; one that is not such an array shows the network-error text.
						if(!"NODATA".equals(result)&&!"1".equals(result)){
							Gson gson = new Gson();
							listData = gson.fromJson(result,
									new TypeToken<List<Gicm14>>() {
									}.getType());
						}
						// A new adapter is built for every successful reply, an empty list
						// included, so earlier rows are replaced rather than merged.
						mAdapter = new MyScheduleAdapter(
								MyScheduleActivity.this, listData,
								R.layout.my_schedule_item);
						showData(listData);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					showMsg();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					showMsg();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed request or a reply that is not a list shows the network-error text
					// and an empty list. The encoding and parse exceptions are just printed, and
					// the list keeps its previous adapter.
					showMsg();
				} finally {
					if (MyScheduleActivity.this.progressDialog != null
							&& MyScheduleActivity.this.progressDialog
									.isShowing()) {
						MyScheduleActivity.this.progressDialog.dismiss();
						MyScheduleActivity.this.progressDialog = null;
					}
					// Aborting releases the connection held by the shared client even when the
					// body was never read.
					if (httpPost != null) {
						httpPost.abort();
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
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
	 * Swaps in the adapter built by processData and sets the footer text from the list size.
	 */
	public void showData(final List<Gicm14> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					listView.setAdapter(mAdapter);
					footerTV.setText("没有数据！请更换查询条件，点击查询");
				} else {
					listView.setAdapter(mAdapter);
					// The row listener is attached only when there are rows; an empty result
					// leaves any earlier listener in place.
					listView.setOnItemClickListener(new ItemClickListener());
					footerTV.setText("已到最后一条记录！");
				}
			}
		});
	}
	
	/**
	 * Shows a network-error toast and installs an empty adapter so rows from an earlier search
	 * vanish.
	 */
	public void showMsg() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(MyScheduleActivity.this, "网络异常");
				listView.setAdapter(new MyScheduleAdapter(
						MyScheduleActivity.this, new ArrayList<Gicm14>(),
						R.layout.my_schedule_item));
				footerTV.setText("网络异常，请检查网络！");
			}
		});
	}
	
	
	/**
	 * 列表项点击事件监听器
	 */
	private final class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView mListView = (ListView) parent;
			final Gicm14 bean = (Gicm14) mListView.getItemAtPosition(position);
			// A tap on the footer returns null from getItemAtPosition, because the footer was
			// added without data, and is ignored like taps while a popup is open.
			if (mPopupWin == null && bean!=null) {
				LayoutInflater lay = (LayoutInflater) MyScheduleActivity.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView = lay.inflate(
						R.layout.my_schedule_popuwindow, null);
				mPopupWin = new PopupWindow(contentView,
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);

				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				// Back or a touch outside can close the popup without its buttons.
				mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mPopupWin = null;
					}
				});

				Button cancelBtn = (Button) contentView.findViewById(R.id.my_schedule_popup_btn_cancel);
				Button deleteBtn = (Button) contentView.findViewById(R.id.my_schedule_popup_btn_del);

				TextView mCompNameTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_compname);
				TextView mEmpNameTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_empname);
				TextView mDateTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_date_tv);
				TextView mStartTimeTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_txt_start_time);
				TextView mEndTimeTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_txt_end_time);
				TextView mNameTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_name);
				TextView mPhoneTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_phone);
				TextView mPrjNameTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_prjname);
				TextView mStateTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_state);
				TextView mMemoTv = (TextView) contentView
						.findViewById(R.id.my_schedule_popup_memo);

				ClientContext clientContext = ClientContext
						.getClientContext();
				Map<String, String> gam05Map = clientContext
						.getGam05Map();
				// The company name comes from the shared gam05Map keyed by the booking's Gicn01v,
				// so a code missing from that map leaves the field blank.
				mCompNameTv.setText(gam05Map.get(bean
						.getGicn01v()));
				// With an empty Gicn04v only Gicn05v is shown; otherwise both appear joined by a
				// dash, as in "A-B".
				if ("".equals(bean.getGicn04v())) {
					mEmpNameTv.setText(bean.getGicn05v());
				} else {
					mEmpNameTv.setText(bean.getGicn04v() + "-"
							+ bean.getGicn05v());
				}
				mDateTv.setText(GymTool.getDateMask(bean
						.getGicn13d()));
				mStartTimeTv.setText(GymTool.getTimeMask(bean.getGicn08t(), 2));
				mEndTimeTv.setText(GymTool.getTimeMask(bean.getGicn09t(), 2));
				mNameTv.setText(bean.getGicn02v());
				mPhoneTv.setText(bean.getGicn03v());
				mPrjNameTv.setText(bean.getGicn12v());
				mStateTv.setText(stateMap.get(bean.getGicn06i()));
				String memoStr = bean.getGicn10v();
				// A null or empty memo is shown as "无" instead of a blank line.
				if (memoStr == null || "".equals(memoStr)) {
					mMemoTv.setText("无");
				} else {
					mMemoTv.setText(memoStr);
				}

				// The popup is made focusable so it can receive the back key, and update applies
				// this before it is shown.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				mPopupWin.showAtLocation(contentView, Gravity.CENTER, 0,
						-20);

				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				// The delete button turns visible only for state 0; any other state keeps the
				// visibility set in the layout.
				if (bean.getGicn06i().intValue() == 0) {
					deleteBtn.setVisibility(View.VISIBLE);
				}

				deleteBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup closes as soon as the request starts; success or failure
						// arrives later as a toast, and success refreshes the list.
						deleteScheduleInfo(bean);
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
			}
		}

	}

}
