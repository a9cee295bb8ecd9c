/*
 * Builds one account_purse_recycler_item row per account entry, showing its action label, its
 * creation time and a signed, coloured amount. The sign and the colour depend only on
 * getActionType().
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.utils.TimeUtil;

import java.util.List;

public class WithdrawDetailAdapter extends BaseQuickAdapter<AccountDetailsBean.DataBean, BaseViewHolder> {
    private Context context;

    public WithdrawDetailAdapter(List<AccountDetailsBean.DataBean> data, Context context) {
        super(R.layout.account_purse_recycler_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountDetailsBean.DataBean item) {
        helper.setVisible(R.id.phone,false);
        helper.setText(R.id.deal_source, item.getActionPoint());
        //日期
        helper.setText(R.id.time, TimeUtil.formatMsecConvertTime3(Long.parseLong(item.getCreateTime())));
        // getActionPoint() must not be null here, because equals is called on it.
        if (item.getActionPoint().equals("提现退款")||item.getActionPoint().equals("提现")){
            helper.setVisible(R.id.phone,false);
        }
        // Only actionType 1 counts as money going out: a totalPrice of 12.5 shows as "-12.5" in
        // color29, and any other type shows "+12.5" in color27.
        if (item.getActionType() == 1) {
            helper.setText(R.id.deal_price,   "-" + item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color29));
        } else {
            helper.setText(R.id.deal_price,   "+" + item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color27));
        }
    }
}
