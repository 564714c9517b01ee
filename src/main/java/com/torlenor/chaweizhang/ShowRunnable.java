/*
 * Runnable that sets the holder's state to 2 and makes its menu view visible; it is the
 * counterpart of the hiding runnable, which uses state 0.
 */
package com.torlenor.chaweizhang;

import android.view.View;

class ShowRunnable implements Runnable
{
  final SlideHolder holder;

  ShowRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.state = 2;
    this.holder.menuView.setVisibility(View.VISIBLE);
  }
}
