package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Acknowledgement reply: only httpCode and msg are read. No typed data field, because the
 * endpoints that use it send different data (usually null).
 */
public class MessageData extends BaseBean {
}
