/*
 * Shows the users invited by the current account in a vertical list. init binds the RecyclerView
 * to an adapter built over mInvitationDatas, then posts a request with no parameters. A successful
 * result is appended to that same list, the count label is set and the adapter is notified.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.gallarel.R;
import com.gallarel.baen.UserData;
import com.gallarel.baen.http.InvitedUserData;
import com.gallarel.ui.adapter.InvitationAdatper;
import com.gallarel.ui.base.BaseActivity;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请好友列表
 * */
public class InvitationUserActivity extends BaseActivity {

    /**
     * The adapter is built with this list and onSuccess only adds to it, so the field is never
     * reassigned.
     */
    private List<UserData> mInvitationDatas = new ArrayList<>();
    private InvitationAdatper mInvitationAdapter;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_invitation_user;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_10136);

        v.setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this))
                .setAdapter(mInvitationAdapter = new InvitationAdatper(mInvitationDatas));

        // The request starts after the adapter is attached, so onSuccess always has an adapter to
        // notify.
        http();
    }

    private void http() {
        Map<String, String> map = new HashMap<>();

        OkHttpUtils.post().url(UrlAddress.SELECT_INVITED_USERS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<InvitedUserData>(this) {

                    @Override
                    protected void onSuccess(InvitedUserData data) {
                        // A null data list leaves the screen unchanged, and the count label stays
                        // unset.
                        if (data.data != null) {
                            mInvitationDatas.addAll(data.data);
                            // The count is the list size after appending, e.g. 3 returned users
                            // fill 3 into the placeholder of string_10141.
                            v.setText(R.id.sum_text, String.format(getString(R.string.string_10141), mInvitationDatas.size() + ""));
                            mInvitationAdapter.notifyDataSetChanged();
                        }
                    }

                    // Failures are ignored here, so the list stays as it was.
                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }
}
