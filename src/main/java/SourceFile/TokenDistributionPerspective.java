/*
 * Token-distribution perspective. Its sections hold four one-page rows: an HTML help page on the
 * ways to send tokens and on the three token levels, followed by pages for single tokens, global
 * tokens and the universal token. The sections are built once and cached, and there are no hidden
 * sections. getIconName adds a warning when the webserver is not running, because sent tokens can
 * only be used while it runs. Title and description are fixed strings, and the tooltip repeats the
 * description.
 */
package SourceFile;

/**
 * Tokenversand.
 */
@SuppressWarnings("serial")
public final class TokenDistributionPerspective extends GroupedPage {

    private AbstractView[][] sections;

    @Override
    protected final AbstractView[][] buildSections() {
        // Lazy, one-time creation, so the InfoPage and the token pages are shared across calls
        // rather than rebuilt.
        if (sections == null) {
            // The row order sets the display order: help first, then single, global and universal
            // tokens. The InfoPage receives the HTML text followed by four strings for its title,
            // group, name and tooltip.
            sections = new AbstractView[][] {
                    new AbstractView[] { new InfoPage("<html><h3>Erzeugen, Drucken und Versenden von Teilnahme-Tokens</h3>"
                            + "In dieser Perspektive finden Sie alles rund um die Zugangskontrolle zur Online-Evaluation. Die erzeugten Einmalpasswörter, oder <i>Tokens</i>,"
                            + " können auf verschiedene Art erzeugt werden:<ul>" + "<li><i>E-Mail</i> Mit dem Knopf <i>Per E-Mail senden</i> verschicken Sie die neu erzeugten Tokens direkt per Mail an "
                            + "die Addressaten. Sie müssen vorher unter <i>Datei - Einstellungen - Server</i> ihren Mailserver eintragen.</li>" + "<li><i>PDF-Formular</i> Wählen Sie den "
                            + "Knopf <i>Tokens erzeugen</i> und diese Option, um PDFs zu erzeugen, die Sie dann drucken und an die TeilnehmerInnen verteilen können.</li>" + "<li><i>Textdatei</i> Mit dieser "
                            + "Option von <i>Tokens erzeugen</i> werden die neuen Tokens in eine Textdatei geschrieben, die Sie anschließend beliebig weiterverwenden können.</li>"
                            + "<li><i>Anzeigen</i> Sie können sich hiermit die neuen Tokens auch direkt anzeigen lassen.</li></ul>"
                            + "<i>Zensus direkt</i> unterstützt verschiedene Ebenen der Zugangskontrolle, die dem Besitzer des Tokens unterschiedlich viel erlauben:" + "<h3>Einzeltokens</h3>"
                            + "Einzeltokens gelten nur für bestimmte Veranstaltungen. Wählen Sie die Veranstaltung oder die Veranstaltungen aus, für die das Token gelten soll, und wählen Sie die" + " gewünschte Aktion."
                            + " Um mehrere Veranstaltungen auszuwählen, halten Sie die <i>Strg</i>-Taste gedrückt, während Sie klicken. Mit solche einem Token können die gewählten Veranstaltungen einmal bewertet werden, danach ist es"
                            + " verbraucht.<h3>Globaltokens</h3>Globaltokens gelten nicht für bestimmte Veranstaltungen, sondern für alle. Allerdings kann jede Veranstaltung von solche einem Token nur einmal bewertet werden,"
                            + " und es gibt eine Höchstgrenze für die Gesamtanzahl, die bewertet werden kann." + "<h3>Universaltoken</h3>Das Universaltoken gilt für alle Veranstaltungen und kann beliebig oft für jede genutzt werden. Es läuft allerdings nach einer"
                            + " gewissen Zeit ab." + "</html>", "Tokenversand", "Hilfe", "Hilfe zur Tokens-Erzeugen-Perspektive") },
                    new AbstractView[] { new SingleTokenPage() }, new AbstractView[] { new GlobalTokensPage() }, new AbstractView[] { new UniversalTokenPanel() } };
        }
        return sections;
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_tokens_versenden.png"));
    }

    @Override
    protected final AbstractView[][] getHiddenSections() {
        // Zero rows means nothing is hidden.
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle() {
        return "Tokenversand";
    }

    @Override
    public final String getDescription() {
        return "Erzeugen, Drucken und Versenden von Teilnahme-Tokens";
    }

    @Override
    public final String getTooltip() {
        return this.getDescription();
    }

    /**
     * Returns the superclass value whenever it is non-null. Otherwise, while WebServer is not
     * running, it returns a German warning telling the user to start the webserver so that sent
     * tokens can be used. If neither applies, it falls back to a second call of the superclass
     * method.
     */
    @Override
    public final String getIconName() {
        String iconName = super.getIconName();
        if (iconName != null) {
            return iconName;
        } else if (!WebServer.isRunning()) {
            return "Der Webserver läuft nicht. Starten Sie zunächst den Webserver, damit die versandten Tokens auch benutzt werden können.";
        }
        return super.getIconName();
    }
}
