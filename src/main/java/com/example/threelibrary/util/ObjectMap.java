/*
 * A thin wrapper over an untyped HashMap whose getters return null, or a given default, for absent
 * keys. A key stored with a null value still counts as present, so getOrDefault returns null for
 * it and not the default.
 */
package com.example.threelibrary.util;

import java.util.HashMap;
import java.util.Map;

public class ObjectMap {
    private Map map;
    public ObjectMap(){
        map = new HashMap();
    }

    public Object get(Object key){
        if(map.containsKey(key)){
            return map.get(key);
        } else{
            return null;
        }
    }

    public Object getOrDefault(Object key, Object defaultInstance){
        if(map.containsKey(key)){
            return map.get(key);
        } else{
            return defaultInstance;
        }
    }

    public void put(Object key, Object value){
        map.put(key,value);
    }
}
