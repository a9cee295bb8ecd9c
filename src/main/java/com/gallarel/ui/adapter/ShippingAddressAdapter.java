/*
 * Lists shipping addresses with name, phone, city plus remark, and a checkbox. hideCheck switches
 * between a selectable list and one without checkboxes.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.AddressData;

import java.util.List;

/**
 * @Title: ShippingAddressAdapter
 * @Package com.gallarel.ui.adapter
 */
public class ShippingAddressAdapter extends BaseQuickAdapter<AddressData, BaseViewHolder> {
    /**
     * Read on each bind, so a change affects rows bound afterwards, not rows already on screen.
     */
    private boolean hideCheck = false;

    public ShippingAddressAdapter(@Nullable List<AddressData> data) {
        super(R.layout.item_shipping_address, data);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ShippingAddressAdapter setHideCheck(boolean hideCheck) {
        this.hideCheck = hideCheck;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressData item) {
        helper.setGone(R.id.bottom_line, helper.getAdapterPosition() != getData().size() - 1)
                .setText(R.id.name_view, item.name)
                .setText(R.id.phone_view, item.linkTel)
                .setText(R.id.site_view, item.getCity() + item.getRemark())
                .setChecked(R.id.checkbox, item.isChecked)
                .addOnLongClickListener(R.id.item_layout)
                .setGone(R.id.checkbox, !hideCheck)
                .addOnClickListener(R.id.edit_btn);
        // Item taps are registered only while checkboxes are shown; long-press and the edit button
        // are registered in both modes.
        if (!hideCheck) {
            helper.addOnClickListener(R.id.item_layout);
        }
    }
}
