/*
 * Shows each saved account name in a dropdown row and forwards taps to a DropdownAdapterCallback.
 * A tap on the row selects the account; a tap on its delete icon reports the account and removes
 * it from the adapter. The view ids inside the row are looked up by name at runtime through
 * ResourcesUtil.
 */
package com.galmeren.jysdklib.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.callback.DropdownAdapterCallback;

import java.util.List;

/**
 * 登录页已保存帐号的下拉列表：点击帐号选中，点击删除图标删除
 */
public class JYLoginDropdownAdapter extends ArrayAdapter<String> {
    private final int itemLayoutId;
    private final DropdownAdapterCallback callback;

    public JYLoginDropdownAdapter(Context context, int itemLayoutId, List<String> items, DropdownAdapterCallback callback) {
        super(context, itemLayoutId, items);
        this.itemLayoutId = itemLayoutId;
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Otherwise it inflates without attaching to
        // parent, as AdapterView rows require.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
        final String item = getItem(position);
        TextView tv_name = view.findViewById(ResourcesUtil.getIdId(getContext(), "tv_dropdown_account"));
        ImageView iv_delete = view.findViewById(ResourcesUtil.getIdId(getContext(), "iv_dropdown_delete"));
        tv_name.setText(item);
        // Listeners are set again on every bind, so a recycled row reports its current item and
        // not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickItem(item);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.deleteItem(item);
                // The callback runs before remove, so it still sees the item present; remove then
                // tells the dropdown to redraw.
                remove(item);
            }
        });
        return view;
    }
}
