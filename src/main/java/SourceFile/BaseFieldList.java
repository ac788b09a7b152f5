/*
 * Builds the mandatory import fields: the ID-number field first, only under an advanced licence,
 * then the identifier field.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;

/**
 * List of mandatory properties when importing participants
 * 
 * 
 */
final class BaseFieldList extends LinkedList {

    BaseFieldList() {
        super();

        if (KlausMain.isAdvancedLicence()) {
            add(new IdNumberField());
        }

        add(new IdentifierField());
    }
}
