// Stand-in for Album (com.yanzhenjie.album): the image loader an app can give the library.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader
{
    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
