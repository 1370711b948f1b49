// Stand-in for kongzue Dialog v3 (com.kongzue.dialog): the dialog styles the app names.
package com.kongzue.dialog.util;

public class DialogSettings
{
    public enum STYLE
    {
        /**
         * Only STYLE_IOS exists here; the library defines other styles too.
         */
        STYLE_IOS
    }
}
