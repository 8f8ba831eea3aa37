/*
 * Shows a home screen with an auto-advancing image pager, six category buttons and a grid of
 * recent staff pictures. onCreate builds a main-looper handler and then starts two background
 * requests. initData fetches the pager images and getNewEmpPics fetches the grid. Each posts a
 * form request, parses the "listPics" array of the JSON reply with Gson, and passes the list to
 * the UI thread through mHandler (combine leads to initViewPager, and showPics fills the grid). A
 * MSG_CHANGE_PHOTO message re-sends itself every five seconds while nochange is true; onPause,
 * onResume and vertical swipes toggle that flag. onResume reloads both lists only when the company
 * id or the stored "serverCode" has changed since the last load.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.PicGridAdapter;
import com.rentelor.customerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.customerclient.difinition.jazzviewpager.JazzyViewPager.TransitionEffect;
import com.rentelor.customerclient.difinition.jazzviewpager.OutlineContainer;
import com.rentelor.customerclient.entities.EmpPics;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.PicUtil;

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

public class BeautySquareActivity extends BaseActivity {
	/**
	 * Shared by the two loader threads. initData creates it, and whichever thread finishes first
	 * dismisses it under the activity's lock.
	 */
	private ProgressDialog progressDialog;
	private ImageView short_hair, mid_hair, long_hair, twist_hair, men_hair,
			other_hair;
	/**
	 * Delay in milliseconds between automatic page turns, also used when the timer is restarted.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;
	private static final int MSG_CHANGE_PHOTO = 1;
	private JazzyViewPager mViewPager = null;
	/**
	 * Replaced by initData's worker thread and read later by combine on the UI thread.
	 */
	private List<PicMess> plist = new ArrayList<PicMess>();
	private List<EmpPics> eplist = new ArrayList<EmpPics>();
	/**
	 * Holds one key per pager page, either "pstype-picid" or the placeholder "1". combine rebuilds
	 * it on each load.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	/**
	 * Both arrays are sized to mImageUrls in initViewPager, with one page view and one indicator
	 * dot per key.
	 */
	private ImageView[] mImageViews;
	private ImageView[] mIndicators;
	private LinearLayout mIndicator = null;
	private GridView gridv;
	private PicGridAdapter pgridAdapter;
	private LinearLayout ll_more_emppic, ll_shouye_emppic;
	private LinearLayout beauty_square_top;
	private SharedPreferences sp;
	/**
	 * Snapshot of the company id and stored "serverCode" from the last load, which onResume
	 * compares against the current values.
	 */
	private String compid = "";
	private String oldcustid = "";
	/**
	 * Auto-advance continues only while this is true. onPause and an upward swipe clear it, and
	 * onResume and a downward swipe set it again.
	 */
	private boolean nochange = true;
	/**
	 * Equals 1 until the first onResume, which only changes it to 2 because onCreate has already
	 * started both loads.
	 */
	int firstin = 1;

	/**
	 * Y coordinates in pixels of the last ACTION_DOWN and ACTION_UP seen by oTouchEvent.
	 */
	int down1 = 0;
	int up1 = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beauty_square);
		sp = this.getSharedPreferences("CustomerClient", MODE_PRIVATE);
		oldcustid = sp.getString("serverCode", "");
		compid = ClientContext.getClientContext().getCompid();
		// Bound to the main looper, so both the messages handled here and the runnables posted
		// from worker threads run on the UI thread.
		mHandler = new Handler(this.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// The delayed-message chain ends once this is false; a later resume or the
					// downward swipe that sets it true again posts the next turn, as initViewPager
					// does. With three images, index 2 becomes -1, so the pager moves to 0.
					if (nochange) {
						int index = mViewPager.getCurrentItem();
						if (index == (mImageUrls.size() - 1)) {
							index = -1;
						}
						mViewPager.setCurrentItem(index + 1);
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
								PHOTO_CHANGE_TIME);
					}
					break;
				}
			}
		};
		// Views must be resolved before initView attaches listeners. initData shows the progress
		// dialog, then both requests run at the same time on separate threads.
		findViewById();
		initView();
		initData();
		getNewEmpPics();
	}

	protected void onPause() {
		super.onPause();
		// Any message already queued is still delivered once, but the nochange check in the
		// handler makes it do nothing and send no follow-up.
		nochange = false;
	}

	protected void onResume() {
		super.onResume();
		if (firstin == 1) {
			firstin = 2;
		} else {
			nochange = true;
			String compidnow = ClientContext.getClientContext().getCompid();
			String custid = sp.getString("serverCode", "");
			// When neither value has changed, only the timer is restarted; removeMessages runs
			// first so that this call does not add a second pending chain. When either value has
			// changed, the snapshot is updated and both lists are fetched again, which shows a new
			// progress dialog.
			if (compidnow.equalsIgnoreCase(compid)
					&& oldcustid.equalsIgnoreCase(custid)) {
				mHandler.removeMessages(MSG_CHANGE_PHOTO);
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			} else {
				compid = compidnow;
				oldcustid = custid;
				initData();
				getNewEmpPics();
			}
		}
	}

	/**
	 * Looks up every view this screen uses and must run before initView.
	 */
	protected void findViewById() {
		mViewPager = (JazzyViewPager) findViewById(R.id.beauty_square_images_container);
		mIndicator = (LinearLayout) findViewById(R.id.beauty_square_images_indicator);
		gridv = (GridView) findViewById(R.id.gridv_emppic_main);
		long_hair = (ImageView) this.findViewById(R.id.iV_long_hair);
		mid_hair = (ImageView) this.findViewById(R.id.iV_mid_hair);
		short_hair = (ImageView) this.findViewById(R.id.iV_short_hair);
		twist_hair = (ImageView) this.findViewById(R.id.iV_twist_hair);
		men_hair = (ImageView) this.findViewById(R.id.iV_men_hair);
		other_hair = (ImageView) this.findViewById(R.id.iV_other_hair);
		ll_more_emppic = (LinearLayout) this.findViewById(R.id.ll_more_emppic);
		ll_shouye_emppic = (LinearLayout) this
				.findViewById(R.id.ll_shouye_emppic);
		beauty_square_top = (LinearLayout) this
				.findViewById(R.id.beauty_square_top);
	}

	/**
	 * The buttons map to hairStyle codes in this order: long 1, mid 2, short 3, twist 4, men 5,
	 * other 6. Every touch listener forwards the event to oTouchEvent and returns false, so clicks
	 * and grid scrolling still happen.
	 */
	protected void initView() {
		long_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(1);
			}
		});
		mid_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(2);
			}
		});
		short_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(3);
			}
		});
		twist_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(4);
			}
		});
		men_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(5);
			}
		});
		other_hair.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToHairStyle(6);
			}
		});
		ll_more_emppic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goToEmpPics("");
			}
		});

		ll_more_emppic.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		ll_shouye_emppic.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});

		gridv.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		gridv.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});

		long_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});

		mid_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		short_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		twist_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		men_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
		other_hair.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				oTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * Called on the UI thread from combine after each load, so the page views, dots and adapter
	 * are all rebuilt from the current mImageUrls.
	 */
	private void initViewPager() {
		mViewPager.setTransitionEffect(TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		mImageViews = new ImageView[mImageUrls.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;
		}

		// Each dot is a 15x15 px view with a 5 px left gap on every dot after the first. With
		// three keys, for example, the first dot is drawn as current and the other two as
		// background.
		mIndicators = new ImageView[mImageUrls.size()];
		// combine never leaves mImageUrls empty, so in practice this hides the dots when only one
		// page exists.
		if (mImageUrls.size() <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		mIndicator.removeAllViews();
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams layoutParams = new LayoutParams(15, 15);
			if (i != 0) {
				layoutParams.leftMargin = 5;
			}
			imageView.setLayoutParams(layoutParams);
			mIndicators[i] = imageView;
			if (i == 0) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
			mIndicator.addView(imageView);
		}

		// Clears the views left from the previous load before the new adapter is attached.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(new MyAdapter());
		mViewPager
				.setOnPageChangeListener(new MyPageChangeListener());
		// paging is disabled when there is at most one image
		mViewPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sends the stored custid, the compid, the card id as customid and stype "1" to the picture
	 * endpoint, then refreshes the grid on the UI thread.
	 */
	private void getNewEmpPics() {

		new Thread(new Runnable() {

			public void run() {
				String custid = sp.getString("serverCode", "");
				String cardid = ClientContext.getClientContext().getCardId();
				String servURLName = ClientContext
						.getPushMsgServerUrlContextname();
				// The list is reset before the request. An empty reply, a NODATA reply or a Gson
				// failure therefore leaves the grid with no items.
				eplist = new ArrayList<EmpPics>();
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(
							servURLName + "/picture.do?action=getNewestPhotoList");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("custid", custid));
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("customid", cardid));
					params.add(new BasicNameValuePair("stype", "1"));
					HttpEntity entity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpPost);
					// Any status other than 200 skips the grid refresh and shows no message; only
					// the dialog is dismissed.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity()).trim();
						if (strResult == null || "".equals(strResult)
								|| "NODATA".equalsIgnoreCase(strResult)) {
							showMsg("\u6ca1\u6709\u5458\u5de5\u6700\u65b0\u4f5c\u54c1\uff01");
						} else {
							Gson gson = new Gson();
							// The reply must be a JSON object with a "listPics" key. A missing key
							// or malformed JSON is caught by the outer catch, which shows the
							// connection-failure toast.
							String datalist = new JSONObject(strResult)
									.get("listPics").toString();
							if (datalist == null || "".equals(datalist)
									|| "NODATA".equalsIgnoreCase(datalist)) {
								showMsg("\u6ca1\u6709\u5458\u5de5\u6700\u65b0\u4f5c\u54c1\uff01");
							} else {
								try {
									eplist = gson.fromJson(datalist,
											new TypeToken<List<EmpPics>>() {
											}.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// the grid is refreshed even when there is no data
						showPics();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				} finally {
					// The progress dialog is shared with initData; whichever request finishes
					// first dismisses it and clears the field, one thread at a time.
					synchronized (BeautySquareActivity.this) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
					// Aborting releases the connection after each request, whether it succeeded or
					// failed.
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * Must be called on the UI thread, because the cancelable dialog is shown before the worker
	 * starts. The worker posts compid and stype "7" to the ad-picture action under URL_PREFIX.
	 */
	private void initData() {
		progressDialog = ProgressDialog.show(this, "\u6e29\u99a8\u63d0\u793a", "\u6570\u636e\u6b63\u5728\u52a0\u8f7d,\u8bf7\u8010\u5fc3\u7b49\u5f85......",
				true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				plist = new ArrayList<PicMess>();
				HttpPost httpPost = null;
				try {
					httpPost = new HttpPost(ClientContext.getURL_PREFIX()
							+ "/getPicWithClassid1.action");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("stype", "7"));
					HttpEntity entity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpPost);
					// A non-200 reply skips combine, so the pager is not rebuilt and any earlier
					// pages stay in place.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String strResult = EntityUtils.toString(
								httpResponse.getEntity()).trim();
						if (strResult == null || "".equals(strResult)
								|| "NODATA".equalsIgnoreCase(strResult)) {
							showMsg("\u6ca1\u6709\u5e7f\u544a\u6570\u636e\uff01");
						} else {
							Gson gson = new Gson();
							String datalist = new JSONObject(strResult)
									.get("listPics").toString();
							if (datalist == null || "".equals(datalist)
									|| "NODATA".equalsIgnoreCase(datalist)) {
								showMsg("\u6ca1\u6709\u5e7f\u544a\u6570\u636e\uff01");
							} else {
								try {
									plist = gson.fromJson(datalist,
											new TypeToken<List<PicMess>>() {
											}.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// an empty list falls back to the placeholder image
						combine();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				} finally {
					synchronized (BeautySquareActivity.this) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
					if (httpPost != null) {
						httpPost.abort();
					}
				}
			}
		}).start();
	}

	/**
	 * Opens HairStyleActivity with the category code in the "hairStyle" extra, using request code
	 * 100 and a slide transition.
	 */
	private void goToHairStyle(int type) {
		Intent intent = new Intent();
		intent.setClass(BeautySquareActivity.this, HairStyleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("hairStyle", type);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Passes empid unchanged in the "empid" extra. The "more" link passes an empty string, and
	 * grid items pass their own id.
	 */
	private void goToEmpPics(String empid) {
		Intent intent = new Intent();
		intent.setClass(BeautySquareActivity.this, EmpPicsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("empid", empid);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Posted to the handler so that mImageUrls and the pager change only on the UI thread. For
	 * example, a PicMess with pstype 2 and picid 15 becomes the key "2-15".
	 */
	private void combine() {
		mHandler.post(new Runnable() {
			public void run() {
				mImageUrls = new ArrayList<String>();
				if (plist != null && plist.size() != 0) {
					for (PicMess ep : plist) {
						mImageUrls.add(ep.getPstype() + "-" + ep.getPicid());
					}
				} else {
					mImageUrls.add("1");
				}
				initViewPager();
			}
		});

	}

	/**
	 * The adapter is built on the calling worker thread and attached on the UI thread. The item
	 * click listener is only registered when there is at least one picture.
	 */
	private void showPics() {
		pgridAdapter = new PicGridAdapter(
				BeautySquareActivity.this, eplist, 1);
		mHandler.post(new Runnable() {
			public void run() {
				if (eplist == null || eplist.size() == 0) {
					gridv.setAdapter(pgridAdapter);
				} else {
					gridv.setAdapter(pgridAdapter);
					gridv.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// Assumes the adapter's items are EmpPics. A cast or navigation
								// error is only logged.
								EmpPics bean = (EmpPics) parent
										.getItemAtPosition(position);
								if (bean != null) {
									goToEmpPics(bean.getEmpid());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Worker threads cannot show toasts themselves, so the message is posted to run on the main
	 * looper.
	 */
	private void showMsg(final String string) {
		mHandler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(BeautySquareActivity.this, string);
			}
		});
	}

	private class MyPageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int pos) {
			setImageBackground(pos);
		}
	}

	/**
	 * Draws the current-dot background on the selected index and the plain background on every
	 * other dot.
	 */
	private void setImageBackground(int selectItemsIndex) {
		for (int i = 0; i < mIndicators.length; i++) {
			if (i == selectItemsIndex) {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			} else {
				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
			}
		}
	}

	/**
	 * Supplies one page per view in mImageViews and loads each bitmap by its key through PicUtil
	 * when the page is created.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap a page in an OutlineContainer, so the wrapped first child is
			// compared with the object returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		/**
		 * Finds the view that instantiateItem registered for this position through
		 * setObjectForPosition.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (mImageUrls != null && mImageUrls.size() != 0) {
				String url = mImageUrls.get(position);
				// "1" marks the placeholder shown when there are no ads
				if ("1".equals(url)) {
					mImageViews[position].setImageResource(R.drawable.img_noadv_show);
				} else {
					// If PicUtil returns no bitmap for the key, no view is added for this page and
					// null is returned.
					Bitmap bm = PicUtil.getPicMess(mImageUrls.get(position));
					if (bm != null) {
						mImageViews[position].setImageBitmap(bm);
					} else {
						return null;
					}
				}
				((ViewPager) container).addView(mImageViews[position], 0);
				mViewPager.setObjectForPosition(mImageViews[position],
						position);
				return mImageViews[position];
			} else {
				return null;
			}
		}
	}

	// vertical swipes hide or show the top area
	public boolean oTouchEvent(MotionEvent event) {
		// A move of more than 20 px counts as a swipe. For example, a down at y=300 and an up at
		// y=250 gives -50, which hides the top area and stops auto-advance. An up at y=330 gives
		// +30, which shows the top area again and restarts the timer. Moves within ±20 px change
		// nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down1 = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			up1 = (int) event.getY();

			if (((up1 - down1) < -20)
					&& (beauty_square_top.getVisibility() == View.VISIBLE)) {
				nochange = false;
				Animation an = AnimationUtils.loadAnimation(this,
						R.anim.slide_out_top);
				// Only the grid header is animated here, and it becomes visible as the top area
				// disappears.
				ll_shouye_emppic.startAnimation(an);
				beauty_square_top.setVisibility(View.GONE);
				ll_shouye_emppic.setVisibility(View.VISIBLE);
			}
			if (((up1 - down1) > 20)
					&& (View.GONE == beauty_square_top.getVisibility())) {
				nochange = true;
				mHandler.removeMessages(MSG_CHANGE_PHOTO);
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
				Animation an = AnimationUtils.loadAnimation(this,
						R.anim.slide_in_top);
				beauty_square_top.startAnimation(an);
				beauty_square_top.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Callers ignore this return value and return false from their own listeners.
		return super.onTouchEvent(event);
	}

}
