/*
 * Builds the HTML help for exam printing: the instruction message, the drawing rules and the
 * fill-out variables help, then, for suitable answer-sheet setups, a list of participant variables
 * usable in the text.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;

final class PrintExamInfoHtml implements Describable {
    /** {@inheritDoc} */
    @Override
    public final String describe() {
        StringBuilder b = new StringBuilder();
        b.append("<html>"); //$NON-NLS-1$
        String key = "printexam.he.instruction.info"; //$NON-NLS-1$
        b.append(Messages.getDefaultMessage(key));
        String drawRules = PdfFormatter.followingRulesAll;
        b.append(drawRules);
        b.append("<br/>"); //$NON-NLS-1$
        String textBausteine = PdfFormatter.fillOutVariablesHelp;
        b.append(textBausteine);
        // The list appears only with one option set, no generic question mode, and either an
        // integrated answer sheet or the secondary flag with a composition other than TWO_MERGED.
        if (!Application.hasTwoOptionSets() &&
                !Application.isGenericQuestionMode() &&
                (Application.getLookMode() ==
                AnswerSheetType.INTEGRATED ||
                (Application.secondaryFlag &&
                Application.examContext !=
                PdfCompositionType.TWO_MERGED))) {
            List<String> kands =
                    new LinkedList<String>();
            // The six built-in keys come first, so the list is never empty and the heading always
            // shows in this branch.
            kands.add(Application.participantNameKey);
            kands.add(Application.participantForenameKey);
            kands.add(Application.participantLastNameKey);
            kands.add(Application.participantIdNumberKey);
            kands.add(Application.participantAliasKey);
            kands.add(Application.examTitleKey);
            if (KlausMain.isAdvancedLicence()) {
                final Evaluation ctx = AppContext.getEvaluation();
                for (int i = 1; i <= 3; i++) {
                    DefaultLocalizedSetting param = ExtendedParticipantPart.getFreedbParam(i);
                    // A missing parameter is skipped here instead of being read.
                    if (param == null) {
                        continue;
                    }
                    String var2 = param.getValue2(ctx).trim();
                    // Trimming and then removing all whitespace turns " Group 5a " into "Group5a".
                    var2 = var2.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    if (!Stuff.isEmpty(var2)) {
                        kands.add(var2);
                    }
                }
            }
            if (!kands.isEmpty()) {
                b.append(Messages.getDefaultMessage("pdfformat.he.participant.vars")); //$NON-NLS-1$
                b.append(FormatHelper.wrapUnorderedList(
                        AddressFormatter.buildLiList(
                        kands)));
            }
        }
        b.append("</html>"); //$NON-NLS-1$
        return b.toString();
    }
}
