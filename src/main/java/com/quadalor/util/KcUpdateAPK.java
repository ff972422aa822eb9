/*
 * Downloads a file on a background thread into the app's internal files directory, posts a
 * completion notification, and can open the installer for it. A failed download is not reported to
 * the user: the thread prints the error and stops before the notification.
 */
package com.quadalor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/*
 * 类功能描述：下载新版本安装包，通知栏提示后打开安装界面
 */
public class KcUpdateAPK {
	private Context mContext;

	public KcUpdateAPK(Context context) {
		this.mContext = context;
	}

	public void NotificationDowndload(final String url, final boolean install, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(mContext.getFilesDir(),
						fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1));
				try {
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Notification notification = new Notification.Builder(mContext)
						.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setContentTitle("包打卡").setContentText("新版本下载完成").build();
				((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
						.notify(1, notification);
				if (install) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is needed because mContext may not be an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		}.start();
	}
}
