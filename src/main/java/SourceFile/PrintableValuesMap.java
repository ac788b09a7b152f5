/*
 * One-entry map that holds the unanonymized participants under an empty-string key.
 */
package SourceFile;

import java.util.HashMap;

final class PrintableValuesMap extends HashMap {

    private PrintableTab owner;

    PrintableValuesMap(PrintableTab panel, int id) {
        super(1);        
        owner = panel;
        put("", Application.getUnanonymizedParticipants());
    }
}
