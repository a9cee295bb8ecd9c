/*
 * Binds account transaction records to rows of one layout, showing the action point, formatted
 * creation time, a masked account and a signed, colored total price.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class AccountPurseAdapter extends BaseQuickAdapter<AccountDetailsBean.DataBean,BaseViewHolder> {

    private Context context;

    public AccountPurseAdapter(List<AccountDetailsBean.DataBean> data,Context context) {
        super(R.layout.account_purse_recycler_item, data);
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, AccountDetailsBean.DataBean item) {
        helper.setText(R.id.deal_source,item.getActionPoint());
        // createTime must be a decimal millisecond string; a non-numeric value makes
        // Long.parseLong throw NumberFormatException while the row is bound.
        helper.setText(R.id.time,TimeUtil.formatMsecConvertTime3(Long.parseLong(item.getCreateTime())  ));
        if(StringUtil.checkStringNoNull(item.getAccount())){
            String account = item.getAccount();
            // Keeps the first three characters and those at indexes 7 to 10, so the account needs
            // at least 11 characters; for example 12345678901 becomes 123****8901.
            helper.setText(R.id.phone,account.substring(0, 3)+"****"+account.substring(7, 11));
        }else {
            helper.setText(R.id.phone,"");
        }
        // Both are set on every bind, because the row may be reused from another entry.
        if (item.getActionPoint().equals("提现退款")||item.getActionPoint().equals("提现")){
            helper.setVisible(R.id.phone,false);
        }else {
            helper.setVisible(R.id.phone,true);
        }
        // Action type 1 gets a minus sign and color29; every other value gets a plus sign and
        // color27.
        if (item.getActionType()==1){
            helper.setText(R.id.deal_price,"-"+item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color29));
        }else {
            helper.setText(R.id.deal_price,"+"+item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color27));
        }
    }
}
