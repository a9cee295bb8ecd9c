/*
 * Binds wallet detail rows. Each row shows the action text, a formatted time and the amount
 * prefixed with a plus sign. When the account passes the non-empty check, a masked form of it is
 * shown too.
 */
package com.gallarel.ui.adapter;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

/**
 * 个人中心    账户钱包   的Adapter
 */

public class DistributionDetailAdapter extends BaseQuickAdapter<AccountDetailsBean.DataBean, BaseViewHolder> {

    public DistributionDetailAdapter(List<AccountDetailsBean.DataBean> data) {
        super(R.layout.account_purse_recycler_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountDetailsBean.DataBean item) {
        helper.
                setText(R.id.deal_source, item.getActionPoint())
                .setText(R.id.time, TimeUtil.formatMsecConvertTime3(Long.parseLong(item.getCreateTime())))
                .setText(R.id.deal_price, "+" + item.getTotalPrice());
        if (StringUtil.checkStringNoNull(item.getAccount())) {
            String account = item.getAccount();
            // Keeps characters 0–2 and 7–10 around four asterisks, so "13812345678" shows as
            // "138****5678". An account shorter than 11 characters makes substring throw.
            helper.setText(R.id.phone, account.substring(0, 3) + "****" + account.substring(7, 11));
        }
    }
}
