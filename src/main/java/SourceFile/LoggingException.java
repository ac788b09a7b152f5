/*
 * Checked exception carrying a message; initializing the class requests a log4j logger for it.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class LoggingException extends Exception {

    static {
        Logger.getLogger(LoggingException.class);
    }
      
    public LoggingException( String aMessage ) { super( aMessage ); }
}
