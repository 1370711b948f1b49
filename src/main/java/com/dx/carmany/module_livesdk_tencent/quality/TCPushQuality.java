/*
 * Push-side quality type that reuses TCVideoQuality's Bundle parsing and getters unchanged.
 */
package com.dx.carmany.module_livesdk_tencent.quality;

import com.dx.carmany.module_livesdk.quality.PushQuality;

public class TCPushQuality extends TCVideoQuality implements PushQuality {
}
