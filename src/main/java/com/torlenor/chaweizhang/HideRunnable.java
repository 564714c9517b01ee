/*
 * Runnable that sets the holder's state to 0 and sets its menu view to GONE, so the menu no longer
 * takes space in the layout.
 */
package com.torlenor.chaweizhang;

import android.view.View;

class HideRunnable implements Runnable
{
  final SlideHolder holder;

  HideRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.state = 0;
    this.holder.menuView.setVisibility(View.GONE);
  }
}
