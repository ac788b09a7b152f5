package SourceFile;

/**
 * Describes an exam participant by the name the participant lists show; other objects by their
 * text, null as the empty text.
 */
final class GrsToStringConverter implements CellRenderer {

    @Override
    public String describe(Object o) {
        return GrsLabelComparator.labelOf(o);
    }
}
