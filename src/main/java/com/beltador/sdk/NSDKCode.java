/*
 * Integer result codes shared by the SDK's result objects and callbacks, grouped in ranges. Single
 * digits are general errors, 11 to 22 cover missing apps and bad parameters, the 50s init, 100 to
 * 116 login and account checks, the 120s logout and quit, the 130s payment, the 150s and 160s tags
 * and alias, 170 push, the 180s share and the 190s updates. Each code has a default text in
 * NSDKMsg.
 */
package com.beltador.sdk;

public class NSDKCode {
	/**
	 * Also serves as the fallback: NSDKMsg.getErrorMsg returns this code's text when asked for a
	 * code that has no entry.
	 */
	public static final int UNKNOWN_ERROR = 1;		// 未知错误
	public static final int NO_NETWORK = 2;			// 没有网络连接
	public static final int NETWORK_ERROR = 3;		// 网络连接错误
	public static final int RESULT_ERROR = 4;		// 结果解析错误
	public static final int IMAGE_NOT_EXIST = 11;	// 图片不存在
	public static final int WX_UNINSTALL = 12;		// 未安装微信或者微信版本过低
	public static final int QQ_UNINSTALL = 13;		// 未安装QQ或者QQ版本过低
	public static final int WEIBO_UNINSTALL = 14;	// 未安装微博或者微博版本过低
	public static final int PARAM_ERROR = 21;		// 参数错误
	public static final int PARAM_NOT_COMPLETE = 22;// 参数不全
	
	public static final int INIT_SUCCESS = 50;		// SDK初始化成功
	public static final int INIT_FAIL = 51;			// SDK初始化失败	
	public static final int INIT_NOT = 52;			// SDK没有初始化
	public static final int INIT_FAIL_EXIT = 53;	// SDK初始化失败，点击确定退出
	
	public static final int LOGIN_SUCCESS = 100;	// 登录成功
	public static final int LOGIN_FAIL = 101;		// 登录失败
	public static final int LOGIN_TIMEOUT = 102;	// 登录超时
	public static final int LOGIN_CANCEL = 103;		// 取消登录
	public static final int LOGIN_NOT = 104;		// 没有登录
	public static final int LOGIN_TOKEN_FAIL = 105;		// 获取登录令牌失败
	public static final int LOGIN_TOKEN_EXPIRED = 106;		// 登录令牌已过期
	public static final int REAL_NAME_REG_SUC = 110;				// 实名注册成功
	public static final int REAL_NAME_REG_FAILED = 111;				// 实名注册失败
	public static final int REAL_NAME_UNDO = 112;			// 未实名认证
	public static final int GOT_USER_INFO = 113;			// 获取到用户信息
	public static final int ADDICTION_ANTI_RESULT = 116;	// 防沉迷查询结果
   
	public static final int LOGOUT_SUCCESS = 120;	// 登出成功
	public static final int LOGOUT_FAIL = 121;		// 登出失败
	
	public static final int QUIT_SUCCESS = 125;		// 退出应用
	public static final int QUIT_FAIL = 126;		// 退出失败
	public static final int QUIT_CANCEL = 127;		// 取消退出
	
	public static final int PAY_SUCCESS = 130;		// 支付成功
	public static final int PAY_FAIL = 131;			// 支付失败
	public static final int PAY_CANCEL = 132;		// 取消支付
	public static final int PAY_INPROGRESS = 133;	// 支付正在处理中 ...
	public static final int PAY_DUPLICATE = 134;	// 订单重复请求
	public static final int PAY_RET_UNKNOWN = 135;	// 支付结果未知
	
	/**
	 * Within the tag and alias groups the even code means success and the next odd code failure,
	 * e.g. 160 for alias added and 161 for alias failed.
	 */
	public static final int ALIAS_ADD_FAIL = 161;		// 设置Alias失败
	public static final int ALIAS_ADD_SUC = 160;		// 设置Alias成功
	public static final int TAG_ADD_FAIL = 151;		// 设置Tags失败
	public static final int TAG_ADD_SUC = 150;		// 设置Tags成功
	
	public static final int TAG_DEL_FAIL = 153;		// 删除Tags失败
	public static final int TAG_DEL_SUC = 152;		// 删除Tags成功
	public static final int ALIAS_REMOVE_SUC = 162;		// 删除Alias成功
	public static final int ALIAS_REMOVE_FAIL = 163;		// 删除Alias失败
	public static final int PUSH_MSG_RECIEVED = 170;		// Push接收到消息
	
	/**
	 * Share.onResp matches incoming codes against 180 and 182; any other value becomes 181.
	 */
	public static final int SHARE_SUCCESS = 180; 		// 分享成功
	public static final int SHARE_FAILED = 181;		// 分享失败
	public static final int SHARE_CANCEL = 182;		// 取消分享
	
	public static final int CODE_UPDATE_SUCCESS = 190;	// 更新成功
	public static final int CODE_UPDATE_FAILED = 191;	// 更新失败
	public static final int CODE_UPDATE_CANCEL = 192;	// 更新取消

}
