// Stand-in for the old Weibo SDK's api.share.WeiboShareSDK (com.sina.weibo.sdk): a plain stand-in for
// the Weibo service, written for this project. The Weibo app is never installed here, so the API it
// returns registers nothing and sends nothing (both calls return false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Factory of the share API. */
public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    /**
     * The context is never used in this stub, while the real SDK's share API uses it to reach the
     * installed Weibo app.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                Log.w("WeiboShareSDK", "Weibo app not installed; registerApp(" + appKey + ") not done");
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                Log.w("WeiboShareSDK", "Weibo app not installed; request "
                        + (request == null ? null : request.transaction) + " not sent");
                return false;
            }
        };
    }
}
