/*
 * Reads participant lines from a delimited file into QuestionRecord rows and later creates one
 * participant per row. Cells are taken by position: first name, last name, then an ID number under
 * an advanced licence, a comment, a permutation when permutations are enabled, an AA flag, and up
 * to three labelled free fields. A line too short for both names is logged and listed in errors.
 * Names over 100 characters and comments over 40 are shortened, with a warning.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.List;

import org.apache.log4j.Logger;

public class ParticipantImporter extends AbstractCsvImporter {

    private static final Logger logger = Logger.getLogger(ParticipantImporter.class);

    public ParticipantImporter() {
        // Clears the inherited skipComments flag; parseLine itself drops only blank lines.
        super.skipComments = false;
    }

    @Override
    protected final void parseLine(final String line, final List result, final List errors) {

        // A blank line adds neither a row nor an error.
        if (Stuff.isBlank(line, true)) {
            return;
        }

        String last;
        String first;
        String comment = "";
        String number = "";
        String permutation = "";
        boolean aa = false;
        final String[] extendedData = new String[3];

        String[] parsedLine = Stuff.splitLine(line, separator, quoteChar);
        int pos = 0;

        try {
            first = parsedLine[pos++];
            last = parsedLine[pos++];

            // With more than two cells, the third cell is always used as the number. For example,
            // "Anna;Meyer;Note" gives number "Note", which fails the digit check and becomes "".
            // "Note" is then not reread as the comment, which stays empty.
            if (KlausMain.isAdvancedLicence() && parsedLine.length > 2) {
                number = parsedLine[pos++];

                // Only one or more ASCII digits pass, since \d means 0-9 here. A bad value is
                // dropped with a warning instead of rejecting the line.
                if (!number.matches("^\\d+$")) {

                    // try to recover by ignoring it
                    number = "";
                    logger.warn("No number for Matrikel in:" + line);
                }
            }

            if (parsedLine.length > pos) {
                comment = parsedLine[pos++].trim();
            }

            // The permutation cell exists only when permutations are enabled. Otherwise the AA
            // flag and free fields move one position left.
            if (AppContext.getExamDefinition().permutations.isEnabled() && parsedLine.length > pos) {
                permutation = parsedLine[pos++];
            }

            if (parsedLine.length > pos) {
                // Unlike AaClauseField, only "true" in any case or exactly "1" set the flag. "yes"
                // or "ja" give false here.
                aa = Boolean.parseBoolean(parsedLine[pos]) ? true : parsedLine[pos].equals("1");
                pos++;
            }

            if (KlausMain.isAdvancedLicence()) {

                for (int i = 0; i < 3; i++) {
                    // Only free fields whose parameter has a label use a cell. An unlabelled slot
                    // stays null, and a labelled one past the end of the line gets "".
                    if (!Stuff.isEmpty(ExtendedParticipantPart.getFreedbParam(i + 1).getValue2(AppContext.getEvaluation()))) {
                        extendedData[i] = parsedLine.length > pos ? parsedLine[pos++].trim() : "";
                    }
                }
            }

        }
        catch (final ArrayIndexOutOfBoundsException e) {

            // Only the two name reads can fail here, because every later read checks the length
            // first.
            logger.warn("Invalid line:" + line);
            errors.add(line);

            return;
        }

        // truncate values that are too long
        final String firstTrunc = Stuff.truncate(first, 100);

        if (!Messages.equalsCollated(firstTrunc, first)) {
            addTruncatedError(Messages.getDefaultMessage("participants.first.name"), first, firstTrunc);
        }

        final String lastTrunc = Stuff.truncate(last, 100);

        if (!Messages.equalsCollated(lastTrunc, last)) {
            addTruncatedError(Messages.getDefaultMessage("participants.last.name"), last, lastTrunc);
        }

        final String commentTrunc = Stuff.truncate(comment, 40);

        if (!Messages.equalsCollated(commentTrunc, comment)) {
            addTruncatedError(Messages.getDefaultMessage("participantstable.tc.alias"), comment, commentTrunc);
        }

        result.add(new QuestionRecord(commentTrunc, number, lastTrunc, firstTrunc, permutation.trim(), aa, extendedData));
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("importparticipants.ti.text");
    }

    @Override
    protected final String getItemName() {
        return Messages.getDefaultMessage("importparticipants.pr.reading");
    }

    @Override
    protected final String getTaskName() {
        return Messages.getDefaultMessage("importparticipants.it.loading.participants");
    }

    @Override
    protected final void importRow(final Object item) throws DetailedException2 {

        final QuestionRecord r = (QuestionRecord) item;

        // The participant limit is checked before each row, so a row is refused with
        // DetailedException2 once no room is left.
        if (!KlausMain.hasRoomForNewParticipant()) {
            throw new DetailedException2(Messages.getDefaultMessage("klaus.parti.er.too.many", KlausMain.getParticipantLimit()));
        }

        KlausMain.createPermutationWithReferee(r.description, r.code, r.label, r.name, r.category, r.multipleChoice, r.answers);
    }

}
