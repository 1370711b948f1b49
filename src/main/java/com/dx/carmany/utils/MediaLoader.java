/*
 * Supplies the album picker with an image loader that draws file items and URLs through Glide,
 * showing the same loading drawable as placeholder and on error.
 */
package com.dx.carmany.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dx.carmany.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .error(R.drawable.com_bg_loading_image)
                .placeholder(R.drawable.com_bg_loading_image)
                .into(imageView);
    }
}
