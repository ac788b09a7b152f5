package SourceFile;

/**
 * Liefert den Hilfetext zu den verwendbaren Platzhaltern.
 * @see Describable
 */
final class FormattingHelpSource implements Describable {
    /**
     * SettingsPanel.
     */
    private PersonalResultPanel panel;

    /**
     * Erstellt eine neue Instanz für das Panel.
     * @param set SettingsPanel
     */
    FormattingHelpSource(PersonalResultPanel set) {
        panel = set;
    }

    /**
     * HTML help listing the placeholders from getPlaceholderKeys, so it follows the same licence
     * and mode rules.
     */
    @Override
    public final String describe() {
        String helpText = Messages.getDefaultMessage("klauspdfcomposition.he.integrated.text")
                + FormatHelper.wrapUnorderedList(AddressFormatter.buildLiList(PersonalResultPanel.getPlaceholderKeys()));
        return FormatHelper.wrapHtml(helpText);
    }
}
