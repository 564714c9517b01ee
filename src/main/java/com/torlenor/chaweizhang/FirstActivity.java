/*
 * Splash screen. It shows the picture stored at the "firstPicTarget" path, or the bundled
 * loadingpage image, scaled to the screen width. It then starts the silent login and the picture
 * download, and hands off to SplashThread. initCarData seeds WYApplication.carInfoSP on first run
 * and triggers the city save and the update check.
 */
package com.torlenor.chaweizhang;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.torlenor.chaweizhang.utils.ApiClient;
import com.torlenor.chaweizhang.utils.CommonUtils;

import java.io.IOException;

public class FirstActivity extends Activity {
	
	private Bitmap bitmap;
	/**
	 * Taken when the object is built, so WYApplication.carInfoSP must already be set before this
	 * activity is created.
	 */
	private SharedPreferences.Editor edit = WYApplication.carInfoSP.edit();
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		
		ImageView imageView = (ImageView)findViewById(R.id.imageViewEntry);
		
		// load pic
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		String target = sp.getString("firstPicTarget", null);
		if (target != null) {
			try{
			bitmap = BitmapFactory.decodeFile(target);
			}catch (Exception e) {
				bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.loadingpage);
			}
		}else {
			bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.loadingpage);
		}
		// decodeFile returns null when the file is missing or unreadable
		if (bitmap == null) {
			bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.loadingpage);
		}
		//适配方法
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Keeps the aspect ratio at screen width; a 720x1280 picture on a 1080-wide screen gives
		// 1280*1080/720 = 1920. The multiplication happens before the division to avoid integer
		// truncation. The final height is at least the screen height.
		int height = bitmap.getHeight()*dm.widthPixels/bitmap.getWidth();
		lp.height = Math.max(height, dm.heightPixels);
		imageView.setLayoutParams(lp);
		imageView.setImageBitmap(bitmap);
		
		// 静默登录
		ApiClient.login(this);
		
		
		ApiClient.downloadFirstPic(this);
		
		// 开启启动线程
		new SplashThread(this).start();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FirstActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FirstActivity");
        MobclickAgent.onPause(this);
	}


    /**
     * On first run (vehicle_type still 0), it stores three fixed numbers and the two asset texts.
     * The commit still happens if an asset read fails, so those numbers are saved without their
     * text.
     */
    final void initCarData()
    {
        if (WYApplication.carInfoSP.getLong("vehicle_type", 0) == 0)
        {
            edit.putLong("vehicle_type", 1394524626);
            edit.putLong("gct", 1394524626);
            edit.putLong("gcg", 1394524626);
            
            try {
                edit.putString("gct_msg", CommonUtils.readJsonFromStream(getAssets().open("city_info.txt")));
                edit.putString("gcg_msg", CommonUtils.readJsonFromStream(getAssets().open("car_code_type.txt")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            edit.commit();
        }

        if (WYApplication.carInfoSP.getBoolean("supportCity", false) == false)
        {
            // Passes the stored city text, or "" when absent, to saveCities until supportCity
            // becomes true.
            ApiClient.saveCities(WYApplication.carInfoSP.getString("gct_msg",""));
        }

        // 86400*1000 is 86,400,000 ms, one day, and it fits in an int; a missing lastUpdateTime of
        // 0 always triggers the check.
        if (WYApplication.carInfoSP.getLong("lastUpdateTime", 0)+86400*1000 < System.currentTimeMillis())
        {
            ApiClient.checkUpdate(this);
        }
    }

}
