/*
 * Edits a single localized text, the default-language entry at index 0 of a LocalizedSetting, in a
 * text area, with a help popup listing the formatting rules and allowed variables. The text area
 * only exists after addTo, so load, save and validate2 need addTo to have run first. load and save
 * read and write the same slot that addTo uses for its initial content. getDefaultVariables
 * supplies a variable list based on enabled features.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;

public final class InstructionsSection implements PageSection {

    /**
     * While null, getSettings falls back to AppContext.getInstance().
     */
    private Evaluation settings;

    /**
     * Allowed variable names, used both for the help popup and for validation.
     */
    private List variables;    
    private LocalizedSetting templateSource;

    private String title;
    private SectionHeaderOption textSection;
    private JTextArea textArea;    
    private JScrollPane scrollPane;

    public InstructionsSection(String title, LocalizedSetting templateSource, List variables, Evaluation settings) {
        this.templateSource = templateSource;
        this.settings = settings;

        this.variables = variables;

        // The HTML help is built once here, so later changes to the variable list are not
        // reflected in the popup.
        String popupHelp =
            new StringBuilder().append("<html>").append("<h2>Ausfüllanleitung</h2>").append( //$NON-NLS-1$
                "Dieser Text wird oben auf dem erzeugten Bogen abgedruckt, bevor die eigentlichen Fragenkataloge beginnen. ").append("<h2>Formatierungsregeln für die Ausfüllanleitung:</h2>").append( //$NON-NLS-1$
                PdfFormatter.followingRulesAll).append("<br>").append( //$NON-NLS-1$
                "Verwenden Sie folgende Variablen für Erläuterungsbilder:").append("<ul>").append( //$NON-NLS-1$
                AddressFormatter.buildLiList(this.variables, new String[0])).append("</ul>").append("</html>").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        textSection = new SectionHeaderOption(title, UiFactory.createNamedButton("Hilfe zur Formatierung der Ausfüllanleitung", popupHelp));
        this.title = title;
    }

    @Override
    public final void addTo(JPanel formularPanelPage) {

        Evaluation eval = this.getSettings();

        // Reads the default language at index 0, the same slot that load reads and save writes.
        String initialContent = templateSource.getValueAtInLanguage(eval, Language.getDefaultLanguage(), 0);

        AccessPanel accessPanel = new AccessPanel( initialContent, new Dimension(500, 150), true);        
        textArea = accessPanel.getTextArea();                
        
        textSection.addTo(formularPanelPage);
        scrollPane = accessPanel.getScrollPane();
        // grow and push let the scroll pane take the remaining space, with at least 200 pixels of
        // height.
        formularPanelPage.add(scrollPane, new CC().spanX().grow().push().minHeight("200"));
    }

    private Evaluation getSettings() {
        if (settings != null) {
            return settings;
        }
        return AppContext.getInstance();
    }

    /**
     * The order is tutor (when group exercises are enabled on the device), then digits and
     * digitcorr (with number recognition), then mark, corr and the print date keys; with both
     * features off the list starts with mark.
     */
    public static List getDefaultVariables() {
        List result = new LinkedList();

        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            result.add("tutor");
        }
        if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
            result.add("digits");            
            result.add("digitcorr");            
        }
        result.add("mark");
        result.add("corr");        
        result.addAll(AddressFormatter.getPrintDateKeys());
        return result;
    }

    @Override
    public final String validate2() {

        List unknownVariables;
        
        // check variables
        unknownVariables = Messages.expandVariableNames(variables);
        // Only checks when the expanded list is non-empty; checkInvalidVariables writes its
        // message into the buffer and returns true on error.
        if (!unknownVariables.isEmpty()) {
            StringBuffer dummy = new StringBuffer();
            boolean error =
                Stuff.checkInvalidVariables(false, textArea.getText(), "\"" + title + "\" enthält folgende ungültigen Variablen:", //$NON-NLS-1$ //$NON-NLS-2$
                    dummy, unknownVariables);
            if (error) {
                return dummy.toString();
            }
        }

        // Null means the text passed the check.
        return null;
    }

    @Override
    public final void load() {
        textArea.setText(templateSource.getValueAtInLanguage(getSettings(), Language.getDefaultLanguage(), 0));
    }

    @Override
    public final void save() {
        // Writes the edited text back to the same language and index that load reads.
        templateSource.setValueAtInLanguage(getSettings(), Language.getDefaultLanguage(), 0, textArea.getText());
    }

}
