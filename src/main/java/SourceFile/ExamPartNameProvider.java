package SourceFile;

import java.util.Collection;

/**
 * Checks whether an exam part may be added to the selected element; the wrapped text provider
 * decides (a catalog that holds questions outside any exam part takes one as well).
 */
final class ExamPartNameProvider implements StringJoiner {
    private final ElementTextProvider textProvider;

    public ExamPartNameProvider(KlausurView view, ElementTextProvider textProvider) {
        this.textProvider = textProvider;
    }

    @Override
    public final String join(Collection collection) {
        return textProvider.join(collection);
    }
}
