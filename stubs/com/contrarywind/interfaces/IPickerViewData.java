// Stand-in for Android-PickerView's wheel (com.contrarywind): an item that gives its own text in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData
{
    String getPickerViewText();
}
