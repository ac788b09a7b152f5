/*
 * Carries the person history wizard's choices between its pages and the report; a null grouping
 * stands for all areas.
 */
package SourceFile;

import java.io.File;
import java.util.Date;

/**
 * Einstellungen für den Personenhistorie-Assistenten
 */
public final class PersonHistorySettings implements ImportData5 {

    Date startDate;
    Date endDate;

    File targetDir;

    String filenamePattern;

    String grouping;

}
