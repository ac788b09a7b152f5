/*
 * Enumerates the campus system types, each with a display name that toString returns, so combo
 * boxes show that name; several types have an empty name.
 */
package SourceFile;

public enum CampusSystemType {

    STUD_IP_TYPE ("Stud.IP"),
    UNIVIS_TYPE (""),
    KVVID_TYPE (""),
    SAP_CAMPUS_TYPE (""),
    CAMPUS_NET_TYPE ("CampusNet"),
    BLACK_BOARD_TYPE ("Blackboard"),
    MOODLE_TYPE ("Moodle"),
    ACTIONS_TYPE (""),
    EENA_TYPE ("eena"),
    CAMPUS_DUAL_TYPE ("CampusDual");
    
    String displayName;

    CampusSystemType (final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public final String toString () {
        return displayName;
    }
    
}
