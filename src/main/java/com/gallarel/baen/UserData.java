/*
 * User entry with account and creation time as strings, used in invite lists.
 */
package com.gallarel.baen;

public class UserData  {
    public String account;
    public String createTime;
}
