/*
 * Empty subclass of the JPush common service that adds no behaviour of its own.
 */
package com.dx.carmany.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushModuleService extends JCommonService {
    public JPushModuleService() {
        super();
    }
}
