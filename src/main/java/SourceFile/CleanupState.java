/*
 * Wizard data shared by all cleanup pages: one check task and the names chosen on the first page.
 */
package SourceFile;

import java.util.ArrayList;

final class CleanupState implements ImportData5 {
    DataCleanupTask checkResult = new DataCleanupTask();

    ArrayList selectedNames;
}
