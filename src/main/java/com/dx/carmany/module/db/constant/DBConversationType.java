/*
 * Defines the two conversation type strings and a set built from them, so checkType can tell
 * whether a stored or incoming type string is one of them.
 */
package com.dx.carmany.module.db.constant;

import java.util.HashSet;
import java.util.Set;

public final class DBConversationType {
    /**
     * 单聊
     */
    public static final String SINGLE = "single";

    /**
     * 群聊
     */
    public static final String GROUP = "group";

    private static final Set<String> SET_TYPE = new HashSet<>();

    static {
        SET_TYPE.add(SINGLE);
        SET_TYPE.add(GROUP);
    }

    public static boolean checkType(String type) {
        return SET_TYPE.contains(type);
    }
}
