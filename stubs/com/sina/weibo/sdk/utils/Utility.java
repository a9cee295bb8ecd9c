// Stand-in for the old Weibo SDK's utils.Utility (com.sina.weibo.sdk), part of a plain stand-in for
// the Weibo service: written for this project.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    private Utility() {
    }

    /** A new unique id (32 hex digits). */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
