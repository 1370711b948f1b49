// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): there is no Alipay here, so every payment ends unpaid as
// if the user cancelled it (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
    public PayTask(Activity activity)
    {
    }

    /**
     * @return the map with "resultStatus", "result" and "memo"
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading)
    {
        // Both arguments are ignored; the real call opens Alipay and blocks until it ends.
        final Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
