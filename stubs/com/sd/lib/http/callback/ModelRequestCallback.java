// Stand-in for com.sd.lib.http.callback (ModelRequestCallback): the callback of a request. onPrepare runs on the caller's
// thread, parseToModel on the worker thread with the body of a 2xx response and the callback's type argument, the other
// hooks on the main thread: onStart, onProgressUpload, then onSuccess or onError, then onFinish.
package com.sd.lib.http.callback;

import com.sd.lib.http.IRequest;
import com.sd.lib.http.utils.TransmitParam;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class ModelRequestCallback<T>
{
    private IRequest mRequest;

    public void onPrepare(IRequest request)
    {
        mRequest = request;
    }

    public IRequest getRequest()
    {
        return mRequest;
    }

    /**
     * Called by the request on its worker thread with the response body.
     */
    public final void onResponse(String content)
    {
        parseToModel(content, findModelType());
    }

    protected abstract T parseToModel(String content, Type type);

    /**
     * T as bound by the concrete callback class (through its superclasses); Object when it is left open.
     */
    private Type findModelType()
    {
        final Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> clazz = getClass();
        while (clazz != ModelRequestCallback.class)
        {
            final Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType)
            {
                final ParameterizedType parameterized = (ParameterizedType) superType;
                clazz = (Class<?>) parameterized.getRawType();
                final TypeVariable<?>[] variables = clazz.getTypeParameters();
                final Type[] arguments = parameterized.getActualTypeArguments();
                for (int i = 0; i < variables.length; i++)
                {
                    final Type argument = arguments[i];
                    bindings.put(variables[i], bindings.containsKey(argument) ? bindings.get(argument) : argument);
                }
            } else
            {
                clazz = (Class<?>) superType;
            }
        }
        final Type type = bindings.get(ModelRequestCallback.class.getTypeParameters()[0]);
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }

    public void onStart()
    {
    }

    public void onProgressUpload(TransmitParam param)
    {
    }

    public abstract void onSuccess();

    public void onError(Exception e)
    {
    }

    public void onFinish()
    {
    }
}
