/*
 * Holds app-wide string constants: the keys under which the user, the selected city and the user
 * id are saved, plus several dotted action-style names, so every writer and reader uses one
 * identical value.
 */
package com.velnora.student.app;

public class AppConfig {

	// 用户信息
	public static final String USER_INFO = "user_info";
	
	//用户Id
	public static final String USER_ID = "user_id";

	//选择城市
	public static final String CITY_INFO = "city_info";
	
	public static final String Delete_Item_Action = "com.velnora.teacher.app.module.personal_Action_Delete_Item";
	
	public static final String Gone_Delete_Item_Action = "com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item";
	
	//更新评论列表
	public static final String Update_Comment_List = "com.velnora.student.app.module.home.course.Action_Updtae_Comment_List";
	
	//评论支付成功
	public static final String Pay_Comment_Success = "com.velnora.student.app.module.home.topics.Action_Pay_Comment_Success";
	
	//话题支付成功
	public static final String Pay_Topics_Success = "com.velnora.student.app.module.home.topics.Action_Pay_Topics_Success";
	
	//试听结束操作
	public static final String Try_Learn_End_Action = "com.velnora.student.app.module.course.recite.Action_Try_Learn_End";

	//微信支付
	public static final String Pay_WXPay_Action = "com.velnora.student.app.ui.pay.Action_Pay_WXPay";
	
	
}
