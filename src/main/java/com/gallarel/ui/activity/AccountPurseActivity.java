/*
 * Shows the user's wallet balance and latest transaction records, and gates the withdrawal flow.
 * Every time the screen starts it posts two requests, each with the stored user token. One fills
 * the balance text, and the other loads recent records into a list, or into an empty-state view
 * when there are none. The "more" button opens the full records screen. The withdraw button first
 * posts a check request, whose HTTP code decides between opening the withdrawal selection screen
 * and showing a message dialog. The onFail overrides in this class do nothing themselves.
 */
package com.gallarel.ui.activity;

import com.gallarel.utils.UrlAddress;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.gallarel.R;
import com.gallarel.baen.AccountDetailsBean;
import com.gallarel.baen.AccountPurseBean;
import com.gallarel.baen.MessageData;
import com.gallarel.ui.adapter.AccountPurseAdapter;
import com.gallarel.ui.base.BaseActivity;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 账户钱包
 * </pre>
 */
public class AccountPurseActivity extends BaseActivity {

    /**
     * Replaced by a new adapter on every successful records response rather than being refreshed
     * in place.
     */
    private AccountPurseAdapter adapter;
    /** 交易记录 Bean**/
    private List<AccountDetailsBean.DataBean> bean = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_account_purse;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.string_80);
        // 查看更多
        v.setOnClickListener(this, R.id.more);
        // 提现
        v.setOnClickListener(this, R.id.withdraw);
    }

    /**
     * Fetching in onStart rather than init means balance and records are loaded again whenever the
     * screen becomes visible, for example after coming back from the withdrawal or details
     * screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 请求帐号金额
        httpData();
        // 请求交易记录数据
        recordData();

    }

    /**
     * 交易记录数据
     */
    private void recordData() {
        Map<String, String> map = new HashMap<>();
        // 获取用户 Token
        map.put("token", UserUtil.getUser().getData());
        // 最近交易记录
        map.put("code", "lasted");
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_DEAL_RECORD_BYUSERID)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AccountDetailsBean>(this) {
                    @Override
                    protected void onSuccess(AccountDetailsBean data) {

                        // The second argument of setGone keeps a view shown when true. An empty
                        // list therefore hides the recycler and shows the placeholder, and a
                        // non-empty one does the reverse.
                        if (data.getData().size() == 0) {
                            v.setGone(R.id.recyclerView, false);
                            v.setGone(R.id.not_recycler_item, true);
                        } else {
                            v.setGone(R.id.recyclerView, true);
                            v.setGone(R.id.not_recycler_item, false);
                        }

                        // 获取交易记录
                        bean = data.getData();

                        // 设置适配器
                        v.setRecyclerViewAdapter(R.id.recyclerView, adapter = new AccountPurseAdapter(bean, AccountPurseActivity.this));

                        // 设置layoutManager
                        v.setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(AccountPurseActivity.this));

                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 帐号金额http
     */
    private void httpData() {
        Map<String, String> map = new HashMap<>();
        // 获取用户 Token
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_USER_BALANCE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AccountPurseBean>(this) {
                    @Override
                    protected void onSuccess(AccountPurseBean data) {
                        // The balance text changes only on code 200; any other code leaves the
                        // previously shown amount in place.
                        if(data.getHttpCode()==200){
                            // 设置金额
                            v.setText(R.id.account_price,data.getData());
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 访问提现接口，判断能否提现
     */
    private void checkHttp() {
        Map<String, String> map = new HashMap<>();
        // 获取用户 Token
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post()
                .url(UrlAddress.CHECK_WITH_DRAW)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Only code 200 opens the withdrawal screen; every other code shows the
                        // fixed message string_147, not the server's message.
                        if(data.getHttpCode()==200){
                            // 跳转提现
                            skip(SelectWithdrawalActivity.class);
                        }else{
                            showAffirmMessage(getString(R.string.string_147));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other view ids fall through to super.onClick only.
        switch (v.getId()) {
            // 查看更多
            case R.id.more:
                skip(AccountDetailsActivity.class);
                break;
            // 提现
            case R.id.withdraw:
                // 访问接口，判断能否提现，不能提现时显示提示弹窗
                checkHttp();
                break;
            default:
                break;
        }
    }
}
