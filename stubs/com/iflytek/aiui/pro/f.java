// Stand-in for the speech SDK's internal parameter list, with just what g.java calls.
package com.iflytek.aiui.pro;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }
}
