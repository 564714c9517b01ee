/*
 * ListView subclass adding only the attribute constructor, the one layout inflation calls.
 */
package com.torlenor.chaweizhang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带字母索引的列表:快速滚动条按适配器的 SectionIndexer 跳到对应字母
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
