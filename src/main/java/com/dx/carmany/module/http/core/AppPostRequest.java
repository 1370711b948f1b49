/*
 * Marks the requests that AppRequestInterceptor signs or encrypts.
 */
package com.dx.carmany.module.http.core;

import com.sd.lib.http.impl.PostRequest;

class AppPostRequest extends PostRequest
{
}
