// Stand-in for the old Weibo SDK's api.share.BaseRequest (com.sina.weibo.sdk), part of a plain
// stand-in for the Weibo service: written for this project.
package com.sina.weibo.sdk.api.share;

/** A request sent to the Weibo app; transaction identifies it. */
public abstract class BaseRequest {
    public String transaction;
}
