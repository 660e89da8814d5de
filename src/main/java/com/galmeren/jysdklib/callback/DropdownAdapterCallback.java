/*
 * Called by the saved-account dropdown adapter with the account string of the tapped row.
 */
package com.galmeren.jysdklib.callback;

/**
 * 登录帐号下拉列表的点击与删除
 */
public interface DropdownAdapterCallback {
    void clickItem(String item);

    void deleteItem(String item);
}
