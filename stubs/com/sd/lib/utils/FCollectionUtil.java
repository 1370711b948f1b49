// Stand-in for com.sd.lib.utils (FCollectionUtil): collection checks.
package com.sd.lib.utils;

import java.util.Collection;

public class FCollectionUtil
{
    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }
}
