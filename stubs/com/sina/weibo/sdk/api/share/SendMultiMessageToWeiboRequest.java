// Stand-in for the old Weibo SDK's api.share.SendMultiMessageToWeiboRequest (com.sina.weibo.sdk),
// part of a plain stand-in for the Weibo service: written for this project.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/** Share request carrying a WeiboMultiMessage. */
public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
