/*
 * Mutable results of one parse, filled by QuestionnaireHandler.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class QuestionnaireStats {
    public int version;
    public int elementCount;
    public static final Logger logger = Logger.getLogger(QuestionnaireStats.class);
}
