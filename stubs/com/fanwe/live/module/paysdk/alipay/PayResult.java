// Stand-in for the fanwe pay module's Alipay PayResult: reads the map returned by PayTask.payV2.
package com.fanwe.live.module.paysdk.alipay;

import java.util.Map;

public class PayResult
{
    private String resultStatus;
    private String memo;

    public PayResult(Map<String, String> rawResult)
    {
        if (rawResult == null)
        {
            return;
        }
        // Only resultStatus and memo are read; the real class also keeps result.
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getMemo()
    {
        return memo;
    }

    @Override
    public String toString()
    {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "}";
    }
}
