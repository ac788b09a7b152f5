package SourceFile;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a chart or renderer, keyed by RenderConfigKey. A key that was not set answers with
 * its default value, so readers never see null.
 */
public class TypedProperties {
    private final Map<RenderConfigKey, Object> values = new EnumMap<RenderConfigKey, Object>(RenderConfigKey.class);

    public TypedProperties() {
    }

    /** The value set for the key, else its default. */
    public Object get(RenderConfigKey key) {
        Object value = values.get(key);
        return value != null ? value : key.defaultValue;
    }

    /** Sets the value; null resets the key to its default. */
    public void put(RenderConfigKey key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void putBoolean(RenderConfigKey key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public boolean getBoolean(RenderConfigKey key) {
        return ((Boolean) get(key)).booleanValue();
    }

    public Color getColor(RenderConfigKey key) {
        return (Color) get(key);
    }

    public DecimalFormat getDecimalFormat(RenderConfigKey key) {
        return (DecimalFormat) get(key);
    }

    public Double getDouble(RenderConfigKey key) {
        return Double.valueOf(((Number) get(key)).doubleValue());
    }

    public Integer getInteger(RenderConfigKey key) {
        return Integer.valueOf(((Number) get(key)).intValue());
    }

    public String getString(RenderConfigKey key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public ChartType getProfileStyle(RenderConfigKey key) {
        return (ChartType) get(key);
    }

    public List getList(RenderConfigKey key) {
        return (List) get(key);
    }
}
