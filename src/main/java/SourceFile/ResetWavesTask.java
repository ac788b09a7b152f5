/*
 * Reset page for waves whose mode picks both the title and a precheck. describeList returns null
 * when the reset can proceed, or a message explaining why not; format2 routes any value through
 * it. After the reset, the callback from selectedMode clears the participant cache.
 */
package SourceFile;

import java.util.List;

import org.apache.log4j.Logger;

public class ResetWavesTask extends EventResetDialog {
    private static final Logger logger = Logger.getLogger(ResetWavesTask.class);


    public ResetWavesTask(ResetMode mode) {
        super(mode);
    }

    @Override
    protected final Executable selectedMode() {
        // A new callback is created on every call.
        return new ResetWavesCallback(this);
    }
    
    @Override
    public String getName() {
        if (this.mode == ResetMode.INVALIDATE_PAPERQ) {
            return "Papierfragebögen entwerten";
        }
        if (this.mode == ResetMode.DELETE_RESULTS) {
            return "Bewertungen löschen";
        }

        if (this.mode == ResetMode.DELETE_PAPER_RESULTS) {
            return "Bewertungen aus Papierfragebögen löschen";
        }
        return "Wellen zurücksetzen";
    }

    @Override
    public final String describeList(List vas) {
        // One wave with paper questionnaires is enough to allow invalidation. The message wording
        // depends on list size, so an empty list gets the singular text.
        if (mode == ResetMode.INVALIDATE_PAPERQ) {
            for (Course2 wave: (List<Course2>) vas) {
                if (wave.printing.isPaper()) {
                    return null;
                }
            }
            if (vas.size() > 1) {
                return "Für keine der gewählten Wellen wurden Papierfragebögen erzeugt.";
            }
            return "Es wurden keine Papierfragebögen erzeugt.";
        } else if (mode == ResetMode.DELETE_PAPER_RESULTS && AppContext.getInstance().getParticipantType() == ParticipantType.KNOWN_NO_MAPPING) {
            
            // Without stored answer mapping, paper-only deletion is refused before any answers are
            // checked.
            return "Da keine Antwortzuordnung gespeichert wird, können nur alle Bewertungen gemeinsam gelöscht werden.";
        }

        else if (mode == ResetMode.DELETE_RESULTS || mode == ResetMode.DELETE_PAPER_RESULTS) {
            // Either delete mode passes as soon as one wave has any answers.
            for (Course2 wave: (List<Course2>) vas) {
                if (wave.hasAnyAnswers()) {
                    return null;
                }
            }
            if (vas.size() > 1) {
                return "Für keine der gewählten Wellen liegen Bewertungen vor.";
            }
            return "Es liegen keine Bewertungen vor.";
        }

        return null;
    }
    
    @Override
    public final String format2(Object value) {
        // The value must be a List, or the cast throws ClassCastException.
        return describeList((List) value);
    }
}
