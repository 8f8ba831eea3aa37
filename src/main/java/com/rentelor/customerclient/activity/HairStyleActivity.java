/*
 * Shows a grid of hairstyle pictures for one of six categories, chosen by the "hairStyle" intent
 * extra, and fetches them page by page from the server on a background thread. onCreate checks the
 * category, binds the views, sets the title and listeners, then calls getPics(0). The more button
 * calls getPics(1); a pull-down gesture, or the static isfresh flag checked in onResume, calls
 * getPics(2). getPics posts its results through handler to showPics, which installs the grid
 * adapter on the UI thread. The worker thread and the touch handling share nowing (busy flag),
 * cishu (pull-down header state), page and nomoredata.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.PicGridAdapter;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HairStyleActivity extends BaseActivity {
	private Handler handler = new Handler();
	private GridView gridv;
	private PicGridAdapter pgridAdapter;
	/**
	 * First visible grid position, saved before the adapter is replaced so that showPics can
	 * scroll back to it.
	 */
	private int nowlocation;
	/**
	 * Static, so every instance of this activity shares it; oTouchEvent reads its size to tell
	 * whether the last picture is visible.
	 */
	public static List<EmpPics> plist;
	private TextView hairTitle;
	//进度条
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	/**
	 * Page counter: reset to 1 by getPics(0) and raised by one after each parsed response, except
	 * on a reload.
	 */
	private int page=1;
	/**
	 * Set when the server's strMess is "1"; decides whether the footer shows the more button or
	 * the end-of-data text.
	 */
	private boolean nomoredata=false;
	private Button backBtn,btn_more;
	private int hairStyle;
	/**
	 * 标示返回时需要刷新
	 */
	public static boolean isfresh=false;

	/**
	 * 拉动刷新布局
	 */
	private LinearLayout mHeaderView;
	private View mHeaderLoadingView;
	private TextView mHeaderTextView;
	private ImageView mHeaderArrowView;
	private RotateAnimation mRotate180To0Animation;
	private LinearLayout.LayoutParams mHeaderViewParams;


	private LinearLayout mFooterView;
	private View mFooterLoadingView;
	private TextView mFooterTextView;
	private LinearLayout.LayoutParams mFooterViewParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hair_style);
		sp=getSharedPreferences("CustomerClient",Context.MODE_PRIVATE);

		Intent intent=getIntent();
		// getExtras() is used directly, so the intent must carry extras; a missing "hairStyle" key
		// yields 0, which the range check rejects.
		hairStyle=intent.getExtras().getInt("hairStyle");
		// Out-of-range values close the screen before any view is bound, so initView and getPics
		// never run.
		if(1>hairStyle||hairStyle>6){
			showMsg("参数错误，请返回重试！");
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			return;
		}
		findViewById();
		initView();
		getPics(0);
	}

	@Override
	protected void findViewById() {
		gridv=(GridView)this.findViewById(R.id.gridv_emppic_main);
		backBtn=(Button)this.findViewById(R.id.hair_style_back);
		hairTitle=(TextView)this.findViewById(R.id.hair_style_title);
		/**
		 * 绑定相关视图
		 */
		mHeaderView 		= (LinearLayout) findViewById(R.id.pulldown_header_pm);
		mHeaderTextView 	= (TextView) 	 findViewById(R.id.pulldown_header_text_pm);
		mHeaderArrowView 	= (ImageView)	 findViewById(R.id.pulldown_header_arrow_pm);
		mHeaderLoadingView 	= 				 findViewById(R.id.pulldown_header_loading_pm);
		btn_more			= (Button)		 findViewById(R.id.load_more_pm);


		mFooterView 		= (LinearLayout) findViewById(R.id.pullup_footer_pm);
		mFooterTextView 	= (TextView)     findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView 	= 				 findViewById(R.id.pullup_footer_loading_pm);
	}

	@Override
	protected void initView() {
		// The range check in onCreate guarantees that exactly one of these branches sets the
		// title.
		String title="";
		if(hairStyle==1){
			title="长发";
		}
		if(hairStyle==2){
			title="中发";

		}
		if(hairStyle==3){
			title="短发";
		}
		if(hairStyle==4){
			title="编/盘发";
		}
		if(hairStyle==5){
			title="男发";
		}
		if(hairStyle==6){
			title="潮流发型";
		}
		hairTitle.setText(title);
		/**
		 * 拉动刷新，初始化动画
		 */
		mRotate180To0Animation = new RotateAnimation(180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		// The arrow turns from 180 back to 0 degrees about its centre in 250 ms, and setFillAfter
		// keeps it at the final angle.
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);
		/**
		 * 初始化头和脚布局参数
		 */
		mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Both params start at wrap-content; setHeaderHeight and setFooterHeight later overwrite
		// only the height and reapply them.
		mFooterViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		/**
		 * 绑定监听事件
		 */
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HairStyleActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			}
		});
		
		btn_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPics(1);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Being static, isfresh can be set while another screen is in front; it is cleared after
		// one reload.
		if(isfresh){
			getPics(2);
			isfresh=false;
		}
	}
	private void getPics(final int typ){
		// A call made while a request is still running returns without fetching; the finally block
		// resets nowing to 0.
		if(nowing==0){
			nowing=1;
			progressDialog= ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String custid=sp.getString("serverCode", "");
					String compid=ClientContext.getClientContext().getCompid();
					String servURLName = ClientContext.getPushMsgServerUrlContextname();
					HttpPost request=null;
					// The static list is replaced with an empty one on each request and then
					// holds this response's pictures, which oTouchEvent counts.
					plist=new ArrayList<EmpPics>();
					nomoredata=false;
					try{
						request = new HttpPost(servURLName+"/picture.do?action=getPhotoList");
						List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("compid", compid));
						params.add(new BasicNameValuePair("stype", hairStyle+""));
						// Page sent to the server: typ 0 sets page to 1 and requests 2; typ 1
						// requests page+1 (page 3 requests 4); typ 2 requests the current page
						// again.
						int newpage = 0;
						if(typ==0){
							page=1;
							newpage = page+1;
						}else if(typ==1){
							newpage = page+1;
						}else if(typ==2){
							newpage = page;
						}
						params.add(new BasicNameValuePair("page", newpage+""));
						HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
						request.setEntity(entity);
						HttpResponse response = CustomerHttpClient.getHttpClient().execute(request);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String strResult = EntityUtils.toString(response.getEntity()).trim();
							// A blank body or the literal "NODATA" skips parsing and shows the
							// no-data toast with the empty list.
							if(strResult!=null&&!"".equals(strResult)&&!"NODATA".equals(strResult)){
								Gson gson=new Gson();
								JSONObject jo=new JSONObject(strResult);
								String aa="";
								try{
									// If strMess is absent, the exception is caught and aa stays
									// "", so nomoredata keeps the false set above.
									aa=jo.get("strMess").toString();
								}catch(Exception e){
									e.printStackTrace();
								}
								// "1" means no more pages; any other non-empty value except "0"
								// clears the flag; "0" or empty leaves it as reset.
								if(aa!=null&&!"".equals(aa)&&!"0".equals(aa)){
									if("1".equals(aa)){
										nomoredata=true;
									}else{
										nomoredata=false;
									}
								}
								// listPics has no guard: if it is missing, the JSON exception
								// reaches the outer catch and the network-failure toast appears.
								aa=jo.get("listPics").toString();
								
								if(aa!=null&&!"".equals(aa)&&!"NODATA".equals(aa)){
									// Resets the pull-down state so that the next pull starts from
									// the closed header.
									cishu=0;
									try{
										plist=gson.fromJson(aa, new TypeToken<List<EmpPics>>(){}.getType());
										// A reload asks for the same page again, so only typ 0 and
										// 1 advance the counter, and only when parsing succeeded.
										if(typ!=2){
											page=page+1;
										}
									}catch(Exception e){
										e.printStackTrace();
									}
									// If Gson failed, plist is still the empty list created at the
									// start, and the adapter is built from that.
									pgridAdapter=new PicGridAdapter(HairStyleActivity.this,plist,0);
									showPics(plist);
									// The return still runs the finally block, which clears
									// nowing, dismisses the dialog and aborts the request.
									return;
								}else{
									showMsg("没有查询到数据！");
									// cishu 3 makes updateHeader show the no-data text in a header
									// opened to 50 px.
									cishu=3;
									handler.post(new Runnable() {

										@Override
										public void run() {
											setHeaderHeight(50);
											updateHeader();
										}
									});
								}

								
							
								showPics(plist);
							}else{
								showMsg("没有查询到数据！");
								showPics(plist);
							}
						}
						// A non-200 status reaches this point with no toast and no change to the
						// grid.
						return;
					}catch(Exception e){
						e.printStackTrace();
						showMsg("网络连接失败！");
					}finally{
						nowing=0;
						if(progressDialog!=null){
							progressDialog.dismiss();
							progressDialog=null;
						}
						if(request!=null){
							request.abort();
						}
					}
				}
			}).start();
		}
	}
	private void showPics(final List<EmpPics> eplist) {
		// Read before posting; showPics restores this row after setAdapter resets the scroll.
		nowlocation = gridv.getFirstVisiblePosition();
		handler.post(new Runnable() {
			public void run() {
				// Both branches install the adapter, but only a non-empty list restores the
				// position, sets the click listener and closes the header; after an empty result
				// the 50 px no-data header stays open.
				if (eplist == null || eplist.size() == 0) {
					gridv.setAdapter(pgridAdapter);
				}else{
					gridv.setAdapter(pgridAdapter);
					gridv.setSelection(nowlocation);
					//单击事件
					gridv.setOnItemClickListener(new toSinglePic());
					// The reload's rows are shown, so the refresh header closes.
					setHeaderHeight(0);
				}
			}
		});
	}
	
	
	
	private final class  toSinglePic implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// An id of -1 is treated as no item, so nothing opens.
			if(id!=-1){ 
				EmpPics bean=(EmpPics)parent.getItemAtPosition(position);
				if(bean!=null){
					String empid=bean.getEmpid();
					Long wid=bean.getWid();
					Long zuid=bean.getZuid();
					String wname=bean.getWname();
					Intent intent = null;
					intent = new Intent(HairStyleActivity.this,PicSingleActivity.class);   
					Bundle bunlde=new Bundle();
					bunlde.putInt("picstyle", 0);
					bunlde.putString("empid", empid);
					// wid and zuid are turned into strings with toString, so both must be
					// non-null.
					bunlde.putString("wid", wid.toString());
					bunlde.putString("zuid", zuid.toString());
					bunlde.putString("wname", wname);
					intent.putExtras(bunlde);
					HairStyleActivity.this.startActivityForResult(intent,100);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);  
				}
			}
		}
	}
	private void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(HairStyleActivity.this, msg);
			}
		});
	}
	/**
	 * 拉动刷新
	 */
	private void updateHeader(){
		// cishu 1 means a pull was detected, 2 means refreshing and 3 means no data; 0 leaves the
		// header as it is.
		if(cishu==1){
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		}else if(cishu==2) {
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			// refresh LoadingView
			mHeaderTextView.setText("正在刷新……");
		}else if(cishu==3){
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}
	}

	/**
	 * Height is in pixels: 0 hides the header and 50 opens it; reapplying the params makes the
	 * layout update.
	 */
	private void setHeaderHeight(int height){
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}
	
	/**
	 * 加载更多
	 */
	private void updateFooter(int typ){
		// typ 0 shows the more button, 1 shows the loading indicator and 2 shows the end-of-data
		// text.
		if(typ==0){
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		}else if(typ==1){
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("正在刷新……");
			mFooterTextView.setVisibility(View.VISIBLE);
		}else if(typ==2){
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("没有更多的数据了");
			mFooterTextView.setVisibility(View.VISIBLE);
		}
	}

	private void setFooterHeight(int height){
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}
	int down1 = 0;	
	int up1 = 0;
	int cishu=0;
	int nowing=0;
	
	/**
	 * Only the vertical distance from ACTION_DOWN to ACTION_UP counts, with a 60 px threshold.
	 * Example: down at 100, up at 200 gives +100; with item 0 visible, the first such pull opens
	 * the header (cishu 0 to 1) and the second starts a reload (1 to 2). A swipe of -100 closes
	 * the header and resets cishu; if the last picture is visible, it also opens the footer to 60
	 * px.
	 */
	public boolean oTouchEvent(MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:       //拿到按下的时候的坐标点
			down1 = (int)event.getY();		
			break;
		case MotionEvent.ACTION_UP:
			up1 = (int)event.getY(); //拿到手指抬起的坐标点
			System.out.println("上推？"+((up1 - down1) < 0));
			if((up1 - down1) < -60){
				setHeaderHeight(0);
				cishu=0;
			}else{
				int firstp=gridv.getFirstVisiblePosition();
				if (firstp == 0 && (up1 - down1) > 60) {
					if (cishu == 0) {
						setHeaderHeight(50);
						cishu = 1;
						updateHeader();
					} else if (cishu == 1) {
						cishu = 2;
						updateHeader();
						getPics(2);
					}
				}

			}
			if((up1 - down1) > 60){
				setFooterHeight(0);
			}else{
				int lastp=gridv.getLastVisiblePosition();
				int pcount=0;
				try{
					// If plist is null, the exception is swallowed and pcount stays 0, so the
					// footer is not opened.
					pcount=plist.size();
				}catch(Exception e){
					
				}
				if(pcount>0&&lastp>=pcount-1){
					if ((up1 - down1) < -60) {
						setFooterHeight(60); 
						if(nomoredata){
							updateFooter(2);
						}else{
							updateFooter(0);
						} 
					}
				}
			}

			break;
		}
		// Whatever this method decides, its return value comes from the superclass handler.
		return super.onTouchEvent(event);
	}
	
}
