/*
 * Shows two QR codes, each made by PicUtil.createQRImage from a download link, and falls back to a
 * drawable when the result is null. A background thread writes the launcher icon to a JPEG once
 * and stores its path in the static TEST_IMAGE. showGrid passes that path to OnekeyShare as both
 * the image and app path. ShareSDK is initialized in onCreate and onResume and stopped in
 * onDestroy.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.PicUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享二维码
 * Android终端、IOS终端二维码下载Activity
 *
 */
public class ShareQRCodeActivity extends Activity {
	
	//android,ios二维码图片
	private ImageView iv_android;
	private ImageView iv_iphone;
	private Button shareBtn;
	private Button backBtn;

	private Handler handler = new Handler();
	
    //保存在手机里面的文件名,作为分享文件
    public static final String FILE_NAME = "/m_logo.jpg";
    /**
     * Null until initImagePath finishes, or after it fails. It is static, so it is shared by every
     * instance and keeps the path after the activity closes.
     */
    public static String TEST_IMAGE = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.share_qrcode);
		
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		
		iv_android = (ImageView)findViewById(R.id.iv_android);
		iv_iphone = (ImageView)findViewById(R.id.iv_iphone);
		shareBtn = (Button)findViewById(R.id.btn_share);
		backBtn = (Button)findViewById(R.id.btn_backmain);
		
		shareBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Silent mode is requested for this share.
				showGrid(true);
			}
		});
		
		//返回上页面
		backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ShareQRCodeActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				
			}
		});		
		
		//显示二维码图片
		try {
			// Each QR code is in its own try, so a failure in the first still lets the second be
			// drawn.
			Bitmap bm = PicUtil.createQRImage("http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10");
			if(bm==null){
				iv_android.setImageResource(R.drawable.atompic);
			}else{
				iv_android.setImageBitmap(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("转换二维码失败，请稍后重试");
		}
		
		//显示二维码图片
		try {
			Bitmap bm = PicUtil.createQRImage("https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8");
			if(bm==null){
				iv_iphone.setImageResource(R.drawable.atompic);
			}else{
				iv_iphone.setImageBitmap(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("转换二维码失败，请稍后重试");
		}
		
		//初始化分享文件
    	new Thread(){
    		// Runs off the main thread because it decodes and compresses a bitmap and writes a
    		// file. A share started before it finishes gets a null image path.
    		public void run() {
    			initImagePath();
    		}
    	}.start();

	}
	
	//如果外存可用先保存在外存中，不可用保存至内存中
    private void initImagePath() {
        try {
            // Uses the PIC_TEMP folder only when external storage is mounted and its root exists.
            // Otherwise it uses the app's private files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = ClientContext.PIC_TEMP + FILE_NAME;
            } else {
            	TEST_IMAGE = getApplication().getFilesDir()
                        .getAbsolutePath()
                        + FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            // An existing file is reused as is and not rewritten.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_launcher);
                FileOutputStream fos = new FileOutputStream(file);
                // JPEG at quality 100, the highest the API allows.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure clears the path, so showGrid then shares without an image.
            TEST_IMAGE = null;
        }
    }
	
	/**
	 * 分享功能
	 */
	private void showGrid(boolean silent) {
		String cname = this.getString(R.string.app_name);
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.notification, cname);
		
		// text是分享文本
		String psms = "这是(com)客户终端，拥有这个App太方便，可以直接查卡资料，可以预约，还可以欣赏店内新创作的作品，推荐你也 下载";
		// Every "com" in the text is replaced with the app name before the two download links are
		// appended.
		oks.setText(psms.replace("com", cname)+"Android版 "+"http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10"+" iPhone版 "+"https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8");
		
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);
		oks.setUrl("http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10");
		
		// The same local JPEG path is also given to OnekeyShare as the app path.
		oks.setAppPath(TEST_IMAGE);
		
		oks.setSilent(silent);
		// 创建分享界面
		oks.show(this);
	}
	
	protected void onResume() {
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		
		super.onResume();
	}
	
	protected void onDestroy() {
		// 结束ShareSDK
		ShareSDK.stopSDK(this); 
		
		System.gc();
		super.onDestroy(); 
	}

	/**
	 * 在主线程显示提示信息
	 * @param str 需要显示的字符串
	 */
	public void showMsg(final String str){
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(ShareQRCodeActivity.this, str);
			}
		});
	}
	
}
