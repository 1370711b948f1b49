/*
 * Play-side quality type that inherits all Bundle parsing and getters from TCVideoQuality.
 */
package com.dx.carmany.module_livesdk_tencent.quality;

import com.dx.carmany.module_livesdk.quality.PlayQuality;

public class TCPlayQuality extends TCVideoQuality implements PlayQuality{
}
