// Stand-in for Album (com.yanzhenjie.album.api.widget): the look of the picker and gallery; only the title is used.
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget
{
    private final String mTitle;

    private Widget(Builder builder)
    {
        mTitle = builder.mTitle;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public static Builder newDarkBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private String mTitle;

        public Builder title(String title)
        {
            mTitle = title;
            return this;
        }

        public Widget build()
        {
            return new Widget(this);
        }
    }
}
