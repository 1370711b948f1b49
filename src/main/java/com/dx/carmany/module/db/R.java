package com.dx.carmany.module.db;

@SuppressWarnings("unused")
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int livesdk_bg_pause_image = 2131231298;
    }

    public static final class string {
        private string() {
        }

        public static final int m_permission_cancel = 2131755381;
        public static final int m_permission_content = 2131755382;
        public static final int m_permission_denied = 2131755383;
        public static final int m_permission_setting = 2131755384;
        public static final int m_permission_tips = 2131755385;
    }
}
