/*
 * Wraps the holder's open call in a Runnable so it can be posted or scheduled.
 */
package com.torlenor.chaweizhang;

class OpenRunnable implements Runnable
{
  final SlideHolder holder;

  OpenRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.open();
  }
}
