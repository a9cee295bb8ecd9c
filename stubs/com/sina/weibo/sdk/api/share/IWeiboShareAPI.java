// Stand-in for the old Weibo SDK's api.share.IWeiboShareAPI (com.sina.weibo.sdk), part of a plain
// stand-in for the Weibo service: written for this project.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

/** Talks to the Weibo app. */
public interface IWeiboShareAPI {
    /** Registers the app key with the Weibo app; false when that cannot be done. */
    boolean registerApp();

    /** Hands the request to the Weibo app; false when it was not sent. */
    boolean sendRequest(Activity activity, BaseRequest request);
}
