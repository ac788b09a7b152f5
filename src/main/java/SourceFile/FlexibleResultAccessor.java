package SourceFile;

import java.util.Iterator;
import java.util.Vector;

import org.apache.tapestry.IRequestCycle;

/**
 * Flexibler Zugangskontrolle zu privaten Veranst.-Ergebnissen
 */
public final class FlexibleResultAccessor implements ResultAccessor {

    /**
     * Evaluation
     */
    private Course2 evaluation;

    /**
     * Token
     */
    private Token token;

    /**
     * Requestcyclus
     */
    private IRequestCycle requestCycle;

    /**
     * Erzeugt eine neue Instanz dieser Klasse.
     * @param eval die Veranstaltung
     * @param token das Token des Teilnehmers, kann null sein
     * @param cycle der aktuelle Request-Zyklus der aktuellen Seite
     */
    public FlexibleResultAccessor(Course2 eval, Token token, IRequestCycle cycle) {
        this.evaluation = eval;
        this.token = token;
        requestCycle = cycle;
    }

    /**
     * Prüft, ob der aktuelle Benutzer vom Evaluationsvorbereiter auf die Ergebnisse zugreifen darf.
     * @return String key fehlermeldung.
     */
    @Override
    public String validate() {
        String mode;
        // The mode must not be null, because equals is called on it directly.
        mode = DefaultSetting.accessMode.getValue(evaluation.getEvaluation());

        // Modes are compared as exact German labels. Any other value means combined access, where
        // either the IP check or the token check suffices.
        if (mode.equals("Nur mittels IP-Netzbeschränkung")) {
            return checkIpRestriction();
        } else if (mode.equals("Nur mittels Token")) {
            return checkTokenAccess();
        } else {
            String msg;
            msg = checkIpRestriction();
            if (msg != null) {
                // In combined mode a double failure reports the token error, not the IP error.
                return checkTokenAccess();
            }
        }

        return null;
    }

    private String checkIpRestriction() {
        DefaultResultAccessor checker;
        checker = new DefaultResultAccessor(evaluation.getEvaluation(), requestCycle);
        String msg;
        msg = checker.validate();
        return msg;
    }

    private String checkTokenAccess() {
        if (token != null) {
            // A token grants access if it covers the course directly, its evaluation, or any
            // related evaluation.
            if (!token.data.database.hasVeranstaltung(evaluation.getKey()) &&   // Direkter Zugriff?
                    !token.data.database.hasEvaluationId(evaluation.getEvaluation().getId())) {
                // Zugriff über eine der zugehörigen Evaluationen?
                Vector others;
                others = Evaluation.getForCourse(evaluation);
                Iterator i$;
                for (i$ = others.iterator(); i$.hasNext();) {

                    Evaluation other;
                    other = (Evaluation) i$.next();

                    if (!token.data.database.hasEvaluationId(other.getId())) {
                        continue;
                    } else {
                        return null;
                    }
                }

                return "errorMsg.tokenNotValid";
            } else {
                return null;
            }
        } else {
            // Without a token, token access is always denied.
            return "errorMsg.tokenNotValid";
        }
    }
}
