package com.lorravan.framework.ui.vi;

/**
 * Desc： 界面
 *
 */
public interface VI {

	/**
	 * 
	 * 用于显示提示信息
	 * 
	 * @param isTime 是否长时间显示
	 * @param msg 显示的内容
	 */
	void showMsg(String msg, boolean isTime);
}
