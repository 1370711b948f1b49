// Stand-in for com.sd.lib.imsdk (IM model library): the states of a message. A sent message moves
// none -> send_prepare -> (upload_item) -> sending -> send_success | send_fail; a received one is receive.
package com.sd.lib.imsdk;

public enum IMMessageState
{
    none,
    send_prepare,
    upload_item,
    sending,
    send_success,
    send_fail,
    receive
}
