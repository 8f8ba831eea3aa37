/*
 * Shows one group of work pictures in a swipeable gallery, with the selected picture's details in
 * text fields below it. onCreate reads the empid, zuid, picstyle and wid extras and calls
 * getZupic, which posts a form request on a background thread, parses the "listPics" JSON array
 * into the static plist, and then calls showPic. showPic builds the adapter on the main thread
 * through handler. Selecting an item fills the fields and stores oldUrl and imageUrl, which
 * showGrid joins into the local image path for sharing. Clicking an item opens ImagesfActivity,
 * and the top-right popup menu starts the share.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.GalleryView;
import com.rentelor.customerclient.difinition.Image3in1Adapter;
import com.rentelor.customerclient.entities.EmpPics;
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
import org.json.JSONObject;

/**
 * 显示指定组图的类
 */
public class PicSingleActivity extends Activity{

	/**
	 * Read from the "picstyle" extra. When it is 0, the request gets hairzu=hair; the value is
	 * also passed to the adapter and to ImagesfActivity.
	 */
	private int picstyle;
	private String empid = "";//发型师工号
	private String zuid = "";//组图id
	
	/**
	 * Holds the wname of the selected picture, and oldUrl below holds its wid. showGrid
	 * concatenates them after PIC_SMALL_TEMP, and both stay null until the gallery selects an
	 * item.
	 */
	private String imageUrl;
	private String oldUrl;
	private TextView tV_zancount;
	private TextView tV_imgtitle;
	
	private EditText et_desc;
	private EditText et_title;
	private EditText et_dtime;
	private EditText et_empid;
	private EditText et_wid;
	
	private Button btn_back;
	
	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	/**
	 * Is 0 until the first onResume. Later resumes, such as returning from ImagesfActivity,
	 * dismiss a progress dialog that is still set.
	 */
	private int backhere = 0;

	//gallery
	private GalleryView gallery;
	private Image3in1Adapter adapter;
	/**
	 * One string per picture, the wid, with the same index as plist, or a single empty
	 * placeholder.
	 */
	List<String> piclist = null;
	
	//右上角更多图标
	private ImageButton btn_menu;
	
	//单组图的图片信息
	public static List<EmpPics> plist = new ArrayList<EmpPics>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pans the window instead of resizing it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.pic_single);
		System.gc();
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		
		tV_zancount = (TextView)findViewById(R.id.tV_zancount_single);
		tV_imgtitle = (TextView)findViewById(R.id.tv_img_title_single);
		btn_back = (Button)findViewById(R.id.btn_backmain_single);
		btn_menu = (ImageButton)findViewById(R.id.btn_menuchange_single);
		
		et_empid = (EditText)findViewById(R.id.editText_empid_single);
		et_wid = (EditText)findViewById(R.id.editText_wid_single);
		et_title = (EditText)findViewById(R.id.editText_title_single);
		et_desc = (EditText)findViewById(R.id.editText_desc_single);
		et_dtime = (EditText)findViewById(R.id.editText_dtime_single);
		
		btn_menu.setOnClickListener(new viewChange());
		 
		sp = getSharedPreferences("CustomerClient", MODE_PRIVATE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The caller must supply these extras, because getExtras() returns null when none were
		// set.
		empid = bundle.getString("empid");
		zuid = bundle.getString("zuid");
		picstyle = bundle.getInt("picstyle");
		String wid = bundle.getString("wid");
		
		//图片gallery+描述
		gallery = (GalleryView) findViewById(R.id.mygallery);

		// Returns at once because the loading runs on a new thread. The gallery is filled later
		// through showPic.
		getZupic(wid);
		
		et_empid.setText(empid);

		btn_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				PicSingleActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}

	//右上角菜单按钮弹出菜单
	private class viewChange implements View.OnClickListener{
		public void onClick(View v) {
			//加载pop布局
			View contentView = ((LayoutInflater)(PicSingleActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE)))
					.inflate(R.layout.pic_single_menu, null);
			//创建popupwindow
			final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			RadioButton btn_share = (RadioButton)contentView.findViewById(R.id.btn_share_change);
			
			// A non-null background lets the focusable popup close on an outside touch or on the
			// back key.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAsDropDown(btn_menu);
			
			//切换到分享
			btn_share.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					pop.dismiss();
					showGrid(false);
				}
			});
			
		}
	}

	protected void onResume() {
		// Skipped on the first resume. getZupic's finally block normally dismisses the dialog, so
		// this only clears one still set when the user comes back.
		if(backhere>0&&progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		backhere = 1;
		super.onResume();
	}
	
	protected void onDestroy() { 
		ShareSDK.stopSDK(this);
		System.gc();
		super.onDestroy(); 
	}
	
	/**
	 * 根据店内作品id获取组图照片
	 * @param wid
	 */
	private void getZupic(final String wid){
		progressDialog = ProgressDialog.show(PicSingleActivity.this, "温馨提示", "数据正在加载,请耐心等待......", true);
		// The user can dismiss the dialog with back, but the request thread keeps running.
		progressDialog.setCancelable(true);
		
		new Thread(new Runnable() {
			public void run() {
				String servURLName = ClientContext.getPushMsgServerUrlContextname();
				String usertype = ClientContext.getClientType();
				HttpPost hp = null;
				
				// Cleared before the request, so a failed load leaves an empty list instead of a
				// previous group.
				plist = new ArrayList<EmpPics>();
				try{
					try {
						hp = new HttpPost(servURLName+"/picture.do?action=getZuPicList");
						List<NameValuePair> paramList = new ArrayList<NameValuePair>();
						paramList.add(new BasicNameValuePair("wid", wid));
						paramList.add(new BasicNameValuePair("zuid", zuid));
						paramList.add(new BasicNameValuePair("usertype", usertype));
						if(picstyle==0){
							paramList.add(new BasicNameValuePair("hairzu", "hair"));
						}
	
						HttpEntity entity = new UrlEncodedFormEntity(paramList,"UTF-8");
						hp.setEntity(entity);
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(hp);  
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
							String resp = EntityUtils.toString(response.getEntity()).trim();
							
							// An empty body or the literal NODATA means there are no pictures. The
							// return still runs the finally block, so the dialog closes.
							if(resp==null||"".equals(resp)||"NODATA".equals(resp)){
								showMsg("数据获取失败！");
								return ;
							}
							Gson gson = new Gson();//创建gson对象
							// JSONObject throws if the body is not a JSON object or lacks
							// "listPics". The outer catch then reports it as a connection failure.
							String jsonString = new JSONObject(resp).get("listPics").toString();
							if(jsonString==null||"".equals(jsonString)||"NODATA".equals(jsonString)){
								showMsg("数据获取失败！");//没数据的 时候
								return;
							}
							System.out.println("listMess---"+jsonString);
									
							//解析
							plist = gson.fromJson(jsonString, new TypeToken<List<EmpPics>>(){}.getType());
							// Reached only after a successful parse.
							showPic();
							
						}else{
							// A non-200 status ends quietly, without a toast.
							return;
						}
					}catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					}
				}finally{
					if(progressDialog!=null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Aborting releases the connection whether the request succeeded or not.
					if(hp!=null) hp.abort();
				}
			}
		}).start();
	}
	
	//显示图片+描述
	private void showPic(){
		handler.post(new Runnable() {
			public void run() {
				piclist = new ArrayList<String>();
				// An empty result still gives the gallery one item. Selecting it makes
				// plist.get(0) throw, which is swallowed, so the text fields stay unchanged.
				if(plist==null||plist.size()==0){
					piclist.add("");
				}else {
					for(EmpPics p : plist){
						piclist.add(p.getWid()+"");
					}
				}
					
				adapter = new Image3in1Adapter(PicSingleActivity.this, piclist, picstyle);
				// Runs before setAdapter so the gallery gets the prepared images.
				adapter.createReflectedImages();
				gallery.setAdapter(adapter);
				//滑动切换图片描述
				gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						//对应的变更描述
						if (position<0) {
							return;
						}
						EmpPics ep = null;
						try {
							// A position outside plist throws here, ep stays null, and the handler
							// returns.
							ep = plist.get(position);
						} catch (Exception e) {
						}
						if(ep==null) return;
						try {
							// Any exception in this block, such as a null wid or wname, is
							// swallowed, so the fields set before it keep their new values and
							// later ones keep the old.
							String wid = ep.getWid().toString();
							String wname = ep.getWname().toString();
							
							et_wid.setText(wid);
							et_title.setText(ep.getWtitle());
							et_dtime.setText(ep.getCreated_date());
							tV_zancount.setText(ep.getZancount());
							
							oldUrl = wid;
							imageUrl = wname;
							
							// Matched ignoring case. Any other wtype leaves the previous title.
							if("zheng".equalsIgnoreCase(ep.getWtype())){
								tV_imgtitle.setText("作品正面");
							}else if("bei".equalsIgnoreCase(ep.getWtype())){
								tV_imgtitle.setText("作品背面");
							}else if("ce".equalsIgnoreCase(ep.getWtype())){
								tV_imgtitle.setText("作品侧面");
							}
							
						} catch (Exception e) {
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
					
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView parent, View v, int position, long id) {
						String picid = "";
						try {
							// This is the wid string, or "" for the empty placeholder item.
							picid = piclist.get(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//点击图片放大查看
						Intent intent = new Intent();
						intent.putExtra("picid", picid);
						intent.putExtra("picstyle", picstyle);
						intent.setClass(PicSingleActivity.this, ImagesfActivity.class);
						// Starts ImagesfActivity with request code 100.
						startActivityForResult(intent, 100);
						
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}
					
				});
				
			}
		});
	}
	
	/*****分享类********************************************/
	private void showGrid(boolean silent) {
		// Falls back to a fixed name when the context has no company name.
		String cname = ClientContext.getClientContext().getCompJName();
		if(cname==null||"".equals(cname)){
			cname = "博卡S3";
		}
		String ename = "";
		try {
			// Looks up the employee name by empid. Both a lookup exception and a missing or empty
			// name fall back to empid itself.
			ename = ClientContext.getClientContext().getHam01Map().get(empid);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(ename==null||"".equals(ename)){
			ename = empid;
		}
		String ccode = sp.getString("serverCode", "");//获取连锁代码
		
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.notification, cname+"员工终端");
		
		// text是分享文本
		String psms = "这是(com)-(emp)最新创作作品，欢迎下载(com)客户终端，免费申请电子会员卡，连锁代码:(code)"
				.replace("com", cname)
				.replace("emp", ename)
				.replace("code", ccode);
		// The replace calls above swap every occurrence of each word and keep the parentheses. For
		// example, with cname "A", "(com)" becomes "(A)".
		oks.setText(psms+" http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10"+" https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8");
		// imagePath是图片的本地路径
		oks.setImagePath(ClientContext.PIC_SMALL_TEMP + oldUrl + imageUrl);
		oks.setUrl("http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10");
		// Always false from the menu, so the share editor is shown instead of sharing directly.
		oks.setSilent(silent);
		
		// 创建分享界面
		oks.show(this);
	}
	
	/**
	 * 点击返回键或菜单键时关闭页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back and menu both close the page. Returning false still lets the system handle the key
		// as well.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			PicSingleActivity.this.finish();
			
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		return false;
	}

	/**
	 * 在主线程显示提示信息
	 * @param msg 需要显示的字符串
	 */
	public void showMsg(final String msg){
		// Lets the worker thread in getZupic show toasts by posting them to the main thread.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(PicSingleActivity.this, msg);
			}
		});
	}
	
}
