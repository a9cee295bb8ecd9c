// Stand-in for the old Weibo SDK's api.WebpageObject (com.sina.weibo.sdk), part of a plain stand-in
// for the Weibo service: written for this project.
package com.sina.weibo.sdk.api;

/** A web page to share (title, description, actionUrl, thumbnail). */
public class WebpageObject extends BaseMediaObject {
}
