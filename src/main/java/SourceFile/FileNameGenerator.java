package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds the names of generated files (without extension) from a pattern with $$placeholders$$:
 * the placeholders of the survey (course), of the person, of a category or of the evaluation are
 * filled in, characters not allowed in file names are replaced, and a name already handed out for
 * another object gets a running number, so that no two files overwrite each other.
 * <p>
 * The scope tells which objects a pattern is resolved against; all names handed out are kept in
 * order (allNames) and per owner (lookupName asks for the name again without numbering anew).
 */
public class FileNameGenerator {
    private static final Logger logger = Logger.getLogger(FileNameGenerator.class);

    /** The pattern the names are built from. */
    protected final String pattern;

    protected final EvaluationScope scope;

    /** Every name handed out, lower case, to keep names unique regardless of case. */
    public final Set usedNames = new HashSet();

    /** The name handed out per owner key (course, person, category, ...). */
    public Map namesByOwner = new HashMap();

    /** The owner keys per name handed out. */
    public Map namesByKey = new HashMap();

    private final ArrayList names = new ArrayList();

    public FileNameGenerator(String pattern) {
        this(pattern, EvaluationScope.SURVEY);
    }

    public FileNameGenerator(String pattern, EvaluationScope scope) {
        this.pattern = pattern == null ? "" : pattern;
        this.scope = scope;
    }

    public final String getPattern() {
        return pattern;
    }

    /** The name of the file for the course and (optional) person. */
    public String nameFor(Course2 course, Person person) {
        return register(ownerKey(course, person), AddressFormatter.replaceAllPlaceholders(course, person, pattern));
    }

    /** The name handed out before for course and person, or a new one. */
    public String lookupName(Course2 course, Person person) {
        String name = (String) namesByOwner.get(ownerKey(course, person));
        return name != null ? name : nameFor(course, person);
    }

    public String createName(Course2 course, Person person) {
        return nameFor(course, person);
    }

    public String fileNameFor(Course2 course, Person person) {
        return nameFor(course, person);
    }

    /** The name for a participant's document; a Person fills the person placeholders, a respondent their own. */
    public String nameForParticipant(Course2 course, Object owner) {
        if (owner instanceof ParticipantRecord) {
            return register(ownerKey(course, owner), AddressFormatter.replaceCoursePlaceholders(course,
                    AddressFormatter.replaceDocumentPlaceholders((ParticipantRecord) owner, course.getEvaluation(), pattern)));
        }
        return nameFor(course, owner instanceof Person ? (Person) owner : null);
    }

    /**
     * The name for the course; with anonymous set, person placeholders are left empty
     * (AddressFormatter fills them with "" when no person is given).
     */
    public String buildName(Course2 course, Person person, boolean anonymous) {
        String resolved = AddressFormatter.replaceCoursePlaceholders(course, pattern);
        resolved = AddressFormatter.replacePersonPlaceholders(anonymous ? null : person, resolved);
        return register(ownerKey(course, anonymous ? null : person), resolved);
    }

    /** The name of a folder for the course and its leader (one folder per course). */
    public String getFolderName(Course2 course, Person leader) {
        return nameFor(course, leader);
    }

    public String nameForSurvey(Course2 survey) {
        return register(ownerKey(survey, null), AddressFormatter.replaceQuestionnaireIdFor(AddressFormatter.replaceCoursePlaceholders(survey, pattern), survey, de.talvano.common.Language.getDefaultLanguage()));
    }

    public String nameForPerson(Person person) {
        String resolved = AddressFormatter.replacePersonPlaceholders(person, pattern);
        Evaluation evaluation = AppContext.getEvaluation();
        if (evaluation != null) {
            resolved = AddressFormatter.replaceEvaluationPlaceholders(evaluation, resolved);
        }
        return register(ownerKey(null, person), resolved);
    }

    public String nameForCategory(Category category) {
        return register(ownerKey(category, null), AddressFormatter.replaceCategoryPlaceholders(category, pattern));
    }

    public String nameForSummary(Evaluation evaluation) {
        String resolved = evaluation == null ? pattern
                : AddressFormatter.replaceEvaluationPlaceholders(evaluation, pattern);
        return register(ownerKey(evaluation, null), resolved);
    }

    /**
     * The names handed out for the course (with or without a person), sorted; null when none was
     * handed out for it.
     */
    public List lookupNames(Course2 course) {
        List result = new ArrayList();
        for (Iterator it = namesByOwner.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object owner = entry.getKey();
            if (owner instanceof List && !((List) owner).isEmpty() && course.equals(((List) owner).get(0))) {
                result.add(entry.getValue());
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        Collections.sort(result);
        return result;
    }

    /** All names handed out, in the order they were first handed out. */
    public ArrayList allNames() {
        return new ArrayList(names);
    }

    private static List ownerKey(Object first, Object second) {
        List key = new ArrayList(2);
        key.add(first);
        key.add(second);
        return key;
    }

    /**
     * Cleans the resolved name and makes it unique: the same owner gets the same name again; another
     * owner whose name is taken gets "_2", "_3", ... appended.
     */
    protected String register(Object owner, String resolved) {
        String known = (String) namesByOwner.get(owner);
        if (known != null) {
            return known;
        }
        String base = Stuff.toFileName(resolved == null ? "" : resolved.trim());
        String name = base;
        for (int i = 2; usedNames.contains(name.toLowerCase()); i++) {
            name = base + "_" + i;
        }
        usedNames.add(name.toLowerCase());
        namesByOwner.put(owner, name);
        namesByKey.put(name, owner);
        names.add(name);
        if (logger.isDebugEnabled()) {
            logger.debug("file name for " + owner + ": " + name);
        }
        return name;
    }

    // ---------------------------------------------------------------- help texts

    private static String wrap(List keys, String extra, boolean questionnaire) {
        List all = new ArrayList(keys);
        if (questionnaire) {
            for (Object key : AddressFormatter.getQuestionnaireKeys()) {
                if (!all.contains(key)) all.add(key);
            }
            all.addAll(AddressFormatter.getPrintDateKeys());
        }
        return "<html>Im Dateinamensmuster werden folgende Platzhalter ersetzt:<ul>"
                + AddressFormatter.buildLiList(all) + (extra == null ? "" : extra)
                + "</ul>Zeichen, die in Dateinamen nicht erlaubt sind, werden durch _ ersetzt.</html>";
    }

    /** Help on the placeholders of survey names; with persons also those of the persons. */
    public static String buildHelp(boolean questionnaire, boolean persons) {
        List keys = new ArrayList(AddressFormatter.getCourseFieldKeys());
        if (persons) keys.addAll(AddressFormatter.getPersonFieldKeys());
        return wrap(keys, null, questionnaire);
    }

    /** Help on all placeholders plus the extra list items given (HTML li elements). */
    public static String buildHelpWith(String extraItems, boolean questionnaire) {
        return wrap(AddressFormatter.getAllKeys(), extraItems, questionnaire);
    }

    /** Help for names that refer to no single survey: the evaluation's placeholders only. */
    public static String buildHelpGeneric(boolean questionnaire) {
        List keys = new ArrayList(AddressFormatter.getSurveyKeys());
        keys.add("evaluation");
        keys.add("enddatum");
        return wrap(keys, null, questionnaire);
    }

    public static String buildHelpBasic() {
        return buildHelpBasic(false);
    }

    /** Help on the survey placeholders (no persons). */
    public static String buildHelpBasic(boolean questionnaire) {
        return wrap(AddressFormatter.getCourseFieldKeys(), null, questionnaire);
    }

    /** Help on the placeholders common to every survey and person. */
    public static String buildHelpForCommon(boolean questionnaire) {
        return buildHelp(questionnaire, true);
    }

    /** Help on the placeholders a survey of the participant type offers. */
    public static String buildHelpForSurvey(ParticipantType type, boolean questionnaire) {
        List keys = new ArrayList(AddressFormatter.getSurveyKeys());
        for (Object key : AddressFormatter.getKeysForPersonType(type)) {
            if (!keys.contains(key)) keys.add(key);
        }
        return wrap(keys, null, questionnaire);
    }
}
