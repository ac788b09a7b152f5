package SourceFile;

import de.talvano.common.Stuff;

import org.apache.tapestry.IRequestCycle;

/**
 * Prüfung der Zugangsberechtigung zur Auswertungsseite über die IP-Netzbeschränkung.
 */
public final class DefaultResultAccessor implements ResultAccessor {

    /**
     * Request-Zyklus
     */
    private IRequestCycle requestCycle;

    /**
     * Evaluation
     */
    private Evaluation evaluation;

    /**
     * Erzeugt eine neue Instanz dieser Klasse.
     * @param evaluation Evaluation
     * @param cycle der aktuelle Request-Zyklus
     */
    public DefaultResultAccessor(Evaluation evaluation, IRequestCycle cycle) {
        this.evaluation = evaluation;
        requestCycle = cycle;
    }

    /**
     * Prüft, ob der aktuelle Benutzer vom Evaluationsvorbereiter auf die Ergebnisse zugreifen darf.
     * @return String key fehlermeldung.
     */
    @Override
    public String validate() {
        String userIpAddress;
        userIpAddress = requestCycle.getRequestContext().getRequest().getRemoteAddr();

        String allowedRanges;
        allowedRanges = DefaultSetting.ipRestriction.getValue(evaluation);

        boolean granted;
        // A blank setting or "NONE" denies access, "ALL" grants it, and anything else is read as a
        // comma-separated list of ranges.
        if (!Stuff.isEmpty(allowedRanges, true) && !Messages.equalsLocalized(allowedRanges, "NONE")) {
            if (Messages.equalsLocalized(allowedRanges, "ALL")) {
                granted = true;
            } else {
                IpRangeList ranges;
                ranges = new IpRangeList(allowedRanges);
                granted = IpUtils.contains(ranges, userIpAddress);
            }
        } else {
            granted = false;
        }

        if (granted) {
            return null;
        } else {
            // Returns a message key on denial and null on success, as ResultAccessor requires.
            return "errorMsg.resultAccessDenied";
        }
    }
}
