/*
 * Self-update flow: checkUpdate asks the server for the newest version and, when its versionCode
 * is higher than the installed one, offers to update. Accepting shows a progress dialog while a
 * worker thread streams the APK into the external cache and posts percentage and end messages to a
 * Handler. That Handler moves the bar, closes the dialog and starts the installer. The Handler and
 * dialogs need a looper thread, and the version check runs its request on the caller's thread.
 */
package com.rentelor.customerclient.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.service.CustomerHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateManager {
	/**
	 * Handler message codes: DOWNLOAD carries the percentage in arg1, and DOWNLOAD_END closes the
	 * dialog.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_END = 2;

	private Context mContext;
	private String serverUrl;
	private String apkUrl;
	private int mode;
	/**
	 * Written by the download thread and read in the handler, hence volatile; it stays null after
	 * a cancel or failure, so nothing is installed.
	 */
	private volatile File apkFile;
	/**
	 * Set by the cancel button on the UI thread and checked by the download loop before each read.
	 */
	private volatile boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD) {
				mProgress.setProgress(msg.arg1);
			} else if (msg.what == DOWNLOAD_END) {
				mDownloadDialog.dismiss();
				if (apkFile != null) {
					installApk();
				}
			}
		}
	};

	public UpdateManager(Context context, String serverUrl) {
		this.mContext = context;
		this.serverUrl = serverUrl;
	}

	/**
	 * Mode 1 reports an up-to-date result with a toast and picks the other progress layout; any
	 * other mode stays silent when no update exists.
	 */
	public void checkUpdate(int mode) {
		this.mode = mode;
		if (isUpdate()) {
			showNoticeDialog();
		} else if (mode == 1) {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns false for a non-200 status, an empty or NODATA body, a missing JSON key, or any
	 * exception. apkUrl is stored before the comparison: server versionCode 12 against installed
	 * 11 gives true, and 11 against 11 gives false.
	 */
	private boolean isUpdate() {
		HttpPost post = null;
		try {
			post = new HttpPost(serverUrl + "/ClientManagement/getNewestVersion.action");
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return false;
			String result = EntityUtils.toString(response.getEntity()).trim();
			if ("".equals(result) || "NODATA".equals(result))
				return false;
			JSONObject json = new JSONObject(result);
			apkUrl = json.getString("url");
			// The package name is fixed; if it does not match the installed package, the lookup
			// throws and the check returns false.
			int versionCode = mContext.getPackageManager().getPackageInfo(
					"com.rentelor.customerclient.activity", 0).versionCode;
			return json.getInt("versionCode") > versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (post != null)
				post.abort();
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, null)
				.create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(mode == 1 ? R.layout.softupdate_progress : R.layout.softupdate_progress_1, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// Back and outside touches cannot cancel it, so the user stops the download early with the
		// cancel button.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only raises the flag; the button also dismisses the dialog, and the loop
						// stops before its next read.
						cancelUpdate = true;
					}
				})
				.create();
		mDownloadDialog.show();
		new Thread() {
			@Override
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		HttpGet get = null;
		try {
			get = new HttpGet(apkUrl);
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				File file = new File(mContext.getExternalCacheDir(), "update.apk");
				InputStream is = entity.getContent();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] buf = new byte[4096];
					long count = 0;
					int progress = 0;
					int n;
					while (!cancelUpdate && (n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						// Posts only when the whole percentage changes, e.g. 2,500,000 of
						// 10,000,000 bytes sends 25 once; an unknown length of -1 sends nothing.
						if (length > 0 && (int) (count * 100 / length) != progress) {
							progress = (int) (count * 100 / length);
							mHandler.obtainMessage(DOWNLOAD, progress, 0).sendToTarget();
						}
					}
				} finally {
					fos.close();
				}
				// A cancelled download leaves its partial file on disk but unrecorded, so no
				// install follows.
				if (!cancelUpdate) {
					apkFile = file;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (get != null)
				get.abort();
			// Sent in every outcome, so the dialog always closes, even after a failure or cancel.
			mHandler.sendEmptyMessage(DOWNLOAD_END);
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Hands a file URI to the package installer; FLAG_ACTIVITY_NEW_TASK lets a non-activity
		// context start it.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
