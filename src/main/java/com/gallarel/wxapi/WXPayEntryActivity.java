/*
 * Receives WeChat's result intents. An IWXAPI created with the app id parses each intent and calls
 * onReq or onResp on this object. onResp reports a payment by toast and broadcast, then closes the
 * activity. A reused instance sends new intents through the same handle path.
 */
package com.gallarel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gallarel.APPlication;
import com.gallarel.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback (WeChat starts <package>.wxapi.WXPayEntryActivity when a payment ends).
 * For a pay response it sends the "action.refreshFriend" broadcast, on which SelectPayActivity
 * asks the server for the order's real status, and closes. It has no screen of its own.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String ACTION_PAY_RESULT = "action.refreshFriend";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must exist before handle runs, because handle uses it for every intent.
        api = WXAPIFactory.createWXAPI(this, APPlication.APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent, not the one that
        // created the activity.
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that is not a WeChat message has nothing to report, so the activity just closes.
     */
    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types get no toast or broadcast; they only reach the finish below.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A successful payment shows no toast; only a cancel or another error code does.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, R.string.ui_pay_cancel, Toast.LENGTH_SHORT).show();
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, R.string.ui_pay_failed, Toast.LENGTH_SHORT).show();
            }
            // Whatever WeChat says, the order's status comes from the server (checkOrderStatus).
            sendBroadcast(new Intent(ACTION_PAY_RESULT));
        }
        // Every response closes the activity, whether it is a pay response or not.
        finish();
    }
}
