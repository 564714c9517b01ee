/*
 * Frame holding a menu under a content view; opening slides the content sideways by the menu's
 * width with an ObjectAnimator on translationX, and closing slides it back to 0. state tracks
 * closed, sliding and open, while animator holds the one live slide, so a newer slide or an
 * immediate jump cancels the older one without letting its end callback run. Calls made before the
 * first layout are kept in pending and posted after layout.
 */
package com.torlenor.chaweizhang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 侧滑菜单容器: 第一个子View是菜单(在下层), 第二个子View是内容;
 * 打开时内容平移菜单的宽度, 露出菜单.
 * direction -1: 菜单在左边, 内容向右滑; 1: 菜单在右边(菜单的layout_gravity定位), 内容向左滑.
 */
public class SlideHolder extends FrameLayout {

	/** 滑动动画时长(毫秒) */
	private static final int DURATION = 300;

	/** 0 关闭(菜单GONE), 1 滑动中, 2 打开(菜单VISIBLE) */
	int state = 0;
	View menuView;
	private View contentView;
	private int direction = -1;
	private Animator animator;
	/** 布局完成前调用的打开/关闭, 等布局后再执行 */
	private Runnable pending;

	public SlideHolder(Context context) {
		super(context);
		// Measuring all children lets the menu report a width while it is still GONE, which
		// openedOffset relies on.
		setMeasureAllChildren(true);
	}

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMeasureAllChildren(true);
	}

	public SlideHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setMeasureAllChildren(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects the menu as the first inflated child and the content as the second.
		menuView = getChildAt(0);
		contentView = getChildAt(1);
		menuView.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the latest early call survives, since each one overwrites pending.
		if (pending != null) {
			post(pending);
			pending = null;
		}
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isOpened() {
		return state == 2;
	}

	public void toggle() {
		if (isOpened()) {
			close();
		} else {
			open();
		}
	}

	public void open() {
		if (getWidth() == 0) {
			pending = new OpenRunnable(this);
			return;
		}
		if (state == 2) {
			return;
		}
		menuView.setVisibility(View.VISIBLE);
		slide(openedOffset(), new ShowRunnable(this));
	}

	public void close() {
		if (getWidth() == 0) {
			pending = new CloseRunnable(this);
			return;
		}
		if (state == 0) {
			return;
		}
		slide(0, new HideRunnable(this));
	}

	public void openImmediately() {
		if (getWidth() == 0) {
			pending = new OpenImmediatelyRunnable(this);
			return;
		}
		stopSlide();
		ViewHelper.setTranslationX(contentView, openedOffset());
		new ShowRunnable(this).run();
	}

	public void closeImmediately() {
		if (getWidth() == 0) {
			pending = new CloseImmediatelyRunnable(this);
			return;
		}
		stopSlide();
		ViewHelper.setTranslationX(contentView, 0);
		new HideRunnable(this).run();
	}

	private float openedOffset() {
		// E.g. a 240 px menu with direction -1 gives +240 (content moves right); direction 1 gives
		// -240.
		return -direction * menuView.getMeasuredWidth();
	}

	/** 内容从当前位置滑到to, 结束后post end(ShowRunnable/HideRunnable) */
	private void slide(float to, final Runnable end) {
		stopSlide();
		state = 1;
		final ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationX",
				ViewHelper.getTranslationX(contentView), to);
		anim.setDuration(DURATION);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// 被新的滑动取代的动画不再改变状态
				if (animator == anim) {
					animator = null;
					post(end);
				}
			}
		});
		animator = anim;
		anim.start();
	}

	/** 停止正在进行的滑动(它的结束回调不再生效) */
	private void stopSlide() {
		Animator old = animator;
		// Cleared before cancel, because cancel calls onAnimationEnd and the identity check there
		// must then fail.
		animator = null;
		if (old != null) {
			old.cancel();
		}
	}
}
