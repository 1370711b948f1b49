/*
 * Stream interface for fetching the list of BBS category models; DEFAULT is a proxy of this
 * interface built by FStream.ProxyBuilder, and callers invoke getBbsCategoryModel on it.
 */
package com.dx.carmany.module.common.stream;

import com.dx.carmany.module.model.BbsCategoryModel;
import com.sd.lib.stream.FStream;

import java.util.List;

public interface ComStreamModelProvider extends FStream {
    ComStreamModelProvider DEFAULT = new FStream.ProxyBuilder().build(ComStreamModelProvider.class);

    /**
     * bbs类型
     */
    List<BbsCategoryModel> getBbsCategoryModel();
}
