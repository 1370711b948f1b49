/*
 * Vehicle type option for a picker: a numeric type paired with a display name, and the picker
 * shows that name as its text.
 */
package com.dx.carmany.model;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class CarTypeModel implements IPickerViewData {
    /**
     * type : 1
     * name : 大型汽车
     */
    private int type;
    private String name;

    public CarTypeModel() {
    }

    public CarTypeModel(int type, String name) {
        setType(type);
        setName(name);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on each call with types 1, 2, 51 and 52. The codes are not contiguous, so
     * look entries up by type rather than by list position.
     */
    public static List<CarTypeModel> createDefaultList() {
        final List<CarTypeModel> list = new ArrayList<>();
        list.add(new CarTypeModel(1, "大型汽车"));
        list.add(new CarTypeModel(2, "小型汽车"));
        list.add(new CarTypeModel(51, "新能源-大型汽车"));
        list.add(new CarTypeModel(52, "新能源-小型汽车"));
        return list;
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }
}
