/*
 * Holds the numeric ids of options menu items and turns one id into a labeled entry with an icon
 * on a given Android Menu. Each item is created with its constant as the item id, so getItemId()
 * on a selected item can be compared with these constants.
 */
package com.evdazo.f3.android.corea.manager;

import android.view.Menu;

import com.evdazo.f3.ec600193.android.R;

/**
 * 菜单管理类，统一管理菜单ID
 */

public abstract class MenuManager {
	/**
	 * Ids run from 2 to 10 with no gaps. A new entry needs a fresh value here and a matching case
	 * in addMenuItem, or addMenuItem adds nothing for it.
	 */
	public static final int MENU_ABOUT = 2;
	public static final int MENU_EXIT = 3;
	public static final int MENU_CHANGE_VIEW = 4;
	public static final int MENU_DELETE = 5;
	public static final int MENU_REPLY = 6;
	public static final int MENU_FORWARD = 7;
	public static final int MENU_NEW = 8;
	public static final int MENU_REFRESH = 9;
	public static final int MENU_SETTING = 10;

	/**
	 * Adds at most one item for menuId, in group 0 with order 0. Unknown ids add nothing. The
	 * same menu is returned so calls can be chained.
	 */
	public static Menu addMenuItem(Menu menu, int menuId) {
		switch (menuId) {

		case MENU_ABOUT:
			menu.add(0, MENU_ABOUT, 0, "关于").setIcon(
					android.R.drawable.ic_menu_info_details);
			break;
		case MENU_CHANGE_VIEW:
			menu.add(0, MENU_CHANGE_VIEW, 0, "切换视图").setIcon(
					android.R.drawable.ic_menu_help);
			break;
		case MENU_EXIT:
			menu.add(0, MENU_EXIT, 0, "退出").setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
			break;
		case MENU_DELETE:
			menu.add(0, MENU_DELETE, 0, "删除").setIcon(
					android.R.drawable.ic_menu_delete);
			break;
		case MENU_REPLY:
			menu.add(0, MENU_REPLY, 0, "回复").setIcon(
					android.R.drawable.ic_menu_revert);
			break;
		case MENU_FORWARD:
			menu.add(0, MENU_FORWARD, 0, "转发").setIcon(
					android.R.drawable.ic_menu_share);
			break;
		case MENU_NEW:
			menu.add(0, MENU_NEW, 0, "撰写").setIcon(
					android.R.drawable.ic_menu_add);
			break;
		case MENU_REFRESH:
			menu.add(0, MENU_REFRESH, 0, "刷新").setIcon(
					android.R.drawable.ic_popup_sync);
			break;
		case MENU_SETTING:
			// The settings icon comes from the app's own drawables, while the other cases use
			// platform drawables.
			menu.add(0, MENU_SETTING, 0, "设置").setIcon(
					R.drawable.framework_btn_setting_n);
			break;
		default:
			break;
		}
		return menu;
	}

}
