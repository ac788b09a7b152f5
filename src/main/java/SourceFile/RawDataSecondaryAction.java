/*
 * Background task that writes one course's raw data, averages and comments through the owning
 * export, in that order. The three steps share the progress range 0–99 in the bands 0–50, 50–75
 * and 75–99. configure only stores references and must be called before each execute.
 */
package SourceFile;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;

final class RawDataSecondaryAction extends BackgroundTask {

    private RawDataExport owner;
    private List participants;
    private Course2 course;
    private PrintWriter definitionsOut;
    private PrintWriter commentsOut;
    private BackgroundTask nextAction;
    private List rows;
    private PrintWriter dataOut;
    private boolean includeNames;
    private HashMap rankings;

    public final void configure(RawDataExport owner, Course2 course, List rows, List participants, boolean includeNames, PrintWriter dataOut, PrintWriter avgOut, HashMap rankings, PrintWriter commentsOut, BackgroundTask nextAction) {
        this.owner = owner;
        this.includeNames = includeNames;
        this.rankings = rankings;
        this.course = course;
        this.rows = rows;
        this.participants = participants;
        this.dataOut = dataOut;
        // The avgOut writer is stored here and is what execute passes to writeAverages.
        this.definitionsOut = avgOut;
        this.commentsOut = commentsOut;
        this.nextAction = nextAction;
    }

    @Override
    public final void execute() {
        // Each call receives its start and end progress values, so the bands follow each other
        // without gaps.
        owner.writeRawData(rows, dataOut, course, includeNames, 0, 50, nextAction);
        owner.writeAverages(participants, definitionsOut, course, rankings, false, true, 50, 75, nextAction);
        owner.writeComments(participants, commentsOut, course, 75, 99, nextAction);
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("rawdataexport.ti.export.rawdata");
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
