/*
 * Allows a new indicator only when an item is selected and its catalog exists. A catalog with
 * shuffle set that the current user does not own yields a message calling it linked from another
 * subject, and a missing catalog is logged.
 */
package SourceFile;

import java.util.Collection;

final class NewIndicatorEnabler implements StringJoiner {
    private IndicatorView view;

    NewIndicatorEnabler(IndicatorView view) {
        this.view = view;
    }

    @Override
    public final String join(Collection selection) {
        if(view.getSelectedItem() == null) {
            return Messages.getDefaultMessage("toolbaritemenabler.er.noelement", new Object[0]);
        }

        QuestionCatalog catalog;
        if((catalog = view.getSelectedItem().getCatalog()) == null) {
            IndicatorView.LOG.error("Question catalog is null.");
            return "";
        } else if(catalog.shuffle && !view.getSelectedItem().getCatalog().isOwnedByCurrentUser()) {
            return "Der Katalog ist aus einem anderem Fach verknüpft.";
        } else {
            return null;
        }
    }
}
