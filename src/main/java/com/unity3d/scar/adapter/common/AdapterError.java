package com.unity3d.scar.adapter.common;

/**
 * An adapter error: its code, description and the values it names (placement, ad string, ...).
 */
public abstract class AdapterError {
    private final ScarErrorCode code;
    private final String description;
    private final Object[] params;

    public AdapterError(ScarErrorCode code, String description, Object... params) {
        this.code = code;
        this.description = description;
        this.params = params;
    }

    public ScarErrorCode getCode() {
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
