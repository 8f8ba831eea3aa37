/*
 * Builds a shop screen from one background POST to loadShopList.action: an auto-rotating
 * advertisement pager above a product gallery and a project gallery. initData runs the request on
 * a worker thread and parses the listAdv, listGoods and listProj sections with Gson. It hands
 * results to combineAdv, combineProd and combineProj, which post their view work through mHandler
 * onto the main thread; combineAdv then calls initViewPager, which builds the page and indicator
 * arrays that MyAdapter and MyPageChangeListener index by position. The nochange flag, cleared in
 * onPause and set in onResume, decides whether the MSG_CHANGE_PHOTO timer keeps re-posting itself.
 * Taps on banners, gallery items or the "more" rows open other activities with an eStyle code.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.EShopGalleryAdapter;
import com.rentelor.customerclient.difinition.jazzviewpager.JazzyViewPager;
import com.rentelor.customerclient.difinition.jazzviewpager.OutlineContainer;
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

public class EShopActivity extends BaseActivity {

	private static final int MSG_CHANGE_PHOTO = 1;
	/**
	 * Milliseconds, as passed to sendEmptyMessageDelayed, so the banner advances every five
	 * seconds.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;

	private JazzyViewPager mViewPager = null;
	/**
	 * Each entry is a "pstype-picid" key built from the advertisement list, or a single "1" entry
	 * meaning there are no adverts; combineAdv replaces the list on the main thread rather than
	 * editing it.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private LinearLayout mIndicator = null;

	private Gallery prodGallery = null;
	private Gallery projGallery = null;

	/**
	 * Both arrays are sized from mImageUrls in initViewPager, and the adapter, page listener and
	 * setImageBackground index them by page position.
	 */
	private ImageView[] mImageViews;
	private ImageView[] mIndicators;

	private EShopGalleryAdapter prodAdapter = null;
	private EShopGalleryAdapter projAdapter = null;

	private ProgressDialog progressDialog;

	/**
	 * Values from the last load; onResume compares them with the current ones to decide whether to
	 * reload.
	 */
	private String compid = "";
	private String oldcustid = "";

	private LinearLayout ll_more_prod;
	private LinearLayout ll_more_proj;
	private LinearLayout ll_more_ticket;

	private SharedPreferences sp;

	private boolean nochange = true;

	/**
	 * Stays 1 until the first onResume, which only moves it to 2.
	 */
	int firstin = 1;

	/**
	 * Written by the worker thread and read on the main thread; its order matches mImageUrls, so a
	 * pager position indexes the same advert here.
	 */
	List<PicMess> plistadv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.eshop);

		sp = this.getSharedPreferences("CustomerClient",
				Context.MODE_PRIVATE);
		// The serverCode read here is the baseline that onResume checks for changes.
		oldcustid = sp.getString("serverCode", "");
		this.compid = ClientContext.getClientContext().getCompid();
		// Bound to the main looper, so handleMessage and every Runnable posted by the worker
		// thread run on the UI thread and may touch views.
		mHandler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// The message re-posts itself only while nochange is true. Once onPause clears
					// the flag, the next tick does not re-post, and the rotation chain ends until
					// onResume or a reload posts it again.
					if (nochange) {
						int index = mViewPager.getCurrentItem();
						// Wraps to the first page: with 3 images at index 2 (size - 1), index
						// becomes -1 and page 0 is shown; otherwise the next page is shown.
						if (index == mImageUrls.size() - 1) {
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

		// initData starts before the views are bound, which works because its results are posted
		// to the main thread and cannot run until onCreate has returned and findViewById has set
		// the fields.
		initData();
		findViewById();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A timer message already queued still arrives, but it neither advances the page nor
		// re-posts.
		nochange = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume comes straight after onCreate, which has already started a load, so
		// it is skipped. Later resumes reload only when the company id or the stored serverCode
		// has changed, compared case-insensitively; otherwise the rotation that ended while
		// paused is started again.
		if (firstin == 1) {
			firstin = 2;
		} else {
			nochange = true;
			String compidnow = ClientContext.getClientContext().getCompid();
			String custid = sp.getString("serverCode", "");
			if (!compidnow.equalsIgnoreCase(compid)
					|| !oldcustid.equalsIgnoreCase(custid)) {

				this.compid = compidnow;
				oldcustid = custid;
				initData();
			} else {
				// Removing any queued message first keeps a single rotation chain; two chains
				// would advance the banner twice per period.
				mHandler.removeMessages(MSG_CHANGE_PHOTO);
				mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}
		}
	}

	@Override
	protected void findViewById() {
		mViewPager = (JazzyViewPager) findViewById(R.id.eshop_images_container);
		mIndicator = (LinearLayout) findViewById(R.id.eshop_images_indicator);
		prodGallery = (Gallery) findViewById(R.id.prod_gallery);
		projGallery = (Gallery) findViewById(R.id.proj_gallery);

		ll_more_prod = (LinearLayout) findViewById(R.id.ll_more_prod);
		ll_more_proj = (LinearLayout) findViewById(R.id.ll_more_proj);
		ll_more_ticket = (LinearLayout) findViewById(R.id.ll_more_ticket);

	}

	@Override
	protected void initView() {
		ll_more_prod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The eStyle codes 10 and 1 match those goToShop receives from the product and
				// project galleries.
				goToShopMore(10);
			}
		});

		ll_more_proj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToShopMore(1);
			}
		});

		ll_more_ticket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToShopMore(5);
			}
		});
	}

	/**
	 * Sets up the advertisement pager, its page indicators and the auto-rotation.
	 */
	private void initViewPager() {
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		// The first automatic advance comes five seconds after the pager is rebuilt.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

		mImageViews = new ImageView[mImageUrls.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;
		}

		mIndicators = new ImageView[mImageUrls.size()];
		// With zero or one page the indicator row is hidden, and the touch listener below also
		// blocks swiping.
		if (mImageUrls.size() <= 1) {
			mIndicator.setVisibility(View.GONE);
		}
		mIndicator.removeAllViews();
		for (int i = 0; i < mIndicators.length; i++) {
			ImageView imageView = new ImageView(this);
			// Indicators are 15 by 15 pixels, with a 5 pixel gap before every dot except the
			// first; the first starts highlighted to match page 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			if (i != 0)
				params.leftMargin = 5;
			imageView.setLayoutParams(params);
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

		// Clears pages left from a previous load before the new adapter is attached.
		mViewPager.removeAllViews();
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so a lone page or empty pager cannot be
				// dragged.
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1) {
					return true;
				}
				return false;
			}
		});
	}

	private void initData() {
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",
				true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String servURLName = ClientContext.getURL_PREFIX();
				System.out.println(servURLName);

				HttpPost httpPost = null;
				List<PicMess> plist = new ArrayList<PicMess>();
				// Reset before the request so that, on the NODATA path, combineAdv sees an empty
				// list and shows the placeholder.
				plistadv = new ArrayList<PicMess>();
				try {
					httpPost = new HttpPost(servURLName + "/loadShopList.action");

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					// Sent as a UTF-8 form body: stype "*" and the company id taken when the load
					// started.
					params.add(new BasicNameValuePair("stype", "*"));
					params.add(new BasicNameValuePair("compid", compid));
					HttpEntity entity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					httpPost.setEntity(entity);

					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpPost);
					// A non-200 status updates nothing and shows no message; the finally block
					// still closes the dialog.
					if (httpResponse
							.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK) {
						// 获得返回的字符串
						String strResult = EntityUtils.toString(
								httpResponse.getEntity()).trim();
						// With no data the banner shows its placeholder and nothing is parsed.
						if (null == strResult || "".equals(strResult)
								|| "NODATA".equals(strResult)) {
							showMsg("没有查询到数据！");
							combineAdv();
							return;
						}
						Gson gson = new Gson();
						JSONObject json;
						json = new JSONObject(strResult);
						String advdata = "";
						try {
							// A missing key makes get throw; the exception is logged and advdata
							// stays "", so the advert list stays empty.
							advdata = json.get("listAdv").toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (advdata != null && !"".equals(advdata)
								&& !"NODATA".equals(advdata)) {
							try {
								// If Gson fails, the assignment never happens and plistadv keeps
								// its empty list.
								plistadv = gson.fromJson(
										advdata,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Called on every parsed response, so the banner is rebuilt even when
						// listAdv is absent.
						combineAdv();

						try {
							advdata = json.get("listGoods").toString();
						} catch (Exception e) {
							e.printStackTrace();
							// Reset here because advdata still holds the previous section's text;
							// without it a missing listGoods would be parsed from the listAdv
							// JSON.
							advdata = "";
						}
						if (advdata != null && !"".equals(advdata)
								&& !"NODATA".equals(advdata)) {
							try {
								plist = gson.fromJson(
										advdata,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only called when the section has data; otherwise the gallery keeps
							// whatever adapter it had.
							combineProd(plist);
						}

						try {
							advdata = json.get("listProj").toString();
						} catch (Exception e) {
							e.printStackTrace();
							advdata = "";
						}
						if (advdata != null && !"".equals(advdata)
								&& !"NODATA".equals(advdata)) {
							try {
								plist = gson.fromJson(
										advdata,
										new TypeToken<List<PicMess>>() {
										}.getType());
							} catch (Exception e) {
								e.printStackTrace();
							}
							combineProj(plist);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Runs on every path, including the early return for an empty response, so the
					// dialog is always released.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						// Aborting releases the connection whether or not the body was read.
						httpPost.abort();
					}
				}
			}
		}).start();
	}

	private void combineAdv() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mImageUrls = new ArrayList<String>();
				if (plistadv == null || plistadv.size() == 0) {
					// The "1" key makes instantiateItem show the img_noadv_show placeholder for a
					// single page.
					mImageUrls.add("1");
				} else {
					for (PicMess ep : plistadv) {
						// For example pstype "10" and picid 25 give "10-25", the key
						// PicUtil.getPicMess loads the bitmap from.
						mImageUrls.add(ep.getPstype() + "-" + ep.getPicid());
					}
				}
				initViewPager();
			}
		});
	}

	private void combineProd(final List<PicMess> plist) {
		// The adapter is built on the worker thread; only attaching it to the gallery is posted to
		// the main thread.
		prodAdapter = new EShopGalleryAdapter(EShopActivity.this, plist, "0");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				prodGallery.setAdapter(prodAdapter);
				// With two or more items the gallery opens on the second one.
				if (plist != null && plist.size() > 1) {
					prodGallery.setSelection(1);
				}
				prodGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							// A failed cast or lookup is logged and the tap is ignored.
							PicMess bean = (PicMess) parent
									.getItemAtPosition(position);
							if (bean != null) {
								goToShop(bean, 10);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private void combineProj(final List<PicMess> plist) {
		projAdapter = new EShopGalleryAdapter(EShopActivity.this, plist, "1");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				projGallery.setAdapter(projAdapter);
				if (plist != null && plist.size() > 1) {
					projGallery.setSelection(1);
				}
				projGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							PicMess bean = (PicMess) parent
									.getItemAtPosition(position);
							if (bean != null) {
								goToShop(bean, 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * The eStyle value is the only extra that EShopMoreActivity receives.
	 */
	private void goToShopMore(int eStyle) {
		Intent intent = new Intent();
		intent.setClass(EShopActivity.this, EShopMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("eStyle", eStyle);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * The chosen fields go into the bundle one by one, and the whole bean also goes in as JSON
	 * under "objbean"; pprice is sent as a string, so a null price arrives as "null".
	 */
	private void goToShop(PicMess bean, int tyle) {
		if (bean != null) {
			String compid = bean.getCompid();
			String wpid = bean.getWpid();
			String pname = bean.getPname();
			String pclass = bean.getPclass();
			String punit = bean.getPunit();
			Double pprice = bean.getPprice();
			Long picid = bean.getPicid();

			Intent intent = new Intent(EShopActivity.this,
					EShopSingleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("eStyle", tyle);
			bundle.putString("compid", compid);
			bundle.putString("wpid", wpid);
			bundle.putString("pname", pname);
			bundle.putString("pclass", pclass);
			bundle.putString("punit", punit);
			bundle.putString("pprice", "" + pprice);
			bundle.putLong("picid", picid);
			Gson gson = new Gson();
			String objbean = gson.toJson(bean);
			bundle.putString("objbean", objbean);
			intent.putExtras(bundle);

			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

		}
	}

	/**
	 * Safe to call from the worker thread because the toast is posted to the main thread.
	 */
	private void showMsg(final String string) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(EShopActivity.this, string);
			}
		});

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int position) {
			setImageBackground(position);
		}
	}

	/**
	 * Only the indicator at selectItemsIndex gets the current-page drawable; every other one is
	 * reset.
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

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Counts the views built in initViewPager, which match mImageUrls at the time it ran.
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// When the pager wraps a page in an OutlineContainer, the page is its first child, so
			// that child is compared instead.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			}

			return view == obj;
		}

		/**
		 * Looks up the view stored by setObjectForPosition in instantiateItem, then removes it
		 * from the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			if (mImageUrls == null || mImageUrls.size() == 0) {
				return null;
			} else {
				String url = mImageUrls.get(position);
				if ("1".equals(url)) {
					mImageViews[position]
							.setImageResource(R.drawable.img_noadv_show);

				} else {
					Bitmap bitmap = PicUtil.getPicMess(mImageUrls.get(position));
					if (bitmap == null) {
						// With no bitmap, no view is added and the position stays empty.
						return null;
					}
					mImageViews[position].setImageBitmap(bitmap);
					mImageViews[position]
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only real adverts reach here, because the placeholder page
									// gets no click listener.
									PicMess bean = plistadv.get(position);
									int tyle = 0;
									if (bean != null) {
										try {
											// The advert type becomes the eStyle: "0" maps to 10,
											// "1" stays 1, and text that is not a number leaves 0.
											tyle = Integer.parseInt(bean
													.getPstype());
											if (tyle == 0) {
												tyle = 10;
											}
										} catch (Exception e) {
										}
									}
									goToShop(bean, tyle);
								}
							});
				}
				((ViewPager) view).addView(mImageViews[position], 0);
				// Registers the view so destroyItem can find it again through findViewFromObject.
				mViewPager.setObjectForPosition(mImageViews[position], position);
				return mImageViews[position];
			}
		}
	}
}
