// Stand-in for com.sd.lib.selectmanager (SelectManager): selection over a set of items, one or several at a time.
package com.sd.lib.selectmanager;

import java.util.List;

public interface SelectManager<T>
{
    void setMode(Mode mode);

    void setItems(T... items);

    void setSelected(T item, boolean selected);

    void setSelected(int index, boolean selected);

    void clearSelected();

    /**
     * What a tap on the item does under the mode: select it, or toggle it.
     */
    void performClick(T item);

    void performClick(int index);

    boolean isSelected(T item);

    T getSelectedItem();

    List<T> getSelectedItems();

    void addCallback(Callback<T> callback);

    void setSelectedInterceptor(SelectedInterceptor<T> interceptor);

    enum Mode
    {
        /**
         * One item is selected; selecting another deselects it, and it cannot be deselected by itself.
         */
        SINGLE_MUST_ONE_SELECTED,
        /**
         * Items toggle; the last selected one cannot be deselected.
         */
        MULTI_MUST_ONE_SELECTED
    }

    interface Callback<T>
    {
        void onSelectedChanged(boolean selected, T item);
    }

    interface SelectedInterceptor<T>
    {
        /**
         * @return true to stop the item from becoming selected (or deselected)
         */
        boolean interceptItem(T item, boolean selected);
    }
}
