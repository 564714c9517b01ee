/*
 * Holds the integer codes, 0 to 3, that identify violation-query outcomes in messages.
 */
package com.torlenor.chaweizhang.utils;

public class WYConstant {
	/**
	 * 违章查询的消息代码
	 */
	public static class CAR_DATA {
		public static final int LOADING_ERROR = 0;
		public static final int LOADING_FINISH = 1;
		public static final int VISIT_ERROR = 2;
		public static final int VIOLATION_CODE = 3;
	}
}
