/*
 * Holds render settings as values keyed by RenderConfigKey, falling back to each key's
 * defaultValue when nothing was stored. The typed getters check the key's declared valueClass
 * before casting, and put checks the value against that same class, so a key stores only values of
 * its declared type.
 */
package SourceFile;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class AppContext2 extends TypedProperties
{

	/**
	 * Raw map from key to value; only put writes to it, and always after the type check.
	 */
	private HashMap values = new HashMap();
	
	public Object get(RenderConfigKey key)
	{
		// A missing entry yields key.defaultValue; put never stores null, because value.getClass()
		// throws NullPointerException for a null value.
		Object value = values.get(key);
		if (value == null)
			value = key.defaultValue;
		return value;
	}
	

	
	public Color getColor(RenderConfigKey key)
	{
		// The check runs in this direction: the key's declared class must be Color or a subclass,
		// otherwise the call fails before any cast.
		if (!Color.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a color: " + key);
		
		return (Color)get(key);
	}
	
	public ChartType getProfileStyle(RenderConfigKey key)
	{
		if (!ChartType.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a profile style: " + key);
		
		return (ChartType)get(key);
	}
	
	public boolean getBoolean(RenderConfigKey key)
	{
		if (!Boolean.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a boolean: " + key);
		
		// Unboxing happens here, so a key with no stored value and a null default throws
		// NullPointerException.
		return (Boolean)get(key);
	}
	
	public String getString(RenderConfigKey key)
	{
		if (!String.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a string: " + key);
		
		return (String)get(key);
	}
	
	public Double getDouble(RenderConfigKey key)
	{
		if (!Double.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a double: " + key);
		
		return (Double)get(key);
	}
	
	public void put(RenderConfigKey key, Object value)
	{
		// The value's runtime class must be valueClass or a subtype; for example, an Integer under
		// a key declared as Number is accepted.
		if (!key.valueClass.isAssignableFrom(value.getClass()))
			throw new IllegalArgumentException("Wrong type " + value.getClass() + " for " + key);
		values.put(key, value);
	}
	
	public void putBoolean(RenderConfigKey key, boolean value)
	{
		// Boxes the value and goes through put, so the type check still applies.
		put(key, Boolean.valueOf(value));
	}
	
	public DecimalFormat getDecimalFormat(RenderConfigKey key)
	{
		if (!DecimalFormat.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a decimal formatter: " + key);
		
		return (DecimalFormat)get(key);
	}
	
	public Integer getInteger(RenderConfigKey key)
	{
		if (!Integer.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not an integer: " + key);
		
		return (Integer)get(key);
	}

	public List getList(RenderConfigKey key)
	{
		if (!List.class.isAssignableFrom(key.valueClass))
			throw new IllegalArgumentException("Not a List: " + key);
		
		return (List)get(key);
	}


}
