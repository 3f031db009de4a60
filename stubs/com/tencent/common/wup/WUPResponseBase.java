/* Stand-in for the host browser's server answer: named answer objects. */
package com.tencent.common.wup;

import java.util.HashMap;

public class WUPResponseBase {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }
}
