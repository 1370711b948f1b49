package com.dx.carmany.module_video_compress;

public final class R {
    private R() {
    }
}
