package SourceFile;

import java.util.Calendar;

/**
 * Enum that holds all possible time providers.
 */
public enum TimeProvider implements LocalizedEnum
{
	MINUTE ("minutenscharf"),
	HOUR   ("stundenscharf"),
	DAY ("tagesscharf");
	
	private Calendar c;
	public String value;

	TimeProvider(String value) {
		c = Calendar.getInstance();
		this.value = value;
	}

	@Override
	public final String toString() {
		return value;
	}
	
	public static TimeProvider fromValue(String value) {
		for(TimeProvider rt : TimeProvider.values()) {
			// Compares with Messages.equalsLocalized rather than a plain equals.
			if(Messages.equalsLocalized(rt.value,value))
				return rt;
		}
		// Any value that matches no provider falls back to DAY, which is also the default.
		return DAY;
	}
	
	/**
	 * Utility method to truncate a timestamp to the precision of this provider.
	 */
	public final long truncateTime(long l) {
		c.setTimeInMillis(l);
		c.set(Calendar.MILLISECOND,0);
		c.set(Calendar.SECOND,0);
		
		if(this == DAY) {
			c.set(Calendar.HOUR_OF_DAY,0);
			c.set(Calendar.MINUTE,0);
		}
		
		if(this == HOUR) {
			c.set(Calendar.MINUTE,0);
		}
		
		return c.getTimeInMillis();
	}
	
	public static TimeProvider getDefault() {
		return DAY;
	}

	/**
	 * Return the id of this provider as stored in the database.
	 */
	@Override
	public final String getDbId() {
		return value;
	}

	@Override
	public final String getIntlString() {
		return value;
	}

}
