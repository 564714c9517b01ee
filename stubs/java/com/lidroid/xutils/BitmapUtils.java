// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 在后台读图片(http(s) 地址、content/file/android.resource URI 或文件路径), 存到 diskCachePath, 在主线程显示 */
public class BitmapUtils {

	private final Context context;
	private final String diskCachePath;

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext();
		this.diskCachePath = diskCachePath;
	}

	/** 读不到时用 diskCachePath 里上次存下的图, 也没有就不动 view */
	public void display(final ImageView view, final String uri) {
		// Starts a new thread per call and keeps no memory cache, unlike xUtils, which loads
		// through a thread pool and keeps decoded bitmaps in memory.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = read(uri);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						// diskCachePath is a single file here, so each loaded image replaces the
						// last; xUtils uses it as a cache directory holding many images.
						File file = new File(diskCachePath);
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
				} catch (Exception e) {
					LogUtils.d("BitmapUtils: " + uri + " --> " + e);
				}
				if (bitmap == null && new File(diskCachePath).isFile()) {
					bitmap = BitmapFactory.decodeFile(diskCachePath);
				}
				if (bitmap != null) {
					final Bitmap shown = bitmap;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(shown);
						}
					});
				}
			}
		}.start();
	}

	private byte[] read(String uri) throws IOException {
		Uri parsed = Uri.parse(uri);
		String scheme = parsed.getScheme();
		InputStream in;
		HttpURLConnection conn = null;
		if (scheme == null) {
			in = new FileInputStream(uri);
		} else if ("http".equals(scheme) || "https".equals(scheme)) {
			conn = (HttpURLConnection) new URL(HttpUtils.encodeUrl(uri)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("HTTP " + status);
			}
			in = conn.getInputStream();
		} else {
			in = context.getContentResolver().openInputStream(parsed);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
