/*
 * Holds NexPlayer properties keyed by their property id, so adding a second property with the same
 * id replaces the first. A lookup of an absent id returns NexPlayerProperty.Empty instead of null.
 * The whole map is exposed only through a read-only view.
 */
package com.renrovo.playback.lanlaza;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModuleLanlazaConfig {
    private Map<Integer,NexPlayerProperty> nexPlayerProperties = new HashMap<Integer,NexPlayerProperty>();
    public ModuleLanlazaConfig(){
    }

    public ModuleLanlazaConfig(NexPlayerProperty ... nps){
        this();
        for (NexPlayerProperty p:nps
             ) {nexPlayerProperties.put(p.property,p);
        }
    }

    public Map<Integer,NexPlayerProperty> getNexPlayerProperties(){
        return Collections.unmodifiableMap(nexPlayerProperties);
    }

    public NexPlayerProperty getNexPlayerProperty(int propertyId){
        NexPlayerProperty property = nexPlayerProperties.get(propertyId);
        if (property==null) return NexPlayerProperty.Empty;
        return property;
    }

    public void setNexPlayerProperty(NexPlayerProperty property){
        nexPlayerProperties.put(property.property,property);
    }
}
