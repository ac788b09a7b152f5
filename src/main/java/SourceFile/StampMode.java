/*
 * Which pages of a document a page stamp is drawn on.
 */
package SourceFile;

public enum StampMode {
    FIRST_PAGE, ALL_PAGES, ALL_BUT_FIRST_PAGE;
}
