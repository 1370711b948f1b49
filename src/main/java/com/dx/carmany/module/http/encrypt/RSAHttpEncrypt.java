/*
 * Registered for HttpEncrypt.RSA; it leaves the request as is and returns response data unchanged.
 */
package com.dx.carmany.module.http.encrypt;

import com.sd.lib.http.IRequest;

class RSAHttpEncrypt extends HttpEncrypt
{
    @Override
    public void encrypt(IRequest request)
    {

    }

    @Override
    public String decrypt(String data)
    {
        return data;
    }
}
