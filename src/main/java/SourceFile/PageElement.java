package SourceFile;

/** 
 * Anordnungselement einer einzelnen Seite. Kann sein:
 * - Eine Frage des Fragebogens
 * - eine Gruppenüberschrift
 */
public abstract class PageElement
{
}
