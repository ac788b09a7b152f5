package SourceFile;

import java.util.Collection;

/**
 * Checks whether an action may be applied to the selected items: null means it may, otherwise
 * the reason why not (shown as the tooltip of the disabled item).
 */
public interface SelectionValidator extends StringJoiner {

    String validate(Collection selection);

    @Override
    default String join(Collection selection) {
        return validate(selection);
    }
}
