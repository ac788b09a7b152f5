package SourceFile;

import de.talvano.zensus.gui.Main;

/**
 * Where a mail dialog keeps its last subject and text: under its settings key, with a default
 * subject for the first use.
 */
public final class MailEditorContext {

    private final String settingsKey;
    private final String defaultSubject;

    public MailEditorContext(String settingsKey, String defaultSubject) {
        this.settingsKey = settingsKey;
        this.defaultSubject = defaultSubject;
    }

    public String getSettingsKey() {
        return settingsKey;
    }

    /** The subject used last, or the default subject. */
    public String getSubject() {
        Object subject = Main.getSetting(settingsKey + ".subject");
        return subject == null ? defaultSubject : subject.toString();
    }

    /** The text used last, or an empty text. */
    public String getBody() {
        Object body = Main.getSetting(settingsKey + ".content");
        return body == null ? "" : body.toString();
    }

    /** Remembers subject and text for the next use of the dialog. */
    public void save(String subject, String body) {
        Main.setSetting(settingsKey + ".subject", subject);
        Main.setSetting(settingsKey + ".content", body);
    }
}
