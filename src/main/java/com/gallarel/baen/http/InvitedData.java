/*
 * Invitation page response: price, invite code, phone, welfare text, ranking list and url as
 * strings, plus the list of invited users.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.UserData;

import java.util.List;

public class InvitedData {
    public Data data;

    public static class Data {
        public String price;
        public String invitedCode;
        public String phone;
        public String invitedWelfare;
        public String rankingList;
        public String url;
        public List<UserData> invitedUsers;
    }
}
