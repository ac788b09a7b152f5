package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.Serializable;

/**
 * Daten einer Person (Dozent/in): Schlüssel, Name, Kontakt und Freitextantworten.
 *
 */

public final class ParticipantInfo implements Serializable {

    /** Schlüsselwert der Evaluationskurse */
    public Integer id;
    
    /** der Schlüssel des Kurses. Der wird vom Dozenten eingegeben und dient zum Abruf der Evaluation */
    public String key;
    
    /** Nachname des Dozenten */
    public String lastName;
    
    /** Vorname des Dozenten */
    public String firstName;
    
    /** Fakultät des Dozenten */
    Secretariat group;
    
    /** Email-Adresse des Dozenten */
    public String email;
    
    /** wenn gesetzt, dann sind freie Bewertungskommentare im Fragebogen aktiviert */
    Boolean flagOne;
    
    /** wenn gesetzt, dann sind die Antworten nicht anonym */
    public Boolean flagTwo;
    Subject status;
    public String title;
    
    Language language;
    
    /** die Freitextantworten des Dozenten */
    String[] answers;
    
    public String comment;

    ParticipantInfo() {
    }
    
    /**
     * erzeugt eine neue Kursbewertung mit null für alle Antworten
     */
    public ParticipantInfo( String key, String lastName, String firstName, Secretariat group, String email, Boolean flagOne, 
            Boolean flagTwo, Subject status, String title, Language language, String comment) {
        // Without answers, getAnswer always returns null and setAnswer does nothing.
        this( key, lastName, firstName, group, email, flagOne, flagTwo, status, title, language, null, comment);
    }
    
    public ParticipantInfo( String key, String lastName, String firstName, Secretariat group, String email, Boolean flagOne, 
        Boolean flagTwo, Subject status, String title, Language language, String[] answers, String comment) {
        // The key is always stored lower-cased by this constructor; the no-argument constructor
        // does not normalize it.
        this.key= Messages.toLowerCaseLocalized( key);
        this.lastName= lastName;
        this.firstName= firstName;
        this.group= group;
        this.email= email;
        this.flagOne= flagOne;
        this.flagTwo= flagTwo;
        this.status= status;
        this.title= title;
        // After this constructor the language is never null; a missing one becomes the default
        // language.
        if (language != null)
        {
            this.language= language;
        }
        else
        {
            this.language= Language.getDefaultLanguage();
        }
        
        this.answers= answers;
        this.comment = comment;
    }
    
    /**
     * Liefert die Evaluation des Kurses
     * @return Returns den Fragebogen.
     */
    public final SecretariatData getQuestionnaire() {
        // Null when no group is set.
        return ( (group != null) ? group.getData7() : null);
    }
    
    
    /**
     * @return Returns the lastname and possibly Firstname of the teacher.
     */
    public final String getFormalName() {
        // With a title the first name is left out: title + ' ' + lastName; without one, firstName
        // + ' ' + lastName. The result is trimmed.
        return ( ( !Stuff.isEmpty(title, true)) ? title + ' ' + lastName : firstName + ' ' + lastName).trim();
    }
    
    /**
     * @return Returns the firstname, lastname and possibly title of the teacher.
     */
    public final String getFullName() {
        String name = firstName + ' ' + lastName;
        if( !Stuff.isEmpty(title, true))
            name = title + ' ' + name;
            
        //Bei Namen ohne Titel (" "+ Vorname + Nachname) kommt ein überflüssiges Leerzeichen dazu --> entfernen
        return name.trim().replaceAll(" +", " ");
    }

    
    @Override
    public final boolean equals(Object obj) {
        if( this== obj)
            return true;
        if( !(obj instanceof ParticipantInfo))
            return false;
        // Without an id an object is equal only to itself; hashCode gives 0 for such objects,
        // which stays consistent with this.
        if( id== null)
            return false;
        
        final ParticipantInfo answer = (ParticipantInfo)obj;
        if (!id.equals(answer.id))
            return false;

        return true;
    }
    
    @Override
    public final int hashCode() {
        return (id != null) ? id.hashCode() : 0;
    }
    
    /**
     * Index is 1-based: i = 1 reads answers[0]. Zero, negative or too large indexes return null.
     */
    public final String getAnswer(int i) {
        if (answers== null || i <= 0 || i> answers.length) {
            return null;
        }
        
        return answers[i- 1];
    }
    
    /**
     * Same 1-based range as getAnswer; out-of-range indexes are ignored silently.
     */
    final void setAnswer(int i, String v) {
        if (answers== null || i <= 0 || i> answers.length) {
            return;
        }
        
        answers[i- 1]= v;
    }
    

    /**
     * The secretariat (group) of the person; null when none is set.
     */
    public final Secretariat getSecretariat() {
        return group;
    }
}
