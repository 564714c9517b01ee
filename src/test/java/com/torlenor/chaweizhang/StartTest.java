/*
 * Starts the launcher and checks that its splash image was decoded. It then follows the splash's
 * hand-over to the main screen and checks that the launcher is finishing and the city table is
 * loaded by then.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void splashLoadsTheCitiesAndMainFollows() throws Exception {
		FirstActivity first = AppStart.startLauncher();
		ImageView splash = first.findViewById(R.id.imageViewEntry);
		assertNotNull(((BitmapDrawable) splash.getDrawable()).getBitmap());
		MainActivity main = AppStart.splashHandsOver(first);
		assertTrue(first.isFinishing());
		assertEquals("北京", WYApplication.cityHelper.findCityByCode("BJ").getCityName());
		assertNotNull(main.findViewById(R.id.car_pager));
	}
}
