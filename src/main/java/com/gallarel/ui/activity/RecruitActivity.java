/*
 * Shows a list of images handed in by the caller under "datas", with an apply button at the
 * bottom. The button opens RecruitApplyActivity when the stored user has a non-empty data string
 * and LoginActivity otherwise.
 */
package com.gallarel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gallarel.R;
import com.gallarel.baen.BannerData;
import com.gallarel.ui.adapter.ImageListAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;

public class RecruitActivity extends BaseActivity {
    public ArrayList<BannerData> datas;
    private ImageListAdapter adapter;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_recruit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        datas = getIntent().getParcelableArrayListExtra("datas");
        // A missing extra becomes an empty list, so the adapter is always given a list.
        if(datas==null){
            datas = new ArrayList<>();
        }
        setTitle(R.string.string_10086);
        v.setOnClickListener(this,R.id.affirm_btn);
        v.setRecyclerViewNestedScrollingEnabled(R.id.recyclerView,false)
                .setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this))
                .setAdapter(adapter = new ImageListAdapter(datas));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.affirm_btn:
                // A stored user whose data string is empty or null is sent to LoginActivity
                // instead of the form.
                if (StringUtil.checkStringNoNull(UserUtil.getUser().getData())) {
                    skip(RecruitApplyActivity.class);
                }else{
                    skip(LoginActivity.class);
                }

                break;
        }
    }
}
