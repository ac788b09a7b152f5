/*
 * Names the columns of the participant table, each with a database id from 1 to 12, a localized
 * header label and a required flag. applySetting turns a column on or off in the current
 * evaluation, which FilterType.getAvailable later checks through isParticipantColumnActive. The
 * labels are looked up once, when the enum is first loaded.
 */
package SourceFile;

/**
 * Alle Felder in der Tabelle participant
 *
 */
public enum ParticipantColumn
{    
    /**
     * The message is read at class load, so a later change of language does not update these
     * labels.
     */
    SALUTATION(1, Messages.getDefaultMessage( "tablemodelparticipant.colname.salutation", new Object[0]), false),
    TITLE(2, Messages.getDefaultMessage( "tablemodelparticipant.colname.title", new Object[0]), false),
    /**
     * Six columns are marked required: last name, first name, street, zip code, city and email
     * address.
     */
    LASTNAME(3,Messages.getDefaultMessage(  "tablemodelparticipant.colname.lastname", new Object[0]),  true),
    FIRSTNAME(4, Messages.getDefaultMessage( "tablemodelparticipant.colname.firstname", new Object[0]), true),
    CO(5, Messages.getDefaultMessage( "tablemodelparticipant.colname.co", new Object[0]), false),
    STREET(6, Messages.getDefaultMessage( "tablemodelparticipant.colname.street", new Object[0]), true), 
    ZIPCODE(7, Messages.getDefaultMessage( "tablemodelparticipant.colname.zipcode", new Object[0]), true),
    CITY(8, Messages.getDefaultMessage( "tablemodelparticipant.colname.city", new Object[0]), true), 
    COUNTRY(9, Messages.getDefaultMessage( "tablemodelparticipant.colname.country", new Object[0]), false), 
    /**
     * FilterType requires this column for both of its email filters.
     */
    EMAIL_ADDRESS(10, Messages.getDefaultMessage( "tablemodelparticipant.colname.emailaddress", new Object[0]), true), 
    TELEPHONE1(11, Messages.getDefaultMessage( "tablemodelparticipant.colname.telephone1", new Object[0]), false), 
    TELEPHONE2(12, Messages.getDefaultMessage( "tablemodelparticipant.colname.telephone2", new Object[0]), false); 

    /**
    * Id der Spalte
    */
    int dbId;
   
    public String label;
    
    /**
     * Set per constant; applySetting does not check it.
     */
    public boolean required;
    
    ParticipantColumn(int dbId, String label, boolean required)
    {
        this.dbId = dbId;
        this.label = label;
        this.required = required;
    }

    /**
     * Does not reset FilterType's cache, so FilterType.resetCache is needed before getAvailable
     * sees the change.
     */
    public final void applySetting(boolean val)
    {        
        AppContext.getEvaluation().setParticipantColumnActive(this, val, true);
    }
}
