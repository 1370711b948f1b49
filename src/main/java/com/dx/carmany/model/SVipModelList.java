/*
 * Plain holder for a list of SVipModel entries, with a getter and setter.
 */
package com.dx.carmany.model;

import java.util.List;

public class SVipModelList
{
    List<SVipModel> list;

    public List<SVipModel> getList()
    {
        return list;
    }

    public void setList(List<SVipModel> list)
    {
        this.list = list;
    }
}
