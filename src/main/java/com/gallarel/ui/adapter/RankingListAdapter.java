/*
 * Inflates the ranking-list row layout for each UserData entry; convert sets no views.
 */
package com.gallarel.ui.adapter;

import android.support.annotation.Nullable;

import com.gallarel.R;
import com.gallarel.baen.UserData;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<UserData,BaseViewHolder>{

	public RankingListAdapter(@Nullable List<UserData> data) {
		super(R.layout.item_ranking_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserData item) {

	}
}
