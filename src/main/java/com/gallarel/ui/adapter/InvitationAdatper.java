/*
 * Lists invited users as a masked account plus a formatted creation time.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.UserData;
import com.gallarel.utils.TimeUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class InvitationAdatper extends BaseQuickAdapter<UserData,BaseViewHolder>{

	public InvitationAdatper(@Nullable List<UserData> data) {
		super(R.layout.item_phone_time, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserData item) {
		if (StringUtil.checkStringNoNull(item.account)&&item.account.length()>=11){
			// Characters at indices 3 to 6 become asterisks, e.g. "abcdefghijk" → "abc****hijk".
			// Accounts that are rejected or shorter than 11 chars show an empty field.
			helper.setText(R.id.phone_view,new StringBuilder(item.account).replace(3, 7, "****"));
		}else {
			helper.setText(R.id.phone_view,"");
		}
		// createTime is parsed with Long.valueOf, so a non-numeric string throws
		// NumberFormatException; a null createTime shows empty.
		helper.setText(R.id.time_view,item.createTime ==null?"": TimeUtil.formatMsecConvertTime2(Long.valueOf(item.createTime)));
	}
}
