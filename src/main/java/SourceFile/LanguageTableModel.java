/*
 * Table of one questionnaire's languages, with a selection flag per language. load fills the
 * package-visible languages list and selections map. The column classes read them directly, and
 * SelectedColumn writes them. getSelectedLanguages then reports the flagged languages in row
 * order, and subclasses change the column set or how load prepares the questionnaire.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LanguageTableModel
        extends BaseTableModel {
    Course2 questionnaire;
    List languages =
            new LinkedList();
    HashMap selections;

    public void load(
            Course2 questionnaire,
            List languages) {
        // Both are replaced on each call, so earlier rows and choices are dropped. With a null
        // questionnaire the table stays empty and the questionnaire field keeps its previous
        // value.
        this.languages =
                new ArrayList();
        this.selections =
                new HashMap();
        if (
                questionnaire ==
                        null) {
            return;
        }
        this.questionnaire =
                questionnaire;
        this.languages.addAll(
                questionnaire.getLanguagesList());
        // Languages the questionnaire already has are selected; extra candidates are appended
        // unselected, and a candidate already listed keeps its row and flag. Example:
        // questionnaire de, en and candidates en, fr give rows de, en, fr with flags true, true,
        // false.
        for (
                Iterator it =
                this.languages.iterator();
                it.hasNext();
                ) {
            selections.put(it.next(),
                    Boolean.TRUE);
        }
        for (
                Iterator it =
                languages.iterator();
                it.hasNext();
                ) {
            Object candidate =
                    it.next();
            if (!this.languages.contains(
                    candidate)) {
                this.languages.add(
                        candidate);
                selections.put(candidate,
                        Boolean.FALSE);
            }
        }
    }

    @Override
    public TableColumn2[] getColumnDefinitions() {
        return new TableColumn2[]{
                new SelectedColumn(this),
                new TranslationColumn(
                        this, null),
                new QuestionnaireLanguageColumn(this),
                new FormIdColumn(this),
                new QuestionnaireLanguagePrintDateColumn(this),
                new QuestionnaireLanguagePageCountColumn(this)};
    }

    @Override
    public final String getModelName() {
        return
                "de.talvano.zensus.gui.views.TableModelVaLanguages";
    }

    public final Language getLanguage(
            int rowIndex) {
        return (Language) languages.get(
                rowIndex);
    }

    @Override
    public int getRowCount() {
        return languages.size();
    }

    public final List
    getSelectedLanguages() {
        List selectedLanguages =
                new ArrayList();
        for (Object language :
                languages) {
            // Unboxing needs a flag for every listed language, which load puts in place. Before
            // the first load the list is empty, so the still-null map is never read.
            if (
                    (Boolean) selections.
                            get(
                                    language)) {
                selectedLanguages.add(
                        language);
            }
        }
        return selectedLanguages;
    }

    @Override
    public Object getRowValue(
            int row) {
        return getLanguage(row);
    }
}
