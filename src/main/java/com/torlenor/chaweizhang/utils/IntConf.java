package com.torlenor.chaweizhang.utils;

/**
 * 应用服务器接口: apibodys 是拼在 http://api.service.example/ 之后的路径, apiparams 是各接口自己的参数名
 * (签名参数由 CommonUtils 添加)
 */
public class IntConf {

	public static final String[] apibodys = {
			"user/login",		// 0 静默登录
			"app/first_pic",	// 1 启动图片的地址
			"app/update_time",	// 2 数据更新时间
			"app/citys",		// 3 支持查询的城市
			"violation/query",	// 4 违章查询
			"app/car_types",	// 5 车辆类型
			"user/bind",		// 6 绑定第三方账号
			"user/unbind",		// 7 解除绑定(注销)
			"app/feedback",		// 8 意见反馈
			"violation/share?"	// 9 分享文字, 后面直接接查询串
	};

	public static final String[][] apiparams = {
			{},
			{},
			{},
			{},
			{"city", "hphm", "hpzl", "engineno", "classno", "registno"},	// 城市, 车牌, 车辆类型, 发动机号, 车架号, 登记证书号
			{},
			{"plat_name", "access_token", "uid"},
			{},
			{"linkman", "content"},
			{"act", "area", "date"}	// 违章行为, 地点, 时间
	};
}
