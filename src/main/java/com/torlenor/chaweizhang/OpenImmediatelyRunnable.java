/*
 * Wraps the holder's openImmediately call in a Runnable so it can be handed to other code.
 */
package com.torlenor.chaweizhang;

class OpenImmediatelyRunnable implements Runnable
{
  final SlideHolder holder;

  OpenImmediatelyRunnable(SlideHolder slideHolder)
  {
    this.holder = slideHolder;
  }

  public void run()
  {
    this.holder.openImmediately();
  }
}
