/*
 * Maps an int encrypt type to a strategy that prepares outgoing request params and turns response
 * data back into plain text.
 */
package com.dx.carmany.module.http.encrypt;

import com.sd.lib.http.IRequest;

public abstract class HttpEncrypt
{
    public static final int NONE = 0;
    public static final int MD5 = 1;
    public static final int AES = 2;
    public static final int RSA = 3;

    /**
     * Returns a new instance on every call; any value outside NONE to RSA throws
     * IllegalArgumentException.
     */
    public static HttpEncrypt create(int encryptType)
    {
        switch (encryptType) {
            case NONE:
                return new NoneHttpEncrypt();
            case MD5:
                return new MD5HttpEncrypt();
            case AES:
                return new AESHttpEncrypt();
            case RSA:
                return new RSAHttpEncrypt();
            default:
                throw new IllegalArgumentException("Unknown encrypt type:" + encryptType);
        }
    }

    public abstract void encrypt(IRequest request);

    public abstract String decrypt(String data);
}
