/*
 * Share-endpoint response body holding one share model, on top of the paging fields it inherits
 * from PageResponseData.
 */
package com.dx.carmany.live.model.resp_data;

import com.dx.carmany.live.model.LiveShareModel;
import com.dx.carmany.module.http.model.resp_data.PageResponseData;

public class LiveShareResponseData extends PageResponseData
{
    private LiveShareModel share;

    public LiveShareModel getShare() {
        return share;
    }

    public void setShare(LiveShareModel share) {
        this.share = share;
    }
}
