/*
 * Data holder for one import run; only evaluationsById starts as an empty map, and every other
 * field stays null until assigned.
 */
package SourceFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImportState2 implements ImportData5 {

    GlobalEvaluation session;
    String semester;
    Map personsById;
    List updatedCourses;
    List duplicateCourses;
    List unusedCourses;
    Map categoriesById;
    Map unitsById;
    Map typesById;
    Map evaluationsById = new HashMap();
    Map extraTypes;
    String language;
}
