/*
 * Holds the stored fields of an event type: its id, internal name, optional display name, owning
 * evaluation and optional paper questionnaire setting. Equality and hashing go by id alone.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.Serializable;

/**
 * A plain data value for an event type. Normally, you will use
 * {@link CourseType}.
 *
 */
public class EventType implements Serializable{
    
    Integer id;

    public String name;

    public String displayName;
    
    Evaluation evaluation;
    
    /**
     * Paper questionnaire setting of this type.
     * Can be null.
     */
    public ListItem2 pqsId;
    
    
    EventType() {
    }
    
    public EventType(String name, Evaluation eval) {
        this(name,null,eval);
    }
    
    public EventType(String name, String displayName, Evaluation eval) {
        this.name = name;
        this.displayName = displayName;
        this.evaluation = eval;
    }

    public String getName() {
        return name;
    }

    public String getInternalName() {
        return name;
    }

    /**
     * Falls back to the internal name whenever Stuff.isEmpty reports the display name empty, so a
     * type built with the two-argument constructor shows its name.
     */
    public String getDisplayName() {
        if (Stuff.isEmpty(displayName, true)) {
            return name;
        } else {
            return displayName;
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventType)) {
            return false;
        }
        // A type without id is equal only to itself, so two unsaved types with the same name stay
        // distinct, and hashCode gives 0 for both.
        if (id == null) {
            return false;
        }
        EventType event = (EventType) other;
        if (!id.equals(event.id)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        if (id != null) {
            return id.hashCode();
        } else {
            return 0;
        }
    }
}
