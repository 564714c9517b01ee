/*
 * Wraps a call to the holder's closeImmediately so it can be handed on as a Runnable.
 */
package com.torlenor.chaweizhang;

class CloseImmediatelyRunnable implements Runnable
{
  final SlideHolder holder;

  CloseImmediatelyRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.closeImmediately();
  }
}
