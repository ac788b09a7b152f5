/*
 * Shows the advanced export settings as checkboxes, each bound to a stored EvalProperty under its
 * key, plus the CSV delimiter panel when the custom delimiter feature is on. createContent
 * rebuilds the option list, beforeShow copies the stored values into the checkboxes, and validate3
 * checks the delimiters and writes each checkbox back as "true" or "false". Export code can call
 * initOptions and then isOptionSelected without showing the dialog. options stays null until
 * createContent has run, so beforeShow, validate3 and isOptionSelected all depend on it running
 * first.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

public final class ExtendedExportDialog extends ZensusDialog {
    /**
     * Filled by createContent with one ExportOption per offered key, in display order.
     */
    private List options;
    /**
     * Keys listed here are not offered; the public constructor passes an empty list, so it leaves
     * none out.
     */
    private List ignoredKeys;

    CsvDelimiterPanel csvOptionsPanel = new CsvDelimiterPanel();

    /** The delimiter panel, under the name the export dialogs read it by. */
    final CsvDelimiterPanel delimiterOptions = csvOptionsPanel;

    public ExtendedExportDialog(){
        this(new ArrayList());
    }

    private ExtendedExportDialog(List ignoredKeys){
        this.ignoredKeys = ignoredKeys;
        buildLayout();
    }

    @Override
    public final String getDialogTitle(){
        return "Erweitert";
    }

    @Override
    public final boolean validate3() {
        // A delimiter error stops here, before anything is saved, so every option keeps its stored
        // value.
        if(getDelimiterError() != null){
            UiFactory.showErrorMessage(getDelimiterError());
            return false;
        }
        // Delimiters are saved only when the feature is on, which is also the only case in which
        // createContent shows their panel.
        if(Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER)){
            csvOptionsPanel.save();
        }

        Iterator iterator = options.iterator();
        while(iterator.hasNext()){
            ExportOption export = (ExportOption)iterator.next();
            // Each option is stored as the string form of its checkbox, e.g. "true" for a ticked
            // box.
            EvalProperty prop = EvalProperty.forKey(export.key, AppContext.getInstance());
            prop.setValue(Boolean.toString(export.checkBox.isSelected()));
            prop.save();
        }
        return true;
    }

    @Override
    public final JComponent createContent() {
        // A new list on each call, so running createContent again, as initOptions does, replaces
        // the checkboxes instead of adding duplicates.
        options = new ArrayList();

        addOption("export.include.pending", "Unvollständige Bewertungen exportieren", false, "Wenn Sie diese Option anschalten, werden auch unvollständige Online-Bewertungen exportiert.");
        // The ranking option appears only when ranking results are available, and the person code
        // option only with that feature; when one is absent, isOptionSelected returns false for
        // its key.
        if (EvalResultType.getAvailable().contains(EvalResultType.EVALRESULT_RANKING))
            addOption("export.raw", "Rankingdaten mit exportieren", false, "Wenn Sie diese Option anschalten, wird der Ranking-Wert jeder Veranstaltung mit exportiert, in die Datei <i>mittelwerte.csv</i>.<br/>Die Berechnung des Ranking-Werts ist aufwendig, der Export dauert dann etwas länger.");
        addOption("export.include.freetexts", "Freitextantworten in der Datendatei", false, "Wenn Sie diese Option anschalten, werden alle Freitextantworten auch in der Datendatei daten.csv eingefügt. Störende Spaltentrennzeichen werden dabei aus den Antworttexten gelöscht.");
        addOption("export.include.alternative", "Sonstiges-Antworten in der Datendatei", false, "Wenn Sie diese Option anschalten, werden alle Antworten auf Sonstiges-Optionen auch in der Datendatei daten.csv eingefügt. Störende Spaltentrennzeichen werden dabei aus den Antworttexten gelöscht.");
        addOption("export.paperonline", "Quelle der Bewertung in der Datendatei", false, "Wenn Sie diese Option anschalten, wird eine zusätzliche Spalte \"source\" exportiert. Hier steht für jede Bewertung \"online\" oder \"paper\", abhängig über welches Medium sie einging. " +
                "Wenn die Spalte leer ist, weiß das System nicht, von wo die Bewertung kam, weil sie abgegeben wurde, " +
                "bevor die Quelle erfasst wurde.");
        addOption("export.path.absolute", "Pfade für SPSS absolut speichern", false, "Wenn Sie diese Option anschalten, werden die Pfade in der SPSS-Datei absolut gespeichert. Andernfalls werden die Pfade relativ hinterlegt.");
        if (Initializer.isFeatureEnabled(Feature.PERSON_CODE)){
            addOption("export.personcode", "Personencodes exportieren", false, "Wenn Sie diese Option anschalten, werden die Antworten auf die Personencode-Frage in den Rohdaten mit exportiert, als Spalte in der Datendatei.");
        }
        
        addOption("export.decode.ids", "Tabellenkalkulationsfreundliches Format", false,
                "Wenn Sie diese Option anschalten, werden in die CSV-Dateien keine IDs geschrieben, sondern die dazugehörigen Werte wie z.B. Veranstaltungsname, Fragetext, Antworttext. " +
                        "Die Dateien personen.csv, spss_syntax.sps, definitionen.txt und definitionen_kommentare.txt werden dann nicht erzeugt." +
                        "<br/>Diese Darstellung ist besser geeignet, wenn Sie die Daten in einer Tabellenkalkulation wie z.B. Excel weiterverarbeiten wollen."
            );

        addOption("export.code.missings", "Explizit kodieren, wenn keine Antwort gegeben wurde", false, "Wenn Sie diese Option anschalten, wird die Tatsache, dass keine Antwort gegeben wurde, mit dem Wert \"-42\" kodiert. Ist diese Option abgeschaltet, wird in diesem Fall gar kein Wert eingetragen.");
        
        ScrollableMigPanel contentPanel = new ScrollableMigPanel();

        if(Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER)){
            csvOptionsPanel.addToPanel(contentPanel);
        }

        Iterator iterator = options.iterator();
        while (iterator.hasNext()){
            ExportOption export = (ExportOption)iterator.next();
            export.checkBox = new JCheckBox("");
            export.checkBox.setSelected(export.defaultSelected);
            // Each option fills one row: the checkbox aligned right, then the label and either a
            // help button or an empty label split into the next cell, where wrap ends the row.
            contentPanel.add(export.checkBox, new CC().alignX("right"));
            contentPanel.add(new JLabel(export.label), new CC().grow().split(2));
            contentPanel.add(export.helpText != null ? UiFactory.createNamedButton( export.label, "<html><h2>" + export.label + "</h2><p>" + export.helpText + "</p></html>") : new JLabel(""), new CC().wrap());
        }
        return contentPanel;
    }

    @Override
    public final void beforeShow() {
        if(Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER)){
            csvOptionsPanel.load();
        }
        Iterator iterator = options.iterator();
        while(iterator.hasNext()){
            ExportOption export = (ExportOption)iterator.next();
            EvalProperty prop = EvalProperty.forKey(export.key, AppContext.getInstance());
            // Only the selection comes from storage; labels and help texts stay as createContent
            // set them.
            export.checkBox.setSelected(Boolean.valueOf(prop.getBooleanValue()).booleanValue());

        }
    }

    /**
     * Builds the options and loads their stored values (and the delimiters), so that
     * isOptionSelected answers before the dialog was shown.
     */
    public final void initOptions() {
        // Must come before beforeShow, which sets checkboxes that createContent creates.
        createContent();
        beforeShow();
    }

    /**
     * Linear search by key; a key that is unknown, ignored or left out by a feature check returns
     * false.
     */
    public final boolean isOptionSelected(String key){
        Iterator iterator = options.iterator();
        while(iterator.hasNext()){
            ExportOption export = (ExportOption)iterator.next();
            if(export.key.equals(key))
                return export.checkBox.isSelected();
        }
        return false;
    }

    /**
     * Returns the delimiter panel's message, or null when the feature is off or the panel reports
     * no problem; validate is called again to fetch the message it returned.
     */
    private String getDelimiterError(){
        if(Initializer.isFeatureEnabled(Feature.CUSTOM_EXPORT_DELIMITER)){
            if(csvOptionsPanel.validate() !=  null){
                return csvOptionsPanel.validate();
            }
        }
        return null;
    }

    /**
     * Options whose key is in ignoredKeys are left out of the list.
     */
    private void addOption(String key, String label, boolean defaultSelected, String helpText){
        if(!ignoredKeys.contains(key))
            options.add(new ExportOption(key, label, false, helpText));

    }
}
