/*
 * Base for API requests: a method name fixed at construction plus a mutable parameter map that
 * subclasses fill; getParams returns a read-only view that reflects later changes.
 */
package com.miderio.android.sdk.v1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Request {
    protected final HashMap<String, Object> params = new HashMap<String, Object>();
    private final String methodName;

    public Request(String methodName) {
        this.methodName = methodName;
    }

    public String getMethod() {
        return this.methodName;
    }

    protected void addParam(String param, Object value) {
        params.put(param, value);
    }

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }

}
