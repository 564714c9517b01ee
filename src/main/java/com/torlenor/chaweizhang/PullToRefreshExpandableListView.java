/*
 * ExpandableListView whose header is hidden by a negative top padding equal to its measured height
 * and revealed as the user drags down from the top of the list. onTouchEvent turns the drag into a
 * padding and one of four states; changeState updates the arrow, spinner and text only when the
 * state changes. Releasing past full height calls the listener, and the header stays open until
 * the caller calls onRefreshComplete.
 */
package com.torlenor.chaweizhang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ExpandableListView: 列表在顶部时下拉露出头部, 拉过头部高度松手即刷新.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 头部下拉的距离是手指移动距离的1/RATIO */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	private int headHeight;
	private int state = DONE;
	/** 本次手势是否从列表顶部开始记录 */
	private boolean recording;
	/**
	 * Y of the touch where recording began; the drag distance is measured from it.
	 */
	private int startY;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.violation_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured with an unspecified size (0 spec) so the height is known before any layout
		// pass.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as a non-selectable header with no data.
		addHeaderView(headView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 刷新结束, 收起头部 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// The DONE branch of changeState restores the hiding padding.
		changeState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 按下时不在顶部(或按下被子View消费)时, 从第一次在顶部的移动开始记录
			if (!recording && getFirstVisiblePosition() == 0) {
				recording = true;
				startY = y;
			}
			// During a refresh, moves are ignored so the header stays fully shown.
			if (recording && state != REFRESHING) {
				// E.g. headHeight 80: a 100 px drag gives 50 - 80 = -30, so PULL_TO_REFRESH with
				// 30 px still hidden; a 200 px drag gives 20, RELEASE_TO_REFRESH. Dragging back to
				// or above startY gives at most -80 and returns to DONE.
				int top = (y - startY) / RATIO - headHeight;
				if (top > -headHeight) {
					changeState(top >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, top, 0, 0);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts the refresh; ACTION_CANCEL follows the same
			// path.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE);
			}
			recording = false;
			break;
		}
		// The event always reaches the list too, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	private void changeState(int newState) {
		// Returns early so repeated moves within one state don't reset the views; the padding is
		// set by the caller.
		if (newState == state) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			ViewHelper.setRotation(arrowImageView, 0);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			ViewHelper.setRotation(arrowImageView, 180);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			// Padding 0 shows the whole header for as long as the refresh lasts.
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			ViewHelper.setRotation(arrowImageView, 0);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			headView.setPadding(0, -headHeight, 0, 0);
			break;
		}
	}
}
