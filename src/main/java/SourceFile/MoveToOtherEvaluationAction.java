/*
 * Moves courses into another evaluation in phases. First it collects the question catalogs of the
 * courses and their types and adds those from other evaluations to the target. Next it finds or
 * creates a matching course type in the target for each old type. Then it changes each course's
 * evaluation id directly in the database and assigns the mapped type. Progress runs through the
 * bands 0–10, 11–20, 21–30, 31–40 and 41–99. At the end the load, stop and close handlers are
 * dispatched.
 */
package SourceFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class MoveToOtherEvaluationAction extends BackgroundTask {
	
	public Vector evaluations;
	public Evaluation targetEvaluation;

	/** The courses to move and the evaluation they move to. */
	public final void setData(Vector courses, Evaluation target) {
		evaluations = courses;
		targetEvaluation = target;
	}

	public final String getName() {
		return "In andere Evaluation bewegen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

    public final void execute() {

        // A set is used so that a catalog shared by several courses or types is handled only once.
        HashSet oldCatalogs = new HashSet();
        for (int i = 0; i < evaluations.size(); i++) {
            Course2 evaluateable = (Course2) evaluations.elementAt(i);
            fireProgress(i, evaluations.size(), 0, 10, getName(), "Kataloge sammeln");
            oldCatalogs.addAll(evaluateable.getAllQuestionCatalogs());
            oldCatalogs.addAll(evaluateable.getCourseType().getSubItems());
        }

        int i = 0;
        for (Iterator iterator = oldCatalogs.iterator(); iterator.hasNext();) {
            QuestionCatalog2 catalog = (QuestionCatalog2) iterator.next();
            fireProgress(i++, oldCatalogs.size(), 11, 20, getName(), "Kataloge übertragen");
            // A catalog that already belongs to the target is not added again. Every catalog is
            // disposed either way.
            if (!catalog.getEvaluation().equals(targetEvaluation)) {
                targetEvaluation.addCatalog(catalog);
            }
            catalog.dispose();
        }

        // Hier machen wir einfach mal die Typen neu:
        HashSet oldTypes = new HashSet();
        for (i = 0; i < evaluations.size(); i++) {
            fireProgress(i, evaluations.size(), 21, 30, getName(), "Typen sammeln");
            Course2 evaluateable = (Course2) evaluations.elementAt(i);
            oldTypes.add(evaluateable.getCourseType());
        }

        // Each old type maps to one target type, so all courses that share a type get the same new
        // type.
        HashMap oldTypeToNewType = new HashMap();
        i = 0;
        for (Iterator iterator = oldTypes.iterator(); iterator.hasNext();) {
            fireProgress(i++, oldTypes.size(), 31, 40, getName(), "Typen anlegen");
            CourseType oldType = (CourseType) iterator.next();
            String nameOfNewType = oldType.getTypeName();
            CourseType targetType;

            // A same-named type in the target is reused only if it has the same catalogs.
            // Otherwise the first free numbered name is taken: if T and T1 exist, T2 is created.
            if (CourseType.exists(nameOfNewType, targetEvaluation)) {
                targetType = CourseType.findByName(nameOfNewType, targetEvaluation);
                // Gleichnamiger Typ mit anderen Katalogen: unter freiem Namen mit Nummer neu anlegen
                if (!haveSameParticipants(targetType, oldType)) {
                    int num = 1;
                    while (true) {
                        if (CourseType.exists(nameOfNewType + num, targetEvaluation)) {
                            num++;
                            continue;
                        }
                        else {
                            targetType = CourseType.create(nameOfNewType + num, targetEvaluation);
                            break;
                        }
                    }
                }
            }
            else {
                targetType = CourseType.create(nameOfNewType, targetEvaluation);
            }
            oldTypeToNewType.put(oldType, targetType);

            // Die Einstellungen abspeichern:
            targetType.setSubItems(oldType.getSubItems());
            targetType.save();
        }

        i = 0;
        for (Iterator iterator = evaluations.iterator(); iterator.hasNext();) {
            Course2 evaluateable = (Course2) iterator.next();
            fireProgress(i++, evaluations.size(), 41, 99, getName(), evaluateable.toString());
            CourseType oldType = evaluateable.getCourseType();
            Evaluation targetEval = targetEvaluation;

            // Pending changes are saved first, because the course is disposed right after the
            // direct update.
            evaluateable.writeChanges();
            // Suche neuen Typen:
            CourseType targetType = (CourseType) oldTypeToNewType.get(oldType);
            
            PreparedStatementWrapper updateEvaluation = null;
            try {
                // The evaluation id is changed by SQL directly. The finally block closes the
                // statement even when the update fails.
                updateEvaluation = Course2.db.prepareStatement("UPDATE veranstaltung SET evalid=? WHERE id=?");
                updateEvaluation.setInt(1, targetEval.getId().intValue());
                updateEvaluation.setInt(2, evaluateable.getId().intValue());
                updateEvaluation.executeUpdate();
                evaluateable.dispose();
            } finally {
                Course2.db.close(updateEvaluation);
            }

            // The mapped type is set after the evaluation change and then saved.
            evaluateable.setCourseType(targetType);
            evaluateable.writeChanges();

            // Aufräumen:
            targetType.dispose();
            oldType.dispose();
            
        }

        targetEvaluation.dispose();


        // Und Entwarnung:
        DataChangeDispatcher.dispatch(LoadHandler.getInstance());
        DataChangeDispatcher.dispatch(StopHandler.getInstance());
        DataChangeDispatcher.dispatch(CloseHandler.getInstance());

    }

    /**
     * Returns true when each list contains every catalog of the other, ignoring order and
     * duplicates; for example, [A, B] and [B, A, A] match. Because the check is symmetric, the
     * order of the arguments does not matter.
     */
    private static boolean haveSameParticipants(CourseType oldType, CourseType targetType) {
        List oldSubItems = oldType.getSubItems();
        List newSubItems = targetType.getSubItems();

        for (Iterator iterator = oldSubItems.iterator(); iterator.hasNext();) {
            QuestionCatalog2 catalog2 = (QuestionCatalog2) iterator.next();
            if (newSubItems.contains(catalog2)) continue;
            else {
                return false;
            }
        }

        for (Iterator iterator = newSubItems.iterator(); iterator.hasNext();) {
            QuestionCatalog2 catalog2 = (QuestionCatalog2) iterator.next();
            if (oldSubItems.contains(catalog2)) continue;
            else {
                return false;
            }
        }

        return true;
    }

}
