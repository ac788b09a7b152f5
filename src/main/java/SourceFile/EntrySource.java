/*
 * Selects where ExamParamsExporter writes an entry: database setting, evaluation property or
 * participant field.
 */
package SourceFile;

public enum EntrySource {
    DBPARAM,
    EVALPROP, CUSTOM
}
