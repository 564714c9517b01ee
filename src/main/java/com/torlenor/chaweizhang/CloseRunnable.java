/*
 * Wraps the holder's close call in a Runnable so it can be posted or scheduled.
 */
package com.torlenor.chaweizhang;

class CloseRunnable implements Runnable
{
  final SlideHolder holder;

  CloseRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.close();
  }
}
