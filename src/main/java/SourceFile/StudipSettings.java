package SourceFile;

import java.util.HashMap;
import java.util.Vector;

/**
 * Container für Informationen bezogen auf das Laden und Importieren von Stud.IP Daten.
 */
final class StudipSettings implements ImportData5
{

    /**
     * (generisches) Semester ins denen die Veranstaltungen eingetragen werden sollen.
     */
    GlobalEvaluation term;

    /**
     * Fach fuer das die Daten geladen werden.
     */
    Subject subject;

    /**
     * Quellpfad.
     */
    String sourcePath;

    /**
     * Tatsächliches Semester in das die Datenbank eingetragen wird.
     */
    Evaluation semester;

    boolean flag;

    /**
     * Whether the courses already in the semester are deleted before the import.
     */
    boolean deleteExisting;

    /**
     * Personen, die zu Fach gehören.
     */
    HashMap personMap;
    /**
     * Id text of each person, keyed like personMap. Both maps are filled together by one local
     * import.
     */
    HashMap personHashMap;

    /**
     * Neue Veranstaltungen.
     */
    Vector steps;

    /**
     * Veranstaltungen, die zwar erkannt wurden, aber deren Namen schon verwendet wurden.
     */
    Vector seminarList;

    /**
     * Veranstaltungen, die erkannt wurden, aber bereits reingeladen waren.
     */
    Vector duplicateList;

    /**
     * Zuordnung bereits reingeladener Veranstaltungen zu den vorhandenen.
     */
    HashMap matchMap;

    /**
     * Semester-ID aus dem Stud.IP-Export.
     */
    String authCode;
}
