/*
 * Background task that writes each entry's raw value back into the current evaluation, picking the
 * target from the entry's source: matching settings, an evaluation property, or matching
 * participant fields. After all entries are applied, it calls dispose on the normal questionnaire
 * settings. It attaches exportFile under title only when containsLogoEntry finds a logo entry, and
 * finally clears every registered cache. Set title, exportFile and entries before execute runs.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ExamParamsExporter extends BackgroundTask {
    public String title;
    public File exportFile;
    public List entries;

    @Override
    public final void execute() {
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            ExportEntry entry = (ExportEntry) iterator.next();


            switch (entry.source) {
                case DBPARAM:
                    HashMap map = new HashMap();

                    // The value is keyed by the default language, so only that language's text is
                    // set for the setting.
                    map.put(Language.getDefaultLanguage(), entry.value);
                    // Every setting with an equal key gets the value, so settings sharing a key
                    // are all updated and an unknown key changes nothing.
                    for (Iterator paramIterator = ParamCollector.getAllSettings().iterator(); paramIterator.hasNext();) {
                        Setting par = (Setting) paramIterator.next();


                        if (entry.key.equals(par.key)) {
                            par.setValuesForEvaluation(Application.getCurrentEvaluation(), 0, map);
                        }
                    }
                    break;
                case EVALPROP:
                    EvalProperty prop = EvalProperty.find(entry.key, Application.getCurrentEvaluation());


                    prop.setValue(entry.value);
                    prop.save();
                    break;
                case CUSTOM:
                    // Uses getFields rather than getAll, so participant fields are written
                    // whatever the option-set count.
                    for (Iterator fieldIterator = ExportEntry.getFields().iterator(); fieldIterator.hasNext();) {
                        ParticipantField field = (ParticipantField) fieldIterator.next();


                        if (field.getKey().equals(entry.key)) {
                            field.setValue(entry.value);
                        }
                    }
                    break;
            }
        }

        ListItem2 questSettings = Application.getCurrentEvaluation().getSetting(QuestionnaireKind2.NORMAL);


        questSettings.dispose();
        // The attachment and writeChanges follow dispose and run only when a title was given and a
        // logo entry is present.
        if (containsLogoEntry(entries)) {
            questSettings.attachFileFor(Language.getDefaultLanguage(), exportFile, title, "", false);
            questSettings.writeChanges();
        }
        CacheRegistry.clearAll();
    }

    /**
     * Returns false on an empty title even if a logo entry exists; otherwise returns true as soon
     * as one entry key equals the paper logo setting's key.
     */
    private boolean containsLogoEntry(List entriez) {
        if (Stuff.isEmpty(title)) {
            return false;
        }
        Iterator iterator = entriez.iterator();

        while (iterator.hasNext()) {
            ExportEntry entry = (ExportEntry) iterator.next();


            if (entry.key.equals(PaperSurveySettings.paperLogo.key)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DELAYED;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("examparams.export.ti");
    }
}
