// Stand-in for MarqueeView (com.sunfusheng.marqueeview): a list item that gives the text MarqueeView shows for it.
package com.sunfusheng.marqueeview;

public interface IMarqueeItem
{
    CharSequence marqueeMessage();
}
