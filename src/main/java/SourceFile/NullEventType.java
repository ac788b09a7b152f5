/*
 * Stands in for a missing event type. It disposes nothing, shows the title Kein, has no sub items,
 * no copy and an empty key, and its data point to CourseType.NONE and FormatHelper.EMPTY.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

/**
 * Used as a 'sentinel' EventType with same behavior as if eventtype is not set.
 *  
 */
final class NullEventType extends CourseType{
    NullEventType() {
        super((byte)0);
    }
    
    public final void dispose() {
    }
    
    public final String getName18() {
        return "Kein";
    }
    
    public final String getTitle() {
        return "Kein";
    }
    
    public final List getSubItems() {
        return Collections.emptyList();
    }
    
    public final EventType getData10() {
        return CourseType.NONE;
    }
    
    /**
     * Returns null, so callers get no copy of the missing type.
     */
    public final CourseType copyAs(String name) {
        return null;
    }
    
    public final String getKey() {
        return "";
    }
    
    public final Object format(String raw, ImportProgressListener pl) {
        return null;
    }
    
    public final Object getData() { 
        return FormatHelper.EMPTY;
    }
}
