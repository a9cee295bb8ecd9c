/*
 * Response wrapping an array of invited UserData entries under data.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.UserData;

import java.util.List;

public class InvitedUserData {
    //{"data":[{},{}]}
    public List<UserData> data;
}
