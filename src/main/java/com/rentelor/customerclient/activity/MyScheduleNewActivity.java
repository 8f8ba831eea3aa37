/*
 * Runs a booking screen where a customer picks a store, a project, an employee and a day, then
 * taps a free time slot in a grid and submits it as a Gicm14 record. Picking a store reloads the
 * project and employee spinners on a worker thread. Changing the employee or the day calls
 * queryYY. When no employee is chosen, queryYY lays the slots over the store's hours and marks the
 * customer's own bookings. Otherwise it fetches the employee's shift, then that employee's
 * bookings, and both paths end in showData. The fields today, compid, empid, gicn08t, beanList and
 * progressDialog are shared between the main thread and these workers, and every UI change goes
 * back through handler.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.CompAdapter;
import com.rentelor.customerclient.difinition.Gam05TextWatcher;
import com.rentelor.customerclient.difinition.ScheduleTimeGridAdapter;
import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.entities.Gcm01Bean;
import com.rentelor.customerclient.entities.Gicm10Bean;
import com.rentelor.customerclient.entities.Gicm14;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.service.ServiceImp;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.json.JSONArray;
import org.json.JSONException;

public class MyScheduleNewActivity extends Activity {
	
	/**
	 * Popup store picker. It is null whenever no picker is showing, because initCompWindow only
	 * builds one when this is null, so every way of closing it resets the field.
	 */
	private PopupWindow compWindow;
	private ListView clistView;
	private CompAdapter cadapter;
	private View cfooter;
	private TextView cfooterTV;
	
	private GridView schetime; //预约的GridView
	private SeekBar seekB;
	private Spinner proj_choose; //项目
	private Spinner emp_choose;//员工
	private TextView tv_comp;//公司
	private ArrayAdapter<String> projAdapter; //项目数据适配器
	private ScheduleTimeGridAdapter pgridAdapter;
	/**
	 * Stores the picker can offer. It is replaced from ClientContext, or by a single entry for the
	 * current store when ClientContext has none.
	 */
	private List<Gam05> compList = new ArrayList<Gam05>();
	
	private Button yyBtn;//预约按钮
	/**
	 * Rebuilt as a new list by the worker threads on every reload and read by the grid, the tap
	 * handler and the booking result. It is replaced rather than cleared, so a failed reload
	 * leaves the previous list in place.
	 */
	private List<Gicm14> beanList; //数据初始来源
	private Button scheduleBtn; //查看我的预约
	/**
	 * Shared by compChange, the employee-shift worker and saveScheduleInfo. Whichever path
	 * finishes first dismisses the dialog and sets this to null, and the other paths check for
	 * null before doing the same.
	 */
	private ProgressDialog progressDialog;
	
	
	private SharedPreferences sp;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the main looper. Workers rely on this for every toast and adapter change.
	 */
	private Handler handler=new Handler();
	
	private ClientContext cc=ClientContext.getClientContext();
	private List<String> projData = new ArrayList<String>();
	
	private ArrayAdapter<String> empAdapter;
	private List<String> empData = new ArrayList<String>();
	
	/**
	 * Read once when the activity is built. It sets the spacing of the grid slots and is also sent
	 * as the booking length used to compute its end time.
	 */
	private int timeInterval=ClientContext.getClientContext().getScheduleInterval();//时间间隔
	
	/**
	 * Last serverCode seen by onResume. A change in it makes onResume fetch the store list again.
	 */
	private String oldcustid="";
	private String cardname;
	/**
	 * Cleared on every reload, day change and store change. A booking therefore always needs a
	 * fresh tap on the grid.
	 */
	private String gicn08t=""; //预约时间
	/**
	 * "*" means no specific employee. queryYY switches between store hours and the employee's own
	 * shift on this value.
	 */
	private String empid="*";//预约员工
	private String empname="";
	private String projid="*";//预约项目
	private String projname;
	private String compid;//预约公司
	/**
	 * Store whose projects and employees were last loaded. It starts null, so the first compChange
	 * call always loads.
	 */
	private String compidold;
	/**
	 * Booking day in the server's date format. It starts at the current date and moves by the seek
	 * bar's offset in days.
	 */
	private String today=GymTool.getCurrDate();
	private TextView date1,date2,date3,date4,date5,date6,date7,date8;

	/**
	 * Wires all listeners and then calls compChange once to load the current store's projects and
	 * employees.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_schedule_new);
		
		sp = getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);
		
		
		tv_comp=(TextView)findViewById(R.id.tv_comp);
		yyBtn=(Button)findViewById(R.id.btn_yuyue);
		scheduleBtn=(Button)findViewById(R.id.old_my_schedule);
		proj_choose=(Spinner)findViewById(R.id.sp_proj);
		emp_choose=(Spinner)findViewById(R.id.sp_emp);
		schetime=(GridView)findViewById(R.id.gridv_schedule_time);
		seekB=(SeekBar)findViewById(R.id.seekBar1);
		date1=(TextView)findViewById(R.id.date1);
		date2=(TextView)findViewById(R.id.date2);
		date3=(TextView)findViewById(R.id.date3);
		date4=(TextView)findViewById(R.id.date4);
		date5=(TextView)findViewById(R.id.date5);
		date6=(TextView)findViewById(R.id.date6);
		date7=(TextView)findViewById(R.id.date7);
		date8=(TextView)findViewById(R.id.date8);
		// Labels the eight day columns starting from today, letting Calendar roll over month ends.
		// On the 30th of a 31-day month the labels read 30号, 31号, 1号 and so on.
		Calendar calendar1=Calendar.getInstance();
		int date_tmp1=calendar1.get(Calendar.DAY_OF_MONTH);
		date1.setText(date_tmp1+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date2.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date3.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date4.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date5.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date6.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date7.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		calendar1.add(Calendar.DAY_OF_MONTH, 1);
		date8.setText(calendar1.get(Calendar.DAY_OF_MONTH)+"号");
		
		
		//查看我已提交的预约
		scheduleBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {				
				// Counts the user as logged in only when a Gcm01Bean with a non-empty card id
				// exists. Otherwise a toast asks the user to log in first.
				Gcm01Bean g01=ClientContext.getClientContext().getGcm01Bean();
				if(g01!=null&&g01.getCardId()!=null&&!"".equals(g01.getCardId())){
					Intent newScheduleIntent = new Intent(MyScheduleNewActivity.this, MyScheduleActivity.class); 
				 	MyScheduleNewActivity.this.startActivityForResult(newScheduleIntent, 100);	
				 	MyScheduleNewActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					showMsg("请先在 个人中心 登录！");
				}

			}
			
		});
		
		//获取公司列表
		compid = ClientContext.getClientContext().getCompid();
		// Shows the current store as "id-name" if it appears in the shared list. An entry whose
		// comparison throws is skipped and the loop moves to the next one.
		compList=ClientContext.getClientContext().getGam05BeanList();
		if(compList!=null&&compList.size()>0){
			for(Gam05 g05 : compList){
				try{
					if(compid.equalsIgnoreCase(g05.getGae01c())){
						tv_comp.setText(compid+"-"+g05.getGae03c());
						break;
					}	
				}catch(Exception e){}
			}			
		}else{
			// With no store list available, a single entry for the current id named 本门店 stands in,
			// so the picker still has one choice.
			compList = new ArrayList<Gam05>();
			Gam05 g05=new Gam05();
			g05.setGae01c(compid);
			g05.setGae03c("本门店");
			compList.add(g05);
			tv_comp.setText(compid+"-本门店");
		}

		//员工联动 
		emp_choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every employee change clears the chosen time and reloads the grid for that
				// employee.
				queryYY();			
			}  
			@Override
			public void onNothingSelected(AdapterView<?> parent) {  }  		   
		}); 

		
		//项目联动 
		proj_choose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner items have the form "id - name". For "A01 - Yoga", projid becomes "A01"
				// and projname becomes "Yoga". Only the first two dash-separated parts are kept,
				// and with no selection the default gives projid "*".
				String projinfo="* - 不指定";
				try{
					projinfo=proj_choose.getSelectedItem().toString();					
				}catch(Exception e){}
				if(!"".equals(projinfo)&&projinfo.contains("-")){
					projid=projinfo.split("-")[0].trim();
					projname=projinfo.split("-")[1].trim();
				}else{
					projid="*";
					projname="";
				}			
			}  
			@Override
			public void onNothingSelected(AdapterView<?> parent) {  }  		   
		});  
		
		//设置拖动条
		seekB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// progress is an offset in days from the current date, so progress 3 books three
				// days ahead. Any earlier slot choice is dropped before the reload.
				today=GymTool.datePlusDay(GymTool.getCurrDate(), progress);
				gicn08t="";
				queryYY();
			}
			
		});

		//预约 
		yyBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(isnull(compid)){
					showMsg("请选择门店");
					return;
				}
				
				if(isnull(gicn08t)){
					showMsg("请选择时间");
					return;
				}	
				// A same-day booking must start at least one hour from now. Both times are
				// compared as four-digit numbers, so adding 100 moves the current time forward one
				// hour.
				gicn08t = GymTool.setTimeMask(gicn08t, 2);
				if(GymTool.getCurrDate().equals(today)){  //预约当天，须至少提前1小时
					String ntime=GymTool.getCurrTime().substring(0, 4);
					// Example: at 1415 the limit is 1515, so a 1500 slot is refused and the grid
					// reloads, while a 1530 slot passes.
					if((Integer.parseInt(ntime)+100)>Integer.parseInt(gicn08t)){
						showMsg("当前时间不可预约，请重新选择");
						queryYY();
						return;
					}
				}
				
				String userid = cc.getUserId();
				String cardid = cc.getCardId();
				String phone = cc.getPhone();

				//用户ID、卡号或手机号为空，说明用户没有登录，转到登录页面
				if (isnull(userid) || isnull(cardid) || isnull(phone)) { 
					Intent intent = new Intent(MyScheduleNewActivity.this, LoginActivity.class);
					MyScheduleNewActivity.this.startActivityForResult(intent, 100);	
					MyScheduleNewActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					return;
				} else { //用户已经登录，正常预约流程
					
					// The customer name sent with the booking falls back to the card id when the
					// profile name is null, empty or cannot be read.
					try{
						cardname = cc.getGcm01Bean().getName();
						if(cardname==null || "".equals(cardname)){
							cardname=cardid;
						}
					}catch(Exception e){
						cardname=cardid;
					}				
					
					Gicm14 gicm14 = new Gicm14();
					gicm14.setGicn02v(cardname); //客户名字，取不到时用卡号
					gicm14.setGicn03v(phone);
					gicm14.setGicn01v(compid);
					gicm14.setGicn04v(empid);
					gicm14.setGicn05v(empname);
					// The booking length is the configured interval. The end time is the start
					// plus that interval, computed by GymTool.
					gicm14.setGicn06i(0);
					gicm14.setGicn07i(timeInterval);
					gicm14.setGicn08t(gicn08t);
					String gicn09t = GymTool.timePlusTimeEx(gicn08t,timeInterval);
					gicm14.setGicn09t(gicn09t); 
					gicm14.setGicn12v(projid);
					gicm14.setGicn13d(today);
					gicm14.setGicn14i(0);
					gicm14.setGicn15c( ClientContext.getClientContext().getCardId());
					// Posts the booking on a worker. The grid is updated from the server's answer
					// there, not here.
					saveScheduleInfo(gicm14);											

				}

			}
			
		});
		
		//分店选择监听
		tv_comp.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	
				initCompWindow();
			}
			
		});
		//初始化公司数据
		compChange();
	}

	@Override
	protected void onResume() {
		// Fetches the store list again after a store or serverCode change, and always reloads the
		// slots so bookings made elsewhere show up.
		super.onResume();
		String compidnow = ClientContext.getClientContext().getCompid();
		String custid=sp.getString("serverCode", "");
		if(!compidnow.equalsIgnoreCase(compid)||!oldcustid.equalsIgnoreCase(custid)){
			oldcustid=custid;
			compList=ClientContext.getClientContext().getGam05BeanList();
		}
		queryYY();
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
	 * Builds and shows the store picker only when none exists. Calling it while the picker is open
	 * does nothing.
	 */
	private void initCompWindow() {
		if(compWindow==null){
			if(compList==null||compList.size()<=0){
				// With an empty list, the stores are loaded through ServiceImp before the adapter
				// is built, and the list is then read again from ClientContext.
				ServiceImp service = new ServiceImp(this,compid);
				service.loadCompInfos();
				compList=ClientContext.getClientContext().getGam05BeanList();
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View contentView = layoutInflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.PopupAnimation);
			// Back or a touch outside can close the picker without its buttons.
			compWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					compWindow = null;
				}
			});

			// The footer shows either the "no data" or the "end of list" text set by showCompList.
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) contentView.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);

			cadapter = new CompAdapter(this, compList, R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV = (TextView) contentView.findViewById(R.id.footerTV);

			final TextView title_tv = (TextView) contentView.findViewById(R.id.tv_title_ip_set);

			Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) contentView.findViewById(R.id.ip_set_TextView);
			// The watcher is given the same adapter and list, so typing in the id field works on
			// the list shown below it.
			compidView.addTextChangedListener(new Gam05TextWatcher(cadapter, compList));
			compWindow.setFocusable(true);
			compWindow.update();
			compWindow.showAtLocation(contentView, Gravity.CENTER, 0, -20);

			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepts a typed store id only if it matches an entry case-insensitively. An
					// unknown id leaves the picker open with no message.
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)) {
						CommonTools.showShortToast(MyScheduleNewActivity.this, "请输入公司别！");
					}else{
						if(compList!=null&&compList.size()>0){
							for(Gam05 g05 : compList){
								try{
									if(cid.equalsIgnoreCase(g05.getGae01c())){
										tv_comp.setText(cid+"-"+g05.getGae03c());
										compChange();
										dismissCompWindow();
										break;
									}	
								}catch(Exception e){}
							}			
						}						
					}
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});

			// The title takes focus in touch mode so it can receive Back and Menu keys, which
			// close the picker. Returning false lets the keys continue on.
			title_tv.setFocusableInTouchMode(true);

			title_tv.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
					if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
						if (compWindow != null && compWindow.isShowing()) {
							compWindow.dismiss();
							compWindow = null;
						}
					}
					return false;
				}
			});
			// Fills the list after the listeners are attached.
			showCompList(compList); //显示公司数据
		}
	}
	
	//显示公司数据
	public void showCompList(final List<Gam05> list) {
		// Posted through handler so it can be called from any thread. An empty list leaves the
		// adapter alone and only sets the footer text.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}
	
	private final class compItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap on the footer gives a null item, because the footer was added without data.
			// The null check below ignores it.
			ListView mListView = (ListView) parent;
			final Gam05 bean = (Gam05) mListView.getItemAtPosition(position);

			if (bean != null) {
				String cId = bean.getGae01c();
				if (cId != null && !cId.trim().equals("")) {
					tv_comp.setText(cId+"-"+bean.getGae03c()); 
					compChange();					
					dismissCompWindow();
				} else {
					CommonTools.showShortToast(MyScheduleNewActivity.this, "公司别有误");
				}
			}
		}
	}
	
	public void dismissCompWindow() {
		// Posted through handler so it also works when called off the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (compWindow != null && compWindow.isShowing()) {
					compWindow.dismiss();
					compWindow = null;
				}
			}
		});
	}

	//公司发生变化后，重新加载该公司的项目和员工数据
	private void compChange(){
		
		// Re-reads the store from the label text, for example "0101-本门店" gives "0101". If the
		// label holds no dash, it falls back to the ClientContext store. Projects and employees
		// are reloaded only when the store differs from compidold, while any chosen time is always
		// cleared.
		gicn08t=""; //预约时间
		
		
		// Keeps a dialog that is already open instead of stacking a second one.
		if(progressDialog == null){
			progressDialog = ProgressDialog.show(MyScheduleNewActivity.this,
					"温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
		}
		String compsel="";
		try{
			compsel=tv_comp.getText().toString();
		}catch(Exception e){}
		if(!"".equals(compsel)&&compsel.contains("-")){
			compsel=compsel.split("-")[0].trim();
		}else{
			compsel=cc.getCompid();
		}
		compid=compsel;
		if(!compid.equalsIgnoreCase(compidold)){
			compidold=compid;
			final ServiceImp service = new ServiceImp(this,compid);
	
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{
						// The business-hours call runs off the main thread. The spinner adapters
						// are built in a posted runnable because views may only be touched on the
						// main thread.
						service.genBusinessHours();
						
						handler.post(new Runnable(){

							@Override
							public void run() {
								
								projData = service.getGdm01Data1();					
								projAdapter = new ArrayAdapter<String>(MyScheduleNewActivity.this, R.layout.my_spinner, projData);  
								projAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
								proj_choose.setAdapter(projAdapter);
								
								empData = service.getEmployData1();
								empAdapter = new ArrayAdapter<String>(MyScheduleNewActivity.this, R.layout.my_spinner, empData);  
								empAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
								emp_choose.setAdapter(empAdapter);
							}
							
						});
					}catch(Exception e){
						
					}finally{
						// Runs on the worker whether loading succeeded or threw. Errors are
						// swallowed, so a failed load just leaves the spinners as they were.
						if(progressDialog != null){
							progressDialog.dismiss();
							progressDialog = null;
						}							
					}
					
				}
					
			}).start();
		}else if(progressDialog != null){
			// Same store as before: nothing to load, so only the dialog is closed.
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	

	/**
	 * Reads empid and empname from the employee spinner the same way as the project spinner. It
	 * then picks one of two routes, and both finish by rebuilding beanList and calling showData.
	 */
	private void queryYY(){
		
		gicn08t="";
		
		//读取stime和etime
		String stime,etime; 
		
		//查询预约数据
		String empinfo="* - 门店推荐";
		try{
			empinfo=emp_choose.getSelectedItem().toString();					
		}catch(Exception e){}
		if(!"".equals(empinfo)&&empinfo.contains("-")){
			empid=empinfo.split("-")[0].trim();
			empname=empinfo.split("-")[1].trim();
		}else{
			empid="*";
			empname="";
		}
		
		// With no employee, the grid spans the store's opening hours. If ClientContext throws
		// while reading them, 08:00 to 23:00 is used instead.
		if("*".equals(empid)){
			try{
				stime=ClientContext.getClientContext().getStartTime();
				etime=ClientContext.getClientContext().getEndTime();
				
				queryMyGicm14(stime,etime);
			}catch(Exception e){
				stime="08:00";
				etime="23:00";
				
				queryMyGicm14(stime,etime);				
			}
		}else{
			// With an employee, that employee's shift for today is fetched first on a worker.
			// requstDateAndProcess then runs on this same worker, so its own network call stays
			// off the main thread.
			new Thread(new Runnable(){
	
				@Override
				public void run() {				
					HttpPost httpPost=null;
					try {
						httpPost=new HttpPost(ClientContext.getURL_PREFIX()+"/queryGicm10BeanLs.action");

						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("compId", compid));
						params.add(new BasicNameValuePair("empIdFrom", empid));
						params.add(new BasicNameValuePair("dateFrom", today));  
						params.add(new BasicNameValuePair("dateTo", today)); 
						HttpEntity entityRequest = new UrlEncodedFormEntity(params, "utf-8");
						httpPost.setEntity(entityRequest);
		
						HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
						int statusCode = httpResponse.getStatusLine().getStatusCode();
	
						if(HttpStatus.SC_OK == statusCode){
	
							String content = EntityUtils.toString(httpResponse.getEntity()).trim();
							List<Gicm10Bean> cm10List=new ArrayList<Gicm10Bean>();
							// NODATA or 1 means no shift. The spinner is reset to its first entry
							// on the main thread, and the grid is not redrawn on this path.
							if("NODATA".equals(content)||"1".equals(content)){
								showMsg("该员工没有排班，没有可以预约的时间");
								handler.post(new Runnable(){

									@Override
									public void run() {
										emp_choose.setSelection(0);										
									}
									
								});
								return;
							}else if("2".equals(content)){
								// Codes 2 and 3 are date-range rejections from the server. They
								// only produce a toast and leave the grid as it was.
								showMsg("开始日期不能超过当前日期2个月");
								return;
							}else if("3".equals(content)){
								showMsg("日期间隔不能超过2个月");
								return;
							}else{
								Gson gson=new Gson();
								// Anything else is parsed as a JSON list of shifts. An empty
								// result returns without redrawing the grid.
								cm10List=gson.fromJson(content, new TypeToken<List<Gicm10Bean>>(){}.getType());
								if(cm10List!=null&&cm10List.size()>0){										
								}else{
									return;
								}
								
							}														
							String stime=null,etime=null;
							
							// Only the first shift's start and end are used. If they cannot be
							// read, they stay empty strings, and requstDateAndProcess then reports
							// that no shift was found.
							try{

								stime="";
								etime="";
								stime=cm10List.get(0).getGicj03t();
								etime=cm10List.get(0).getGicj04t();				
							}catch(Exception e){
								e.printStackTrace();
							}
							//根据得到的stime和etime处理将要显示的预约信息
							requstDateAndProcess(stime,etime);
	
						}else{
							// Any non-200 status is shown together with its code.
							showMsg("服务器错误！代码【"+statusCode+"】");
						}
	
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(httpPost!=null){
							// Aborting in finally releases the request on every path, including
							// the early returns above.
							httpPost.abort();
						}
						if(progressDialog != null){
							progressDialog.dismiss();
							progressDialog = null;
						}						
					}
				}
				
			}).start();
		}

		
		
	}	
	
	int diyici=0;
	
	/**
	 * Lays slots over the given range for the no-employee case and marks those covered by this
	 * phone's own bookings for today. The request sends the phone number with an empty compId.
	 */
	private void queryMyGicm14(final String stime,final String etime) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				HttpPost httpPost = null;
				String phone = ClientContext.getClientContext().getPhone();
				
				try {
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/queryGicm14ListHan.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The empty compId is sent as given, so the server is asked by phone number
					// and date alone.
					params.add(new BasicNameValuePair("compId", ""));
					params.add(new BasicNameValuePair("phone", phone));
					params.add(new BasicNameValuePair("dateFrom", today));  
					params.add(new BasicNameValuePair("dateTo", today)); 

					HttpEntity entityRequest = new UrlEncodedFormEntity(params,"utf-8");
					httpPost.setEntity(entityRequest);
					HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
					List<Gicm14> mybeanList = new ArrayList<Gicm14>();
					if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
						String content = EntityUtils.toString(httpResponse.getEntity()).trim();
						Log.i("content", content);
						// 得到查询到的指定个人的数据
						if ("NODATA".equals(content) || "1".equals(content)) {

						} else {
							Gson gson = new Gson();
							mybeanList = gson.fromJson(content,new TypeToken<List<Gicm14>>() {}.getType());
						}
					}
					
					// Builds one free Gicm14 per slot first. A slot is then filled from the first
					// matching booking and filled again by any later match.
					List<String> timeList=GymTool.setValueOfTimeShowArea(stime, etime,timeInterval);
					beanList = new ArrayList<Gicm14>();
					for(String timeStr : timeList){
						Gicm14 bean=new Gicm14();
						bean.setGicn08t(timeStr);
						bean.setGicn13d(today);
						if(mybeanList!=null&&mybeanList.size()>0){
							for (Gicm14 tmpBean : mybeanList) {//原始数据
								// Booking dates have their dashes removed before being compared
								// with today, which has no dashes.
								if(today.equals(tmpBean.getGicn13d().replaceAll("-", ""))){
									// Only bookings that name no specific employee ("*") are laid
									// over the store-hours grid.
									if("*".equals(tmpBean.getGicn04v())){
										String t08=tmpBean.getGicn08t();
			    		            	// Times are turned into six digits for comparison, for
			    		            	// example "09:30" becomes "0930" and then "093000". A
			    		            	// booking with a blank time ends the whole build early,
			    		            	// and finally still shows the slots added up to that
			    		            	// point.
			    		            	if(t08==null||t08.trim().equals("")){
			    		            		return;
			    		            	}else{
			    		            		if(t08.contains(":")){
			    		            			t08=t08.replace(":", "");
			    		            		}
			    		            		if(t08.length()==4){
			    		            			t08=t08+"00";
			    		            		}
										}
			    		            	String t09=tmpBean.getGicn09t();
			    		            	if(t09==null||t09.trim().equals("")){
			    		            		return;
			    		            	}else{
			    		            		if(t09.contains(":")){
			    		            			t09=t09.replace(":", "");
			    		            		}
			    		            		if(t09.length()==4){
			    		            			t09=t09+"00";
			    		            		}
										}
										// The slot counts as booked when comparing it with the
										// start gives 0 or 1 and comparing it with the end gives
										// 2. The code treats these results as the slot falling
										// inside the booking.
										int i08 = GymTool.timeCompareTime(timeStr+":00", t08);
										int i09 = GymTool.timeCompareTime(timeStr+":00", t09);
										if((i08==0||i08==1) && i09==2){//该时间点落在预约时间段内
											bean.setGicn00i(tmpBean.getGicn00i());
					                        bean.setGicn01v(tmpBean.getGicn01v());
					                        // The customer's own name is shown only on the
					                        // customer's own bookings. Any other taken slot reads
					                        // 已被预约.
					                        if (phone != null
					                                && tmpBean.getGicn03v() != null
					                                && phone.equals(tmpBean
					                                        .getGicn03v())) {
					                            bean.setGicn02v(tmpBean
					                                    .getGicn02v());
					                        } else {
					                            bean.setGicn02v("已被预约");
					                        }
					                        bean.setGicn03v(tmpBean.getGicn03v());
					                        bean.setGicn04v(tmpBean.getGicn04v());
					                        bean.setGicn05v(tmpBean.getGicn05v());
					                        bean.setGicn06i(tmpBean.getGicn06i());
					                        bean.setGicn07i(tmpBean.getGicn07i());
					                        bean.setGicn09t(GymTool.getTimeMask(t09,2));
					                        bean.setGicn10v(tmpBean.getGicn10v());
					                        bean.setGicn12v(tmpBean.getGicn05v());
					                        bean.setGicn13d(tmpBean.getGicn13d());
										}
									}
								}					
							}
						}
						beanList.add(bean);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs even after an error, so the grid always redraws with whatever beanList
					// holds at that point.
					showData();
					if(httpPost!=null){
						httpPost.abort();
					}					
				}
			}
			
		}).start();
		
	}	

	//根据得到的stime和etime处理数据
	private void requstDateAndProcess(final String stime1,final String etime1){
		// Both shift bounds need at least four characters. "09:00:00" is cut to "09:00", and
		// "0900" becomes "09:00". Shorter or null bounds produce the no-shift toast and leave the
		// grid unchanged.
		if (stime1 != null && stime1.length() >= 4 && etime1 != null
				&& etime1.length() >= 4) {
			String stime ,etime;
			if(stime1.contains(":")){
				stime=stime1.substring(0, 5);
			}else{
				stime=stime1.substring(0, 2)+":"+stime1.substring(2, 4);
			}
			if(etime1.contains(":")){
				etime=etime1.substring(0, 5);
			}else{
				etime=etime1.substring(0, 2)+":"+etime1.substring(2, 4);
			}
			// 得到时间显示区间的数据
			beanList = new ArrayList<Gicm14>();
			List<Gicm14> gicm14List = new ArrayList<Gicm14>();
			HttpPost post = null;
			try {
				post = new HttpPost(ClientContext.getURL_PREFIX()+"/queryGicm14ListEx.action");

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("compId", compid));
				params.add(new BasicNameValuePair("dateFrom", today));
				params.add(new BasicNameValuePair("dateTo", today));
				params.add(new BasicNameValuePair("empId", empid));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"utf-8");
				post.setEntity(entity);
				HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String content = EntityUtils.toString(response.getEntity()).trim();
					// 得到查询到的指定员工的数据
					if ("NODATA".equals(content)) {
						
					} else {
						Gson gson = new Gson();
						try {
							// The body is checked as a JSON array first. A non-array answer, such
							// as an error code, throws JSONException, leaves the list empty and
							// shows every slot as free.
							JSONArray array = new JSONArray(content);
							content = array.toString();
							if(!"NODATA".equals(content)){
	    						gicm14List=gson.fromJson(content,new TypeToken<List<Gicm14>>() {}.getType());
	    					}
						} catch (JSONException e) {
							//content不是json，可能是错误码
							e.printStackTrace();
						}
					}
					List<String> timeList=GymTool.setValueOfTimeShowArea(stime, etime,timeInterval);
					String curPhone=ClientContext.getClientContext().getPhone();
					for (String timeStr : timeList) {
						Gicm14 bean = new Gicm14();
						bean.setGicn08t(timeStr); // 先默认为空余时间
						bean.setGicn13d(today);
						for (Gicm14 tmpBean : gicm14List) {// 原始数据
							// Unlike queryMyGicm14, dates are compared as sent, without removing
							// dashes, and bookings for every employee value are laid over the
							// grid.
							if(today.equals(tmpBean.getGicn13d())){
								String t08=tmpBean.getGicn08t();
		    		            String t09=tmpBean.getGicn09t();
		    		            // A booking with a blank start or end time returns from the whole
		    		            // method. finally still redraws the grid with the slots built so
		    		            // far.
		    		            if(t08==null||t08.trim().equals("")){
		    		            	return;
		    		            }else{
		    		            	if(t08.contains(":")){
		    		            		t08=t08.replace(":", "");
		    		            	}
		    		            	if(t08.length()==4){
		    		            		t08=t08+"00";
		    		            	}
								}
		    		            if(t09==null||t09.trim().equals("")){
		    		            	return;
		    		            }else{
		    		            	if(t09.contains(":")){
		    		            		t09=t09.replace(":", "");
		    		            	}
		    		            	if(t09.length()==4){
			    		            	t09=t09+"00";
		    		            	}
								}
		    		            
								// Uses the same inside-the-booking test as queryMyGicm14. For
								// example, a slot at 10:00 against a booking from 093000 to 103000
								// is marked as booked.
								int i08 = GymTool.timeCompareTime(timeStr+":00", t08);
								int i09 = GymTool.timeCompareTime(timeStr+":00", t09);
								if((i08==0||i08==1) && i09==2){//该时间点落在预约时间段内
									bean.setGicn00i(tmpBean.getGicn00i());
			                        bean.setGicn01v(tmpBean.getGicn01v());
			                        if (curPhone != null
			                                && tmpBean.getGicn03v() != null
			                                && curPhone.equals(tmpBean
			                                        .getGicn03v())) {
			                            bean.setGicn02v(tmpBean
			                                    .getGicn02v());
			                        } else {
			                            bean.setGicn02v("已被预约");
			                        }
			                        bean.setGicn03v(tmpBean.getGicn03v());
			                        bean.setGicn04v(tmpBean.getGicn04v());
			                        bean.setGicn05v(tmpBean.getGicn05v());
			                        bean.setGicn06i(tmpBean.getGicn06i());
			                        bean.setGicn07i(tmpBean.getGicn07i());
			                        bean.setGicn09t(GymTool.getTimeMask(t09,2));
			                        bean.setGicn10v(tmpBean.getGicn10v());
			                        bean.setGicn12v(tmpBean.getGicn05v());
			                        bean.setGicn13d(tmpBean.getGicn13d());	
								}
							}
						}
						beanList.add(bean);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Only errors not caught by the earlier handlers show the network toast. Encoding,
				// protocol and parse errors are only logged.
				showMsg("网络异常");
			}finally{
				// Always redraws, even after an error, so the grid reflects the reset or partly
				// built beanList.
				showData();
				if (post != null) {
					post.abort();
				}
			}
		}else{
			showMsg("没有获取到该员工的排班时间");
		}		
		
	}
	
	/**
	 * Called from worker threads. The adapter is built here, but setting it on the grid and
	 * handling taps happen on the main thread through handler.
	 */
	private void showData(){
		pgridAdapter = new ScheduleTimeGridAdapter(MyScheduleNewActivity.this,beanList, R.layout.my_schedule_new_fangge_item);		
		handler.post(new Runnable() {
			@Override
			public void run() {							
				if(beanList!=null&&beanList.size()!=0){				
					schetime.setAdapter(pgridAdapter);					
					schetime.setOnItemClickListener(new GridView.OnItemClickListener() {						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {							
							GridView mView = (GridView) parent;
							Gicm14 bean = (Gicm14) mView.getItemAtPosition(position);

							// 如果该时间还没有预约手机号，表明可以预约
							if (bean != null && (bean.getGicn03v() == null || bean.getGicn03v().equals(""))) {
								//如果当天，须至少提前1小时
								if(GymTool.getCurrDate().equals(bean.getGicn13d())){
									// A tapped slot today that starts within the next hour is
									// refused silently by clearing the chosen time. For example,
									// at 1415 a 1500 slot does nothing.
									String ntime=GymTool.getCurrTime().substring(0, 4);
									String otime = GymTool.setTimeMask(bean.getGicn08t(), 2);
									if((Integer.parseInt(ntime)+100)>Integer.parseInt(otime)){
										gicn08t="";
										return;
									}
								}
								
								// Only slots with no phone number can be chosen. The chosen start
								// time is kept in gicn08t for the book button.
								gicn08t=bean.getGicn08t();
								//更换选中的样式
								List<Gicm14> temList = new ArrayList<Gicm14>();
								// Marks the selection by writing "dianji" into gicn09t of the
								// tapped bean and clearing it on all others. This overwrites the
								// end time copied there earlier.
								for(int i=0;i<beanList.size();i++){
									Gicm14 gicm14 = beanList.get(i);
									if(position==i){
										gicm14.setGicn09t("dianji");
									}else{
										gicm14.setGicn09t("");
									}
									temList.add(gicm14);
								}
								beanList=temList;
	 							pgridAdapter.setStaffPerList(temList);
								pgridAdapter.notifyDataSetChanged();
							}
						}
					});
				}else{
					// An empty or null list still gets the adapter, so old slots disappear from
					// the grid.
					schetime.setAdapter(pgridAdapter);
				}

			}
		});
	}
	

	//保存数据
	private void saveScheduleInfo(final Gicm14 gicm14){
		// Replaces any dialog reference already held. The worker's finally closes whichever dialog
		// is current when the request ends.
		progressDialog = ProgressDialog.show(MyScheduleNewActivity.this, "温馨提示",
				"正在处理,请稍后......", true);
		progressDialog.setCancelable(true);
		
		new Thread(new Runnable(){
			
			@Override
			public void run(){
				// Prepares a Looper for this worker thread before the request is sent.
				Looper.prepare();
				String url = ClientContext.getURL_PREFIX()+ "/saveOrUpdateGicm14.action";
				DefaultHttpClient client = new DefaultHttpClient();
				HttpPost post = null;
				try {
					post = new HttpPost(url);
					Gson gson=new Gson(); 
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Sends the whole booking as JSON together with the stored serverCode.
					params.add(new BasicNameValuePair("jsonData", gson.toJson(gicm14).toString()));
					params.add(new BasicNameValuePair("custId", sp.getString("serverCode", "")));
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
						String content = EntityUtils.toString(response.getEntity());
						// Code 1 asks the user to log in again, 2 means booked, 3 means the time
						// check failed and 4 means a time clash. Any other body gives no message.
						if ("1".equals(content.trim())) {
							showMsg("预约信息错误，请重新登录");
						} else if ("2".equals(content.trim())) {
							showMsg("预约成功");
							gicn08t="";//新的预约，要清空原先检查过的可预约时间。
							String ydate=gicm14.getGicn13d();
							String stime=gicm14.getGicn08t();
							String etime=gicm14.getGicn09t();
							String tmsg = GymTool.getDateMask(ydate)+ " " +GymTool.getTimeMask(stime,2)+ "-"+GymTool.getTimeMask(etime,2);
							// After a successful booking, the slot with the same date and start
							// time gets the booker's phone, so the grid shows it as taken without
							// another query. Start times are matched after removing colons, for
							// example "15:00" becomes "1500".
							for(Gicm14 g : beanList){
								if(ydate.equals(g.getGicn13d())){
									String t08=g.getGicn08t();
		    		            	// A slot with a blank start time returns here, so the grid
		    		            	// refresh below is skipped.
		    		            	if(t08==null||t08.trim().equals("")){
		    		            		return;
		    		            	}else{
		    		            		if(t08.contains(":")){
		    		            			t08=t08.replace(":", "");
		    		            		}
			    		            	if(stime.equals(t08)){
											g.setGicn03v(gicm14.getGicn03v());
										}
									}
								}
							}
							// The list is handed over on this worker, and only the redraw is
							// posted to the main thread.
							pgridAdapter.setStaffPerList(beanList);
							handler.post(new Runnable(){
								@Override
								public void run() {
									pgridAdapter.notifyDataSetChanged();									
								}								
							});
						} else if ("3".equals(content.trim())) {
							showMsg("预约时间校验失败，请稍后重试");
						} else if ("4".equals(content.trim())) {
							showMsg("预约时间冲突，请重新选择");
						}
					} else {
						showMsg("网络异常，操作失败");
					}
					// On every path that reaches this return without an exception, the method ends
					// here after finally runs.
					return;
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					showMsg("网络异常，操作失败");
					e.printStackTrace();
				} catch (IOException e) {
					showMsg("网络异常，操作失败");
					e.printStackTrace();
				} finally {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (post != null) {
						post.abort();
					}
				}
				// Reached only after a caught exception. Because quit() has already been called,
				// loop() returns at once instead of blocking the thread.
				Looper.myLooper().quit();
				Looper.loop();

			}
		
		}
		).start();
	}

	private void sendYuYue(final String userid,final String title,final String message){
		new Thread(new Runnable(){
			
			@Override
			public void run(){
				
				String custid=sp.getString("serverCode", "");
				String compid=ClientContext.getClientContext().getCompid();
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				String apiKey=ClientContext.getApikey();
				HttpPost post = null;
				try{
					post = new HttpPost(servURLName + "/tuimessages.do?action=saveYuYueMessages");
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("custid", custid));
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("userid", userid));
					params.add(new BasicNameValuePair("title", title));
					params.add(new BasicNameValuePair("message", message));
					params.add(new BasicNameValuePair("apiKey", apiKey));
					HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
					post.setEntity(entity);
					 CustomerHttpClient.getHttpClient().execute(post);
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(post!=null){
						post.abort();
					}

				}
			
			}
		}
		).start();
	}

	/**
	 * 带Toast的提示消息
	 * 
	 * @param msg
	 */
	public void showMsg(final String msg) {
		// Can be called from the worker threads, because the toast is posted to the main-thread
		// handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(MyScheduleNewActivity.this, msg);
			}
		});
	}

	/**
	 * Treats null, an empty string and the literal text "null" in any letter case as missing. This
	 * is used for the store, the time and the login fields.
	 */
	private boolean isnull(String compid){
		if(compid == null
				|| "".equals(compid)
				|| "null".equalsIgnoreCase(compid)){
			return true;
		}else{
			return false;
		}
	}
}
