/*
 * Gathers assertion failures into one text buffer and a failure flag that stays set once raised.
 * Failed checks and appendLine add lines, debug writes only to the log, and passed reports whether
 * no check has failed since construction.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Collector of testing results
 **/
public class ReportCollector implements AssertionReporter
{
	private static Logger LOG = Logger.getLogger(ReportCollector.class);

	public StringBuilder messages;
	private boolean hasFailures = false;
	
	public ReportCollector() 
	{
		messages = new StringBuilder();
	}


	@Override
	public final void checkEquals(String message, int expected, int value)
	{
		// Example: with expected 3 and value 2, this appends the message followed by "; erwartet:
		// 3; tatsächlich: 2" and a newline.
		if(expected != value)
		{
			hasFailures = true;
			messages.append(message);
			messages.append("; erwartet: ");
			messages.append(expected);
			messages.append("; tats\u00e4chlich: ");
			messages.append(value);
			messages.append("\n");
		}
	}


	@Override
	public final void checkTrue(String message, boolean value)
	{
		if(!value)
		{
			hasFailures = true;
			messages.append(message);
			messages.append("\n");
		}
	}
	
	@Override
	public final void debug(String message)
	{
		LOG.debug(message);
	}
	
	@Override
	public final void appendLine(String message)
	{
		// Adds text without touching the failure flag, so notes alone never make passed return
		// false.
		messages.append(message);
		messages.append("\n");
	}

	/**
	 * @return true, if no check failed
	 */
	@Override
	public final boolean passed()
	{
		if(!hasFailures) 
		{			
			return true;
		}
		return false;
	}
}
