package SourceFile;

/**
 * Combo box to pick a person, e.g. the target of a merge: it offers the current persons of all
 * subjects the current user may select.
 */
public class SwitchField extends AutoSizeComboBox {

    public SwitchField(Refreshable notifier) {
        super(notifier, Person.loadAll(false, AppContext.getUser()));
    }
}
