/*
 * Saves a set of question catalogs from the designer to the database as one background task, then
 * deletes stored elements and catalogs that were queued for removal, reporting progress from 0 to
 * 90 for saving, 90 to 95 for element deletion and 95 to 100 for catalog deletion. For each
 * catalog, saveCatalog either only repositions it or does a full save: indicator question lists
 * are cleared, the block tree is written recursively through saveBlockElements and saveExamPart,
 * then texts, settings and indicators are rebuilt and scoring rules applied. Static fields hold
 * the running task, the deletion queue and per-catalog progress counters, so only one save may run
 * at a time. Failures are collected while the task runs and reported together at the end with a
 * CatalogException.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Runs as a BackgroundTask; callers fill catalogs through setCatalogs and may set
 * catalogsToDelete, addedCatalogs and evaluation before execute runs.
 */
public class ImportContext extends BackgroundTask {
    private static final Logger logger = Logger.getLogger(ImportContext.class);

    /**
     * Progress title shared by every fireProgress call, including those made from the static
     * helpers through current.
     */
    private static final String title = Messages.getDefaultMessage("saveqc.pr.title", new Object[0]);
    /**
     * Private copy of the catalogs to save, replaced as a whole by setCatalogs; its order gives
     * each catalog's place index.
     */
    private List catalogs = new ArrayList();
    /**
     * Catalogs whose stored rows are deleted after all saving is done; may stay null, in which
     * case that phase is skipped.
     */
    public List catalogsToDelete;

    /** Catalogs created in the designer since the last save; the designer's own list. */
    public List addedCatalogs = new ArrayList();

    /** The evaluation the designer's catalogs were loaded on; null means the current one. */
    public Evaluation evaluation;

    /**
     * Static queue of elements to delete after every catalog is saved; saveBlockElements appends
     * each block's linkedElements to it and execute clears it on start, so a static saveCatalog
     * call outside execute also adds to it.
     */
    private static List elementsToDelete = new ArrayList();
    /**
     * Registered with ErrorDispatcher only while execute runs and removed again in its finally
     * block.
     */
    private SqlErrorHandler sqlErrorHandler;
    /**
     * SQLExceptions reported during the run; cleared at the start of execute and read when the
     * error message is built.
     */
    List sqlErrors = new ArrayList();
    /**
     * Exceptions caught while saving or deleting; execute reads it in its finally block but does
     * not clear it on start, so entries from an earlier run on the same object are still reported.
     */
    List errors = new ArrayList();
    /**
     * The task whose execute is running, or null; the static helpers fire progress through it only
     * when it is set, so the public saveCatalog reports no progress when called on its own.
     */
    private static ImportContext current;
    /**
     * Number of elements in the catalog being saved, set by saveCatalog from countAllElements and
     * used as the total for block progress.
     */
    private static int totalElements = 0;
    /**
     * Count of child elements visited so far in the current catalog, raised once for every child
     * in saveBlockElements, enabled or not.
     */
    private static int processedElements = 0;

    /**
     * The error handler is built once per task and bound to this instance.
     */
    public ImportContext() {
        sqlErrorHandler = new SqlExceptionCollector(this);
    }

    /**
     * Saves every catalog, then deletes queued elements, then deletes queued catalogs, each with
     * its own progress band. Only IllegalStateException and NullPointerException are caught per
     * item, so that one failing catalog or deletion does not stop the others; any other exception
     * leaves the loops, but the finally block still resets the evaluation's catalogs, clears
     * current and unregisters the SQL listener. Because the finally block throws CatalogException
     * when errors exist, that exception replaces any exception already on its way out of the try
     * block.
     */
    @Override
    public void execute() {
        // Set before any save so that the static helpers can fire progress through this task.
        current = this;
        sqlErrors.clear();
        elementsToDelete.clear();
        ErrorDispatcher.addSqlListener(sqlErrorHandler);
        try {
            // Incremented before each save, so the first catalog gets place 0, the next 1, and so
            // on.
            int catalogIndex = -1;
            int sum = catalogs.size();
            int n = 0;
            // Share of the 0 to 90 band per catalog; with 3 catalogs fact is 30, so catalog 0 runs
            // from 0 to 30 and catalog 1 from 30 to 60. With no catalogs it becomes infinite, but
            // the loop body never runs.
            double fact = 90. / (double) sum;
            for (Iterator it = catalogs.iterator(); it.hasNext();) {
                QuestionCatalog catalog = (QuestionCatalog) it.next();
                double start = (n++) * 90. / (double) sum;
                fireProgress((int) start, title, Messages
                        .getDefaultMessage("saveqc.pr.savingqc", new Object[] { catalog.getName() }));
                catalogIndex++;
                try {
                    // Inside saveCatalog the band is split again: with start 30 and end 60,
                    // indicator clearing takes 30 to 33, blocks 33 to 55 and indicator rebuilding
                    // 55 to 60.
                    saveCatalog(catalog, evaluation, (int) start, (int) (start + fact), catalogIndex);
                } catch (IllegalStateException ex) {
                    logger.error("While saving: ", ex);
                    errors.add(ex);
                } catch (NullPointerException ex) {
                    logger.error("While saving: ", ex);
                    errors.add(ex);
                }
            }
            // This queue was filled by saveBlockElements during the loop above, so deletion starts
            // only once every catalog has been written.
            sum = elementsToDelete.size();
            n = 0;
            for (Iterator it = elementsToDelete.iterator(); it.hasNext();) {
                Block element = (Block) it.next();
                // Spreads deletion over 90 to 95; with 4 elements the positions are 90, 91, 92 and
                // 93 after truncation.
                int end = (int) (90 + (n++) * 5. / (double) sum);
                fireProgress(end, title, Messages
                        .getDefaultMessage("saveqc.pr.deleteelements", new Object[0]));
                // Elements never stored have no row to delete and are skipped.
                if (element.getDbId() != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Deleting element " + element + "; Id: "
                                + element.getDbId());
                    }
                    try {
                        element.deleteStored();
                    } catch (IllegalStateException ex) {
                        logger.error("While deleting element " + element, ex);
                        errors.add(ex);
                    } catch (NullPointerException ex) {
                        logger.error("While deleting element " + element, ex);
                        errors.add(ex);
                    }
                }
            }
            if (catalogsToDelete != null) {
                sum = catalogsToDelete.size();
                n = 0;
                for (Iterator it = catalogsToDelete.iterator(); it.hasNext();) {
                    QuestionCatalog catalog = (QuestionCatalog) it.next();
                    // Spreads catalog deletion over 95 to 100 in the same way as element deletion.
                    int end = (int) (95 + (n++) * 5. / (double) sum);
                    fireProgress(end, title, Messages
                            .getDefaultMessage("saveqc.pr.deletecatalogs", new Object[0]));
                    // A catalog with no db id was never stored, so there is nothing to delete.
                    if (catalog.getDbId() != null) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Deleting catalog " + catalog + "; Id: "
                                    + catalog.getDbId());
                        }
                        try {
                            catalog.deleteStored();
                        } catch (IllegalStateException ex) {
                            logger.error("While deleting catalog " + catalog, ex);
                            errors.add(ex);
                        } catch (NullPointerException ex) {
                            logger.error("While deleting catalog " + catalog, ex);
                            errors.add(ex);
                        }
                    }
                }
            }
        } finally {
            // Falls back to the current evaluation when none was set, as saveCatalog does, so the
            // evaluation whose catalog list was changed is the one reset.
            Evaluation evaluation = this.evaluation != null ? this.evaluation : AppContext.getEvaluation();
            evaluation.catalogs.reset();
            current = null;
            ErrorDispatcher.removeSqlListener(sqlErrorHandler);
            // Builds a single report only when something failed; a run with no collected errors
            // ends normally.
            if (!sqlErrors.isEmpty() || !errors.isEmpty()) {
                StringBuilder errorMessage = new StringBuilder(Messages
                        .getDefaultMessage("saveqc.er.erroroccured", new Object[0]));
                errorMessage.append("\n");
                // Starts true and stays true only if every non-null SQL error has an SQLState of
                // class 08, the standard connection-exception class, and no other exception was
                // collected. If every collected entry is null it also stays true.
                boolean connectionLost = true;
                for (Iterator it = sqlErrors.iterator(); it.hasNext();) {
                    SQLException err = (SQLException) it.next();
                    if (err != null) {
                        if (err.getSQLState() == null
                                || !err.getSQLState().startsWith("08")) {
                            connectionLost = false;
                        }
                        errorMessage.append(Messages.getDefaultMessage("saveqc.er.sqlstate", new Object[] { err
                                .getSQLState() }));
                        errorMessage.append(Stuff.stackTraceToString(err));
                        errorMessage.append("\n");
                    }
                }
                for (Iterator it = errors.iterator(); it.hasNext();) {
                    Exception err = (Exception) it.next();
                    if (err != null) {
                        // Any non-SQL failure means the cause was not only a lost connection.
                        connectionLost = false;
                        errorMessage.append(Stuff.stackTraceToString(err));
                        errorMessage.append("\n");
                    }
                }
                String mailboxMessage = Messages
                        .getDefaultMessage("saveqc.er.titlemailbox", new Object[0]);
                // The extra German explanation of a briefly interrupted database connection, often
                // over WLAN or DSL, is added only for a server database, not in file database
                // mode.
                if (connectionLost
                        && !AppContext.isFileDbMode()) {
                    mailboxMessage += "\n\nDies liegt daran, dass die Datenbankverbindung kurzzeitig unterbrochen war."
                            + "\n\nDies wird meist durch eine instabile Verbindung zwischen Ihrem Rechner und dem Datenbankserver verursacht,"
                            + " wie sie z.B. leicht zustande kommen kann, wenn Sie \u00FCber ein WLAN oder eine DSL-Verbindung mit der Datenbank kommunizieren.";
                }
                // The full stack traces go into the ErrorMessageException, while the mailbox text
                // is the short message shown with it.
                ErrorDispatcher.notifyError(mailboxMessage,
                        new ErrorMessageException(this, errorMessage.toString()),
                        connectionLost, null, getClass());
                // Thrown from finally, so the caller always sees a partial save as a
                // CatalogException, even after the dispatcher was notified.
                throw new CatalogException(Messages
                        .getDefaultMessage("saveqc.er.qconlypartiallysaved", new Object[0]));
            }
        }

    }

    /**
     * Saves one catalog outside a task run, with place 0 and the whole 0 to 100 progress range;
     * progress is reported only when current is set.
     */
    public static QuestionCatalog2 saveCatalog(QuestionCatalog catalog, Evaluation evaluation) {
        return saveCatalog(catalog, evaluation, 0, 100, 0);
    }

    /**
     * Saves the given question catalogue to the database.
     * 
     * @param catalog
     *            the catalogue to be saved in the database
     */
    private static QuestionCatalog2 saveCatalog(QuestionCatalog catalog, Evaluation evaluation, int start, int end,
            int catalogIndex) {
        // A null evaluation means the current one, matching the rule in execute's finally block.
        if (evaluation == null) {
            evaluation = AppContext.getEvaluation();
        }
        Integer id = catalog.getDbId();
        if ((id != null) && (!catalog.isPersisted() || (catalog.shuffle && !catalog.hasContentChanges()))) {
            // only the position of the catalogue has to be updated
            QuestionCatalog2 qc = QuestionCatalog2.loadFromDB2(id);
            if (catalog.shuffle) {
                evaluation.addCatalog(qc, catalogIndex);
                evaluation.catalogs.saveLinked();
            } else if (catalogIndex != qc.getPlace()) {
                qc.setPlace(catalogIndex);
                qc.save();
            }
            return qc;
        }
        // The progress counters are static and reset per catalog, so block progress always runs
        // from 0 to this catalog's element count.
        processedElements = 0;
        totalElements = catalog.countAllElements();
        // IndicatorItem question lists are cleared before the blocks are saved and rebuilt afterwards.
        // updateIndicators looks questions up by getDbId(), which for new elements is only set
        // while saveBlockElements runs.
        saveIndicators(catalog, start, start + 3);
        Language mainLang = catalog.language;
        QuestionCatalog2 qc;
        QuestionBlock block;
        if (id == null) {
            // A new catalog is created at catalogIndex, given its top block, and its id is written
            // back so that later saves take the update branch.
            qc = QuestionCatalog2.create(catalog.getName(), evaluation, catalog
                    .getLocalizedHeading(mainLang), catalog.title, catalogIndex);
            // Reuses the block recorded in catalog.number or makes a new one and records its id
            // there.
            block = blockForCatalog(catalog);
            qc.setTopBlock(block);
            catalog.dbId = qc.getId();
        } else {
            // An existing catalog keeps its stored top block; only its place, name, canonical
            // heading and about text are refreshed here.
            qc = QuestionCatalog2.loadFromDB2(id);
            qc.setPlace(catalogIndex);
            qc.setName(catalog.getName());
            qc.setTextIn(Language.CANONICAL_LANGUAGE, catalog.getLocalizedHeading(mainLang));
            qc.setAbout(catalog.title);
            block = qc.getTopBlock();
        }
        // Blocks use the middle of the range, leaving 3 points before for indicator clearing and 5
        // after for indicator rebuilding.
        saveCatalogBlocks(catalog, block, start + 3, end - 5);
        for (Language lang : (List<Language>) catalog.items) {
            qc.setTextIn(lang, catalog.getLocalizedHeading(lang));
        }
        // Languages stored on the catalog but no longer listed in catalog.items lose their
        // heading; with stored de, en and fr and listed de and en, only fr is set to null.
        Set<Language> languagesToClear = qc.languages.getLanguages();
        languagesToClear.removeAll(catalog.items);
        for (Language lang : languagesToClear) {
            qc.setTextIn(lang, null);
        }
        qc.setLanguage(catalog.language);
        // Settings, web layout and texts are written before indicators are rebuilt, and all
        // changes are written by the qc.save below.
        saveCatalogSettings(qc, catalog);
        saveCatalogPageLimit(qc, catalog);
        saveLanguageTexts(qc, catalog);
        updateIndicators(catalog, end - 5, end);
        applyScoringRules(catalog);
        qc.setPqs(catalog.settings);
        qc.setNeutralAnswersAllowed(catalog.neutralAnswersAllowed);
        qc.setFirstPartAlways(catalog.hidden);
        // The points interval is only set when a parent folder exists; otherwise the stored value
        // is left as it is.
        if (catalog.parentFolder != null) {
            qc.setPointsInterval(catalog.parentFolder);
        }
        qc.setRecycleBin(catalog.deleted);
        qc.setResultLevel(catalog.role);
        for (Language lang : (List<Language>) catalog.items) {
            qc.setTextIn(lang, catalog.getLocalizedHeading(lang));
        }
        // Repeats the place check from the update branch so that both branches end with the place
        // equal to catalogIndex.
        if (catalogIndex != qc.getPlace()) {
            qc.setPlace(catalogIndex);
        }
        qc.save();
        return qc;
    }

    /**
     * Passt die Punktzahl-Regeln an. Entweder wird die im catalog
     * konfigurierte Punktzahl verwendet, oder wenn es die nicht gibt, bleibt
     * sie so wie sie ist.
     * 
     * @param catalog
     *            der Fragenkatalog, aus dem die Regeln genommen werden sollen.
     */
    private static void applyScoringRules(QuestionCatalog catalog) {
        if (!Initializer.isKlausDistribution()) {
            return;
        }
        if (catalog.footer == null) {
            // keine Punktzahl-Regel: es bleibt so wie es ist.
            return;
        }
        ScoringRecord cssa = Application.getSingleSelectionScoringScheme();
        // The exam definition is only written when the catalog's single-selection scheme differs
        // from the current one, which avoids a save and a cache clear when nothing changed.
        if (!cssa.equals(catalog.footer)) {
            Application.getExamDefinition().setAttribute(CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM,
                    String.valueOf(catalog.footer.getId()));
            // saved first: clearCache drops the cached catalog with what it has not saved
            Application.getExamDefinition().save();
            ResultCalculator.clearCache();
        }
        if (catalog.header == null) {
            // keine Punktzahl-Regel: es bleibt so wie es ist.
            return;
        }
        ScoringRecord msa = Application.getMultiSelectionScoringScheme();
        if (!msa.equals(catalog.header)) {
            Application.getExamDefinition().setAttribute(CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM,
                    String.valueOf(catalog.header.getId()));
            // Same order as for the single-selection rule: save first, then clear the cache.
            Application.getExamDefinition().save();
            ResultCalculator.clearCache();
        }
    }

    /**
     * Copies page format, free-text placement, column ratio and transpose setting. In the Klaus
     * distribution the id-number instructions catalog is aligned to the same page format and
     * saved, and the PDF types are set.
     */
    private static void saveCatalogSettings(QuestionCatalog2 qc2, QuestionCatalog catalog) {
        qc2.setAlignment(catalog.pageFormat);
        qc2.setFreetextPlacement(catalog.layout);
        qc2.setColumnDividerPosition(catalog.columnRatio);
        qc2.setMcTranspose(catalog.theme);
        if (Initializer.isKlausDistribution()) {
            QuestionCatalog2 idQC = Application.createIdNumberInstructions();
            idQC.setAlignment(catalog.pageFormat);
            idQC.save();
            qc2.setSingleOType(catalog.pdfType);
            qc2.setMultiOType(catalog.pdfSubType);
        }
    }

    /**
     * Only the web column divider is written here.
     */
    private static void saveCatalogPageLimit(QuestionCatalog2 qc2, QuestionCatalog catalog) {
        qc2.setWebColumnDividerPosition(catalog.webColumnRatio);
    }

    /**
     * The canonical language takes its title and subtitle texts from the catalog's main language;
     * each listed language takes them from itself.
     */
    private static void saveLanguageTexts(QuestionCatalog2 qc2, QuestionCatalog catalog) {
        QuestionCatalog2 idQC = null;
        if (Initializer.isKlausDistribution()) {
            idQC = Application.createIdNumberInstructions();
        }
        saveTexts(qc2, Language.CANONICAL_LANGUAGE, catalog, catalog.language);
        for (Language language : (List<Language>) catalog.items) {
            saveTexts(qc2, language, catalog, language);
        }
        if (idQC != null) {
            idQC.save();
        }
    }

    /**
     * Writes the title text as the question suffix and the subtitle text as the no-dd suffix for
     * one target language, read from sourceLanguage.
     */
    private static void saveTexts(QuestionCatalog2 qc2, Language language, QuestionCatalog catalog, Language sourceLanguage) {
        qc2.setIterateByQuestionSuffix(language, catalog.getTitleText(sourceLanguage));
        qc2.setIterateByQuestionNoDdSuffix(language, catalog.getSubtitleText(sourceLanguage));
    }

    /**
     * Leert die Fragenlisten der bereits gespeicherten und ge\u00e4nderten
     * QuestionIndicator-Objekte aus dem gegebenen QuestionCatalog-Objekt.
     * 
     * @param catalog
     *            der QuestionCatalog, dessen QuestionIndicator-Objekte
     *            bearbeitet werden sollen
     */
    private static void saveIndicators(QuestionCatalog catalog, int start, int end) {
        final String title = Messages.getDefaultMessage("saveqc.pr.savingindicatorsfor",
                new Object[] { catalog.getName() });
        int index = 0;
        final int totalSize = catalog.blocks.size();
        for (Iterator it = catalog.blocks.iterator(); it.hasNext(); ) {
            QuestionIndicator indicator = (QuestionIndicator) it.next();
            if (current != null) {
                // Reports position index out of totalSize within the start to end range given by
                // saveCatalog.
                current.fireProgress(index++, totalSize, start, end, ImportContext.title, title);
            }
            if (indicator.isEnabled()) {
                // Only indicators that are already stored and modified are touched. Each stored
                // IndicatorItem per answerIndexes entry loses its questions, and null ids are skipped.
                if (indicator.getDbId() != null) // Indikator war vorher vorhanden
                {
                    if (indicator.isPersisted()) {
                        // Indikatorfragen entfernen
                        for (Integer id : (Collection<Integer>) indicator.answerIndexes.values()) {
                            if (id != null) {
                                IndicatorItem i = IndicatorItem.loadFromDB2(id);
                                i.questions.clearQuestions();
                                i.save();
                            }
                        }
                    } else {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Not processing indicator " + indicator
                                    + ". It has not been modified.");
                        }
                    }
                }
            }
        }
    }

    /**
     * Speichert alle QuestionIndicator-Objekte aus dem gegebenen
     * QuestionCatalog-Objekt in die Datenbank.
     * 
     * @param catalog
     *            der QuestionCatalog, dessen QuestionIndicator-Objekte
     *            gespeichert werden sollen
     */
    private static void updateIndicators(QuestionCatalog catalog, int start, int end) {
        final String title = Messages.getDefaultMessage("saveqc.pr.savingindicatorsfor",
                new Object[] { catalog.getName() });
        int index = 0;
        final int totalSize = catalog.blocks.size();
        int order = 1;
        Language mainLang = catalog.language;
        List<Language> languages = catalog.items;
        for (Iterator it = catalog.blocks.iterator(); it.hasNext(); ) {
            QuestionIndicator indicator = (QuestionIndicator) it.next();
            if (current != null) {
                current.fireProgress(index++, totalSize, start, end, ImportContext.title, title);
            }
            if (indicator.isEnabled()) {
                if (indicator.questions.isEmpty()) {
                    indicator.deleteStored();
                } else {
                    // Normalization happens before the name, label and category are read, so the
                    // saved items get the normalized values.
                    indicator.normalize();
                    // Read once so that names, type, importance and questions are updated only for
                    // changed indicators, while the place is written for every existing item.
                    boolean modified = indicator.isPersisted();
                    HashMap answerIndexes = indicator.answerIndexes;
                    String name = indicator.getName();
                    String code = indicator.label;
                    ScoringType type = indicator.category;
                    for (Iterator entryIt = answerIndexes.entrySet().iterator(); entryIt.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) entryIt.next();
                        Integer id = (Integer) entry.getValue();
                        ReportType view = (ReportType) entry.getKey();
                        IndicatorItem i;
                        // A null id in answerIndexes means no IndicatorItem exists yet for that
                        // ReportType, so one is created with its name in every listed language.
                        if (id == null) {
                            Evaluation2 ev2 = new Evaluation2(name, mainLang, code, type, view, order);
                            i = IndicatorItem.create(ev2);
                            // Setting the value through the entry changes no keys, so the
                            // iteration goes on, and the new id is kept in the designer object for
                            // the next save.
                            entry.setValue(i.getId());
                            for (Language lang : languages) {
                                i.setName(lang, indicator.translate(lang));
                            }
                        } else {
                            // An existing item's place is always refreshed, even when the
                            // indicator was not modified.
                            i = IndicatorItem.loadFromDB2(id);
                            if (modified) {
                                i.setName(mainLang, name);
                                for (Language lang : languages) {
                                    i.setName(lang, indicator.translate(lang));
                                }
                                i.setUserId(code);
                                i.setType(type);
                                i.setImportance(view.importance);
                            }
                            i.setPlace(order);
                        }
                        // A new item created for an unmodified indicator gets no questions in this
                        // pass.
                        if (modified) {
                            // Indikatorfragen hinzuf\u00fcgen bzw. entfernen
                            List<Question3> questions = new ArrayList<Question3>();
                            for (Iterator questionIt = indicator.questions.iterator(); questionIt.hasNext(); ) {
                                Question2 question = (Question2) questionIt.next();
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Adding question " + question.getLabel(false));
                                }
                                // Each designer question is resolved to its stored Question3
                                // through the db id set while the blocks were saved.
                                questions.add(Question3.findById(question.getDbId()));
                            }
                            // The list replaces the item's questions as a whole, matching the
                            // clearing done earlier in saveIndicators.
                            i.setQuestions(questions);
                        }
                        i.save();
                    }
                    // order advances once per saved QuestionIndicator, not once per answerIndexes
                    // entry, so all IndicatorItem rows of one indicator share a place. Disabled and
                    // deleted indicators take no number: with A, an empty B and C, the places are
                    // 1 and 2.
                    order++;
                }
            }
        }
    }

    /**
     * Speichert alle Elemente des gegebenen QuestionCatalog-Objektes in die
     * Datenbank.
     * 
     * @param catalog
     *            der QuestionCatalog, dessen Elemente gespeichert werden sollen
     * @param block
     *            der QuestionBlock des Katalogs
     */
    private static void saveCatalogBlocks(QuestionCatalog catalog, QuestionBlock block, int start, int end) {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing catalog " + catalog);
        }
        saveBlockElements(catalog, block, 0, start, end);
    }

    /**
     * Speichert das gegebene Katalogelement (Pr\u00fcfungsteil oder Vignette)
     * samt seinen Elementen in die Datenbank.
     * 
     * @param cb
     *            das Katalogelement, dessen Elemente gespeichert werden sollen
     * @param block
     *            der \u00fcbergeordnete QuestionBlock
     * @param order
     *            die Position innerhalb des \u00fcbergeordneten Blocks
     * @return der gespeicherte QuestionBlock
     */
    private static QuestionBlock saveExamPart(CatalogItem cb, QuestionBlock block,
            Integer order, int start, int end) {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing exam part " + cb);
        }
        // Finds the stored block by the part's db id or makes a new one, writing the id back.
        QuestionBlock block2 = blockFor(cb);
        block2.setParent(block);
        block2.setPlace(order.intValue() + 1);
        block2.setName(cb.getName());
        // Only exam parts are randomized; vignettes are saved as not randomized.
        block2.setRandomized(cb.isExamPart());
        block2.setTargetLayer(RepeatMode.VERANSTALTUNG);
        block2.setIterateByQuestion(false);
        // The saved part takes the column divider of the block it is saved under.
        block2.setWebColumnDividerPosition(block.getColumnDividerPosition());
        // Filters are cleared and no new ones are added for this block type.
        block2.filters.clearFilters();
        // Ursprungs\u00fcberschrift holen
        Question3 oldHeading = null;
        // sortOrder holds the id of the part's heading question, if one was stored before.
        if (cb.sortOrder != null) {
            oldHeading = Question3.findById(cb.sortOrder);
        }
        int count = 0;
        // A page-start part keeps or gets a sub-heading at position 1; otherwise any stored
        // heading is deleted and the id cleared so that it is not looked up again.
        if (cb.isPageStart()) {
            String nota = cb.getLabel2();
            String nota2 = cb.getNote();
            if (oldHeading == null) // es gab noch keine
            {
                if (logger.isDebugEnabled()) {
                    logger.debug("New heading.");
                }
                String heading = Stuff.toPlainText(cb.getName());
                oldHeading = Question3.createSubHeading(heading, block2,
                        new Integer(++count), Boolean.FALSE);
                cb.sortOrder = oldHeading.getId();
                oldHeading.setQuestionNumberPaper(nota);
                oldHeading.setQuestionNotePaper(Language.CANONICAL_LANGUAGE, nota2);
                oldHeading.setNoDdVariableText(Language.CANONICAL_LANGUAGE, null);
            } else {
                oldHeading.setQuestionText(cb.getName());
                oldHeading.setOrder(new Integer(++count));
                oldHeading.setQuestionNumberPaper(nota);
                oldHeading.setQuestionNotePaper(Language.CANONICAL_LANGUAGE, nota2);
                oldHeading.setNoDdVariableText(Language.CANONICAL_LANGUAGE, null);
            }
            // Dupli-Code
            for (Iterator it = cb.getLanguages().iterator(); it.hasNext();) {
                Language lang = (Language) it.next();
                String nota3 = cb.getName(lang);
                oldHeading.setText(lang, new QuestionText(cb.getLocalizedHeading(lang), null,
                        null));
                oldHeading.setQuestionNotePaper(lang, nota3);
                oldHeading.setNoDdVariableText(lang, null);
            }
            oldHeading.save();
        } else {
            if (oldHeading != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Heading obsolete.");
                }
                oldHeading.delete();
            }
            cb.sortOrder = null;
        }
        if (cb.isVignette()) {
            block2.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "vignette");
            Vignette vig = cb.asVignette();
            String nota = Stuff.toPlainText(vig.introText).trim();
            // The intro and outro explanation ids are kept on the vignette so that later saves
            // update them instead of creating new ones.
            if (vig.introQuestionId == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("New explanation for vignette-intro.");
                }
                // neue Erl\u00e4uterung
                vig.introQuestionId = Question3.createExplanation(nota, block2, new Integer(++count), Boolean.FALSE).getId();
            } else {
                Question3 explanation = Question3.findById(vig.introQuestionId);
                explanation.setOrder(new Integer(++count));
                explanation.setQuestionText(nota);
                explanation.save();
            }
            String nota2 = Stuff.toPlainText(vig.outroText).trim();
            if (vig.outroQuestionId == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("New explanation for vignette-outro.");
                }
                // neue Erl\u00e4uterung
                vig.outroQuestionId = Question3.createExplanation(nota2, block2, new Integer(++count), Boolean.FALSE).getId();
            } else {
                Question3 explanation = Question3.findById(vig.outroQuestionId);
                explanation.setOrder(new Integer(++count));
                explanation.setQuestionText(nota2);
                explanation.save();
            }
            Question3 image = null;
            // rank holds the id of the vignette's image question.
            if (vig.rank != null) {
                image = Question3.findById(vig.rank);
            }
            // An image file keeps or creates the image question with its bounds; without a file
            // any stored image question is deleted and its id cleared.
            if (vig.imageFile != null) {
                if (image == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("New image question");
                    }
                    // The new image question is given only the canonical-language file.
                    Map examples = new HashMap(1);
                    examples.put(Language.CANONICAL_LANGUAGE, vig.imageFile);
                    image = Question3.createImage("", block2, new Integer(++count),
                            examples, vig.lowerBound, vig.upperBound);
                    vig.rank = image.getId();
                } else {
                    image.setOrder(new Integer(++count));
                    image.setImageFile(Language.CANONICAL_LANGUAGE, vig.imageFile);
                    image.setMinValue(vig.lowerBound);
                    image.setMaxValue(vig.upperBound);
                }
                image.save();
            } else {
                if (image != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Image obsolete");
                    }
                    image.delete();
                }
                vig.rank = null;
            }
        } else if (cb.isExamPart()) {
            block2.setSetting(QuestionBlockAttribute.KLAUS_TYPE, "exampart");
            ExamPart mcb = cb.asExamPart();
            String nota = Stuff.toPlainText(mcb.introText).trim();
            if (mcb.introQuestionId == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("New explanation for exampart-intro.");
                }
                // neue Erl\u00e4uterung
                mcb.introQuestionId = Question3.createExplanation(nota, block2, new Integer(
                        ++count), Boolean.FALSE).getId();
            } else {
                Question3 explanation = Question3.findById(mcb.introQuestionId);
                explanation.setOrder(new Integer(++count));
                explanation.setQuestionText(nota);
                explanation.save();
            }
            String nota2 = Stuff.toPlainText(mcb.outroText).trim();
            if (mcb.outroQuestionId == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("New explanation for exampart-outro.");
                }
                // neue Erl\u00e4uterung
                mcb.outroQuestionId = Question3.createExplanation(nota2, block2, new Integer(++count), Boolean.FALSE).getId();
            } else {
                Question3 explanation = Question3.findById(mcb.outroQuestionId);
                explanation.setOrder(new Integer(++count));
                explanation.setQuestionText(nota2);
                explanation.save();
            }
            // The code is stored as the minimum pass points; saveBlockElements clears it again
            // later when the part is the only exam part in its parent.
            block2.setSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS,
                    mcb.code);
            Integer temp1 = mcb.number;
            String temp2 = null;
            if (temp1 != null) {
                temp2 = String.valueOf(temp1);
            }
            // The minimum points are stored as text, or null when no number is set.
            block2.setSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_POINTS, temp2);
            if (Initializer.isKlausDistribution()) {
                int tinu = mcb.sortOrder2;
                String two = null;
                // Zero or a negative value stores null for the answer-sheet column count.
                if (tinu > 0) {
                    two = String.valueOf(tinu);
                }
                block2.setSetting(QuestionBlockAttribute.COLUMNS_IN_ANSWER_SHEET, two);
            }
            // Each scoring override is stored by its record id, or null when none is set.
            ScoringRecord qu = mcb.labelOverride;
            block2.setSetting(QuestionBlockAttribute.MULTI_SCORING, qu == null ? null
                    : String.valueOf(qu.getId()));
            qu = mcb.endLabelOverride;
            block2.setSetting(QuestionBlockAttribute.SINGLE_SCORING, qu == null ? null
                    : String.valueOf(qu.getId()));
            block2.setSetting(QuestionBlockAttribute.META_QUESTIONS,
                    mcb.metaQuestion ? "true" : null);
        }
        // The running count is handed on so that the children are placed after the fixed
        // questions.
        return saveBlockElements(cb, block2, count, start, end);
    }

    /**
     * Writes every child of cb into block2, recursing for nested blocks and parts, and returns
     * block2. Children are placed at their index plus count plus 1, and count grows by 1 for each
     * secondary scale question so that later siblings move down. Because count is a local Integer,
     * its growth never reaches the caller. A child's place follows its index in cb.elements, so
     * disabled children leave gaps in the numbering.
     */
    private static QuestionBlock saveBlockElements(AbstractQuestionBlock cb, QuestionBlock block2,
            Integer count, int start, int end) {
        String nota = cb.getName();
        String title = null;
        if (nota != null) {
            title = Messages.getDefaultMessage("saveqc.pr.savingqbwname",
                    new Object[] { nota });
        } else {
            title = Messages.getDefaultMessage("saveqc.pr.savingqbwoname", new Object[0]);
        }
        Question3 neo;
        FilteredQuestionBlock block0;
        Question3 scaleIt;
        // The children are reset and the paper distances and page breaks removed (the page breaks
        // write themselves again below), then the block is saved, before any child is placed again.
        block2.items.reset();
        block2.clearSetting(QuestionBlockAttribute.PAPER_DISTANCES);
        block2.clearPageBreaks();
        block2.save();
        QuestionBlock examPartDetector = null;
        boolean elementDetector = false;
        // processedElements is raised for every child, but a child block whose isPersisted is
        // false is not recursed into, so its own children are never counted.
        for (int i = 0; i < cb.elements.size(); i++) {
            processedElements++;
            Block element = cb.getChildAt(i);
            if (element.isEnabled()) {
                // Negative bounds turn off progress for this call.
                if ((current != null) && (start >= 0) && (end >= 0)) {
                    current.fireProgress(processedElements, totalElements, start, end,
                            ImportContext.title, title);
                }
                if (element.isQuestionBlock()) {
                    FilteredQuestionBlock block = element.asQuestionBlock();
                    // isPersisted true means a full save of the block and its subtree; false only
                    // moves the stored block to its new place, which needs an existing db id.
                    if (element.isPersisted()) {
                        block0 = block;
                        if (logger.isDebugEnabled()) {
                            logger.debug("Processing question block " + block0);
                        }
                        QuestionBlock neo4 = blockFor(block0);
                        neo4.setParent(block2);
                        neo4.setPlace(i + count.intValue() + 1);
                        neo4.setName(block0.getName());
                        neo4.setRandomized(block0.randomized);
                        neo4.setTargetLayer(block0.filter);
                        neo4.setIterateByQuestion(block0.invert);
                        neo4.setColumnDividerPosition(block0.dbNumber);
                        neo4.setWebColumnDividerPosition(block0.position);
                        boolean filtered = block0.filtered;
                        // The block data is loaded before the tutor flag is set on it, so that the
                        // flag is not lost when the data is loaded later.
                        neo4.ensureLoaded();
                        neo4.data.tutor = filtered;
                        neo4.save();
                        // The filters are rebuilt from the designer's list, with each condition's
                        // question resolved to its stored Question3 by db id.
                        neo4.filters.clearFilters();
                        for (int i2 = 0; i2 < block0.getFilterCount(); i2++) {
                            QuestionFilter2 qf = block0.getFilter(i2);
                            neo4.addFilter(new QuestionCondition(Question3
                                    .findById(qf.question.getDbId()), qf.mode, qf.scope, qf.filterValues));
                        }
                        neo4.save();
                        final String nota2 = block0.getName();
                        // number holds the id of the block's heading question, if any.
                        Question3 oldHeading = block0.number == null ? null : Question3
                                .findById(block0.number);
                        int headingCount = 0;
                        if (block0.isPageStart()) {
                            String nota3 = block0.label;
                            String nota4 = block0.getText2();
                            // Blocks with RepeatMode.VERANSTALTUNG get no no-dd text; the others
                            // use their title.
                            String nota5 = block0.filter == RepeatMode.VERANSTALTUNG ? null
                                    : block0.getTitle();
                            if (oldHeading == null) // es gab noch keine
                            {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("New heading.");
                                }
                                oldHeading = Question3.createSubHeading(nota2, neo4,
                                        Integer.valueOf(++headingCount), Boolean.FALSE);
                                block0.number = oldHeading.getId();
                                oldHeading.setQuestionNumberPaper(nota3);
                                oldHeading.setQuestionNotePaper(
                                        Language.CANONICAL_LANGUAGE, nota4);
                                oldHeading.setNoDdVariableText(
                                        Language.CANONICAL_LANGUAGE, nota5);
                            } else {
                                oldHeading.setQuestionText(nota2);
                                oldHeading.setOrder(Integer.valueOf(++headingCount));
                                oldHeading.setQuestionNumberPaper(nota3);
                                oldHeading.setQuestionNotePaper(
                                        Language.CANONICAL_LANGUAGE, nota4);
                                oldHeading.setNoDdVariableText(
                                        Language.CANONICAL_LANGUAGE, nota5);
                            }
                            // Dupli-Code
                            for (Iterator it = block0.getLanguages().iterator(); it
                                    .hasNext();) {
                                Language lang = (Language) it.next();
                                nota4 = (block0.getText(lang));
                                nota5 = block0.filter == RepeatMode.VERANSTALTUNG ? null
                                        : block0.getTitle(lang);
                                oldHeading.setText(lang,
                                        new QuestionText(block0.getLocalizedHeading(lang),
                                                null, null));
                                oldHeading.setQuestionNotePaper(lang, nota4);
                                oldHeading.setNoDdVariableText(lang, nota5);
                            }
                            oldHeading.setTutor(block0.filtered);
                            oldHeading.save();
                        } else {
                            if (oldHeading != null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Heading obsolete.");
                                }
                                oldHeading.delete();
                            }
                            block0.number = null;
                        }
                        // headingCount is 1 with a heading and 0 without, so the nested children
                        // start after the heading.
                        QuestionBlock savedBlock = saveBlockElements(block0, neo4,
                                Integer.valueOf(headingCount), start, end);
                        if (block.getDbId() == null) // vorher noch nicht gespeichert
                        {
                            block.dbId = savedBlock.getId();
                        }
                    } else {
                        QuestionBlock neo4 = QuestionBlock.findById(block.getDbId()
                                .intValue());
                        neo4.setPlace(i + count.intValue() + 1);
                        neo4.save();
                    }
                    continue;
                } else if (element.isExamPart() || element.isVignette()) {
                    CatalogItem mcb = element.isExamPart() ? element.asExamPart() : element.asVignette();
                    QuestionBlock mcb2;
                    if (element.isPersisted()) {
                        // The position passed here has no +1 because saveExamPart adds it itself.
                        mcb2 = saveExamPart(mcb, block2, Integer.valueOf(i + count.intValue()), start, end);
                        if (mcb.getDbId() == null) {
                            mcb.dbId = mcb2.getId();
                        }
                    } else {
                        mcb2 = QuestionBlock.findById(mcb
                                .getDbId().intValue());
                        mcb2.setPlace(i + count.intValue() + 1);
                        mcb2.save();
                    }
                    // Alle bis auf die erste Arbeit d\u00fcrfen keine Obergrenze
                    // setzen
                    if (element.isExamPart()) {
                        // Remembers the first exam part at this level; a second one sets
                        // elementDetector.
                        if (examPartDetector == null) {
                            examPartDetector = mcb2;
                        } else {
                            elementDetector = true;
                        }
                    }
                    continue;
                }
                neo = null;
                // An element without a db id gets a new widget at its place, and the id is written
                // back; a scaled element with a secondary range also gets a secondary widget,
                // whose id is kept in codePlanNumber.
                if (element.getDbId() == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Creating new Frage for " + element);
                    }
                    neo = element
                            .createWidget(block2, i + count.intValue() + 1);
                    if (neo != null) {
                        element.dbId = neo.getId();
                    }
                    if (element.isScaled()
                            && element.asScaled().range.hasSecondary()) {
                        scaleIt = element
                                .asScaled().createSecondaryWidget(
                                        neo, block2, 0);
                        element.asScaled().codePlanNumber = scaleIt
                                .getId();
                    } else {
                        scaleIt = null;
                    }
                } else {
                    neo = Question3.findById(element.getDbId());
                    neo.ensureLoaded();
                    // A stored scaled element reuses its secondary widget when codePlanNumber is
                    // set and creates one otherwise.
                    if (element.isScaled()
                            && element.asScaled().range.hasSecondary()) {
                        if (element.asScaled().codePlanNumber != null) {
                            scaleIt = Question3
                                    .findById(element.asScaled().codePlanNumber);
                            scaleIt.ensureLoaded();
                        } else {
                            scaleIt = element
                                    .asScaled().createSecondaryWidget(
                                            neo, block2, 0);
                            element.asScaled().codePlanNumber = scaleIt
                                    .getId();
                        }
                    } else {
                        scaleIt = null;
                    }
                    // Values from the designer are only copied into the stored widget when the
                    // element reports isPersisted; otherwise only its order is refreshed below.
                    if (element.isPersisted()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Setting values (#" + element.getDbId()
                                    + ") in #" + neo.getId() + " for "
                                    + Stuff.abbreviate(element.toString(), 30) + " ("
                                    + element.getLabel(false) + ")");
                        }
                        if (element.isScaled()) {
                            element
                                    .asScaled().applyValues(
                                            neo, scaleIt, true);
                        } else {
                            element.setWidget(neo);
                        }
                    }
                }
                if (neo != null) {
                    if (element.isPersisted()) {
                        // The parent block is only reassigned for elements with isPersisted true;
                        // others keep their stored parent.
                        neo.setQuestionBlock(block2);
                    }
                    neo.setOrder(Integer.valueOf(i + count.intValue()
                            + 1));
                    neo.save();
                }
                if (scaleIt != null) {
                    // The secondary question takes the next place, and later siblings shift by
                    // one: with count 1 and index 2 the main widget gets 4, the secondary 5, and
                    // the child at index 3 then gets 6.
                    count = count.intValue() + 1;
                    if (element.isPersisted()) {
                        scaleIt.setQuestionBlock(block2);
                    }
                    scaleIt.setOrder(Integer.valueOf(i + count.intValue()
                            + 1));
                    scaleIt.save();
                }
            }
        }
        // With exactly one exam part at this level its minimum pass points are cleared again; with
        // two or more they stay as saveExamPart set them.
        if ((examPartDetector != null) && !elementDetector) // Nur bei einzelner Arbeit
        {
            examPartDetector.setSetting(
                    QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS, null);
            examPartDetector.save();
        }
        // Added in reverse order, so they are deleted last first; execute deletes them only after
        // all catalogs are saved.
        for (int i = cb.linkedElements.size() - 1; i >= 0; i--) {
            elementsToDelete.add(cb.linkedElements.get(i));
        }
        // Saved again after the children, and the items list is reset as at the start of this
        // method.
        block2.save();
        block2.items.reset();
        return block2;
    }

    /**
     * Writes the id of a new block back to the designer object, so later saves find the same
     * block.
     */
    private static QuestionBlock blockFor(AbstractQuestionBlock qb) {
        QuestionBlock block = blockFor(qb.getDbId());
        if (qb.getDbId() == null) {
            qb.dbId = block.getId();
        }
        return block;
    }

    /**
     * The catalog's top block id is kept in its number field.
     */
    private static QuestionBlock blockForCatalog(QuestionCatalog qc) {
        QuestionBlock block = blockFor(qc.number);
        if (qc.number == null) {
            qc.number = block.getId();
        }
        return block;
    }

    /**
     * A known id loads the stored block; a null id yields a block built from default
     * QuestionBlockData with RepeatMode.VERANSTALTUNG, the same layer saveExamPart sets.
     */
    private static QuestionBlock blockFor(Integer dbId) {
        if (dbId != null) {
            QuestionBlock block = QuestionBlock.findById(dbId.intValue());
            return block;
        }

        return QuestionBlock.findByData(new QuestionBlockData(null, null, 0,
                false, false, RepeatMode.VERANSTALTUNG));
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("saveqc.ti", new Object[0]);
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Clears the list first, so each call replaces the set to save; the catalogs are copied into
     * the task's own list, so later changes to the given collection do not change it.
     */
    public final void setCatalogs(Collection collection) {
        catalogs.clear();
        catalogs.addAll(collection);
    }

}
