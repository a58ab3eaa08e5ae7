package com.obrazo.reception.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One app setting from GET /api/settings/: a key and its value, with flags telling whether the
 * user may see and change it. The JSON names follow the server's lower-case keys.
 */
public class AppSetting {
    @SerializedName("key")
    private String key;

    @SerializedName("defaultvalue")
    private String defaultValue;

    @SerializedName("modify")
    private boolean modify;

    @SerializedName("visible")
    private boolean visible;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
