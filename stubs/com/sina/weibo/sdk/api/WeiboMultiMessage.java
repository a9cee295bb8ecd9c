// Stand-in for the old Weibo SDK's api.WeiboMultiMessage (com.sina.weibo.sdk), part of a plain
// stand-in for the Weibo service: written for this project.
package com.sina.weibo.sdk.api;

/** The content of a Weibo share. */
public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
