/*
 * Opens and closes the main screen's side menu by its button, the menu key and back. After each
 * step it checks that the open flag, the menu view's visibility and the content's shift agree.
 */
package com.torlenor.chaweizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

public class SideMenuTest extends AppTest {

	/**
	 * Open means the first child is VISIBLE and the second is moved right; closed means GONE and
	 * no shift.
	 */
	private static void assertMenu(SlideHolder holder, boolean open) {
		assertEquals(open, holder.isOpened());
		assertEquals(open ? View.VISIBLE : View.GONE, holder.getChildAt(0).getVisibility());
		assertEquals(open, holder.getChildAt(1).getTranslationX() > 0);
	}

	// Side menu
	@Test
	public void menuButtonMenuKeyAndBackOpenAndClose() throws Exception {
		MainActivity main = startApp();
		SlideHolder holder = main.findViewById(R.id.slideHolder);
		View button = main.findViewById(R.id.imageButtonSet);
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		assertMenu(holder, false);
		button.performClick();
		// A click does not open the holder at once; it reports opened only after 400 ms of both
		// real time and looper time.
		assertFalse(holder.isOpened());
		AppStart.idleFor(400);
		assertMenu(holder, true);
		tap(button);
		assertMenu(holder, false);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		AppStart.idleFor(400);
		assertMenu(holder, true);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		AppStart.idleFor(400);
		assertMenu(holder, false);
		tap(button);
		// After back the menu must be closed and the activity must still be running, with no toast
		// shown.
		main.onBackPressed();
		AppStart.idleFor(400);
		assertMenu(holder, false);
		assertFalse(main.isFinishing());
		assertNull(toast());
	}
}
