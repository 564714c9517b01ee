// Stand-in for xUtils' OnClick annotation (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标在 method(View) 上: ViewUtils.inject 让它处理这些 id 的 View 的点击 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
