/*
 * Response wrapping one AddressData object under the data key.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.AddressData;

public class HttpAddressData {
    public AddressData data;
}
