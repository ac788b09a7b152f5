/*
 * Fills placeholder variables in text templates with course, person, participant, evaluation, exam
 * and vote-count values. It also lists which variable names each kind of template accepts, as HTML
 * list items with German help text. Each replace method passes a pattern string through a chain of
 * Stuff.replaceVariable calls and returns the result; replaceCoursePlaceholders continues into the
 * survey and evaluation replacers, and replaceAllPlaceholders applies course values before person
 * values. The key lists depend on feature flags, free-field names from Initializer and the
 * participant columns of the current evaluation in AppContext. The class also draws a banded
 * gradient image through CMYK interpolation, builds a report of documents skipped for lack of
 * data, and creates mail addresses.
 */
package SourceFile;

import lombok.SneakyThrows;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

public class AddressFormatter {

    /**
     * Shared by every caller; only createAddress writes to it.
     */
    private static Logger log = Logger.getLogger(AddressFormatter.class);

    /**
     * These names are resolved through Messages once, when the class loads, and are then used both
     * as placeholder names in replaceVariable calls and as entries in the key lists, so the two
     * always agree.
     */
    public static final String incompleteQuestionnaires = Messages.getVariableDisplayName("incompleteQuestionnaires");

    public static final String seqnumber = Messages.getVariableDisplayName("seqnumber");
    public static final String project = Messages.getVariableDisplayName("project");
    public static final String projectUrl = Messages.getVariableDisplayName("projecturl");
    public static final String pseudonym = Messages.getVariableDisplayName("pseudonym");
    public static final String pseudonymUrl = Messages.getVariableDisplayName("pseudonymurl");
    public static final String legalNoticeUrl = Messages.getVariableDisplayName("legalnoticeurl");
    public static final String confirmUrl = Messages.getVariableDisplayName("confirmurl");
    public static final String moreSurveys = Messages.getVariableDisplayName("moresurveys");
    public static final String questionnaireSummary = Messages.getVariableDisplayName("questionnairesummary");
    public static final String version = Messages.getVariableDisplayName("version");
    public static final String build = Messages.getVariableDisplayName("build");

    /**
     * Participant column placeholder names; they are used only inside this class, by
     * buildPersonKeys and replaceDocumentPlaceholders.
     */
    private static String title = Messages.getVariableDisplayName("title");
    private static String lastName = Messages.getVariableDisplayName("lastname");
    private static String firstName = Messages.getVariableDisplayName("firstname");
    private static String company = Messages.getVariableDisplayName("co");
    private static String street = Messages.getVariableDisplayName("street");
    private static String zipCode = Messages.getVariableDisplayName("zipcode");
    private static String city = Messages.getVariableDisplayName("city");
    private static String country = Messages.getVariableDisplayName("country");
    private static String emailAddress = Messages.getVariableDisplayName("emailaddress");
    private static String telephone1 = Messages.getVariableDisplayName("telephone1");
    private static String telephone2 = Messages.getVariableDisplayName("telephone2");
    private static String salutation = Messages.getVariableDisplayName("salutation");

    public static final String totalVotes = Messages.getVariableDisplayName("totalvotes");

    public static final String printDate = Messages.getVariableDisplayName("printdate");
    public static final String printDateLong = Messages.getVariableDisplayName("printdatelong");
    public static final String printDateTime = Messages.getVariableDisplayName("printdatetime");
    public static final String printDateTimeLong = Messages.getVariableDisplayName("printdatetimelong");

    /**
     * Raw map from placeholder name to German help text, read by appendDescriptions; keys missing
     * here fall back to Messages.getVariableHelp and then to the key itself.
     */
    private static HashMap descriptions = new HashMap();

    /**
     * Band heights in pixels for createGradientImage: 1+25+1+1+67+1+1+41+1 = 139, exactly the
     * image height, so the nine bands cover it with no gap.
     */
    private static final int[] gradientStepSizes = new int[] { 1, 25, 1, 1, 67, 1, 1, 41, 1 };
    /**
     * Interpolation positions out of 49 for gradientColors: 0 keeps the start color and 49 would
     * reach white. There are ten entries, one more than there are bands.
     */
    private static final int[] gradientStepWeights = new int[] { 46, 30, 34, 37, 16, 40, 5, 0, 17, 42 };

    static {
        descriptions.put("veranstaltung", "Name der Veranstaltung");
        descriptions.put("nummer", "Nummer der Veranstaltung");
        descriptions.put("kategorie", "Kategorie der Veranstaltung");
        descriptions.put("typ", "Typ der Veranstaltung");
        descriptions.put("tn", "Eingetragene Anzahl der Teilnehmenden");
        descriptions.put("evaluation", "Kurzer Name der Evaluation (aus den Auswertungseinstellungen)");
        descriptions.put("enddatum", "Das Enddatum der Evaluation, falls eingestellt");
        descriptions.put("dozenten", "Namen aller Dozentinnen und Dozenten der Veranstaltung");
        descriptions.put("displayname", "Titel und Nachname oder Vor- und Nachname der Person");
        descriptions.put("titel", "Titel der Person");
        // Free-field names are read once, during class loading, so names added or renamed later
        // get no entry here and fall back to the help lookup. Each free name maps to itself as its
        // own description.
        for(int i = 0; i < Initializer.countVeranstaltungFreeNames(); i++) {
            String key = Initializer.getVeranstaltungFreeName(i + 1);
            descriptions.put(key, key);
        }

        for(int i = 0; i < Initializer.countPersonFreeNames(); i++) {
            String key = Initializer.getPersonFreeName(i + 1);
            descriptions.put(key, key);
        }
        descriptions.put("questionnaireid", "Die unten rechts aufgedruckte Bogen-ID des Fragebogens");
        descriptions.put("sekretariat", "Das Sekretariat des Dozenten");
        descriptions.put("tokenUsages", "Wertigkeit des Globaltokens");
        descriptions.put("portalUrl", "URL des Portals");
        descriptions.put("fragebogenname", "Name des generischen Fragebogens");
        descriptions.put("tutor", "Erläuterungsbild für Tutorfragen");
        descriptions.put("digits", "Erläuterungsbild für handschriftliche Ziffern");
        descriptions.put("digitcorr", "Erläuterungsbild zur Korrektur handschriftlicher Ziffern");
        descriptions.put("veranstaltungsuniversaltoken", "Text des Veranstaltungsuniversaltokens, falls gesetzt");
        descriptions.put("veranstaltungsuniversaltokenfrist", "Ablaufdatum des Veranstaltungsuniversaltokens, falls gesetzt");
        descriptions.put("veranstaltungsuniversaltokenlink", "Direkter Link ins Portal mit einkodiertem  Veranstaltungsuniversaltoken, falls es gesetzt ist");
        descriptions.put("studiengaenge", "Die Namen der zugeordneten Studiengänge");
        descriptions.put("studieng", "Die Kurznamen der zugeordneten Studiengänge");
        descriptions.put("ruecklauf", "Rücklauf der gewählten Veranstaltungen");
        descriptions.put("ruecklauftns", "Summe der eingetragenen Teilnehmendenzahlen der für den Rücklauf genutzten Veranstaltungen");
        descriptions.put("ruecklaufbewertungen", "Summe der abgegebenen Bögen der für den Rücklauf genutzten Veranstaltungen");
        descriptions.put("ruecklaufprobleme", "Anzahl der ignorierten Veranstaltungen mit mehr Bewertungen als Teilnehmenden");
        descriptions.put("ruecklaufignoriert", "Anzahl der ignorierten Veranstaltungen mit 0 Bewertungen");
        descriptions.put("ruecklaufbenutzt", "Anzahl der zur Rücklaufberechnung genutzten Veranstaltungen");
    }

    /**
     * HTML list of the given entries, e.g. the variables usable in a text.
     */
    public static String formatList(List<String> items) {
        // An empty list still produces the surrounding unordered-list wrapper, with no items in
        // it.
        StringBuilder buf = new StringBuilder();
        for (String item : items) {
            buf.append(FormatHelper.wrapListItem(item));
        }
        return FormatHelper.wrapUnorderedList(buf.toString());
    }

    public static String[] toStringArray(Collection c) {
        // Every element must be a String; storing any other element type into the String[] throws
        // ArrayStoreException.
        return (String[]) c.toArray(new String[c.size()]);
    }

    public static boolean containsValue(String[] values, String value) {
        // Uses collated equality from Messages rather than equals, so the match follows that
        // comparison's rules. An empty array always gives false.
        for (int i = 0; i < values.length; i++) {
            if (Messages.equalsCollated(values[i], value)) return true;
        }
        return false;
    }

    public static String replaceCoursePlaceholders(Course2 course, String pattern) {
        // Blank or empty patterns short-circuit to "", so every later step can assume some text to
        // work on.
        if (Stuff.isEmpty(pattern, true)) return "";
        // Both "name" and "veranstaltung" resolve to the course name. A missing category yields
        // "", but the course type is dereferenced without a null check and must be present.
        String newPattern = Stuff.replaceVariable(pattern, "name", course.getName());
        newPattern = Stuff.replaceVariable(newPattern, "veranstaltung", course.getName());
        newPattern = Stuff.replaceVariable(newPattern, "nummer", course.getKvvId());
        newPattern = Stuff.replaceVariable(newPattern, "kategorie", course.getCategory() == null ? "" : course.getCategory().getName());
        newPattern = Stuff.replaceVariable(newPattern, "typ", course.getCourseType().getName());
        newPattern = Stuff.replaceVariable(newPattern, "dozenten", course.getLecturerNames(null));
        newPattern = Stuff.replaceVariable(newPattern, "tn", course.getParticipants() + "");
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
            // The second test alone would suffice, because any text containing "studiengaenge"
            // also contains "studieng". The degree rows are loaded only when one of the names
            // appears in the pattern.
            if (newPattern.contains("studiengaenge") || newPattern.contains("studieng")) {
                final List<DegreeRow> degrees = course.degrees.getDegrees();
                List<String> names = new ArrayList<String>(degrees.size());
                List<String> shortNames = new ArrayList<String>(degrees.size());
                for (DegreeRow degree : degrees) {
                    names.add(degree.getName());
                    shortNames.add(degree.getShortName());
                }
                // The longer name is substituted before its prefix. Both lists keep the order of
                // the degree rows and are joined with ", ".
                newPattern = Stuff.replaceVariable(newPattern, "studiengaenge", Stuff.join(names, ", "));
                newPattern = Stuff.replaceVariable(newPattern, "studieng", Stuff.join(shortNames, ", "));
            }
        }
        // Free-field names are 1-based: loop index 0 reads name 1 and course free field 1.
        for(int i = 0; i < Initializer.countVeranstaltungFreeNames(); i++) {
            newPattern = Stuff.replaceVariable(newPattern, Initializer.getVeranstaltungFreeName(i + 1), course.getFreeField(i + 1));
        }
        // Without a universal token, all three variables become "" and the "ut" conditional block
        // is evaluated as false. The expiry value is used as epoch milliseconds for the Date.
        if (Initializer.isFeatureEnabled(Feature.VERANSTALTUNGS_UNIVERSAL_TOKEN)) {
            final Token universalToken = course.persistence.getUniversalToken();
            newPattern = Stuff.replaceVariable(newPattern, "veranstaltungsuniversaltoken", universalToken == null ? "" : universalToken.data.value);
            newPattern = Stuff.replaceVariable(newPattern, "veranstaltungsuniversaltokenlink", universalToken == null ? "" : ElectionEvalEditor.buildEvalUrl(universalToken.data.value));
            newPattern = Stuff.replaceVariable(newPattern, "veranstaltungsuniversaltokenfrist", universalToken == null ? "" : Stuff.formatDate(new Date(universalToken.data.expiry)));
            newPattern = Stuff.replaceConditionalBlock(newPattern, "ut", universalToken != null);
        }
        // Survey values go in next, then the evaluation of the same course last, so a course
        // template also resolves "evaluation", "enddatum", "portalUrl" and "tokenUsages".
        newPattern = replaceSurveyPlaceholders(course, newPattern);

        newPattern = replaceEvaluationPlaceholders(course.getEvaluation(), newPattern);
        return newPattern;
    }

    public static String replaceSurveyPlaceholders(Course2 course, String newPattern) {
        if (Stuff.isEmpty(newPattern, true)) return "";
        // "survey" takes the course name, and the localized project variable takes the evaluation
        // name.
        newPattern = Stuff.replaceVariable(newPattern, "survey", course.getName());
        newPattern = Stuff.replaceVariable(newPattern, project, course.getEvaluation().getName());
        return newPattern;
    }

    public static String replaceQuestionnairePlaceholders(Course2 course, String newPattern) {
        if (Stuff.isEmpty(newPattern, true)) return "";
        newPattern = Stuff.replaceVariable(newPattern, "fragebogenname", course.getName());
        return newPattern;
    }

    public static String replaceEvaluationPlaceholders(Evaluation evaluation, String pattern) {
        // Unlike the course and person replacers, this method has no early return for empty
        // patterns. "evaluation" and "eval" both receive the configured short evaluation name, and
        // "evaluation" is replaced first.
        String evalName = GeneralResultSettings.evalNameSetting.getValueFor(evaluation);
        pattern = Stuff.replaceVariable(pattern, "evaluation", evalName);
        pattern = replaceEndDate(evaluation, pattern);
        pattern = Stuff.replaceVariable(pattern, "eval", evalName);
        // The portal URL is read from the root subject's property. The token weight is inserted
        // through the number-specific replacer.
        pattern = Stuff.replaceVariable(pattern, "portalUrl", DefaultProperty.get("portal.url", Subject.getRoot()).getValue());
        pattern = Stuff.replaceNumberVariable(pattern, "tokenUsages", DefaultSetting.tokenWeight.getWeight(evaluation));
        return pattern;
    }

    public static String replaceCategoryPlaceholders(Category category, String newPattern) {
        newPattern = Stuff.replaceVariable(newPattern, "kategorie", category.getName());
        // Loading must happen before category.data is read; the name lookup above runs before it.
        category.ensureLoaded();
        newPattern = Stuff.replaceVariable(newPattern, "evaluation", GeneralResultSettings.evalNameSetting.getValueFor(category.data.evaluation));
        return newPattern;
    }

    public static String replaceEndDate(Evaluation evaluation, String pattern) {
        final Date endDate = evaluation.getFinishDate();
        // Without a finish date, "enddatum" becomes "".
        final String endDateLabel = endDate == null ? "" : Stuff.formatDate(endDate);
        pattern = Stuff.replaceVariable(pattern, "enddatum", endDateLabel);
        return pattern;
    }

    public static String replacePersonPlaceholders(Person person, String newPattern) {
        // A null person is allowed here: every person variable, the secretariat and all free
        // fields then become "".
        if (Stuff.isEmpty(newPattern, true)) return "";
        newPattern = Stuff.replaceVariable(newPattern, "vorname", person == null ? "" : person.getFirstName());
        newPattern = Stuff.replaceVariable(newPattern, "nachname", person == null ? "" : person.getLastName());
        newPattern = Stuff.replaceVariable(newPattern, "displayname", person == null ? "" : person.getFormattedName());
        newPattern = Stuff.replaceVariable(newPattern, "titel", person == null ? "" : person.getTitle());
        // The secretariat is filled only when the feature is enabled on the device;
        // Secretariat.none marks a person without one and produces "".
        if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) {
            final Secretariat secrLink = person == null ? Secretariat.none : person.getSecretariat();
            newPattern = Stuff.replaceVariable(newPattern, "sekretariat", secrLink == Secretariat.none ? "" : secrLink.getLocation());
        }
        for(int i = 0; i < Initializer.countPersonFreeNames(); i++) {
            newPattern = Stuff.replaceVariable(newPattern, Initializer.getPersonFreeName(i + 1), person == null ? "" : person.getFree(i + 1));
        }
        return newPattern;
    }

    public static String replaceAllPlaceholders(Course2 course, Person person, String newPattern) {
        // Course values are applied before person values, and a null argument skips its step. With
        // both arguments null the pattern comes back unchanged, even if it is empty.
        if (course != null) {
            newPattern = replaceCoursePlaceholders(course, newPattern);
        }
        if (person != null) {
            newPattern = replacePersonPlaceholders(person, newPattern);
        }
        return newPattern;
    }

    public static List getQuestionnaireKeys() {
        // Arrays.asList gives fixed-size lists here, so callers cannot add to them;
        // collectPersonKeys copies into an ArrayList before extending.
        return Arrays.asList(new String[] { "fragebogenname", "questionnaireid" });
    }

    public static List getSurveyKeys() {
        return Arrays.asList(new String[] { "survey", project });
    }

    public static List getAnonymousKeys() {
        return Arrays.asList(new String[] { "survey", "questionnaireid" });
    }

    public static List getPrintDateKeys() {
        return Arrays.asList(new String[] { printDate, printDateLong, printDateTime, printDateTimeLong });
    }

    public static List getPersonKeys(boolean fullIam) {
        return collectPersonKeys(AppContext.getCurrentEvaluation(), fullIam);
    }

    private static List collectPersonKeys(Evaluation evaluation, boolean fullIam) {
        // The anonymous keys come first, followed by pseudonym, participant column and free-field
        // keys.
        ArrayList keys = new ArrayList(getAnonymousKeys());
        keys.addAll(buildPersonKeys(evaluation, fullIam));
        return keys;
    }

    public static List getKeysForEvaluation(Evaluation eval) {
        // Only the participant type is taken from eval; the key lists themselves are built from
        // the evaluation currently held in AppContext.
        return getKeysForPersonType(eval.getParticipantType());
    }

    public static List getKeysForPersonType(ParticipantType type) {
        // All known and pseudonymous types get the same list with fullIam false; only ANONYMOUS
        // gets the short anonymous list. A type with no case here throws IllegalArgumentException.
        switch(type) {
            case ANONYMOUS:
                return getAnonymousKeys();
            case KNOWN_W_MAPPING:
                return collectPersonKeys(AppContext.getCurrentEvaluation(), false);
            case KNOWN_NO_MAPPING:
                return collectPersonKeys(AppContext.getCurrentEvaluation(), false);
            case KNOWN_NO_VISIBLE_MAPPING:
                return collectPersonKeys(AppContext.getCurrentEvaluation(), false);
            case PSEUDONYMOUS:
                return collectPersonKeys(AppContext.getCurrentEvaluation(), false);
            default:
                throw new IllegalArgumentException("unknown type " + type);
        }
    }

    public static List getCourseKeys(boolean fullIam) {
        // Despite the method name, this returns the same list as buildPersonKeys for the current
        // evaluation.
        return buildPersonKeys(AppContext.getCurrentEvaluation(), fullIam);
    }

    public static List buildPersonKeys(Evaluation evaluation, boolean fullIam) {
        ArrayList keys = new ArrayList();
        // The pseudonym key is always present. Everything else except the free-field labels
        // requires a known participant subtype of the given evaluation.
        keys.add(pseudonym);
        final ParticipantType mappingMode = evaluation.getParticipantType();
        if (mappingMode.isKnownSubtype()) {
            if (fullIam) {
                keys.add(pseudonymUrl);
            }
            // Column activity is checked on the AppContext current evaluation, not on the
            // evaluation argument, and the keys follow column order, salutation through telephone
            // 2.
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.SALUTATION)) keys.add(salutation);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TITLE)) keys.add(title);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.LASTNAME)) keys.add(lastName);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.FIRSTNAME)) keys.add(firstName);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.CO)) keys.add(company);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.STREET)) keys.add(street);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.ZIPCODE)) keys.add(zipCode);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.CITY)) keys.add(city);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.COUNTRY)) keys.add(country);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.EMAIL_ADDRESS)) keys.add(emailAddress);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE1)) keys.add(telephone1);
            if (AppContext.getCurrentEvaluation().isParticipantColumnActive(ParticipantColumn.TELEPHONE2)) keys.add(telephone2);

        }
        addFreeFieldKeys(keys);
        return keys;
    }

    public static List getAllKeys() {
        final ArrayList keys = new ArrayList();
        // Course keys come first, then person keys; both methods only append to the list they are
        // given.
        addCourseKeys(keys);
        addPersonKeys(keys);
        return keys;
    }

    public static List getPersonFieldKeys() {
        final ArrayList keys = new ArrayList();
        addPersonKeys(keys);
        return keys;
    }

    public static List getCourseFieldKeys() {
        final ArrayList keys = new ArrayList();
        addCourseKeys(keys);
        return keys;
    }

    private static void addPersonKeys(ArrayList keys) {
        keys.add("displayname");
        keys.add("vorname");
        keys.add("nachname");
        keys.add("titel");
        // The secretariat key depends on the same device feature check that
        // replacePersonPlaceholders uses, so the list and the replacement stay consistent.
        if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) keys.add("sekretariat");
        for(int i = 0; i < Initializer.countPersonFreeNames(); i++) {
            keys.add(Initializer.getPersonFreeName(i + 1));
        }
    }

    private static void addCourseKeys(ArrayList keys) {
        keys.add("veranstaltung");
        keys.add("nummer");
        keys.add("typ");
        keys.add("kategorie");
        keys.add("dozenten");
        // The degree and universal-token keys depend on the same feature flags that gate their
        // replacement in replaceCoursePlaceholders.
        if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE)) {
            keys.add("studiengaenge");
            keys.add("studieng");
        }
        keys.add("tn");
        keys.add("evaluation");
        keys.add("enddatum");
        keys.add("portalUrl");
        keys.add("tokenUsages");
        keys.add("questionnaireid");
        for(int i = 0; i < Initializer.countVeranstaltungFreeNames(); i++) {
            keys.add(Initializer.getVeranstaltungFreeName(i + 1));
        }
        if (Initializer.isFeatureEnabled(Feature.VERANSTALTUNGS_UNIVERSAL_TOKEN)) {
            keys.add("veranstaltungsuniversaltoken");
            keys.add("veranstaltungsuniversaltokenfrist");
            keys.add("veranstaltungsuniversaltokenlink");
        }
    }

    private static void addFreeFieldKeys(ArrayList keys) {
        // Participant free-field labels 1 to 5 are lowercased for the current locale; a blank
        // label contributes no key.
        for (int i = 1; i <= 5; i++) {
            String name = ParticipantRecord.getFreeFieldLabel(i);
            if (!Stuff.isEmpty(name, true)) keys.add(Messages.toLowerCaseLocalized(name));
        }
    }

    public static String getCourseHelpHtml() {
        // Produces only <li> items with no list wrapper around them. Help for all fields lists
        // person free fields before course free fields.
        StringBuffer buffer = new StringBuffer();
        appendCourseHelp(buffer);
        return buffer.toString();
    }

    public static String getPersonHelpHtml() {
        StringBuffer buffer = new StringBuffer();
        appendPersonHelp(buffer);
        return buffer.toString();
    }

    public static String getAllHelpHtml() {
        StringBuffer buffer = new StringBuffer();
        appendPersonHelp(buffer);
        appendCourseHelp(buffer);
        return buffer.toString();
    }

    private static void appendCourseHelp(StringBuffer buffer) {
        // These loops are 1-based directly, while the replace methods use index + 1 from 0; both
        // read the same names.
        for(int i = 1; i <= Initializer.countVeranstaltungFreeNames(); i++) {
            buffer.append(listItemFor(Initializer.getVeranstaltungFreeName(i)));
        }
    }

    private static void appendPersonHelp(StringBuffer buffer) {
        for(int i = 1; i <= Initializer.countPersonFreeNames(); i++) {
            buffer.append(listItemFor(Initializer.getPersonFreeName(i)));
        }
    }

    private static String listItemFor(String s) {
        // A null name produces no item. Each item shows the name inside $$…$$ delimiters, followed
        // by the column it stands for.
        if (s != null) return "<li>$$" + s + "$$ wird ersetzt durch die Spalte " + s + "</li>";
        return "";
    }

    public static String replaceAll2(String pattern, Course2 course, Evaluation eval) {
        // A course takes precedence: its path already fills the evaluation values of
        // course.getEvaluation(), so eval is used only when course is null.
        if (course != null) {
            pattern = replaceCoursePlaceholders(course, pattern);
        } else if (eval != null) {
            pattern = replaceEvaluationPlaceholders(eval, pattern);
        }
        return pattern;
    }

    public static String replaceEvaluationLinks(String pattern, Evaluation eval) {
        pattern = Stuff.replaceVariable(pattern, project, eval.getName());
        // The login URL is built only when the pattern mentions it, ignoring case. A short link is
        // tried first, and the full login URL is used when ShortLinks returns null.
        if (Stuff.containsIgnoreCase(pattern, projectUrl)) {
            String hash = ShortLinks.getUrl(null, QuestorUrls.loginQuery(eval));
            if (hash == null) hash = QuestorUrls.loginUrl(eval);
            pattern = Stuff.replaceVariable(pattern, projectUrl, hash);
        }
        return pattern;
    }

    public static String replaceVisiblePlaceholders(Course2 course, String pattern) {
        return replaceCourseDetails(course, pattern, false);
    }

    public static String replaceCourseDetails(Course2 course, String pattern, boolean path) {
        if (Stuff.isEmpty(pattern, true)) return "";
        String name = "";
        String name1 = "";
        String name2 = "";
        // Lecturer names and the course id are blanked only when two option sets exist and path is
        // false; the lecturer's title is always filled in.
        if (!Application.hasTwoOptionSets() || path) {
            name = course.getLecturer().getFirstName() + " " + course.getLecturer().getLastName();
            name1 = course.getLecturer().getFirstName();
            name2 = course.getLecturer().getLastName();
        }
        pattern = Stuff.replaceVariable(pattern, Application.participantNameKey, name);
        pattern = Stuff.replaceVariable(pattern, Application.participantForenameKey, name1);
        pattern = Stuff.replaceVariable(pattern, Application.participantLastNameKey, name2);
        pattern = Stuff.replaceVariable(pattern, Application.participantAliasKey, course.getLecturer().getTitle());
        String idNumber = "";
        if (!Application.hasTwoOptionSets() || path) {
            idNumber = course.getKvvId();
        }
        pattern = Stuff.replaceVariable(pattern, Application.participantIdNumberKey, idNumber);
        // The exam id placeholder takes either the numeric definition id or, otherwise, the same
        // canonical-language text that is used for the exam title.
        if (KlausMain.usesExamId()) {
            pattern = Stuff.replaceVariable(pattern, Application.examIdKey, String.valueOf(Application.getExamDefinition().getId()));
        } else {
            pattern = Stuff.replaceVariable(pattern, Application.examIdKey, Application.getExamDefinition().getTextIn(Language.CANONICAL_LANGUAGE));
        }
        pattern = Stuff.replaceVariable(pattern, Application.examTitleKey, Application.getExamDefinition().getTextIn(Language.CANONICAL_LANGUAGE));
        pattern = Stuff.replaceVariable(pattern, Application.permutationKey, Application.getPermutationNameOrNone(course));
        // Free database parameters 1 to 3 are applied only with an advanced licence, a single
        // option set and non-generic mode. Whitespace is stripped from each configured name, and
        // blank names are skipped.
        if (KlausMain.isAdvancedLicence() && !Application.hasTwoOptionSets() && !Application.isGenericQuestionMode()) {
            for(int i = 1; i <= 3; i++) {
                String field = ExtendedParticipantPart.getFreedbParam(i).getValueFor(course.getEvaluation());
                field = field.replaceAll("\\s", "");
                if (!Stuff.isEmpty(field, true)) {
                    pattern = Stuff.replaceVariable(pattern, field, course.getFreeField(i));
                }
            }
        }
        String id = "";
        // The questionnaire id is filled only on the path variant outside generic mode and when an
        // id exists; otherwise the variable is still replaced, with "".
        if (path && !Application.isGenericQuestionMode()) {
            final Integer idNum = course.getQuestionnaireId(Language.getDefaultLanguage());
            if (idNum != null) id = idNum + "";
        }
        pattern = Stuff.replaceVariable(pattern, "questionnaireid", id);
        return pattern;
    }

    public static String buildLiList(List keys, String... additionalKeys) {
        StringBuffer buff = new StringBuffer();
        // The given keys come first, then the extra ones; each becomes one <li> item.
        appendDescriptions(keys, buff);
        appendDescriptions(Arrays.asList(additionalKeys), buff);
        return buff.toString();
    }

    private static void appendDescriptions(List keys, StringBuffer buff) {
        // The unchecked cast means a non-String element fails with ClassCastException while the
        // items are being appended.
        for (String key : (List<String>) keys) {
            buff.append("<li>");
            buff.append(Messages.formatVariableName(key, true));
            buff.append(" - ");
            String help;
            // Description precedence: the static descriptions map, then Messages.getVariableHelp,
            // then the raw key.
            buff.append(descriptions.containsKey(key) ? (String) descriptions.get(key)
                    : (help = Messages.getVariableHelp(key)) != null ? help : key);
            buff.append("</li>");
        }
    }

    public static String replaceDocumentPlaceholders(ParticipantRecord person, Evaluation evaluation, String newPattern) {
        // Both person and evaluation are dereferenced without null checks, so both must be present
        // once the pattern is non-empty.
        if (Stuff.isEmpty(newPattern, true)) return "";
        newPattern = Stuff.replaceVariable(newPattern, pseudonym, person.getPseudonym());
        newPattern = Stuff.replaceVariable(newPattern, title, person.getTitle());
        newPattern = Stuff.replaceVariable(newPattern, lastName, person.getLastname());
        newPattern = Stuff.replaceVariable(newPattern, firstName, person.getFirstname());
        newPattern = Stuff.replaceVariable(newPattern, company, person.getCo());
        newPattern = Stuff.replaceVariable(newPattern, street, person.getStreet());
        newPattern = Stuff.replaceVariable(newPattern, zipCode, person.getZipcode());
        newPattern = Stuff.replaceVariable(newPattern, city, person.getCity());
        newPattern = Stuff.replaceVariable(newPattern, country, person.getCountry());
        newPattern = Stuff.replaceVariable(newPattern, emailAddress, person.getEmailAddress());
        newPattern = Stuff.replaceVariable(newPattern, telephone1, person.getTelephone1());
        newPattern = Stuff.replaceVariable(newPattern, telephone2, person.getTelephone2());
        newPattern = Stuff.replaceVariable(newPattern, salutation, person.getSalutation());
        // Participant free fields 1 to 5 are matched by the names configured on the evaluation,
        // not by the labels from ParticipantRecord used in addFreeFieldKeys.
        newPattern = Stuff.replaceVariable(newPattern, evaluation.getParticipantFreeName(1), person.getFreeField(1));
        newPattern = Stuff.replaceVariable(newPattern, evaluation.getParticipantFreeName(2), person.getFreeField(2));
        newPattern = Stuff.replaceVariable(newPattern, evaluation.getParticipantFreeName(3), person.getFreeField(3));
        newPattern = Stuff.replaceVariable(newPattern, evaluation.getParticipantFreeName(4), person.getFreeField(4));
        newPattern = Stuff.replaceVariable(newPattern, evaluation.getParticipantFreeName(5), person.getFreeField(5));
        return newPattern;
    }

    /**
     * Lombok lets checked exceptions, such as any from temp-file creation or writing, propagate
     * without being declared.
     */
    @SneakyThrows
    public static File createGradientImage(Color color) {
        // A null color gives no image.
        if (color == null) return null;
        BufferedImage image = new BufferedImage(4, 139, BufferedImage.TYPE_INT_RGB);
        Color[] cs = gradientColors(color);
        Graphics g = image.getGraphics();
        int top = 0;
        // Bands are filled top to bottom using colors 0 to 8, each gradientStepSizes[i] pixels
        // high across the full 4-pixel width; color 9 is never drawn.
        for(int i = 0; i < 9; i++) {
            g.setColor(cs[i]);
            g.fillRect(0, top, 4, gradientStepSizes[i]);
            top += gradientStepSizes[i];
        }
        final File file = Initializer.createTempFile("gradientImage", "png", true);
        // Returns null rather than a file when the PNG cannot be written.
        if (Stuff.writeImage(image, "png", file)) return file;
        else return null;
    }

    public static Color getLogoColorStart(Evaluation evaluation, Color color) {
        // Without a web logo for this evaluation the color comes back unchanged. Otherwise the
        // result is gradient color 4 (weight 16): for pure red (255,0,0), magenta and yellow
        // become 1−16/49 ≈ 0.673, giving (255,83,83).
        if (!EvalImage.exists("qpgimg", evaluation.getId(), ImageType.WEB_LOGO)) return color;
        Color[] cs = gradientColors(color);
        return cs[4];
    }

    public static Color getLogoColorEnd(Evaluation evaluation, Color color) {
        // Uses gradient color 9 (weight 42), which the image never draws: for pure red, magenta
        // and yellow become 1−42/49 ≈ 0.143, giving (255,218,218).
        if (!EvalImage.exists("qpgimg", evaluation.getId(), ImageType.WEB_LOGO)) return color;
        Color[] cs = gradientColors(color);
        return cs[9];
    }

    // Interpolates in CMYK space between the given color and white, in steps of 1/49.
    private static Color[] gradientColors(Color color) {
        final Color[] cs = new Color[10];
        double[] cmykStart = toCmyk(color);
        double[] cmykEnd = toCmyk(Color.WHITE);
        double[] cmykTemp = new double[4];
        // Per-step deltas toward white. Indexes are 0=C, 1=M, 2=Y and 3=K; yd and md are declared
        // out of order, but each is applied to its own index below.
        double cd = (cmykEnd[0] - cmykStart[0]) / 49;
        double yd = (cmykEnd[2] - cmykStart[2]) / 49;
        double md = (cmykEnd[1] - cmykStart[1]) / 49;
        double kd = (cmykEnd[3] - cmykStart[3]) / 49;
        int csi = 0;
        // One color per weight, ten in all, each at start + p·(white − start)/49. A weight of 0
        // (index 7) reproduces the start color, apart from the truncation in toChannel.
        for (int p : gradientStepWeights) {
            cmykTemp[0] = cmykStart[0] + p * cd;
            cmykTemp[1] = cmykStart[1] + p * md;
            cmykTemp[2] = cmykStart[2] + p * yd;
            cmykTemp[3] = cmykStart[3] + p * kd;
            cs[csi++] = toRgbColor(cmykTemp);
        }
        return cs;
    }

    private static double[] toCmyk(Color c) {
        // Starts with each ink fraction 1 − channel/255 and takes the smallest as K. Pure black
        // has K = 1, which would divide by zero, so its C, M and Y are set to 0 instead. For
        // (255,0,0): inks are 0,1,1, so K = 0 and C,M,Y = 0,1,1.
        double[] mins = new double[4];
        mins[0] = 1 - c.getRed() / 255.0;
        mins[1] = 1 - c.getGreen() / 255.0;
        mins[2] = 1 - c.getBlue() / 255.0;
        double min = 1;
        if (mins[0] < min) min = mins[0];
        if (mins[1] < min) min = mins[1];
        if (mins[2] < min) min = mins[2];
        if (min == 1) {
            mins[0] = 0;
            mins[1] = 0;
            mins[2] = 0;
        } else {
            mins[0] = (mins[0] - min) / (1 - min);
            mins[1] = (mins[1] - min) / (1 - min);
            mins[2] = (mins[2] - min) / (1 - min);
        }
        mins[3] = min;
        return mins;
    }

    private static Color toRgbColor(double[] cmyk) {
        // Converts back to ink fractions (C·(1−K)+K per channel); toChannel then turns ink into
        // RGB. For C,M,Y,K = 0,1,1,0 this gives r = 0 and g = b = 1, which becomes (255,0,0).
        double r = cmyk[0] * (1 - cmyk[3]) + cmyk[3];
        double g = cmyk[1] * (1 - cmyk[3]) + cmyk[3];
        double b = cmyk[2] * (1 - cmyk[3]) + cmyk[3];
        return new Color(toChannel(r), toChannel(g), toChannel(b));
    }

    private static int toChannel(double t) {
        // The value is inverted from ink to light, scaled to 0–255, clamped, and truncated by the
        // int cast, so 83.27 becomes 83.
        t = 1 - t;
        t = t * 255;
        double x = Math.min(t, 255);
        x = Math.max(x, 0);
        return (int)x;
    }

    public static String replaceVoteCounts(Course2 course, Person selectedPerson, String pattern, boolean useColorCoding) {
        int votes = 0;
        int votesva = 0;
        String votesPercentage = "";
        final int tns = course.getParticipants();
        // Answers are counted only when the pattern uses one of the three vote variables;
        // otherwise votes and votesva stay 0 and the percentage is "".
        if (pattern.contains("$$votesva$$")
                || pattern.contains("$$votespercent$$")
                || pattern.contains("$$votes$$")) {
            votes = course.countAnswers(selectedPerson, useColorCoding);
            votesva = course.countFor(EvaluationSource.ALL);
            // The percentage rounds votesva·100/tns: 7 votes from 20 participants gives 35. With
            // zero participants it is the text "NaN".
            votesPercentage = tns != 0 ?
                    String.valueOf((int) Math.round(votesva * 100.0 / tns)) : "NaN";
        }
        // "votespercent" and "votes" are substituted before "votesva". "tns" is always filled,
        // even when nothing was counted.
        pattern = Stuff.replaceVariable(pattern, "votespercent", votesPercentage);
        pattern = Stuff.replaceVariable(pattern, "votes", String.valueOf(votes));
        pattern = Stuff.replaceVariable(pattern, "votesva", String.valueOf(votesva));
        pattern = Stuff.replaceVariable(pattern, "tns", String.valueOf(course.getParticipants()));
        return Stuff.cleanUp(pattern);
    }

    /**
     * skipped maps each Course2 to a map from Person to a list of PdfRenderer; the null person key
     * holds renderers skipped for the course as a whole. Returns null for a null or empty map.
     */
    public static String buildSkippedDocumentsReport(HashMap skipped, boolean html, int width, boolean clear) {
        if (skipped != null && !skipped.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            if (html) {
                sb.append("<html>");
                sb.append("<p>");
            }
            sb.append("Die folgenden Dokumente wurden nicht erstellt, da sie keine Daten enthalten:");
            if (html) {
                sb.append("</p>");
                sb.append("<br/>");
            } else {
                sb.append("\n");
            }
            List skippedCourses = new ArrayList(skipped.keySet());
            // Courses and persons are sorted by natural order, so both must be Comparable.
            Collections.sort(skippedCourses);
            for (Object skippedObject : skippedCourses) {
                Course2 skippedCourse = (Course2)skippedObject;
                sb.append(skippedCourse.getName());
                sb.append(":");
                HashMap skippedRenderers = (HashMap)skipped.get(skippedCourse);
                List skippedPersons = new ArrayList(skippedRenderers.keySet());
                // The null key is taken out before sorting and is reported separately, ahead of
                // the named persons.
                skippedPersons.remove(null);
                Collections.sort(skippedPersons);
                if (html) {
                    sb.append("<ul>");
                } else {
                    sb.append("\n");
                }
                List renderers;
                // The trailing ", " is cut with substring, so a list under the null key is
                // expected to have at least one renderer.
                if ((renderers = (List)skippedRenderers.get(null)) != null) {
                    StringBuilder suffix = new StringBuilder();
                    for (Object skippedRendererObj : renderers) {
                        PdfRenderer skippedRenderer = (PdfRenderer)skippedRendererObj;
                        suffix.append(skippedRenderer.getLabel());
                        suffix.append(", ");
                    }
                    appendReportLine(sb, suffix.substring(0, suffix.length() - 2), html, width, 0);
                }
                for (Object skippedPersonObject : skippedPersons) {
                    Person skippedPerson = (Person)skippedPersonObject;
                    final String personHeader = skippedPerson.getHeader() + ": ";
                    StringBuilder suffix = new StringBuilder(personHeader);
                    for (Object skippedRendererObj : (List)skippedRenderers.get(skippedPerson)) {
                        PdfRenderer skippedRenderer = (PdfRenderer)skippedRendererObj;
                        suffix.append(skippedRenderer.getLabel());
                        suffix.append(", ");
                    }
                    // The indent equals the header length, so in plain text, wrapped lines of a
                    // person's renderer list line up after "Name: ".
                    appendReportLine(sb, suffix.substring(0, suffix.length() - 2), html, width, personHeader.length());
                }
                if (html) {
                    sb.append("</ul>");
                }
            }
            sb.append("Die Ursache hierfür könnte eine der folgenden sein:");
            if (html) {
                sb.append("<br/>");
                sb.append("<ul>");
            } else {
                sb.append("\n");
            }
            appendReportLine(sb, "Es wurden keine Bewertungen für die Person abgegeben.", html, width, 0);
            appendReportLine(sb, "Die Art der Auswertung unterstützt die im Fragebogen vorhandenen Fragetypen nicht (Profillinien unterstützen z.B. nur skalierte Fragen).", html, width, 0);
            final AudienceType minVisibility = AudienceType.BETREUER;
            appendReportLine(sb, "Die Auswertungsebene aller Fragenkataloge der Veranstaltung ist \""
                    + minVisibility.description + "\" und Sie wollten keine Gesamtauswertung erzeugen.", html, width, 0);
            appendReportLine(sb, "Die Ergebnisse für eine Veranstaltung sind als &quot;nicht öffentlich&quot; eingestellt und es sollte ein Aushang erzeugt werden.", html, width, 0);
            appendReportLine(sb, "Bei der Person ist &quot;Ergebnisse öffentlich&quot; nicht gesetzt und es sollte ein Aushang erzeugt werden", html, width, 0);
            if (html) {
                sb.append("</ul>");
                sb.append("</html>");
            }
            // When clear is set, the caller's map is emptied after the report text has been built.
            if (clear) skipped.clear();
            return sb.toString();
        }
        return null;
    }

    private static void appendReportLine(StringBuilder sb, String suffix, boolean html, int width, int indent) {
        // In HTML each line is an <li>. In plain text it gets a "  - " prefix and is wrapped at
        // width, with continuation lines indented by the given indent plus 4 for the prefix.
        if (html) {
            sb.append("<li>");
            sb.append(suffix);
            sb.append("</li>");
        } else {
            sb.append("  - ");
            suffix = Stuff.wrapText(suffix, width, indent + 4, false);
            sb.append(suffix);
            sb.append("\n");
        }
    }

    public static boolean containsAnyIgnoreCase(String source, List patterns) {
        // A null source or an empty pattern list gives false.
        if (source == null) return false;
        for (Object pattern : patterns) {
            if (Stuff.containsIgnoreCase(source, (String)pattern)) return true;
        }
        return false;
    }

    public static String replaceQuestionnaireIdFor(String content, Course2 course, Language questionnairesLanguage) {
        // The regex matches "$$questionnaireid$$" optionally followed by digits, as in
        // "$$questionnaireid123$$". With an id of 57 that becomes "57"; with no positive id the
        // captured digits remain, "123", or "" when there were none.
        if (course.getQuestionnaireId(questionnairesLanguage) > 0)
            content = content.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", String.valueOf(course.getQuestionnaireId(questionnairesLanguage)));
        else
            content = content.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", "$1");
        return content;
    }

    public static String replaceQuestionnaireId(String content, String value) {
        // value is used as a regex replacement string, so a '$' or backslash in it is read as a
        // group reference or escape rather than as literal text.
        content = content.replaceAll("\\$\\$questionnaireid(\\d*)\\$\\$", value);
        return content;
    }

    public static InternetAddress createAddress(String email, String name) {
        // With a personal name, the name-bearing constructor is tried first. If the name cannot be
        // encoded, the failure is logged and the address alone is used.
        if (name != null) {
            try {
                return new InternetAddress(email, name);
            } catch (UnsupportedEncodingException e) {
                log.info("Wrong encoding for personal name or wrong email.");
            }
        }
        try {
            // Returns null when the address string itself fails to parse.
            return new InternetAddress(email);
        } catch (AddressException e) {
            log.error("Must not happen!", e);
            return null;
        }
    }
}
