/*
 * Produces the next-step hint shown as the entry title by checking the setup in order: courses
 * exist, catalogs exist, some catalog is in use, then whether forms have arrived. A mode derived
 * from the password setting, the online status and the courses' print state picks among the last
 * messages. Each check returns early, so an earlier gap hides later ones.
 */
package SourceFile;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

public final class EvaluationSetupStatus
extends LabeledEntry
{
    @Override
    public final String getTitle() {
        Evaluation evaluation = AppContext.getEvaluation();
        boolean online = evaluation.getOnlineStatus() == OnlineStatus.ONLINE;
        boolean usePasswords = EvaluationDocument.isAAClauseEnabled();
        if (evaluation.courseCount.getSize() == 0) {
            return "Es sind noch keine Veranstaltungen vorhanden. Legen Sie zunächst unter <i>Veranstaltungen</i> Veranstaltungen an oder lesen Sie bestehende Veranstaltungen unter <i>Import</i> ein.";
        }
        int catalogCount = evaluation.catalogs.getCount();
        if (catalogCount == 0) {
            return "Es sind noch keine Fragenkataloge vorhanden. Legen Sie nun mit dem <i>Katalogdesigner</i> Fragenkataloge an.";
        }
        // catalogsUnused stays true unless some catalog gives countVatypes or countVotes above
        // zero; the loop stops at the first such catalog.
        boolean catalogsUnused = true;
        int i = 0;
        while (i < catalogCount) {
            QuestionCatalog2 questionCatalog = evaluation.getCatalog(i);
            if (questionCatalog.countVatypes(evaluation) > 0 || questionCatalog.countVotes(evaluation) > 0) {
                catalogsUnused = false;
                break;
            }
            ++i;
        }
        if (catalogsUnused) {
            Evaluation eval = AppContext.getEvaluation();
            Vector<String> fehlerkataloge = new Vector<String>();
            fehlerkataloge.add("Vorlesungen (FEVOR)");
            fehlerkataloge.add("Seminare (FESEM)");
            fehlerkataloge.add("Praktika (FEPRA)");
            boolean alleFehlerkatalogeAngelegt = false;
            int evalCatalogCount = eval.catalogs.getCount();
            // true only if exactly the three bundled standard catalogs exist
            if (evalCatalogCount == 3) {
                // Each matching name is removed once, so the list empties only if the three
                // catalogs carry all three names; two catalogs named Vorlesungen (FEVOR) plus
                // Seminare (FESEM) leave Praktika (FEPRA) behind and give false.
                for (int i2 = 0; i2 < evalCatalogCount; ++i2) {
                    QuestionCatalog2 questionCatalog = eval.getCatalog(i2);
                    if (!fehlerkataloge.contains(questionCatalog.getName10())) continue;
                    fehlerkataloge.remove(questionCatalog.getName10());
                }
                if (fehlerkataloge.isEmpty()) {
                    alleFehlerkatalogeAngelegt = true;
                }
            }
            // With only the standard catalogs present, the hint offers designing own catalogs or
            // assigning the standard ones; otherwise it asks to assign catalogs to course types.
            if (alleFehlerkatalogeAngelegt) {
                return "Sie können nun im <i>Katalogdesigner</i> eigene Fragenkataloge anlegen. Alternativ nutzen Sie die mitgelieferten Standard-Fragenkataloge und weisen diese in der Perspektive <i>Veranstaltungen</i> den Veranstaltungstypen zu.";
            }
            return "Ihre Veranstaltungen haben noch keine Fragebögen. Legen Sie nun in der Perspektive <i>Veranstaltungen</i> fest, welche Fragenkataloge in welchen Veranstaltungstypen oder Veranstaltungen verwendet werden sollen.";
        }
        // alleFreigeschaltet ends true exactly when no course reports printing.isPrinted(); the
        // loop stops at the first printed course, and an empty list keeps it true.
        boolean alleFreigeschaltet = true;
        List<Course2> courses = Course2.findAll(evaluation);
        for (Course2 course : courses) {
            if (!course.printing.isPrinted()) continue;
            alleFreigeschaltet = false;
            break;
        }
        // True when countForms(EvaluationSource.ALL) is zero, whatever the mode.
        boolean scanning = evaluation.countByType(EvaluationSource.ALL) == 0;
        // Without usePasswords the mode stays PAPER; with it, ONLINE needs the online status and
        // no printed course, any printed course forces PAPER, and HYBRID remains otherwise.
        // Example: passwords on, offline, nothing printed gives HYBRID; passwords on, online, one
        // course printed gives PAPER.
        EvaluationMode einschaetzungsMethode = EvaluationMode.PAPER;
        if (usePasswords) {
            einschaetzungsMethode = EvaluationMode.HYBRID;
            if (online && alleFreigeschaltet) {
                einschaetzungsMethode = EvaluationMode.ONLINE;
            } else if (!alleFreigeschaltet) {
                einschaetzungsMethode = EvaluationMode.PAPER;
            }
        }
        if (scanning) {
            // In ONLINE mode PREPARE and RUN get their own hints and any other type falls through
            // to the generic portal hint; under RUN the suffix depends on whether
            // Token.getSentCount() is zero.
            if (einschaetzungsMethode == EvaluationMode.ONLINE) {
                if (evaluation.getEvaluationType() == EvaluationType.PREPARE) {
                    return "Die Fragebögen liegen zur Voransicht im Portal vor. Prüfen Sie die nun Bögen, in dem Sie das Portal im Brower öffnen. Wenn alles stimmt, zeigen Sie die Fragebögen im Portal an.";
                }
                if (evaluation.getEvaluationType() == EvaluationType.RUN) {
                    return "Die Fragebögen liegen im Portal zum Ausfüllen bereit. Es sind noch keine Bewertungen eingetroffen." + (Token.getSentCount() == 0 ? " Nutzen Sie nun den <i>Tokenversand</i>, um Zugangsberechtigungen an die TeilnehmerInnen zu verteilen." : " Benachrichtigen Sie ggf. die TeilnehmerInnen oder die DozentInnen.");
                }
                return "Es liegen keine Bewertungen vor. Zeigen Sie die Fragebögen im Portal an, damit Bewertungen eintreffen können.";
            }
            if (einschaetzungsMethode == EvaluationMode.PAPER) {
                // With no printed course the hint is to print forms; with one printed, it is to
                // scan and process the returned sheets.
                if (alleFreigeschaltet) {
                    return "Sie haben noch keine Papierfragebögen erzeugt. Drucken Sie nun unter <i>Papierfragebögen</i> die Fragebögen aus oder verteilen Sie sie per E-Mail.";
                }
                return "Es wurden noch keine Bewertungen erfasst. Sie können nun die ausgefüllten <i>Bögen verarbeiten</i>. Scannen Sie dazu die Bögen zunächst ein.";
            }
            // Reached only in HYBRID mode while no forms exist.
            return "Sie haben noch keine Fragebögen erzeugt. Auch im Portal sind keine Fragebögen erreichbar. Drucken Sie nun unter <i>Papierfragebögen</i> Fragebögen aus oder schalten Sie den Webserver ein.";
        }
        // Once forms exist, the mode picks one of three result hints, with HYBRID taking the last,
        // combined one.
        if (einschaetzungsMethode == EvaluationMode.ONLINE) {
            return "Es liegen Bewertungen vor. Legen Sie nun die Einstellungen für die <i>Web-Auswertungen</i> fest. Alternativ erzeugen Sie <i>PDF-Auswertungen</i>, die zum Ausdruck oder für den Versand per E-Mail geeignet sind.";
        }
        if (einschaetzungsMethode == EvaluationMode.PAPER) {
            return "Es liegen Bewertungen vor. Legen Sie nun die Einstellungen für die <i>PDF-Auswertungen</i> fest. Im letzten Schritt erzeugen oder versenden Sie die Auswertungen. Alternativ können Sie <i>Web-Auswertungen</i> veröffentlichen. Starten Sie dazu den Webserver.";
        }
        return "Es liegen Bewertungen vor. Legen Sie nun die Einstellungen für die <i>Web-Auswertungen</i> und die <i>PDF-Auswertungen</i> fest. Sie können auch <i>PDF-Auswertungen</i> erzeugen oder per E-Mail versenden.";
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(470, 70);
    }
}
