/*
 * Wraps the map returned by the Alipay SDK and keeps its status code and result string for callers
 * to test; a null map leaves both fields null.
 */
package com.gallarel.alipay;

import java.util.Map;

/**
 * Alipay's payV2 result. The SDK hands back a map with the keys resultStatus, result and memo;
 * resultStatus is "9000" for success, "8000" pending, "6001" cancelled, "6002" network error,
 * "5000" repeated request, anything else a failure.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A missing key also reads as null, and a null status matches none of the listed codes.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
