/*
 * Shows the invite screen. On setup it posts a request with no parameters and, on success, shows
 * the invite code, the reward amount and the invited-friend count. It also loads two server images
 * and gives the share URL to the share dialog. The buttons open the share dialog, the full
 * invited-user list, or the wallet.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.view.View;

import com.gallarel.R;
import com.gallarel.baen.UserData;
import com.gallarel.baen.http.InvitedData;
import com.gallarel.ui.base.BaseActivity;
import com.gallarel.ui.dialog.ShareDialog;
import com.gallarel.utils.ActivityUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 邀请有礼
 * </pre>
 */
public class InvitationActivity extends BaseActivity {

    /**
     * 邀请好友数据
     **/
    private List<UserData> mInvitationDatas = new ArrayList<>();
    /**
     * Created in init before the request is sent, so the success callback can hand it the share
     * URL.
     */
    private ShareDialog mShareDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // 设置标题
        setTitle(R.string.string_10063);

        mShareDialog = new ShareDialog(this);

        // 设置分享，查看全部邀请用户，钱包
        v.setOnClickListener(this, R.id.share_btn, R.id.look_all_user, R.id.wallet_btn);

        http();
    }

    private void http() {
        // An empty parameter map: this request sends no token or other fields of its own.
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_INVITED_INDEX_DATA)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<InvitedData>(this) {
                    @Override
                    protected void onSuccess(InvitedData data) {
                        // The list is cleared before refilling. A null invitedUsers leaves it
                        // empty, so the count shows 0.
                        mInvitationDatas.clear();
                        mShareDialog.setUri(data.data.url);
                        if (data.data.invitedUsers != null) {
                            mInvitationDatas.addAll(data.data.invitedUsers);
                        }

                        // 邀请码
                        v.setText(R.id.invitedCode, data.data.invitedCode);
                        // 已奖赏金额
                        v.setText(R.id.price_view, "￥" + data.data.price);
                        // 好友数
                        v.setText(R.id.invited_sum, mInvitationDatas.size() + "");
                        // 好友权益
                        ActivityUtil.loadingImageViewUrl(InvitationActivity.this, v.getView(R.id.image_view), data.data.invitedWelfare);
                        // 排行榜
                        ActivityUtil.loadingImageViewUrl(InvitationActivity.this, v.getView(R.id.image2_view), data.data.rankingList);
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 分享按钮
            case R.id.share_btn:
                // 显示分享弹窗
                mShareDialog.show();
                break;
            // 查看全部邀请用户
            case R.id.look_all_user:
                skip(InvitationUserActivity.class);
                break;
            // 点击钱包
            case R.id.wallet_btn:
                // The wallet screen fetches its balance and records again each time it starts.
                skip(AccountPurseActivity.class);
                break;
            default:
                break;
        }
    }
}
