/*
 * Switch states, each carrying a German display label; NORMAL's label is null.
 */
package SourceFile;

enum SwitchState {
    NORMAL(null),
    ALWAYS_ON("Eigentlich immer AN"),
    ALWAYS_OFF("Eigentlich immer AUS"),
    KUNDENSPEZIFISCH("Kundenspezifisch"),
    WORK_IN_PROGRESS("Noch nicht fertig");

    String label;

    SwitchState(String l) {
        this.label = l;
    }
}
