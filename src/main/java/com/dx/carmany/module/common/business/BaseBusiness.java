/*
 * Base for business objects that, when destroyed, runs the parent teardown first and then cancels
 * every HTTP request still registered under its own tag.
 */
package com.dx.carmany.module.common.business;

import com.sd.lib.http.RequestManager;
import com.sd.libcore.business.FBusiness;

public abstract class BaseBusiness extends FBusiness
{
    public BaseBusiness(String tag)
    {
        super(tag);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        RequestManager.getInstance().cancelTag(getHttpTag());
    }
}
