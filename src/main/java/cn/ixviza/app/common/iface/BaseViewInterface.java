/*
 * Contract that splits a screen's setup into view creation, data loading and general
 * initialisation.
 */
package cn.ixviza.app.common.iface;

public interface BaseViewInterface {

	/**初始化view的定义*/
	void initView();

	/**初始化数据的定义*/
	void initData();
	
	/**初始化的定义*/
	void init();
}
