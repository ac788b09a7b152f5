/*
 * Builds display names for scanned pages and caches them per image file. A recognised page is
 * named after its course's lecturer, or an id-based text, plus its page number. Calibration pages
 * are named after their id, and pages without a known questionnaire after their scan file. A
 * second cache holds names with the file label appended, which are used when the caller marks a
 * page problematic. With an advanced licence the count of uncorrected problems is appended; save
 * drops one file's entries and finish clears both caches.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoPageData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RecoPageLabeler implements PageNamer {

    /**
     * Set once from the licence; when false, appendProblems returns names unchanged.
     */
    private boolean showProblems;
    /**
     * Both caches are keyed by image File; the second holds the name followed by "; " and the file
     * label.
     */
    private Map nameCache = new HashMap();
    private Map nameCacheWithProblems = new HashMap();

    public RecoPageLabeler() {
        this.showProblems = KlausMain.isAdvancedLicence();
    }

    @Override
    public final String exportPage(AbstractRecognizedPage page, File imageFile, boolean problematic) {
        String cacheHit = null;
        // A problematic request prefers the longer cached name but falls back to the plain one.
        if (problematic) {
            cacheHit = (String) nameCacheWithProblems.get(imageFile);
        }
        if (cacheHit == null) {
            cacheHit = (String) nameCache.get(imageFile);
        }
        if (cacheHit != null) {
            // Names are cached without the problem count, so the count always comes from the page
            // data at call time.
            if (page != null && page.isRecoPageData()) {
                return appendProblems(page.getRecoPageData(), cacheHit);
            }
            return cacheHit;
        }

        // A page with no object, id -1, or an id with no questionnaire is named after its image
        // file. That name goes only into the plain cache, so later problematic requests fall back
        // to it.
        if (page == null || page.getId() == -1 || !Questionnaire.exists2(page.getId())) {
            String ret = imageFileLabel(imageFile);
            nameCache.put(imageFile, ret);
            return ret;
        }
        String participant = null;
        if (page.isRecoPageData()) {
            Questionnaire questionnaire = Questionnaire.findById(page.getId());
            Course2 course = questionnaire.getEvent();
            if (course != null) {
                Person participantPerson = course.getLecturer();
                if (participantPerson.getFirstName().isEmpty()) {
                    participant = participantPerson.getName14();
                } else {
                    participant = participantPerson.getFirstName() + " " + participantPerson.getName14();
                }
                // An empty name, or any name when two option sets exist, is replaced by the
                // id-based display text, which receives the name as an argument.
                if (Stuff.isEmpty(participant, true) || Application.hasTwoOptionSets()) {
                    participant = Messages.getDefaultMessage("klausreco.participant.display", page.getId(), participant).trim();
                }
            }
            boolean noParticipants = false;
            // With no name, the file label stands in and no with-problems entry is stored, because
            // appending the file label would repeat it.
            if (noParticipants = Stuff.isEmpty(participant, true)) {
                participant = imageFileLabel(imageFile);
            }
            participant = Messages.getDefaultMessage("klausreco.participant.page", participant, page.getPage());
            nameCache.put(imageFile, participant);
            if (!noParticipants) {
                String problemName = participant + "; " + imageFileLabel(imageFile);
                nameCacheWithProblems.put(imageFile, problemName);
                if (problematic) {
                    return appendProblems(page.getRecoPageData(), problemName);
                }
            }
            return appendProblems(page.getRecoPageData(), participant);
        }
        // Calibration names go only into the plain cache; a problematic request below also stores
        // the appended form.
        if (page.isCalibrationPage()) {
            // calibration page
            participant = Messages.getDefaultMessage("klausreco.calibration.display", page.getId());
            participant = Messages.getDefaultMessage("klausreco.participant.page", participant, page.getPage());
            nameCache.put(imageFile, participant);
        }
        if (problematic) {
            String problemName = participant + "; " + imageFileLabel(imageFile);
            nameCacheWithProblems.put(imageFile, problemName);
            return problemName;
        }
        return participant;
    }

    /**
     * Appends the count of uncorrected problems, for example 3, through the "problems on page"
     * message; a count of 0 leaves the name unchanged.
     */
    private String appendProblems(RecoPageData data, String participant) {
        if (!showProblems) {
            return participant;
        }
        int problems = data.getNotIgnoredNeedsCorrectionCount();
        if (problems == 0) {
            return participant;
        }
        return Messages.getDefaultMessage("pagename.problems.on.page", participant, problems);
    }


    /**
     * Looks the file up by name in the scan folders and labels it with the found file's name, or
     * uses a not-found message when the lookup returns null.
     */
    private static String imageFileLabel(File imageFile) {
        File notmoved = AppContext.getScanFolders().findImageByName(imageFile.getName());
        if (notmoved != null) {
            return Messages.getDefaultMessage("pagename.image.file", notmoved.getName());
        } else {
            return Messages.getDefaultMessage("pagename.image.file.notfound");
        }
    }

    @Override
    public final void finish() {
        nameCache.clear();
        nameCacheWithProblems.clear();
    }

    /**
     * Drops one file's names so the next exportPage builds them again.
     */
    @Override
    public final void save(File imageFile) {
        nameCache.remove(imageFile);
        nameCacheWithProblems.remove(imageFile);
    }

}
