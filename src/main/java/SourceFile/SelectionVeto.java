package SourceFile;

/**
 * Asked before the selection changes; a veto keeps the current selection, e.g. while there are
 * unsaved changes.
 */
public interface SelectionVeto {

    boolean isVetoed();
}
