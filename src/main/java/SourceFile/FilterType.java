/*
 * Lists the participant filters the user can choose from, each with a database id, an HTML
 * description, the participant types it is offered for, and the participant columns it needs.
 * getAvailable keeps, in declaration order, the filters whose type list holds the current
 * evaluation's participant type and whose required columns are all active. It caches that list
 * until resetCache is called, so changes to the evaluation are not seen before a reset.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public enum FilterType
{
    /**
     * The first three filters accept all five participant types and need no columns, so they are
     * offered for every evaluation.
     */
    ALL (
            1,
            "Alle Befragten", 
                Arrays.asList (ParticipantType.ANONYMOUS, ParticipantType.PSEUDONYMOUS, ParticipantType.KNOWN_W_MAPPING, ParticipantType.KNOWN_NO_MAPPING, ParticipantType.KNOWN_NO_VISIBLE_MAPPING),
                Collections.emptyList() 
    ),
    
    NOT_ANSWERED (
            2,
            "Alle Befragten, die den Fragebogen der gew\u00e4hlten Welle <b>noch nicht beantwortet</b> haben.",
                Arrays.asList (ParticipantType.ANONYMOUS, ParticipantType.PSEUDONYMOUS, ParticipantType.KNOWN_W_MAPPING, ParticipantType.KNOWN_NO_MAPPING, ParticipantType.KNOWN_NO_VISIBLE_MAPPING),
                Collections.emptyList()  
    ),
    
    ANSWERED (
            3,
            "Alle Befragten, die den Fragebogen der gew\u00e4hlten Welle <b>bereits beantwortet</b> haben.",
                Arrays.asList (ParticipantType.ANONYMOUS, ParticipantType.PSEUDONYMOUS, ParticipantType.KNOWN_W_MAPPING, ParticipantType.KNOWN_NO_MAPPING, ParticipantType.KNOWN_NO_VISIBLE_MAPPING),
                Collections.emptyList() 
    ),
    
    /**
     * Offered only for the three known-participant types, and only while the email column is
     * active.
     */
    E_MAIL_SENT (
            4,
            "Alle Befragten, die ihre Zugangsdaten f\u00fcr die gew\u00e4hlte Welle bereits per E-Mail zugesandt bekommen haben.",
                Arrays.asList (ParticipantType.KNOWN_W_MAPPING, ParticipantType.KNOWN_NO_MAPPING, ParticipantType.KNOWN_NO_VISIBLE_MAPPING),
                // Benötigt wird die E-Mail-Spalte
                Arrays.asList(ParticipantColumn.EMAIL_ADDRESS)
    ),
    
    E_MAIL_NOT_SENT ( 
            5,
            "Alle Befragten, die f\u00fcr die gew\u00e4hlte Welle noch keine Zugangsdaten per E-Mail zugesandt bekommen haben.",
                Arrays.asList (ParticipantType.KNOWN_W_MAPPING, ParticipantType.KNOWN_NO_MAPPING, ParticipantType.KNOWN_NO_VISIBLE_MAPPING),
                // Benötigt wird die E-Mail-Spalte
                Arrays.asList(ParticipantColumn.EMAIL_ADDRESS)
    );
    
    /** Filterbeschreibung (wird Benutzer angezeigt) */
    public String label;
    
    /** Id des Filters */
    private int dbId;

    /**
     * Mapping-Modi, bei denen der Filter verfügbar ist
     */
    private List statuses;
    
    /** Benötigte Felder */
    private List requiredColumns;
    
    /**
     * The lists are kept as passed, not copied; Arrays.asList and Collections.emptyList give
     * fixed-size or empty lists.
     */
    FilterType (int dbId, String label, List statuses, List requiredColumns)
    {
        this.dbId = dbId;
        this.label = label;
        this.statuses = statuses;
        this.requiredColumns = requiredColumns;
    }

    /**
     * Generiert eine Beschreibung als HTML-Label */
    @Override
	public final String toString ()
    {
        // The labels contain markup such as <b>, so they are wrapped as HTML for display in a
        // label.
        return FormatHelper.wrapHtml(this.label);
    }
    
    /**
     * Shared by all callers; null means not yet computed. Both methods that touch it are
     * synchronized on the class.
     */
    private static List cachedValues = null;
    
    /** Verfügbare Auswahlmöglichkeiten bestimmen */
    public static synchronized Collection getAvailable()
    {
        // Computed once from the evaluation current at the first call; later calls return that
        // same list even if the evaluation changed in between.
        if (cachedValues == null)
        {
            List result = new ArrayList();
            // Example: an evaluation with PSEUDONYMOUS participants keeps ALL, NOT_ANSWERED and
            // ANSWERED and drops both email filters at the status check.
            for (FilterType filterType : values())
            {
                // 1. Prüfe auf Status
                if (!filterType.statuses.contains(AppContext.getEvaluation().getParticipantType()))
                {
                    // Status passt nicht, Filtermöglichkeit ungültig!
                    continue;
                }
                
                // 2. Prüfe ob benötigte Felder vorhanden sind
                boolean applicable = true;
                // For the empty lists of the first three filters this loop does nothing, so
                // applicable stays true.
                for (ParticipantColumn pCol : (List<ParticipantColumn>) filterType.requiredColumns)
                {
                    if (!AppContext.getEvaluation().isParticipantColumnActive(pCol))
                    {
                        applicable = false;
                        // One inactive column is enough to reject the filter, so the remaining
                        // columns need not be checked.
                        break;
                    }
                }
                
                if (applicable)
                {
                    result.add(filterType);
                }
            }
            
            // Callers get a read-only view; adding or removing throws
            // UnsupportedOperationException.
            cachedValues = Collections.unmodifiableList(result);
        }
        
        return cachedValues;
    }
    
    /** Cache löschen */
    public static synchronized void resetCache()
    {
        // Must be called after the evaluation or its participant type or active columns change, or
        // getAvailable keeps returning the old list.
        cachedValues = null;
    }

}
