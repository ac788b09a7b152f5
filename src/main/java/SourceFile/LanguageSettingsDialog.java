/*
 * Dialog editing a catalog's main language and additional languages: a combo box picks the main
 * language, a two-sided list holds the additions, and validate3 writes both into catalog, which
 * must be set before confirming. Changing the combo triggers applyLanguages through
 * LanguageSettingsSelectionListener, and mainLanguage remembers the last applied choice.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class LanguageSettingsDialog extends ZensusDialog {
    private ScrollableMigPanel panel;
    public LanguageComboBox languageCombo;
    private LanguageList languageList;

    public QuestionCatalog catalog;

    Language mainLanguage;

    private static  final Logger LOG= Logger.getLogger(LanguageSettingsDialog.class);

    public LanguageSettingsDialog() {
        buildLayout();
    }

    @Override
    public final String getDialogTitle() {

        return "Spracheinstellungen";
    }




    @Override
    public final boolean validate3() {
        Language main= languageCombo.getSelectedLanguage();
        List additions= languageList.getRightItems();
        catalog.setLanguage(main);
        catalog.setItems(additions,true);
        return true;
    }

    @Override
    public final JComponent createContent() {
        // Widgets are created only on the first call; later calls return the same panel.
        if (panel==null) {

            languageCombo= new LanguageComboBox();
            languageCombo.addActionListener(new LanguageSettingsSelectionListener(this));
            languageList = LanguageListFactory.createNewPanel();
            
            languageList.setSelectionFilter(new LanguageFilter(this));
            panel= new ScrollableMigPanel(new LC().fill().wrapAfter(1));

            DialogUtils.addLabel(panel,"Hauptsprache");
            panel.add(languageCombo);
            DialogUtils.addLabel(panel,"Zusatzsprache(n)");
            panel.add(languageList,new CC().grow().push().minHeight("300").minWidth("300"));


        }
        return panel;
    }

    public void applyLanguages(Language lang, List additional) {
        // A null list means keep the current additions minus the new main language; they are
        // copied first because the right list is cleared below, e.g. additions A and B with new
        // main A keep only B.
        if (additional==null) {
            additional= new ArrayList(languageList.getRightItems());
            additional.remove(lang);
        }
        languageList.setLeftItems(Language.getAllAvailable(lang));

        languageList.getRightItems().clear();
        languageList.setSelectedItems(additional);
        languageList.repaint();
    }

    @Override
    public final void beforeShow() {

    }
}
