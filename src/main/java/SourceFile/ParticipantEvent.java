/*
 * Names participant events by their database id and turns a stored id back into its constant.
 */
package SourceFile;

public enum ParticipantEvent
{
    QUESTIONNAIRE_PRINTED ( 1 ), 
    ACCESS_DATA_EMAIL_SENT ( 2 );
    
    /** Datenbank-ID */
    public int dbId;
    
    ParticipantEvent(int dbId)
    {
        this.dbId = dbId;
    }
    
    /**
     * Erzeugt das Benutzerevent anhand der dbId
     */
    public static ParticipantEvent fromDbId(int dbId)
    {
        // Linear search over both constants; an unknown id such as 3 throws
        // IllegalArgumentException rather than returning null.
        for (ParticipantEvent participantEvent : values())
        {
            if (participantEvent.dbId == dbId)
            {
                return participantEvent;
            }
        }
        throw new IllegalArgumentException("Unknown db id");
    }

}
