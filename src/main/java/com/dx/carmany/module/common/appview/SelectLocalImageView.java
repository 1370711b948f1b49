/*
 * Keeps an ordered list of local image paths, capped at a maximum, and shows it in a grid through
 * an adapter defined here. The adapter reads the list and the cap directly: one image cell per
 * path, plus one add cell at the end while the list is below the cap. The list changes only
 * through addImages, replaceImage, setMaxImageCount and the delete buttons, and each change is
 * followed by an adapter notification. Taps are reported to the Callback, which may be null.
 */
package com.dx.carmany.module.common.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dx.carmany.module.common.R;
import com.dx.carmany.module.common.glide.GlideUtil;
import com.sd.libcore.view.FViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of chosen local images, each with a remove button, followed by an "add" cell while fewer than the maximum
 * are chosen.
 */
public class SelectLocalImageView extends FViewGroup
{
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final RecyclerView rv_image;
    private final GridLayoutManager mLayoutManager;
    private final List<String> mListImage = new ArrayList<>();
    /**
     * Default cap of 9; setMaxImageCount never lets it drop below 1.
     */
    private int mMaxImageCount = 9;
    private Callback mCallback;

    public SelectLocalImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContentView(R.layout.view_select_local_image);
        rv_image = findViewById(R.id.rv_image);
        mLayoutManager = new GridLayoutManager(context, 3);
        rv_image.setLayoutManager(mLayoutManager);
        // mAdapter is a field initialiser, and those run before the constructor body, so it is
        // already built here although it is declared further down.
        rv_image.setAdapter(mAdapter);
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    /**
     * The most images that can be chosen; images beyond it are dropped.
     */
    public void setMaxImageCount(int count)
    {
        // A count of 0 or less becomes 1; lowering the cap from 9 to 4 with 6 images chosen drops
        // the last 2.
        mMaxImageCount = Math.max(1, count);
        while (mListImage.size() > mMaxImageCount)
        {
            mListImage.remove(mListImage.size() - 1);
        }
        // A full refresh, since both the image cells and the presence of the add cell may change.
        mAdapter.notifyDataSetChanged();
    }

    public void setSpanCount(int spanCount)
    {
        mLayoutManager.setSpanCount(Math.max(1, spanCount));
    }

    /**
     * How many more images can be chosen.
     */
    public int getLeftCount()
    {
        // Never negative, because addImages stops at the cap and setMaxImageCount trims to it: a
        // cap of 9 with 3 chosen leaves 6.
        return mMaxImageCount - mListImage.size();
    }

    /**
     * The chosen images' paths, in order (a copy).
     */
    public List<String> getListImages()
    {
        return new ArrayList<>(mListImage);
    }

    /**
     * Adds images after the chosen ones, as many as there is room for.
     */
    public void addImages(List<String> listImage)
    {
        if (listImage == null)
            return;

        for (String item : listImage)
        {
            // Stops at the cap: with 7 of 9 chosen and 4 given, only the first 2 are added and the
            // rest are ignored.
            if (getLeftCount() <= 0)
                break;
            mListImage.add(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void replaceImage(int index, String path)
    {
        if (index < 0 || index >= mListImage.size())
            return;

        mListImage.set(index, path);
        // Only that cell changes; the count and the add cell stay as they are.
        mAdapter.notifyItemChanged(index);
    }

    private void removeImage(int index)
    {
        if (index < 0 || index >= mListImage.size())
            return;

        // A full refresh, because later cells shift left and the add cell may come back; the
        // callback then gets the removed index and path after the list has changed.
        final String path = mListImage.remove(index);
        mAdapter.notifyDataSetChanged();
        if (mCallback != null)
            mCallback.onImageRemove(index, path);
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
        @Override
        public int getItemCount()
        {
            // A cap of 9 with 3 chosen gives 4 cells, with the add cell at 3; with 9 chosen there
            // are 9 cells and no add cell.
            return mListImage.size() < mMaxImageCount ? mListImage.size() + 1 : mListImage.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            return position < mListImage.size() ? TYPE_IMAGE : TYPE_ADD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final int layoutId = viewType == TYPE_IMAGE ? R.layout.item_select_local_image : R.layout.item_select_local_image_add;
            final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new RecyclerView.ViewHolder(view)
            {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            if (getItemViewType(position) == TYPE_ADD)
            {
                // The listener is set at every bind; the add cell needs no position.
                holder.itemView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mCallback != null)
                            mCallback.onClickAdd();
                    }
                });
                return;
            }

            final ImageView iv_image = holder.itemView.findViewById(R.id.iv_image);
            final View iv_delete = holder.itemView.findViewById(R.id.iv_delete);
            GlideUtil.load(mListImage.get(position)).into(iv_image);

            iv_image.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time, since removals shift cells after they
                    // were bound; NO_POSITION (-1) or an index out of range is ignored.
                    final int index = holder.getAdapterPosition();
                    if (mCallback != null && index >= 0 && index < mListImage.size())
                        mCallback.onClickImage(index, mListImage.get(index));
                }
            });
            iv_delete.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // removeImage itself rejects -1 and indexes out of range, so such a click
                    // removes nothing.
                    removeImage(holder.getAdapterPosition());
                }
            });
        }
    };

    public interface Callback
    {
        void onClickAdd();

        void onClickImage(int index, String path);

        void onImageRemove(int index, String path);
    }
}
