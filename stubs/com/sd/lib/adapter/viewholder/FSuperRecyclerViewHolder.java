// Stand-in for com.sd.lib.adapter.viewholder (FSuperRecyclerViewHolder): the view holder that FSuperRecyclerAdapter
// creates for items of its model type T; onCreate runs once, onBindData for every item shown.
package com.sd.lib.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sd.lib.adapter.CallbackHolder;

public abstract class FSuperRecyclerViewHolder<T> extends RecyclerView.ViewHolder
{
    private final CallbackHolder<T> mCallbackHolder = new CallbackHolder<>();
    private T mModel;

    public FSuperRecyclerViewHolder(View itemView)
    {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id)
    {
        return (V) itemView.findViewById(id);
    }

    public CallbackHolder<T> getCallbackHolder()
    {
        return mCallbackHolder;
    }

    /**
     * The model bound last.
     */
    public T getModel()
    {
        return mModel;
    }

    /**
     * Called by FSuperRecyclerAdapter once, after the holder was made.
     */
    public final void dispatchCreate()
    {
        onCreate();
    }

    /**
     * Called by FSuperRecyclerAdapter to bind an item of this holder's model type.
     */
    @SuppressWarnings("unchecked")
    public final void dispatchBindData(int position, Object model)
    {
        mModel = (T) model;
        onBindData(position, mModel);
    }

    protected abstract void onCreate();

    protected abstract void onBindData(int position, T model);

    /**
     * An item that wraps a source object, for holders whose items are made from another type.
     */
    public static class Model<S>
    {
        private S mSource;

        public S getSource()
        {
            return mSource;
        }

        public void setSource(S source)
        {
            mSource = source;
        }
    }
}
