/*
 * Transfers recognized exam pages from the ready-for-upload scan folder into the database as
 * assessments, one rec file at a time, and then reports any discrepancies. execute first fills the
 * parallel lists recFiles and companionFiles. It then calls checkArguments2, which reads each rec
 * file into pages, rejects bad or incomplete input and asks whether earlier results are replaced.
 * That call also sets pageNumbersById and overwriteOld, which the rest of execute depends on. The
 * shared uploadRequest is reconfigured and run once per file, and execute2 later uses the same
 * lists to move every file that was not skipped and optionally copy its image under an id-based
 * name. Index i denotes the same page in recFiles, companionFiles and pages throughout.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.awt.Dialog;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class AssessmentUploadTask extends BackgroundTask implements Callback2 {
    /**
     * Copied into uploadRequest.processImageQuestions for every file; false unless a caller sets
     * it before execute.
     */
    public boolean renameByBarcode = false;
    @NonNls private final static Logger LOG = Logger.getLogger(AssessmentUploadTask.class);
    private static final String transferTitle = Messages.getDefaultMessage("klausupload.ti.transfer.assessments");
    private static final String overwriteReplaceText = Messages.getDefaultMessage("klausupload.bt.overwrite.replace");
    private static final String overwriteAddText = Messages.getDefaultMessage("klausupload.bt.overwrite.add");
    private static final String cancelText = Messages.getDefaultMessage("generic.bt.cancel");
    private Database dbProvider = Initializer.getDbmsHolder();
    private RecoUploadJob uploadRequest = new RecoUploadJob();
    private RecoPageLabeler pageDescriber = new RecoPageLabeler();
    /**
     * Set only by the overwrite question in checkArguments2. When true, the stored ratings of each
     * participant in this batch are deleted before upload, and no page is skipped as already
     * present.
     */
    @SuppressWarnings({"FieldCanBeLocal"}) private boolean overwriteOld;
    /**
     * Maps each participant questionnaire id found in the rec files to the set of page numbers
     * seen for it. It is reset to null at the start of execute and rebuilt by checkArguments2.
     */
    private HashMap pageNumbersById;
    /**
     * Recognized pages read from recFiles, aligned by index with recFiles and companionFiles once
     * checkArguments2 has returned true.
     */
    private ArrayList pages;
    /**
     * Rec files not uploaded because their page already existed; execute2 leaves these where they
     * are.
     */
    private ArrayList skippedFiles;
    private ArrayList recFiles;
    /**
     * Image file for the rec file at the same index, or null when there is none; removals in
     * checkArguments2 keep it aligned with recFiles.
     */
    private ArrayList companionFiles;
    private ArrayList extraFiles;

    @Override
    @SneakyThrows
    public void execute() {
        this.companionFiles = new ArrayList();
        this.extraFiles = new ArrayList();
        this.recFiles = new ArrayList();
        this.skippedFiles = new ArrayList();
        // Fills the lists from the ready folder; the rest of the task assumes recFiles and
        // companionFiles correspond by index.
        AppContext.getScanFolders().collectReadyFiles(recFiles, this.companionFiles, this.extraFiles);
        // Cleared so the check below can tell whether checkArguments2 got as far as building the
        // map.
        this.pageNumbersById = null;
        fireProgress(5, transferTitle, Messages.getDefaultMessage("klausreco.pr.checking.recodata"));
        // A false return means a dialog has already explained the problem, so the task aborts with
        // a general transfer error.
        if (!checkArguments2()) {
            throw new CatalogException(Messages.getDefaultMessage(
                    "klausreco.er.could.not.transfer.assessments"));
        }

        if (this.pageNumbersById == null) {
            throw new IllegalStateException(
                    "Please call checkArguments() first to ensure" + "the rec-files are ok.");
        }

        // Replacing results: the old ratings of each participant are deleted and committed in a
        // separate transaction before anything new is written, so a failure partway leaves the
        // earlier participants already cleared.
        if (this.overwriteOld) {
            fireProgress(10, transferTitle, Messages.getDefaultMessage("klausreco.pr.deleting.old"));
            for (Integer id : (Set<Integer>) this.pageNumbersById.keySet()) {
                Questionnaire questionnaire = Questionnaire.loadFromDB2(id);
                Course2 event = questionnaire.getEvent();
                if (event.hasAnyAnswers()) {
                    Connection c = null;
                    SQLException error = null;
                    try {
                        c = this.dbProvider.getTransactionConnection2(getClass());
                        Rating.deleteByCourse(c, event);
                        c.commit();
                    } catch (SQLException e) {
                        // Recorded so the finally block can hand the connection back together with
                        // the failure.
                        error = e;
                        throw new CatalogException(Messages.getDefaultMessage(
                                "klausreco.er.could.not.delete.old"), e);
                    } finally {
                        // Runs on both success and failure; c is still null if obtaining the
                        // connection threw.
                        this.dbProvider.returnTransactionConnection2(c, error);
                    }
                }
            }
        }

        // Non-generic fixed exam: the permutation number is saved on each event before any upload.
        // With a single permutation it is "0". Otherwise only page 1 is consulted, and its first
        // marked answer id under "-4" becomes the number; for example, a marked list [3] stores
        // "3".
        if (Application.isNonGenericFixedExamReady()) {
            fireProgress(11, transferTitle,
                    Messages.getDefaultMessage("klausreco.pr.saving.selected.permutation"));
            QuestionCatalog2 catalog = Application.getExamDefinition();
            boolean singlePermu = catalog.permutations.count() == 1;
            for (AbstractRecognizedPage page : (ArrayList<AbstractRecognizedPage>) this.pages) {
                Questionnaire questionnaire = Questionnaire.loadFromDB2(page.getId());
                Course2 event = questionnaire.getEvent();
                if (singlePermu || page.getPage() == 1) {
                    List marks = singlePermu ? null : page.getMarkedAnswerIds("-4");
                    // Without a mark on page 1 the participant's permutation is unknown, so the
                    // whole task stops.
                    if (!singlePermu && (marks == null || marks.isEmpty())) {
                        throw new IllegalStateException(
                            Messages.getDefaultMessage("klausupload.er.could.not.find.permu",
                                event.getDisplayName(Language.getDefaultLanguage())));
                    }
                    event.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, singlePermu ? "0" : String
                            .valueOf(marks.get(0)));
                    event.writeChanges();
                }
            }
        }

        int files = this.recFiles.size();
        Set usedPermutations = new HashSet();
        // One upload request is reused for every file. These four fields are set once here, while
        // the file, image, resolver and event fields are set again inside the loop.
        this.uploadRequest.subject = null;
        this.uploadRequest.fallbackEvent = null;
        this.uploadRequest.moveFilesWhenDone = false;
        this.uploadRequest.skipDuplicates = true;
        for (int i = 0; i < files; i++) {
            // fireProgress receives the position i among files together with the 12 to 90 band
            // this phase occupies.
            fireProgress(i, files, 12, 90, transferTitle,
                    Messages.getDefaultMessage("klausupload.pr.transferring.assessment"));

            // Exactly one rec file and at most one image are sent per upload run.
            this.uploadRequest.pendingFiles =
                    new ArrayList<File>(1);
            this.uploadRequest.pendingFiles.add((File)recFiles.get(i));

            File companion = (File) this.companionFiles.get(i);
            if (companion == null) {
                this.uploadRequest.imageFiles = null;
            } else {
                this.uploadRequest.imageFiles = new ArrayList(1);
                this.uploadRequest.imageFiles.add(companion);
            }
            this.uploadRequest.processImageQuestions = this.renameByBarcode;

            Questionnaire recognizedUpload =
                    Questionnaire.loadFromDB2(((AbstractRecognizedPage) this.pages.get(i)).getId());
            Course2 pastRatable;
            // In generic question mode each file is stored on a fresh default permutation, not on
            // the recognized event. A permutation number already on the recognized event is copied
            // over; a false hasRoomForNewParticipant aborts with the participant-limit message.
            if (Application.isGenericQuestionMode()) {
                if(!KlausMain.hasRoomForNewParticipant()) {
                    throw new DetailedException2(
                            Messages.getDefaultMessage("klaus.parti.er.too.many",
                                    KlausMain.getParticipantLimit()));
                }
                pastRatable = KlausMain.createDefaultPermutation();
                this.uploadRequest.fallbackEvent = pastRatable;

                String permutNum = recognizedUpload.getEvent().getAttribute(
                        AttributeKey.KLAUS_PERMUTATION_NUM);
                if (!Stuff.isBlank(permutNum)) {
                    pastRatable.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, permutNum);
                    pastRatable.writeChanges();
                }
            } else {
                pastRatable = recognizedUpload.getEvent();
            }
            // Collected for the summary after the loop; in generic mode every file adds a newly
            // created permutation.
            usedPermutations.add(pastRatable);

            // Fixed-exam modes resolve the permutation number in this order: "0" when the catalog
            // has one permutation, else the number already stored on the event, else the first
            // marked id under "-4" on this page. If none of these yields a number, the task
            // aborts. The result is saved on the event and used for the answer resolver.
            if (Application.isGenericFixedExamReady() ||
                    Application.isNonGenericFixedExamReady()) {
                fireProgress(i, files, 12, 90, transferTitle,
                        Messages.getDefaultMessage("klausreco.pr.saving.selected.permutation"));
                AbstractRecognizedPage page = (AbstractRecognizedPage) this.pages.get(i);
                String numericId = null;
                QuestionCatalog2 catalog = Application.getExamDefinition();
                if (catalog.permutations.count() == 1) {
                    numericId = "0";
                } else {
                    if (!Stuff.isBlank(pastRatable.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM))) {
                        numericId = pastRatable.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
                    } else {
                        List ids = page.getMarkedAnswerIds("-4");
                        if (ids != null && !ids.isEmpty()) {
                            numericId = String.valueOf(ids.get(0));
                        }
                    }
                }
                if (numericId == null) {
                    throw new IllegalStateException(
                        Messages.getDefaultMessage("klausupload.er.could.not.find.permu",
                            pastRatable.getDisplayName(Language.getDefaultLanguage())));
                }
                pastRatable.setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, numericId);
                pastRatable.writeChanges();
                this.uploadRequest.setAnswerResolver(new ParsedIdList(pastRatable
                        .getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM)));
            } else {
                // All other modes upload without a permutation-based answer resolver.
                this.uploadRequest.setAnswerResolver((IdLookup)null);
            }

            // Shuffled answers are mapped back through an AnswerOrder for this event's
            // permutation; a number that cannot be parsed falls back to 0.
            if (Application.getExamDefinition().permutations.hasShuffledAnswers()) {
                Integer pnum = Application.parsePermutationNumber(pastRatable);
                if (pnum == null) {
                    pnum = 0;
                }

                this.uploadRequest.answerMapper = new AnswerOrder(pnum.intValue());
            }

            try {
                // Zero remaining trial days stops the upload with the demo notice before this file
                // is stored.
                if (Initializer.getRemainingTrialDays() == 0) {
                    throw new CatalogException(Messages.getDefaultMessage("reco.in.demo.notice"));
                }
                // Pages already stored for this participant are skipped unless old results are replaced
                if (!this.overwriteOld && containsPage(pastRatable,
                        (AbstractRecognizedPage) this.pages.get(i))) {
                    this.skippedFiles.add(this.recFiles.get(i));
                    continue;
                }

                // Stores this one file, then updates the folder counts from ready to uploaded; the
                // files themselves are moved only in execute2.
                this.uploadRequest.execute();
                AppContext.getScanFolders().transferCount(FolderType.READY_FOR_UPLOAD, FolderType.UPLOADED);
            } catch (CatalogException failure) {
                LOG.error("Upload one failed", failure);
                if(!Stuff.isBlank(failure.getMessage())) {
                    throw new DetailedException2(failure.getMessage());
                }

                throw failure;
            }
        }

        StringBuilder result = new StringBuilder();
        String resultText = null;
        // The id checks in the summary run only when two option sets are configured.
        boolean duplicateCheckEnabled = Application.hasTwoOptionSets();
        SortedSet uniqueIds = new TreeSet();
        SortedSet duplicateIds = new TreeSet();
        int noIdDuplicateCount = 0;

        for (Object o : usedPermutations) {
            Course2 permu = (Course2) o;
            // Blank ids are only counted. The first occurrence of an id goes to uniqueIds and each
            // later one to duplicateIds; both are sorted sets, so each id is reported once and in
            // order.
            if (duplicateCheckEnabled) {
                String id = permu.getKvvId();
                if (Stuff.isBlank(id)) {
                    noIdDuplicateCount++;
                } else if (uniqueIds.contains(id)) {
                    duplicateIds.add(id);
                } else {
                    uniqueIds.add(id);
                }

            }

            HashMap scanFiles = permu.rawDataImporter.getScanMap();
            int expectedPages = permu.getPageCount(Language.getDefaultLanguage());
            // Fewer scanned pages than the questionnaire expects: every page number from 1 to
            // expectedPages without a scan is listed. For example, 4 expected pages with scans for
            // pages 1 and 3 give "2, 4".
            if (expectedPages > scanFiles.size()) {
                result.append(Messages.getDefaultMessage(
                        "klausupload.result.participant.questionnaire.id",
                        Application.formatParticipantName(permu), permu.getDisplayName(Language.getDefaultLanguage())));
                Set pageNumbers = new HashSet();
                Iterator keyIterator = scanFiles.keySet().iterator();

                while (keyIterator.hasNext()) {
                    ScanKey failedPages = (ScanKey) keyIterator.next();
                    pageNumbers.add(failedPages.pageNo);
                }

                StringBuilder failedPages1 = new StringBuilder();

                for (int i = 1; i <= expectedPages; ++i) {
                    if (!pageNumbers.contains(Integer.valueOf(i))) {
                        failedPages1.append(i);
                        failedPages1.append(", ");
                    }
                }

                if (failedPages1.length() > 0) {
                    // Drops the trailing ", " after the last number.
                    failedPages1.setLength(failedPages1.length() - 2);
                    result.append("\n  ");
                    result.append(Messages.getDefaultMessage("klausupload.result.missing.pages",
                            failedPages1));
                }

                result.append("\n\n");
            }

            // Recomputed after each permutation, so resultText always holds the complete report
            // gathered so far.
            if (result.length() > 0) {
                resultText =
                        Messages.getDefaultMessage("klausupload.result.intro") + "\n" + result.toString();
            }
        }

        String failText = null;
        if (duplicateCheckEnabled) {
            // result is reused for the id report, so it is emptied here; resultText has already
            // captured its earlier content.
            result.setLength(0);
            if (noIdDuplicateCount > 0) {
                result
                        .append(Messages.getDefaultMessage("klausupload.result.no.id.number",
                                noIdDuplicateCount)).append("\n\n");
            }

            if (!uniqueIds.isEmpty()) {
                StringBuilder alreadyEntered = new StringBuilder();
                Iterator idIterator = uniqueIds.iterator();

                while (idIterator.hasNext()) {
                    String uniqueId = (String)idIterator.next();
                    List scanFiles5;
                    // An id that matches more than one event, with some of those events not
                    // created by this upload, is listed as having earlier results.
                    if ((scanFiles5 = Course2.findAllByKvvId(uniqueId)) != null && scanFiles5.size() > 1) {
                        scanFiles5.removeAll(usedPermutations);
                        if (!scanFiles5.isEmpty()) {
                            alreadyEntered.append("* ").append(uniqueId).append("\n");
                        }
                    }
                }

                if (alreadyEntered.length() > 0) {
                    result.append(Messages.getDefaultMessage("klausupload.result.previous.results"))
                            .append("\n");
                    result.append(alreadyEntered);
                    result.append("\n");
                }
            }

            if (!duplicateIds.isEmpty()) {
                result.append(
                        Messages.getDefaultMessage("klausupload.result.duplicate.id.number"))
                        .append(
                        "\n");
                Iterator duplicateIterator = duplicateIds.iterator();

                while (duplicateIterator.hasNext()) {
                    String duplicateId = (String) duplicateIterator.next();
                    result.append("* ");
                    result.append(duplicateId);
                    result.append("\n");
                }

                result.append("\n");
            }

            if (result.length() > 0) {
                failText = result.toString();
            }
        }

        // The dialog shows id problems first and missing pages second, and is skipped when both
        // texts are null.
        if (resultText != null || failText != null) {
            DialogUtils.openDialog(Messages.getDefaultMessage("klausupload.result.ti.discrepancy"),
                    Messages.getDefaultMessage("klausupload.result.discrepancy.text") + "\n\n" +
                            Stuff.nullToEmpty(failText) + Stuff.nullToEmpty(resultText), false, (java.awt.Frame) null);
        }
    }

    /**
     * Returns true as soon as any scan entry of the event has the recognized page's page number.
     * Participant identity comes from the event itself, so only page numbers are compared. An
     * empty scan map gives false.
     */
    private static boolean containsPage(Course2 permu, AbstractRecognizedPage recognizedUpload) {
        HashMap myPages = permu.rawDataImporter.getScanMap();
        for (Map.Entry entry : (Set<Map.Entry>) myPages.entrySet()) {
            ScanFile cluster = (ScanFile) entry.getValue();
            if (cluster.pageNo == recognizedUpload.getPage()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Validates the ready rec files and prepares the state execute uses. It returns false, after
     * showing a message, when any of these holds: an incompatible file, a page still needing
     * correction, a page recorded twice for one participant outside generic mode, an unknown
     * participant id, a cancelled overwrite question, or, in non-generic fixed exam mode, a
     * participant without page 1. Unreadable files are dropped after a message rather than failing
     * the check.
     */
    private boolean checkArguments2() {
        if (this.recFiles == null) {
            throw new IllegalStateException("recFiles not set");
        }

        this.pages = new ArrayList();
        ArrayList checkedRecIds = null;
        Iterator iterator = this.recFiles.iterator();

        File pageNumberMap;
        int fileIndex = -1;
        while (iterator.hasNext()) {
            pageNumberMap = (File) iterator.next();
            ++fileIndex;

            try {
                AbstractRecognizedPage e = Bounds.readRecFile(pageNumberMap);
                // Only pages that were read successfully are appended. pages therefore stays
                // aligned with recFiles unless some file is collected as incompatible, and in that
                // case the method returns false below.
                this.pages.add(e);
            } catch (InvalidClassException incompatible) {
                if (checkedRecIds == null) {
                    checkedRecIds = new ArrayList();
                }

                checkedRecIds.add(pageNumberMap);
            } catch (ClassNotFoundException missingClass) {
                if (checkedRecIds == null) {
                    checkedRecIds = new ArrayList();
                }

                checkedRecIds.add(pageNumberMap);
            } catch (IOException e) {
                DialogUtils.showMessage(Messages.getDefaultMessage("klausupload.er.error.reading.rec",
                        pageNumberMap.getName(), e.getMessage()));
                // Removing the file from both lists and stepping fileIndex back keeps recFiles and
                // companionFiles aligned for the next file.
                iterator.remove();
                this.companionFiles.remove(fileIndex);
                --fileIndex;
            }
        }

        // All incompatible files are listed together in one HTML message, and the whole check
        // fails.
        if (checkedRecIds != null) {
            StringBuilder size = new StringBuilder();
            size.append(
                    Stuff.wrapText(Messages.getDefaultMessage("klausupload.er.invalid.recs.intro"),
                            80,
                            false));
            size.append("<ul>");
            Iterator fileIterator = checkedRecIds.iterator();

            while (fileIterator.hasNext()) {
                File file = (File) fileIterator.next();
                size.append(FormatHelper.wrapListItem(FileSettingField.displayName(file)));
            }

            size.append("</ul>");
            DialogUtils.showMessage(FormatHelper.wrapHtml(size.toString()));
            return false;
        } else {
            int size1 = this.pages.size();

            int i;
            for (i = 0; i < size1; ++i) {
                AbstractRecognizedPage page = (AbstractRecognizedPage) this.pages.get(i);
                // The first page still needing correction stops the check; i also indexes
                // recFiles, which works because the lists are aligned at this point.
                if (page.needsCorrection()) {
                    DialogUtils.showMessage(Messages.getDefaultMessage("klausupload.er.still.needs.correction",
                            FileSettingField.displayName((File) this.recFiles.get(i))));
                    return false;
                }
            }

            // Builds two indexes over pages. pageNumbersById maps a participant id to its page
            // numbers; pageNumberMap1 maps a participant id to each page number and the list
            // positions holding it. For example, pages for id 7 at positions 0, 1 and 4 with page
            // numbers 1, 2 and 1 give {7: {1, 2}} and {7: {1: {0, 4}, 2: {1}}}.
            this.pageNumbersById = new HashMap();
            Map pageNumberMap1 = new HashMap();

            for (i = 0; i < size1; ++i) {
                AbstractRecognizedPage iterator1 = (AbstractRecognizedPage) this.pages.get(i);
                Integer pagesToIndexesMap = iterator1.getId();
                Integer index = iterator1.getPage();
                Map pages = (Map) pageNumberMap1.get(pagesToIndexesMap);
                HashSet pageNumbers = (HashSet) this.pageNumbersById.get(pagesToIndexesMap);
                if (pages == null) {
                    pages = new HashMap();
                    pageNumberMap1.put(pagesToIndexesMap, pages);
                }

                if (pageNumbers == null) {
                    pageNumbers = new HashSet();
                    this.pageNumbersById.put(pagesToIndexesMap, pageNumbers);
                }

                Set indexes = (Set) pages.get(index);
                if (indexes == null) {
                    indexes = new HashSet();
                    pages.put(index, indexes);
                }

                indexes.add(Integer.valueOf(i));
                pageNumbers.add(index);
            }

            // Keeps only the id and page pairs found at more than one position; from the example
            // above only {7: {1: {0, 4}}} remains.
            HashMap pagesToIndexesMap1 = new HashMap();
            Iterator l = pageNumberMap1.entrySet().iterator();

            while (l.hasNext()) {
                Map.Entry entry = (Map.Entry) l.next();
                Iterator pageIterator = ((Map) entry.getValue()).keySet().iterator();

                while (pageIterator.hasNext()) {
                    Integer indexes2 = (Integer) pageIterator.next();
                    if (((Set) ((Map) entry.getValue()).get(indexes2)).size() > 1) {
                        Map pages1 = (Map) pagesToIndexesMap1.get(entry.getKey());
                        if (pages1 == null) {
                            pages1 = new HashMap();
                            pagesToIndexesMap1.put(entry.getKey(), pages1);
                        }

                        pages1.put(indexes2, ((Map) entry.getValue()).get(indexes2));
                    }
                }
            }

            // Outside generic mode, duplicates are fatal. i is reused to count the duplicated id
            // and page pairs, and each entry names the participant (taken from the last file in
            // its set) and every image file involved.
            if (!pagesToIndexesMap1.isEmpty() && !Application.isGenericQuestionMode()) {
                i = 0;
                StringBuilder formed = new StringBuilder();
                Iterator iterator11 = pagesToIndexesMap1.entrySet().iterator();

                while (iterator11.hasNext()) {
                    Map.Entry participant = (Map.Entry) iterator11.next();
                    Iterator cNames = ((Map) participant.getValue()).keySet().iterator();

                    while (cNames.hasNext()) {
                        Integer indexSet1 = (Integer) cNames.next();
                        StringBuilder permuText = new StringBuilder();
                        String participantNameOrId = "";
                        Iterator indexIterator = ((Set) ((Map) participant.getValue()).get(indexSet1)).iterator();

                        while (indexIterator.hasNext()) {
                            Integer index1 = (Integer) indexIterator.next();
                            AbstractRecognizedPage p = (AbstractRecognizedPage) this.pages.get(
                                    index1.intValue());
                            permuText.append(Messages.getDefaultMessage("klausupload.er.duplicate.page.entry.fileline", p.getImageFileName()));
                            participantNameOrId = this.pageDescriber.exportPage(p, (File) this.recFiles.get(index1.intValue()), false);
                        }

                        ++i;
                        formed.append(Messages.getDefaultMessage("klausupload.er.duplicate.page.entry", participantNameOrId, permuText));
                    }
                }

                DialogUtils.openDialog(Messages.getDefaultMessage("klausloaderror.er.title"), Messages.getDefaultMessage("klausupload.er.duplicate.page", Integer.valueOf(i), formed), true, AppFrames.getMainFrame());
                return false;
            } else {
                // Collects the events that already have answers and asks once for all of them.
                // Replace sets overwriteOld, Add keeps the old results, Cancel aborts, and closing
                // the dialog counts as Add.
                if (!Application.isGenericQuestionMode()) {
                    ArrayList pagesToIndexesMap2 = new ArrayList();
                    Iterator l1 = this.pageNumbersById.keySet().iterator();

                    while (l1.hasNext()) {
                        Integer pageNumbers1 = (Integer) l1.next();
                        Questionnaire participant1 = Questionnaire.loadFromDB2(pageNumbers1);
                        Course2 cNames1 = participant1.getEvent();
                        // An id with no event in the database stops the check with that id in the
                        // message.
                        if (cNames1 == null) {
                            DialogUtils.showMessage(Messages.getDefaultMessage("klausupload.er.could.not.find.id", pageNumbers1));
                            return false;
                        }

                        if (cNames1.hasAnyAnswers()) {
                            pagesToIndexesMap2.add(cNames1);
                        }
                    }

                    if (!pagesToIndexesMap2.isEmpty()) {
                        TextDescriber participantLabler = new ParticipantLabeler(this);
                        String message = ConfirmationDialog.buildListMessage(pagesToIndexesMap2,
                                Messages.getDefaultMessage("klausupload.qu.overwrite.old.assessments"), participantLabler);

                        int result = JOptionPane.showOptionDialog(AppContext.getMainWindow(),
                                message,
                                Messages.getDefaultMessage("klausupload.ti.overwrite.old.assessments"),
                                JOptionPane.YES_NO_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                null,
                                new String[]{overwriteReplaceText, overwriteAddText, cancelText},
                                overwriteReplaceText);
                        switch (result) {
                            case 0:
                                this.overwriteOld = true;
                                break;
                            case 1:
                                this.overwriteOld = false;
                                break;
                            case 2:
                                return false;
                            default:
                                this.overwriteOld = false;
                                break;
                        }
                    }
                }

                int pageNo;
                int indexSet;
                // Non-generic fixed exam mode needs page 1 for every participant present, because
                // execute reads the permutation mark from it. The first page found for a
                // participant lacking page 1 triggers the message.
                if (Application.isNonGenericFixedExamReady()) {
                    for (indexSet = 0; indexSet < size1; ++indexSet) {
                        AbstractRecognizedPage recPage =
                                (AbstractRecognizedPage) this.pages.get(indexSet);
                        int cNames2 = recPage.getId();
                        pageNo = recPage.getPage();
                        if (pageNo != 1 &&
                                !((HashSet) this.pageNumbersById.get(Integer.valueOf(cNames2))).contains(Integer.valueOf(1))) {
                            String partiName = this.pageDescriber.exportPage(recPage,
                                    (File) this.recFiles.get(indexSet),
                                    true);
                            DialogUtils.showMessage(Messages.getDefaultMessage("klausupload.er.page.one.missing",
                                    partiName));
                            return false;
                        }
                    }
                }

                return true;
            }
        }
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("klausupload.ti.transfer.assessments");
    }

    @Override
    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DOUBLE;
    }

    @Override
    public BackgroundTask getSecondaryAction() {
        // The shared upload request is exposed as this task's secondary action.
        return this.uploadRequest;
    }

    @Override
    public final void execute2() {
      try {
        boolean renameToId = CorrectionSettings.renameTifToId.isEnabled(AppContext.getCurrentEvaluation());
        File tifDestDir = null;
        File recDestDir = AppContext.getScanFolders().getFolder(FolderType.UPLOADED);
        int files = this.recFiles.size();

        for (int i = 0; i < files; ++i) {
            File recFile = (File) this.recFiles.get(i);
            if (!this.skippedFiles.contains(recFile)) {
                Stuff.moveFile(recFile, new File(recDestDir, recFile.getName()));
                if (renameToId) {
                    // The renamed folder is resolved, and created if missing, only when the first
                    // image is copied.
                    if (tifDestDir == null) {
                        ScanFolders folders = AppContext.getScanFolders();
                        if (!folders.renamedDir
                                .exists()) {
                            folders.renamedDir
                                    .mkdir();
                        }

                        tifDestDir = folders.renamedDir;
                    }

                    File tifFile = (File) this.companionFiles.get(i);
                    AbstractRecognizedPage p = (AbstractRecognizedPage) this.pages.get(i);
                    String newImageFileName = p.getBarcode128();
                    String id = "" + p.getId();
                    String page = "" + p.getPage();
                    String permuName = null;
                    Questionnaire questionnaire;
                    // The permutation name is looked up only for a valid id whose event has a
                    // permutation; otherwise the name has no permutation prefix.
                    if (p.hasValidId() && Application.hasPermutation((questionnaire = Questionnaire.loadFromDB2(p.getId())).getEvent())) {
                        permuName = Application.getPermutationNameOrNone(questionnaire.getEvent());
                    }

                    StringBuilder sb = new StringBuilder();
                    if (!Stuff.isEmpty(permuName, true)) {
                        sb.append(permuName);
                        sb.append("_");
                    }

                    if (!Stuff.isEmpty(newImageFileName, true)) {
                        sb.append(newImageFileName);
                        sb.append("_");
                    }

                    sb.append(id);
                    sb.append("_");
                    sb.append(page);
                    sb.append(".tif");
                    // Copied rather than moved, so the image also stays at its original location.
                    Stuff.copyFile(tifFile, new File(tifDestDir, sb.toString()));
                }

            }
        }

      } catch (IOException e) {
        // the files not moved stay in the folder and are uploaded again next time
        LOG.error("could not move the uploaded files", e);
      }
    }
}
