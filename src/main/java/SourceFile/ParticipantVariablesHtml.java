/*
 * Builds HTML help from the intro text, optionally the drawing rules, and, when allowed, a list of
 * participant variable names read from getFreedbParam(1) to getFreedbParam(3), minus any excluded
 * names.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.LinkedList;
import java.util.List;

final class ParticipantVariablesHtml implements Describable {
    private String intro;
    private boolean withInstructions;
    private boolean withVariables;
    private List excluded;

    ParticipantVariablesHtml(final String key, final boolean insertDrawRules,
            final boolean useVarnames, final List excludes) {
        this.intro = key;
        this.withInstructions = insertDrawRules;
        this.withVariables = useVarnames;
        this.excluded = excludes;
    }

    /** {@inheritDoc} */
    @Override
    public final String describe() {
        StringBuilder b = new StringBuilder();
        b.append("<html>"); //$NON-NLS-1$
        String key = this.intro;
        // The intro is appended as given, not looked up as a message key.
        b.append(key);
        if (this.withInstructions)
            b.append(PdfFormatter.followingRulesAll);
        // The variable list needs the flag, an advanced licence, a single option set and no
        // generic question mode.
        if (this.withVariables && KlausMain.isAdvancedLicence() &&
                !Application.hasTwoOptionSets() &&
                !Application.isGenericQuestionMode()) {
            List<String> kands = new LinkedList<String>();
            final Evaluation ctx = AppContext.getEvaluation();
            for (int i = 1; i <= 3; i++) {
                String raw = ExtendedParticipantPart.getFreedbParam(
                        i).getValue2(ctx);
                // All whitespace is removed, so " a b " becomes "ab"; values left empty are
                // dropped.
                String clean = raw.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
                if (!Stuff.isEmpty(clean)) {
                    kands.add(clean);
                }
            }
            if (!kands.isEmpty()) {
                // Exclusions are removed after the emptiness check, so if every name is excluded
                // the heading still appears over an empty list.
                if (this.excluded != null) {
                    kands.removeAll(this.excluded);
                }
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
