package SourceFile;

import org.apache.log4j.Logger;

/**
 * Counters filled while a PQS file is SAX-parsed. version is 0 until set.
 */
public class ParseState
{

    /**
     * The logger for displaying message.
     */
    public static final Logger logger = Logger.getLogger(ParseState.class);
    /**
     * The version of PQS-file
     */
    public int version;
    /**
     * The number of elements in the PQS-file
     */
    public int elementCount;}
