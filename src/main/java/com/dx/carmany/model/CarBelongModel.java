/*
 * Car ownership option for a picker: a numeric type paired with a display name, and the picker
 * shows that name.
 */
package com.dx.carmany.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class CarBelongModel implements IPickerViewData
{
    /**
     * type : 1
     * name : 公司车
     */
    private int type;
    private String name;

    public CarBelongModel()
    {
    }

    public CarBelongModel(int type, String name)
    {
        setType(type);
        setName(name);
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Builds a new list on each call, holding type 1 then type 2, so a caller can change its copy
     * without affecting others.
     */
    public static List<CarBelongModel> createDefaultList()
    {
        final List<CarBelongModel> list = new ArrayList<>();
        list.add(new CarBelongModel(1, "公司车"));
        list.add(new CarBelongModel(2, "私家车"));
        return list;
    }

    @Override
    public String getPickerViewText()
    {
        return getName();
    }
}
