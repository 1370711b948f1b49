// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay here, so every payment ends unpaid as
// if the user cancelled it (resultStatus "6001"). Only a test may switch the answer to paid, through setPaidForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
    private static volatile boolean sPaidForTest;

    public PayTask(Activity activity)
    {
    }

    /**
     * Test hook: makes later payments answer paid ("9000") or, with false, unpaid again.
     */
    public static void setPaidForTest(boolean paid)
    {
        sPaidForTest = paid;
    }

    /**
     * @return the map with "resultStatus", "result" and "memo"
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading)
    {
        final Map<String, String> result = new HashMap<>();
        if (sPaidForTest)
        {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else
        {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
