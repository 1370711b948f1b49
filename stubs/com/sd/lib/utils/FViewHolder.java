// Stand-in for com.sd.lib.utils (FViewHolder): findViewById cached in the item view's tag.
package com.sd.lib.utils;

import android.util.SparseArray;
import android.view.View;

public class FViewHolder
{
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(int id, View convertView)
    {
        if (!(convertView.getTag() instanceof SparseArray))
            convertView.setTag(new SparseArray<View>());
        final SparseArray<View> holder = (SparseArray<View>) convertView.getTag();

        View view = holder.get(id);
        if (view == null)
        {
            view = convertView.findViewById(id);
            holder.put(id, view);
        }
        return (T) view;
    }
}
