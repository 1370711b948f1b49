package com.dx.carmany.live.model;

import com.dx.carmany.module.common.model.ShareBean;

/**
 * What sharing a room shows: a share's title, text, icon and link.
 */
public class LiveShareModel extends ShareBean {
}
