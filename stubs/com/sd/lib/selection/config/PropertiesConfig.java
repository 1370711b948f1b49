// Stand-in for com.sd.lib.selection.config (PropertiesConfig): fills in the normal and the selected properties.
package com.sd.lib.selection.config;

import com.sd.lib.selection.properties.ViewProperties;

public abstract class PropertiesConfig<P extends ViewProperties>
{
    public abstract void config(P normal, P selected);
}
