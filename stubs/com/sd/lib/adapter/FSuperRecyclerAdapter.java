// Stand-in for com.sd.lib.adapter (FSuperRecyclerAdapter): a RecyclerView adapter for several item types. Each
// registered FSuperRecyclerViewHolder class serves the items of its model type (its type argument); its view is the
// layout named by its @ASuperViewHolder, looked up by name in the app's resources.
package com.sd.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sd.lib.adapter.annotation.ASuperViewHolder;
import com.sd.lib.adapter.viewholder.FSuperRecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FSuperRecyclerAdapter<T> extends RecyclerView.Adapter<FSuperRecyclerViewHolder<?>>
{
    private final DataHolder<T> mDataHolder = new DataHolder<>(this::notifyDataSetChanged);
    private final List<Registration<?>> mRegistrations = new ArrayList<>();

    public DataHolder<T> getDataHolder()
    {
        return mDataHolder;
    }

    public <VH extends FSuperRecyclerViewHolder<?>> void registerViewHolder(Class<VH> clazz, ViewHolderCallback<VH> callback)
    {
        final ASuperViewHolder annotation = clazz.getAnnotation(ASuperViewHolder.class);
        if (annotation == null)
            throw new IllegalArgumentException(clazz.getName() + " has no @ASuperViewHolder");
        mRegistrations.add(new Registration<>(clazz, modelType(clazz), annotation.layoutName(), callback));
    }

    @Override
    public int getItemViewType(int position)
    {
        final Class<?> itemClass = getDataHolder().get(position).getClass();
        for (int i = 0; i < mRegistrations.size(); i++)
        {
            if (mRegistrations.get(i).modelType == itemClass)
                return i;
        }
        for (int i = 0; i < mRegistrations.size(); i++)
        {
            if (mRegistrations.get(i).modelType.isAssignableFrom(itemClass))
                return i;
        }
        throw new IllegalStateException("no view holder registered for " + itemClass.getName());
    }

    @Override
    public FSuperRecyclerViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return mRegistrations.get(viewType).create(parent);
    }

    @Override
    public void onBindViewHolder(FSuperRecyclerViewHolder<?> holder, int position)
    {
        holder.dispatchBindData(position, getDataHolder().get(position));
    }

    @Override
    public int getItemCount()
    {
        return getDataHolder().size();
    }

    /**
     * The type argument of FSuperRecyclerViewHolder as the holder class fills it in, followed through its superclasses.
     */
    private static Class<?> modelType(Class<?> holderClass)
    {
        final Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> clazz = holderClass;
        while (clazz != FSuperRecyclerViewHolder.class)
        {
            final Type superType = clazz.getGenericSuperclass();
            final Class<?> superClass = clazz.getSuperclass();
            if (superType instanceof ParameterizedType)
            {
                final Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                final TypeVariable<?>[] params = superClass.getTypeParameters();
                for (int i = 0; i < args.length; i++)
                {
                    final Type arg = args[i];
                    bindings.put(params[i], bindings.containsKey(arg) ? bindings.get(arg) : arg);
                }
            }
            clazz = superClass;
        }
        return rawClass(bindings.get(FSuperRecyclerViewHolder.class.getTypeParameters()[0]));
    }

    private static Class<?> rawClass(Type type)
    {
        if (type instanceof Class)
            return (Class<?>) type;
        if (type instanceof ParameterizedType)
            return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof TypeVariable)
            return rawClass(((TypeVariable<?>) type).getBounds()[0]);
        return Object.class;
    }

    public interface ViewHolderCallback<VH>
    {
        void onCreated(VH viewHolder);
    }

    private static final class Registration<VH extends FSuperRecyclerViewHolder<?>>
    {
        final Class<VH> holderClass;
        final Class<?> modelType;
        final String layoutName;
        final ViewHolderCallback<VH> callback;

        Registration(Class<VH> holderClass, Class<?> modelType, String layoutName, ViewHolderCallback<VH> callback)
        {
            this.holderClass = holderClass;
            this.modelType = modelType;
            this.layoutName = layoutName;
            this.callback = callback;
        }

        VH create(ViewGroup parent)
        {
            final Context context = parent.getContext();
            final int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
            if (layoutId == 0)
                throw new IllegalStateException("layout not found: " + layoutName);
            final View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            final VH holder;
            try
            {
                final Constructor<VH> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view);
            } catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
            holder.dispatchCreate();
            if (callback != null)
                callback.onCreated(holder);
            return holder;
        }
    }
}
