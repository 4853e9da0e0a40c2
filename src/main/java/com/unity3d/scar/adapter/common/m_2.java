package com.unity3d.scar.adapter.common;

/**
 * An adapter error: its code, description and the values it names (placement, ad string, ...).
 */
public abstract class m_2 {
    private final c_2 code;
    private final String description;
    private final Object[] params;

    public m_2(c_2 code, String description, Object... params) {
        this.code = code;
        this.description = description;
        this.params = params;
    }

    public c_2 getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Object[] getParams() {
        return params;
    }

    public abstract String getDomain();
}
