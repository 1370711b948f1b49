// Stand-in for com.sd.lib.imsdk (IM model library): names the type of a message item class.
package com.sd.lib.imsdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AIMMessageItem
{
    String type();
}
