/*
 * Builds the display name for an exported rec file, starting from
 * FileSettingField.getNameWithoutExtension. When the page's id belongs to an existing
 * questionnaire, a parenthesised part adds id and page, a cover-sheet marker, the event name and
 * the participant pseudonym where each can be found. The scan image name can be appended after
 * that. save and finish do nothing.
 */
package SourceFile;

import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;

public final class RecFilePageNamer implements PageNamer {

    @Override
    public final void save(File oldFile) {
        // rien a faire
    }

    @Override
    public final String exportPage(AbstractRecognizedPage rs, File recExportedFile,
            boolean includeImageName) {
        String ef = FileSettingField.getNameWithoutExtension(recExportedFile);
        // A null page or an id of -1 gets no parenthesised details.
        if (rs != null
                && rs.getId() != -1) {
            final int id = rs.getId();
            if (!Questionnaire.exists2(id)) {
                // unknown questionnaire id: keep the plain file name
            } else {
                // With ef "scan_0001", id 12 and page 3, this appends " (12.3". The closing
                // parenthesis is added after all optional parts.
                ef += " (" + rs.getId() + "." + rs.getPage();
                // The cover-sheet label goes on pages that need no correction and have no
                // questions.
                if (!rs.needsCorrection() && rs.getQuestionCount() == 0) {
                    ef += ", Deckblatt";
                }
                // The event name is looked up only when the page reports no barcode problem.
                if (!rs.barcodeProblem()) {
                    Questionnaire q = Questionnaire.findById(rs.getId());
                    if (q != null) {
                        ef += ", " + q.getEvent().getName();
                    }
                }
                final String barcode128 = rs.getBarcode128();
                final BarcodeValidator v = BarcodeValidator.getInstance();
                // The pseudonym is added only when the validator accepts the barcode, it decodes,
                // and it matches a participant with an id.
                if (v.accept(barcode128)) {
                    try {
                        final String decoded = BarcodeDecoder.decode(barcode128);
                        final ParticipantRecord p = ParticipantRecord.findByTokenValue(decoded);
                        if (p != null && p.getId() != null) {
                            ef += ", " + p.getPseudonym();
                        }
                    } catch (IllegalArgumentException ex) {
                        // ignore
                    }
                }
                ef += ")";
            }
        }
        // Applies even when no details were added. When no image is found, a not-found message
        // takes the image name's place.
        if (includeImageName) {
            final File im = AppContext.getScanFolders().findImageFor(recExportedFile);
            ef += " " + (im != null ? Messages.getDefaultMessage("pagename.image.file", im.getName()) : Messages.getDefaultMessage("pagename.image.file.notfound"));
        }
        return ef;
    }

    @Override
    public final void finish() {
    }
}
