/*
 * Response wrapping an array of StoreLocationData entries under data.
 */
package com.gallarel.baen.http;

import java.util.List;

public class PrepareStoreData {
    //{"data":[{},{}]}
    public List<StoreLocationData> data;
}
