/*
 * Shows the user center screen: a set of LinearLayout entries that each open another screen, with
 * some entries hidden or relabelled by flags read from ClientContext. onCreate inflates
 * user_center, then findViewById binds the views, and after that initView reads the flags and
 * attaches the click listeners, so the binding must come first or the listeners would be set on
 * null fields. onResume checks the stored card id and GUI company id each time the screen returns
 * and sends the user to LoginActivity when either is missing. The shopping cart entry makes the
 * same check before it opens. Messages reach the user as short toasts posted through a Handler.
 */
package com.rentelor.customerclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.customerclient.entities.Gcm01Bean;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;

public class UserCenterActivity extends BaseActivity {

	private LinearLayout gcm03Btn;
	private LinearLayout gcm06Btn;
	private LinearLayout dealHistoryBtn;
	private LinearLayout gcm04Btn;
	private LinearLayout messBtn;
	private LinearLayout adviseBtn;
	private LinearLayout qrcodeBtn;
	private LinearLayout myhisBtn;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted by showMsg
	 * run on the main thread.
	 */
	private Handler handler = new Handler();
	private LinearLayout ticketBtn;
	private LinearLayout shopcartBtn;
	/**
	 * Header text, replaced by the member's name only when name display is on and the name is not
	 * empty.
	 */
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);

		// Views must be bound before initView, which dereferences every button field.
		this.findViewById();
		this.initView();
	}

	/**
	 * 方法名称-功能：onCreate的第一步时，类似于面向过程化程序设计的初始化,定位所有组件 初始化参数：无 返回值：无
	 */
	@Override
	protected void findViewById() {
		this.gcm03Btn = (LinearLayout) this.findViewById(R.id.gcm03_ll);
		this.gcm06Btn = (LinearLayout) this.findViewById(R.id.gcm06_ll);
		this.dealHistoryBtn = (LinearLayout) this
				.findViewById(R.id.deal_history_ll);
		this.gcm04Btn = (LinearLayout) this.findViewById(R.id.gcm04_ll);
		this.messBtn = (LinearLayout) this.findViewById(R.id.mess_center_ll);
		this.adviseBtn = (LinearLayout) this.findViewById(R.id.advise_ll);
		this.ticketBtn = (LinearLayout) this.findViewById(R.id.ticket_ll);
		this.shopcartBtn = (LinearLayout) this.findViewById(R.id.shopcart_ll);
		this.qrcodeBtn = (LinearLayout) this.findViewById(R.id.qrcode_card_ll);
		this.myhisBtn = (LinearLayout) this.findViewById(R.id.my_history_ll);
		this.title = (TextView) this.findViewById(R.id.mem_info_search_txt_title);

	}

	@Override
	protected void initView() {

		// Only the exact string "1" turns on showing the name; null or any other value leaves the
		// layout's default title.
		String showUserInfoBol=ClientContext.getClientContext().getShowUserNameOrNot();
		
		if("1".equals(showUserInfoBol)){
				Gcm01Bean bean = ClientContext.getClientContext().getGcm01Bean();
                 // GymTool.FormatString is used only to test for emptiness; the text shown is the
                 // raw value from getName.
                 if(bean!=null&& !"".equals(GymTool.FormatString(bean.getName()))){
                	 title.setText(bean.getName());
                 }
		}
		
		
		String showHistory=  ClientContext.getClientContext().getShowHistoryOrNot();
		// Only "0" hides the whole history block, looked up by id because it has no field; any
		// other value, null included, keeps it visible.
		if("0".equals(showHistory))	{
			UserCenterActivity.this.findViewById(R.id.history_lyt).setVisibility(View.GONE);
		}
		
		boolean isshow=	ClientContext.getClientContext().getIsShowProject();
		// The gcm06 entry is hidden when the project flag is false; its listener below is still
		// attached, but a gone view gets no clicks.
		if(!isshow){
			gcm06Btn.setVisibility(View.GONE);
		}
		gcm03Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,
						ViewAccountBalanceActivity.class));
				// Every entry uses the same push_left_in / push_right_out pair, called right after
				// startActivity so it applies to that transition.
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		gcm06Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,
						ViewPrjAccountActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		dealHistoryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						ViewDealHisActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		qrcodeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						ViewQRCodeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		
		myhisBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this,
						ViewMyHistoryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		gcm04Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,
						ViewAccountHisActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		messBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this, MessCenterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		
		adviseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this, ViewAdviseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		
		ticketBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,
						ViewTicketActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		
		shopcartBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// The user counts as logged in only when both the card id and the GUI company id
				// pass isnull; if either fails, the cart is not opened.
				String cardid = ClientContext.getClientContext()
						.getCardId();

				String compid = ClientContext.getClientContext()
						.getCompidgui();

				if(!isnull(cardid)&&!isnull(compid)){
					Intent intent = new Intent();
					intent.setClass(UserCenterActivity.this, EShopCartActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				}else{
					showMsg("登录后才可以使用购物车");
					// Started for a result with code 100; when the login screen closes, onResume
					// runs the login check again.
					Intent ett = new Intent(UserCenterActivity.this, LoginActivity.class);
            		startActivityForResult(ett, 100);
            		overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LoginActivity, so a user who backs out
		// without logging in is sent to login again.
		String cardid = ClientContext.getClientContext().getCardId();

		String compid = ClientContext.getClientContext()
				.getCompidgui();

		// The empty branch means a logged-in user simply stays on this screen.
		if (!isnull(cardid)&&!isnull(compid)) {
		} else {
			showMsg("您必须先登录！");
			Intent ett = new Intent(UserCenterActivity.this, LoginActivity.class);
    		startActivityForResult(ett, 100);
    		overridePendingTransition(android.R.anim.slide_in_left,
			android.R.anim.slide_out_right);
		}
	}
	
	public void showMsg(final String msg) {
		// Posting through the handler lets a caller on any thread request a toast, which is then
		// shown on the main thread.
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(UserCenterActivity.this, msg);
			}
		});
	}
}
