/*
 * Turns result codes and Android permission names into user-facing Chinese text. codeMsgs holds a
 * default message for each NSDKCode constant, and permissionMsgs holds a label for two
 * permissions. Both maps are filled once when the class loads and only read afterwards.
 */
package com.beltador.sdk;

import com.beltador.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class NSDKMsg {
	/**
	 * Double-brace initialisation: an anonymous HashMap subclass whose instance block runs the put
	 * calls, so the map is complete before any lookup.
	 */
	private static final Map<Integer, String> codeMsgs = new HashMap<Integer, String>() {
		{
			put(NSDKCode.UNKNOWN_ERROR, "未知错误");
			put(NSDKCode.NO_NETWORK, "没有网络连接");
			put(NSDKCode.NETWORK_ERROR, "网络连接错误");
			put(NSDKCode.RESULT_ERROR, "结果解析错误");
			
			put(NSDKCode.IMAGE_NOT_EXIST, "图片不存在");			
			put(NSDKCode.WX_UNINSTALL, "未安装微信或者微信版本过低");
			put(NSDKCode.QQ_UNINSTALL, "未安装QQ或者QQ版本过低");
			put(NSDKCode.WEIBO_UNINSTALL, "未安装微博或者微博版本过低");
			
			put(NSDKCode.PARAM_ERROR, "参数错误");
			put(NSDKCode.PARAM_NOT_COMPLETE, "参数不全");
			

			put(NSDKCode.INIT_SUCCESS, "SDK初始化成功");
			put(NSDKCode.INIT_FAIL, "SDK初始化失败");
			put(NSDKCode.INIT_NOT, "SDK没有初始化");
			put(NSDKCode.INIT_FAIL_EXIT, "SDK初始化失败，点击确定退出");

			put(NSDKCode.LOGIN_SUCCESS, "登录成功");
			put(NSDKCode.LOGIN_FAIL, "登录失败");
			put(NSDKCode.LOGIN_TIMEOUT, "登录超时");
			put(NSDKCode.LOGIN_CANCEL, "取消登录");
			put(NSDKCode.LOGIN_NOT, "没有登录");
			put(NSDKCode.LOGIN_TOKEN_FAIL, "获取登录令牌失败");
			put(NSDKCode.LOGIN_TOKEN_EXPIRED, "登录令牌已过期");
			
			put(NSDKCode.REAL_NAME_REG_SUC, "实名注册成功");
			put(NSDKCode.REAL_NAME_REG_FAILED, "实名注册失败");
			put(NSDKCode.REAL_NAME_UNDO, "未实名认证");
			put(NSDKCode.GOT_USER_INFO, "获取到用户信息");
			put(NSDKCode.ADDICTION_ANTI_RESULT, "防沉迷查询结果");

			put(NSDKCode.LOGOUT_SUCCESS, "登出成功");
			put(NSDKCode.LOGOUT_FAIL, "登出失败");

			put(NSDKCode.QUIT_SUCCESS, "退出应用");
			put(NSDKCode.QUIT_FAIL, "退出失败");
			put(NSDKCode.QUIT_CANCEL, "取消退出");
			
			put(NSDKCode.PAY_SUCCESS, "支付成功");
			put(NSDKCode.PAY_FAIL, "支付失败");
			put(NSDKCode.PAY_CANCEL, "取消支付");
			put(NSDKCode.PAY_INPROGRESS, "支付正在处理中 ...");
			put(NSDKCode.PAY_DUPLICATE, "订单重复请求");
			put(NSDKCode.PAY_RET_UNKNOWN, "支付结果未知");
			
			put(NSDKCode.ALIAS_ADD_SUC, "添加Alias成功");
			put(NSDKCode.ALIAS_ADD_FAIL, "添加Alias失败");
			put(NSDKCode.TAG_ADD_SUC, "添加Tag成功");
			put(NSDKCode.TAG_ADD_FAIL, "添加Tag失败");
			
			put(NSDKCode.TAG_DEL_SUC, "删除Tag成功");
			put(NSDKCode.TAG_DEL_FAIL, "删除Tag失败");
			put(NSDKCode.ALIAS_REMOVE_SUC, "删除Alias成功");
			put(NSDKCode.ALIAS_REMOVE_FAIL, "删除Alias失败");

			
			put(NSDKCode.SHARE_SUCCESS, "分享成功");
			put(NSDKCode.SHARE_FAILED, "分享失败");
			put(NSDKCode.SHARE_CANCEL, "分享取消");
			

			put(NSDKCode.PUSH_MSG_RECIEVED, "Push收到消息");
			

			put(NSDKCode.CODE_UPDATE_SUCCESS, "更新成功");
			put(NSDKCode.CODE_UPDATE_FAILED, "更新失败");
			put(NSDKCode.CODE_UPDATE_CANCEL, "更新取消");
		}
	};

	private static final Map<String, String> permissionMsgs = new HashMap<String, String>() {
		{
			put("android.permission.READ_PHONE_STATE", "获取手机信息");
			put("android.permission.WRITE_EXTERNAL_STORAGE", "读写手机存储");
		}
	};

	/**
	 * A non-empty caller message always wins; otherwise the code's default text is used, and a
	 * code with no entry falls back to UNKNOWN_ERROR. For example, (131, "timeout") gives
	 * "timeout", (131, "") gives "支付失败" and (999, null) gives "未知错误".
	 */
	public static final String getErrorMsg(int errCode, String msg) {
		String errMsg = msg;
		if (Util.isNullOrEmpty(msg)) {
			if (codeMsgs.containsKey(errCode)) {
				errMsg = codeMsgs.get(errCode);
			} else {
				errMsg = codeMsgs.get(NSDKCode.UNKNOWN_ERROR);
			}
		}
		return errMsg;
	}
	/**
	 * Returns the label for a known permission, or else the name unchanged, so
	 * "android.permission.CAMERA" comes back as is and null yields null.
	 */
	public static final String getPermissionMsg(String name) {
				String msg = name;
				if (permissionMsgs.containsKey(name)) {
					msg = permissionMsgs.get(name);
				}
				return msg;
			}
}
