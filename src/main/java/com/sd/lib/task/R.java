package com.sd.lib.task;

public final class R {
    private R() {
    }
}
