// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp): on-demand player options (the app sets none).
package com.tencent.rtmp;

public class TXVodPlayConfig
{
}
