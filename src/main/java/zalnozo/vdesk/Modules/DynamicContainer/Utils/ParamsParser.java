/*
 * Rewrites a request parameter map into flat bracketed keys. The input is copied, and entries
 * holding non-empty Lists, Maps or Doubles are removed through the iterator. Their replacements
 * are gathered in a separate map and merged back once the loop ends. Any other value, including
 * null and empty lists, passes through unchanged. parseGridSubModel turns a map into a
 * GridSubModel through a Gson JSON tree.
 */
package zalnozo.vdesk.Modules.DynamicContainer.Utils;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zalnozo.vdesk.Modules.Grid.Requests.Models.GridSubModel;

/**
 * Flattens request parameters into indexed keys.
 * <p/>
 * A param "param_name" whose value is a {@link List} with the values
 * "first", "second" and "third" is converted into
 * "param_name[0]" : "first",
 * "param_name[1]" : "second",
 * "param_name[2]" : "third".
 * A single-element list becomes "param_name[]", nested maps become
 * "param_name[key]" entries and Double values are truncated to int.
 */
public class ParamsParser
{
    public static Map<String, Object> parseRequestParams(Map<String, Object> params)
    {
        // Working on a copy keeps the removals below from changing the caller's map.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.putAll(params);

        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();


        // Replacement entries are buffered here, because adding to map while iterating it would
        // invalidate the iterator.
        Map<String, Object> outerMap = new HashMap<>();

        while (it.hasNext())
        {
            Map.Entry<String, Object> param = it.next();
            Object value = param.getValue();
            if (value instanceof List)
            {

                List<Object> listObject = (List<Object>) value;

                // An empty list fails this test and stays in the result as the original List under
                // its original key.
                if (listObject.size() > 0)
                {
                    String key = param.getKey();
                    it.remove();

                    // A single element gets "key[]" rather than "key[0]", so {"ids": [5]} becomes
                    // "ids[]" : 5.
                    if (listObject.size() == 1)
                    {
                        Object obj = listObject.get(0);
                        outerMap.put(key+ "[]",obj);
                        continue;
                    }

                    for (int i = 0; i < listObject.size(); ++i)
                    {
                        Object obj = listObject.get(i);

                        outerMap.put(key + "[" + i + "]", obj);
                    }
                }
            }
            else if (value instanceof Map)
            {
                Map<String,Object> nestedMap = (Map<String,Object>)value;
                String key = param.getKey();


                // Each nested entry is prefixed with the outer key. For example {"f": {"a": "x"}}
                // becomes "f[a]" : "x".
                for(Map.Entry<String,Object> entry : nestedMap.entrySet()){
                    String newKey = key + "[" + entry.getKey() + "]";
                    // Lists inside a nested map are always indexed, even with one element, so
                    // {"f": {"a": [x]}} gives "f[a][0]". An empty list there produces no entry at
                    // all.
                    if(entry.getValue() instanceof List){
                        List<Object> arrayList = (List<Object>)entry.getValue();
                        for (int i = 0; i < arrayList.size(); ++i)
                        {
                            Object obj = arrayList.get(i);

                            outerMap.put(newKey + "[" + i + "]", obj);
                        }
                    }else if(entry.getValue() instanceof Map){
                        // Only one more level is flattened. Values in childMap are stored as they
                        // are, even if they are themselves lists or maps.
                        Map<String,Object> childMap = (Map<String, Object>)entry.getValue();
                        for(Map.Entry<String,Object> childEntry : childMap.entrySet()){
                            outerMap.put(newKey + "[" + childEntry.getKey() + "]",childEntry.getValue());
                        }
                    }else{
                        outerMap.put(newKey,entry.getValue());
                    }
                }
                // The outer entry is removed even when the nested map is empty, so an empty map
                // parameter disappears from the result.
                it.remove();

            }
            else if (value instanceof Double)
            {
                String key = param.getKey();
                it.remove();

                // The narrowing cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN
                // becomes 0, and values outside int range clamp to Integer.MIN_VALUE or MAX_VALUE.
                int val = (int)(double)(Double) value;
                outerMap.put(key, val);
            }
        }
        // Generated keys overwrite any remaining original entries with the same key.
        map.putAll(outerMap);

        return map;
    }

    /**
     * Gson binds map keys to GridSubModel fields by name. Keys with no matching field are ignored,
     * and fields with no key keep their defaults.
     */
    public static GridSubModel parseGridSubModel(Map<String, Object> params)
    {
        Gson gson = new Gson();

        JsonElement element = gson.toJsonTree(params);

        return  gson.fromJson(element, GridSubModel.class);

    }
}
