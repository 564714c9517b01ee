// Stand-in for xUtils' ViewInject annotation (com.lidroid.xutils), written for this app: not the real library.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标在字段上: ViewUtils.inject 把 id 为 value 的 View 赋给它 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
