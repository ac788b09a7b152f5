package SourceFile;

/**
 * Bieten anderen Objekten Flags für ihre Sichtbarkeit.
 */

public interface FlagSource {

    /**
     * Gibt an, ob dieses Feature für die angegebene Evaluation sichtbar sein soll.
     * 
     * @param ev die Evaluation
     * @return true, enn das Feature sichtbar sein soll, sonst false
     */
    boolean isVisibleFor(final Evaluation ev);

    /**
     * Gibt an, ob dieses Feature sichtbar sein soll.
     * 
     * @return true, enn das Feature sichtbar sein soll, sonst false
     */
    boolean isVisible();

    /**
     * Whether the rule hides its object in the current context, i.e. it is not visible.
     */
    default boolean isTriggered() {
        return !isVisible();
    }
}
