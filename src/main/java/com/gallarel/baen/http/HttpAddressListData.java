/*
 * Response wrapping an array of AddressData under the data key.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.AddressData;

import java.util.List;

public class HttpAddressListData {
    //{"data":[{},{}]}
    public List<AddressData> data;
}
