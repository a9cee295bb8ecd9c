/*
 * Response whose data value is read as a single string.
 */
package com.gallarel.baen.http;

public class HttpData {
    public String data;
}
