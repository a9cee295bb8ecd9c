/*
 * Fills each account_purse_recycler_item row from an account detail record: action point, creation
 * time, masked account, and total price signed and colored by action type, with the account hidden
 * for 提现退款 and 提现.
 */
package com.gallarel.ui.adapter;

import android.content.Context;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class AllDetailAdapter extends BaseQuickAdapter<AccountDetailsBean.DataBean,BaseViewHolder> {

    private Context context;

    public AllDetailAdapter(List<AccountDetailsBean.DataBean> data,Context context) {
        super(R.layout.account_purse_recycler_item, data);
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, AccountDetailsBean.DataBean item) {
        helper.setText(R.id.deal_source,item.getActionPoint());
        // Long.parseLong needs createTime as a numeric millisecond string, or binding throws
        // NumberFormatException.
        helper.setText(R.id.time,TimeUtil.formatMsecConvertTime3(Long.parseLong(item.getCreateTime())  ));
        if(StringUtil.checkStringNoNull(item.getAccount())){
            String account = item.getAccount();
            // Masks indexes 3 to 6, so 12345678901 shows as 123****8901; accounts shorter than 11
            // characters make substring throw.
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

        // Only action type 1 is shown as a debit with color29; any other type is shown with a plus
        // sign in color27.
        if (item.getActionType() ==1){
            helper.setText(R.id.deal_price,"-"+item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color29));

        }else {
            helper.setText(R.id.deal_price,"+"+item.getTotalPrice());
            helper.setTextColor(R.id.deal_price,context.getResources().getColor(R.color.color27));
        }

    }
}
