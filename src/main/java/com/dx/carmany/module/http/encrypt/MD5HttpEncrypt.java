/*
 * Signs a request by hashing its sorted params plus a fixed suffix with MD5 and adding the result
 * as the sign param. Response data passes through unchanged.
 */
package com.dx.carmany.module.http.encrypt;

import com.sd.lib.http.IRequest;
import com.sd.lib.utils.encrypt.FMD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MD5HttpEncrypt extends HttpEncrypt
{
    @Override
    public void encrypt(IRequest request)
    {
        final Map<String, Object> params = request.getParams().toMap();
        final List<String> keys = new ArrayList<>(params.keySet());
        // Sorting the keys makes the signature independent of insertion order; params {b=2, a=1}
        // become "(a1,b2)" before the suffix is appended.
        Collections.sort(keys);

        final StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (String item : keys) {
            sb.append(item).append(params.get(item)).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");

        sb.append("YOUR_SIGN_SALT");

        final String sign = FMD5Util.MD5(sb.toString());
        request.getParams().put("sign", sign);
    }

    @Override
    public String decrypt(String data)
    {
        return data;
    }
}
