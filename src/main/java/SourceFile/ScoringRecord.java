/*
 * Defines a scoring-rule record, a database row holding a name, description, OGNL formula and
 * choice type, reached through a shared cache over a static store. The counts in a formula's
 * variables come from buildStatistics for a student's answers. calculateScore puts them into an
 * OGNL root map, rejects calls, constructors, static fields, assignments and evaluations in the
 * parsed tree, and evaluates it in thousandths of a point. Rules that are not standard are also
 * kept as one JSON text in the application preferences; saveCustomRules rewrites that text after
 * create and delete. parseCustomRules, loadCustomRules and synchronizeCustomRules read it back
 * into the database.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.ScoringOgnlMap;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import ognl.Node;
import ognl.Ognl;
import ognl.OgnlException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * A scoring rule is an OGNL expression evaluated with the variables
 * P (points), A (number of answers), CX / CO (answers taken / not taken),
 * RX / RO (right answers selected / not selected), FX / FO (wrong answers selected / not selected)
 * and NX / NO (neutral answers selected / not selected).
 */
public class ScoringRecord extends AbstractReloadable implements Deletable, Comparable {

    static final Logger LOG = Logger.getLogger(ScoringRecord.class);
    /**
     * Static state shared by every instance; the static initializer assigns it once when the class
     * loads.
     */
    static                 Database database;
    /**
     * Cached set returned by getStandardRules. It stays null until the first call, and a call with
     * reread set replaces it.
     */
    private static         Set             standardRules;
    /**
     * Row values of this record. The getters call ensureLoaded before reading them, so a record
     * fetched from the cache fills them lazily.
     */
    Scoring data = new Scoring();
    static DbEntityStore                       store;
    private static LoadableFactory cache;

    static {
        // The cache is built over the store, so the store has to exist before CacheFactory.create
        // runs.
        database = Initializer.getDbmsHolder();
        store = new ScoringSequence();
        cache = CacheFactory.create(store);
    }

    @Override
    final String getTableName() {
        return "scoring";
    }

    @Override
    final void clearId() {
        this.data.scoringId = null;
    }

    @Override
    final void readRow(ResultSetWrapper resultSet) {
        // The row's own id is not read here. The typ column holds the ChoiceType code, the same
        // code createSaveStatement writes back into it.
        this.data.name = resultSet.getStringByName("name");
        this.data.description = resultSet.getStringByName("description");
        this.data.expression = resultSet.getStringByName("expression");
        this.data.choiceType = ChoiceType.fromCode(resultSet.getIntByName("typ"));
        this.data.lastModification = resultSet.getTimestampByName("lastModification");
    }

    public static ScoringRecord loadFromDB(Integer id) {
        // Every lookup by id goes through the shared cache, and the result is cast to this class.
        // The other finder methods delegate here.
        return (ScoringRecord) cache.create(id);
    }

    public static ScoringRecord loadFromDB2(Integer id) {
        return loadFromDB(id);
    }

    public static ScoringRecord forId(int id) {
        return loadFromDB(Integer.valueOf(id));
    }

    /** Whether the rule needs no record of its own: a stored rule with its expression takes it over. */
    public static boolean isRemovable(Scoring rule) {
        // Besides answering the question, this copies the rule's name and description onto the
        // first stored record with a matching expression. It returns false for a null rule or when
        // no record matches.
        return updateMatchingRecord(rule);
    }

    public final String getName16() {
        return getName();
    }

    public final String getDisplayName() {
        return getName();
    }

    /** Writes the changed fields to the database. */
    public final boolean update() {
        // writeChanges is inherited and uses createSaveStatement below to build the UPDATE.
        return writeChanges();
    }

    public static List loadAll() {
        // A null argument to loadList returns every stored rule. The finders and the rule lists
        // below all build on this.
        return store.loadList(null);
    }

    public static boolean existsById(Integer id) {
        PreparedStatementWrapper stmt = null;
        try {
            // The statement goes back to the database pool in the finally block, even when the
            // query fails. The method returns true as soon as at least one row with that id
            // exists.
            stmt = database.getPreparedStatement(
                    "SELECT id FROM scoring WHERE id=?");
            stmt.setInt(1, id);
            ResultSetWrapper rs = stmt.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }


    public static Set getStandardRules(boolean reread) {
        // The set is fetched only on the first call or when reread is true. Later calls hand out
        // the same cached instance.
        if (reread || standardRules == null)
            standardRules = Application.getReservedIdentifiers();
        return standardRules;
    }

    public final int calculateScore(Integer points, Integer studentAnswers, Integer cx, Integer co, Integer rx, Integer ro, Integer fx, Integer fo, Integer nx, Integer no) throws OgnlException {
        // Stored points are in thousandths, so P is scaled to whole points before evaluation. For
        // points 2000, P is 2.0. A formula returning P/2 gives 1.0, which the end of this method
        // turns back into 1000.
        ScoringOgnlMap hashMap = new ScoringOgnlMap();
        Double p = points.intValue() / 1000.0;

        ScoringVariable.P.putValue(hashMap, p);

        ScoringVariable.A.putValue(hashMap, studentAnswers);

        ScoringVariable.CX.putValue(hashMap, cx);
        ScoringVariable.CO.putValue(hashMap, co);
        ScoringVariable.RX.putValue(hashMap, rx);
        ScoringVariable.RO.putValue(hashMap, ro);
        ScoringVariable.FX.putValue(hashMap, fx);
        ScoringVariable.FO.putValue(hashMap, fo);
        ScoringVariable.NX.putValue(hashMap, nx);
        ScoringVariable.NO.putValue(hashMap, no);

        // The expression is parsed again on every call. An OgnlException from parsing or from the
        // node check is not caught here and reaches the caller; only a NullPointerException is
        // logged.
        Object explicitResult = null;
        Integer score = points.intValue();
        try {
            Object tree = Ognl.parseExpression(getExpression());
            checkExpressionNode((Node) tree);
            explicitResult = Ognl.getValue(tree, hashMap);
        } catch (NullPointerException e) {
            LOG.error("Could not calculate this rule ", e);
        }

        // A failed or null evaluation scores 0. A result that is not a Number keeps score at the
        // unscaled points value.
        if (explicitResult == null)
            return 0;

        if (explicitResult instanceof Number) {
            // The result is scaled back to thousandths and rounded to the nearest whole number.
            // For example, 0.3335 points becomes 333.5, which rounds to 334.
            Double ret = ((Number) explicitResult).doubleValue();
            Double r2 = ret * 1000.0;
            long r1;
            r1 = Math.round(r2);
            score = (int) r1;
        }
        return score;
    }

    // a scoring rule is a formula over the scoring variables; calls, object creation and assignments are not part of it
    private static void checkExpressionNode(Node node) throws OgnlException {
        // Walks the whole parse tree depth-first and matches on each node's simple class name. One
        // forbidden node anywhere, however deep, rejects the entire expression before
        // Ognl.getValue is reached.
        String kind = node.getClass().getSimpleName();
        if (kind.equals("ASTMethod") || kind.equals("ASTStaticMethod") || kind.equals("ASTCtor")
                || kind.equals("ASTStaticField") || kind.equals("ASTAssign") || kind.equals("ASTEval"))
            throw new OgnlException("Unsupported element in scoring expression: " + node);
        for (int i = 0; i < node.jjtGetNumChildren(); i++)
            checkExpressionNode(node.jjtGetChild(i));
    }

    public static HashMap buildStatistics(Question3 question, List studentAnswer) {

        // Returns counts keyed by ScoringVariable, ready to be passed as the variable arguments of
        // calculateScore.
        HashMap dataHashMap = new HashMap(6);

        List answerIds = question.getAnswerList(Language.CANONICAL_LANGUAGE);
        Integer correctAnswers = 0, correctNotAnswers = 0, wrongAnswers = 0, wrongNotAnswers = 0, neutralAnswers = 0, neutralNotAnswers = 0;
        Integer allAnswers = 0;
        Integer taken = 0, nottaken = 0;
        // For an ordinary question, A is the number of answer labels and CX the size of the
        // student's list, and CO is their difference. An answer value of 1 counts as right, 0 as
        // wrong and any other value as neutral. Example: labels a (1), b (0) and c (other), with a
        // and c selected, give RX 1, FO 1, NX 1, CX 2 and CO 1.
        if (false == question.isKPrim()){
            allAnswers = answerIds.size();

            taken = studentAnswer.size();

            nottaken = allAnswers - taken;

            for (Iterator iterator = answerIds.iterator(); iterator.hasNext(); ) {

                String label = (String) iterator.next();

                if (question.getAnswerValue(label) == 1) {
                    if (studentAnswer.contains(label)) {
                        correctAnswers++;
                    } else {
                        correctNotAnswers++;
                    }
                } else if (question.getAnswerValue(label) == 0) {
                    if (studentAnswer.contains(label)) {
                        wrongAnswers++;
                    } else {
                        wrongNotAnswers++;
                    }
                } else {

                    if (studentAnswer.contains(label)) {
                        neutralAnswers++;
                    } else {
                        neutralNotAnswers++;
                    }
                }
            }
        }else{ // K-prime question: the options come in pairs

            // count of answers
            allAnswers = answerIds.size() / 2;

            // count of answers taken or not
            taken = 0;
            nottaken = 0;

            // Assumes an even number of labels, because the loop reads the label at i + 1 on every
            // step.
            for (int i = 0; i < answerIds.size(); i += 2) {
                String label;
                boolean selectFirstLabel;
                boolean selectSecondLabel;

                // 2 options are always together
                label = (String) answerIds.get(i);
                selectFirstLabel = studentAnswer.contains(label);
                selectSecondLabel = studentAnswer.contains(answerIds.get(i + 1));

                if (selectFirstLabel || selectSecondLabel) {
                    taken++;
                } else {
                    nottaken++;
                }
                Integer labelValue;
                labelValue = question.getAnswerValue(label);
                // Only the value of the first label in a pair decides its class. A right statement
                // counts as RX only when the first label alone was selected; every other
                // combination counts as RO.
                if (labelValue == 1) {
                    if (selectFirstLabel && !selectSecondLabel) {
                        correctAnswers++;
                    } else if (selectFirstLabel && selectSecondLabel) {
                        correctNotAnswers++;
                    } else if (!selectFirstLabel && selectSecondLabel) {
                        correctNotAnswers++;
                    } else if (!selectFirstLabel && !selectSecondLabel) {
                        correctNotAnswers++;
                    }
                } else if (labelValue == 0) {
                    if (selectFirstLabel && false == selectSecondLabel) {
                        wrongAnswers++;
                    } else if (selectFirstLabel && selectSecondLabel) {
                        wrongAnswers++;
                    } else if (false == selectFirstLabel && selectSecondLabel) {
                        wrongNotAnswers++;
                    } else if (false == selectFirstLabel && false == selectSecondLabel) {
                        wrongAnswers++;
                    }
                }
            }
        }

        dataHashMap.put(ScoringVariable.RX, correctAnswers);
        dataHashMap.put(ScoringVariable.RO, correctNotAnswers);
        dataHashMap.put(ScoringVariable.FX, wrongAnswers);
        dataHashMap.put(ScoringVariable.FO, wrongNotAnswers);
        dataHashMap.put(ScoringVariable.NX, neutralAnswers);
        dataHashMap.put(ScoringVariable.NO, neutralNotAnswers);
        dataHashMap.put(ScoringVariable.A, allAnswers);
        dataHashMap.put(ScoringVariable.CX, taken);
        dataHashMap.put(ScoringVariable.CO, nottaken);
        return dataHashMap;
    }

    public final String getDescription() {
        // Each getter calls ensureLoaded before reading data, so fields read from the cache or the
        // database are filled first.
        ensureLoaded();
        return this.data.description;
    }

    public final String getExpression() {
        ensureLoaded();
        return this.data.expression;
    }

    public final String getName() {
        ensureLoaded();
        return this.data.name;
    }

    public final Integer getId() {
        ensureLoaded();
        return this.data.scoringId;
    }

    public final ChoiceType getType() {
        ensureLoaded();
        return this.data.choiceType;
    }

    public final void setType(ChoiceType choiceType) {
        // Standard rules ignore type changes. setModified is called only when the type actually
        // differs, so setting the same type leaves the modification time alone.
        if (isStandard())
            return;
        ensureLoaded();
        if (this.data.choiceType != choiceType) {
            this.data.choiceType = choiceType;
            setModified();
        }
    }

    @Override
    public final void setModified() {
        // The modification timestamp is updated before the inherited flag is set, so the next save
        // writes the new time.
        this.data.touchModification();
        super.setModified();
    }

    @Override
    public String toString() {
        return getName();
    }

    public static ScoringRecord create(Scoring rule) throws ScoringException {
        Integer id;
        ScoringRecord record;
        // Inserts the row and loads it through the cache, then rewrites the preferences dump so it
        // includes the new rule. A ScoringException from the insert leaves the dump unchanged.
        id = store.insertRecord(rule);
        record = loadFromDB(id);
        saveCustomRules();
        return record;
    }

    @Override
    public final boolean canDelete() {
        // A rule cannot be deleted when it is standard, when it is the exam's single-choice or
        // multiple-choice scoring, or when it is in the reserved set. That set is re-read on every
        // call.
        boolean ok = false;
        if (isStandard()) {
            return ok;
        }
        if (Application.getExamDefinition().getSingleScoring().equals(this) || Application.getExamDefinition().getMultiScoring().equals(this)) {
            return ok;
        }
        if (getStandardRules(true).contains(this)) {
            return ok;
        } else
            ok = true;
        return ok;
    }

    @Override
    public final void delete() {
        // If canDelete refuses, nothing happens and no error is reported.
        boolean ok = canDelete();
        if (ok) {
            PreparedStatementWrapper stmt = null;

            try {
                stmt = database.getPreparedStatement(
                        "DELETE FROM scoring WHERE id = ?");
                stmt.setInt(1, getId());
                stmt.executeUpdate();
            } finally {
                database.returnPreparedStatement(stmt);
                // Because the dump is rewritten in the finally block, it is rebuilt from the
                // database even when the DELETE throws.
                saveCustomRules();
            }
        } else { // don't delete it
            return;
        }
    }

    public final int calculateCustomScore(MultipleChoiceQuestion question) {
        int correctAnswer = 0;
        int wrongAnswers = 0;
        int neutralAnswers = 0;
        // Each choice is classed by the TriState of its score. A choice whose score maps to none
        // of the three states adds to no count.
        for (String label : (List<String>) question.getChoices(question.language)) {
            TriState triState = TriState.fromValue(question.getScore(label));
            if (triState == TriState.TRUE) {
                correctAnswer++;
            } else if (triState == TriState.FALSE) {
                wrongAnswers++;
            } else if (triState == TriState.NEUTRAL) {
                neutralAnswers++;
            }
        }
        // The question's sortOrder is passed as the points value, so it goes through the same
        // thousandths scaling as P in calculateScore.
        return bestScore(question.sortOrder, correctAnswer, wrongAnswers, neutralAnswers);
    }

    private int bestScore(Integer questionWeight, int correctAnswers, int wrongAnswers, int neutralAnswers) {
        String scoreFormula = getExpression();
        // Whether the formula reads a count is decided by a substring test on the variable name,
        // not by parsing the formula.
        boolean receivesRight = scoreFormula.contains(ScoringVariable.RX.toString()) || scoreFormula.contains(ScoringVariable.RO.toString());
        boolean receivesWrong = scoreFormula.contains(ScoringVariable.FX.toString()) || scoreFormula.contains(ScoringVariable.FO.toString());
        boolean receivesNeutral = scoreFormula.contains(ScoringVariable.NX.toString()) || scoreFormula.contains(ScoringVariable.NO.toString());
        Integer nAnswers = correctAnswers + wrongAnswers + neutralAnswers;
        // only the counts used by the formula are varied
        int maxRight = receivesRight ? correctAnswers : 0;
        int maxWrong = receivesWrong ? wrongAnswers : 0;
        int maxNeutral = receivesNeutral ? neutralAnswers : 0;
        Integer maxScore = Integer.MIN_VALUE;
        // Every remaining split into selected and unselected answers is scored, and the highest
        // result wins. ro, fo and no are always the complements of the selected counts, and CX is
        // their sum.
        for (Integer rx = 0; rx <= maxRight; rx++) {
            Integer ro;
            ro = correctAnswers - rx;
            for (Integer fx = 0; fx <= maxWrong; fx++) {
                Integer fo;
                fo = wrongAnswers - fx;
                for (Integer nx = 0; nx <= maxNeutral; nx++) {
                    Integer no;
                    no = neutralAnswers - nx;
                    Integer cx = rx + fx + nx;
                    Integer co = nAnswers - cx;
                    try {
                        Integer newMax = calculateScore(questionWeight, nAnswers, cx, co, rx, ro, fx, fo, nx, no);
                        maxScore = Math.max(maxScore, newMax);
                    } catch (OgnlException e) {
                        LOG.error(e);
                    }
                }
            }
        }


        return maxScore;
    }

    public static String uniqueName(ScoringRecord rule, int minSize) {
        List matches;
        String prefix;
        String namePrefix;
        String nameCandidate;
        int i;

        Iterator resultIterator;
        matches = new ArrayList();
        // The copy prefix is the "copy of" message formatted with an empty argument. A name that
        // starts with that prefix twice loses one of them.
        prefix = Messages.getDefaultMessage("scoringscheme.copyof", new Object[]{""});
        nameCandidate = namePrefix = rule.getName();
        if (nameCandidate.startsWith(prefix + prefix) == true && nameCandidate.length() > prefix.length()) {
            nameCandidate = nameCandidate.substring(prefix.length(), nameCandidate.length());
        }
        namePrefix = nameCandidate;
        // A name of 92 characters or more is replaced by the default new-rule name, and numbering
        // then starts from that base.
        if (nameCandidate.length() >= 92) {
            namePrefix = nameCandidate = Messages.getDefaultMessage("scoringscheme.new", new Object[0]);
        }
        i = 0;
        resultIterator = store.loadList(null).iterator();
        while (resultIterator.hasNext()) {
            ScoringRecord managedRule = (ScoringRecord) resultIterator.next();
            // The first pass looks only at stored rules whose names start with the base, other
            // than this very instance. A name equal to the candidate moves the candidate to base +
            // " " + next number; the others are kept for the second pass.
            if (managedRule.getName().startsWith(namePrefix)) {
                if (managedRule != rule) {
                    if (Messages.equalsCollated(managedRule.getName(), nameCandidate)) {
                        nameCandidate = namePrefix + " " + ++i;
                    } else {
                        matches.add(managedRule);
                    }
                }
            }
        }
        // The second pass starts over whenever the candidate changes, so the result differs from
        // every kept name. For example, base "Rule" with stored "Rule 1" seen before "Rule": the
        // first pass gives "Rule 1", and the second pass finds that taken and returns "Rule 2".
        if (!matches.isEmpty()) {
            Iterator it = matches.iterator();
            while (it.hasNext()) {
                if (Messages.equalsCollated(((ScoringRecord) it.next()).getName(), nameCandidate)) {
                    nameCandidate = namePrefix + " " + ++i;
                    it = matches.iterator();
                }
            }
        }
        return nameCandidate;
    }

    public final ScoringRecord copy() {
        ScoringRecord ret = null;
        try {
            // The copy gets the "copy of" name built from the current name, the same description,
            // expression and type, and a null timestamp. On a ScoringException the error is logged
            // and null is returned.
            Scoring data = new Scoring(Messages.getDefaultMessage("scoringscheme.copyof", new Object[]{getName()}), getDescription(), getExpression(), getType(), null);
            Integer id = store.insertRecord(data);
            ret = loadFromDB(id);
        } catch (ScoringException e) {
            LOG.error("While duplicating scoring", e);
        }
        return ret;
    }

    public final boolean isStandard() {
        ensureLoaded();
        return this.data.isStandard();
    }

    private void encodeTo(JSONObject jsonObject) {
        // Standard rules are never part of the dump. saveCustomRules passes only non-standard
        // rules, so this exception guards direct misuse.
        if (isStandard()) {
            String s = "cannot encode standard rule";
            throw new IllegalArgumentException(s);
        }
        HashMap scoreEntry = new HashMap();
        // Every value is written as a string, because parseCustomRules reads each one back with a
        // cast to String. The timestamp uses Timestamp.toString, the format Timestamp.valueOf
        // accepts. The entry is keyed by the id.
        scoreEntry.put("id", String.valueOf(getId()));
        scoreEntry.put("name", getName());
        scoreEntry.put("description", getDescription());
        scoreEntry.put("rule", getExpression());
        scoreEntry.put("type", String.valueOf(getType().code));
        scoreEntry.put("lastModification", getLastModification().toString());
        jsonObject.put(getId(), scoreEntry);
        return;
    }

    public final java.sql.Timestamp getLastModification() {
        ensureLoaded();
        return this.data.lastModification;
    }

    @Override
    public boolean equals(Object obj) {
        ScoringRecord rule;
        // Equality is by id alone. A record whose id is null equals nothing, not even itself.
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ScoringRecord)) {
            return false;
        }
        Integer myId = getId();
        if (myId == null) {
            return false;
        }
        rule = (ScoringRecord) obj;
        return myId.equals(rule.getId());
    }

    @Override
    final PreparedStatementWrapper createSaveStatement() {
        PreparedStatementWrapper stmt;
        // The parameter order must match the placeholders, with the id last for the WHERE clause.
        // A null description is stored as an empty string.
        stmt = database.getPreparedStatement(
                "UPDATE scoring SET name=?, description=?, expression=?, lastModification=?, typ=? WHERE id = ?");
        stmt.setString(1, getName());
        if (getDescription() != null)
            stmt.setString(2, getDescription());
        else
            stmt.setString(2, "");
        stmt.setString(3, getExpression());
        stmt.setTimestamp(4, getLastModification());
        stmt.setInt(5, getType().code);
        stmt.setInt(6, getId());

        return stmt;
    }

    public final int compareByName(@NotNull ScoringRecord rule) {
        // Ordering is by localized name comparison, and compareTo delegates here.
        return Messages.compareLocalized(getName(), rule.getName());
    }

    public final boolean isMultipleChoice() {
        // Any type other than MULTI, including null, counts as single choice in
        // getSingleChoiceRules.
        return ChoiceType.MULTI.equals(getType());
    }


    public static void createDefaults() {

        // All default rules share this one fixed modification time.
        Timestamp jsonParserBug = new Timestamp(1377762222897L);
        ScoringType2 db2;
        Scoring scoring = null;
        try {
            // Single choice, full points: with CX 1, RX 1, FX 0 and NX 0 the rule returns P. An
            // empty sheet, a wrong answer or a neutral answer returns 0.0.
            scoring =
                    new Scoring(Messages.getDefaultMessage("scoringscheme.ti.single.choice", new Object[0]),
                            Messages.getDefaultMessage("scoringscheme.he.single.choice", new Object[0]),
                            // korrekt angekreuzt: P
                            // falsche angekreuzt: 0
                            // keine angekreuzt : 0
                            // mehr als eine angekreuzt: 0
                            "CX == 0 ? 0.0 : ((FX == 0 && RX > 0 && NX == 0) ? P : 0.0)", ChoiceType.SINGLE, jsonParserBug);
            db2 = ScoringType2.SCORING_SC_ALL_CORRECT;
            // Each default is inserted together with the value of its ScoringType2 constant.
            store.insertRecords(scoring, db2.value);
            // Any wrong answer, or a taken answer that is neither right nor neutral, returns -1.0.
            // A neutral answer alone returns 0.0, and otherwise the rule returns P.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.any.wrong.one.malus.point", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.any.wrong.one.malus.point", new Object[0]),
                    // MINUS EIN PUNKT sobald false
                    "CX == 0 ? 0.0 : ((FX > 0 || ( RX == 0 && NX == 0 ) ) ? "
                            // BEI EINER NEUTRALEN ANTWORT ====== 0 PUNKTE
                            + "-1.0 : ( (NX > 0) ? 0.0 : P ))", ChoiceType.SINGLE, jsonParserBug);
            db2 = ScoringType2.SCORING_SC_ANY_WRONG_ONE_MALUS;
            store.insertRecords(scoring, db2.value);
            // Same structure as the rule above, but the penalty is -P instead of -1.0.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.any.wrong.full.malus.points", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.any.wrong.full.malus.points", new Object[0]),
                    // LEEREN BOGEN BEI PFLICHTFRAGE ABFANGEN (dann die 0 wert)
                    "CX == 0 ? 0.0 : ((FX > 0 || (RX == 0 && NX == 0)) ? -P : ((NX > 0) ? 0.0 : P ))", ChoiceType.SINGLE, jsonParserBug);
            db2 = ScoringType2.SCORING_SC_ANY_WRONG_FULL_MALUS;
            store.insertRecords(scoring, db2.value);

            // Full points only when every right answer is selected and no wrong or neutral one is.
            // For example, RO 0, FX 0 and NX 0 with CX 2 returns P.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.all.or.nothing", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.all.or.nothing", new Object[0]),
                    // LEEREN BOGEN BEI PFLICHTFRAGE ABFANGEN (dann die 0 wert)
                    "CX == 0 ? 0.0 : ((RO == 0 && FX == 0 && NX == 0) ? P : 0.0)", ChoiceType.MULTI, jsonParserBug);
            db2 = ScoringType2.SCORING_MC_ALL_OR_NOTHING;
            store.insertRecords(scoring, db2.value);

            // Exactly one miss, either RO 1 with FX 0 or FX 1 with RO 0, and no neutral answer
            // returns P/2. For P = 2.0 that is 1.0, which calculateScore stores as 1000.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.half.points.if.only.one.answer.wrong", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.half.points.if.only.one.answer.wrong", new Object[0]),
                    // LEEREN BOGEN BEI PFLICHTFRAGE ABFANGEN (dann die 0 wert)
                    "CX == 0 ? 0.0 : ((RO == 0 && FX == 0 && NX == 0 ) ? P : ( ( ((RO == 1 && FX == 0) || (FX == 1 && RO == 0)) && NX == 0 ) ? P/2 : 0 ))",
                    ChoiceType.MULTI, jsonParserBug);
            db2 = ScoringType2.SCORING_MC_HALF_POINTS_IF_ONE_WRONG;
            store.insertRecords(scoring, db2.value);

            // Half points when correctly handled answers (RX + FO) are at least as many as
            // mishandled ones (RO + FX) and no neutral answer was taken. For example, RX 2, FO 1,
            // RO 1 and FX 1 gives 3 ≥ 2, so P/2.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.half.points.on.at.least.half.answers.right", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.half.points.on.at.least.half.answers.right", new Object[0]),
                    // LEEREN BOGEN BEI PFLICHTFRAGE ABFANGEN (dann die 0 wert)
                    "CX == 0 ? 0.0 : ((NX == 0 && FX == 0 && RO == 0) ? P : ( ( ((RX + FO) >= (RO + FX)) && NX == 0 ) ? P/2 : 0.0 ))",
                    ChoiceType.MULTI, jsonParserBug);
            db2 = ScoringType2.SCORING_MC_HALF_POINTS_IF_HALF_CORRECT;
            store.insertRecords(scoring, db2.value);


            // This result ignores P. RX 2 and FO 1 with no neutral answer return 3.0, which
            // calculateScore turns into 3000.
            scoring = new Scoring(Messages.getDefaultMessage("scoringscheme.ti.each.right.answer.one.point", new Object[0]),
                    Messages.getDefaultMessage("scoringscheme.he.each.right.answer.one.point", new Object[0]),
                    // LEEREN BOGEN BEI PFLICHTFRAGE ABFANGEN (dann die 0 wert)
                    "CX == 0 ? 0.0 : ((NX == 0) ? (RX + FO) : 0.0)",
                    ChoiceType.MULTI, jsonParserBug);
            db2 = ScoringType2.SCORING_MC_ONE_POINT_EACH_CORRECT;
            store.insertRecords(scoring, db2.value);

        } catch (ScoringException e) {
            // Any ScoringException while creating the defaults becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Incompatible scoring definition", e);
        }
    }

    public static List getSingleChoiceRules() {
        List rc = new LinkedList();
        // Every rule is loaded, and those not of MULTI type are kept.
        for (Iterator iterator = loadAll().iterator(); iterator.hasNext(); ) {
            ScoringRecord scoring = (ScoringRecord) iterator.next();
            if (false == scoring.isMultipleChoice())
                rc.add(scoring);
        }
        return rc;
    }

    public static List getMultipleChoiceRules() {
        List rc = new LinkedList();
        for (Iterator iterator = loadAll().iterator(); iterator.hasNext(); ) {
            ScoringRecord scoring = (ScoringRecord) iterator.next();
            if (scoring.isMultipleChoice())
                rc.add(scoring);
        }
        return rc;
    }

    private static List getCustomRules() {
        List rc = new LinkedList();
        for (Iterator iterator = loadAll().iterator(); iterator.hasNext(); ) {
            ScoringRecord rule = (ScoringRecord) iterator.next();
            if (false == rule.isStandard())
                rc.add(rule);
        }
        return rc;
    }

    public static void saveCustomRules() {
        // The dump is rebuilt from every non-standard rule in the database. It replaces the whole
        // preference value, so rules removed from the database also disappear from it.
        JSONObject dump = new JSONObject();

        List<ScoringRecord> scorings = getCustomRules();
        for (Iterator<ScoringRecord> iterator = scorings.iterator(); iterator.hasNext(); ) {
            ScoringRecord scoring = iterator.next();
            scoring.encodeTo(dump);
        }
        AppPreferences.setLongValue("custom_scorings", dump.toJSONString());
    }

    public static void loadCustomRules() {
        List rules;

        // Each parsed rule goes through create, which inserts it and rewrites the dump every time;
        // the final save writes it once more. A rule that fails is reported and skipped.
        rules = parseCustomRules();

        for (Iterator iterator = rules.iterator(); iterator.hasNext(); ) {
            Scoring rule = (Scoring) iterator.next();
            try {
                create(rule);
            } catch (ScoringException e) {
                ErrorDispatcher.notifyError("Konnte eigene Bepunktungsregel nicht einlesen", e, false, null, ScoringRecord.class);
            }
        }
        ScoringRecord.saveCustomRules();
    }

    private static List parseCustomRules() {
        List rules;
        List names;
        String possiblyJson;
        rules = new ArrayList();
        names = new ArrayList();
        possiblyJson = AppPreferences.getLongValue("custom_scorings");
        // An empty preference gives an empty list. A parse error, or a root value that is not a
        // JSON object, is reported and also gives an empty list.
        if (Stuff.isEmpty(possiblyJson)) {
            return rules;
        }
        JSONParser parser = new JSONParser();
        JSONObject scoreJson;
        try {
            scoreJson = (JSONObject) parser.parse(possiblyJson);
        } catch (ParseException e1) {
            ErrorDispatcher.notifyError("Konnte eigene Bepunktungsregel nicht einlesen", e1, false, null, ScoringRecord.class);
            return rules;
        } catch (ClassCastException e) {
            ErrorDispatcher.notifyError("Konnte eigene Bepunktungsregel nicht einlesen", e, false, null, ScoringRecord.class);
            return rules;
        }

        // Entries are visited in the order of the object's key set, and that order decides which
        // rule of a duplicate pair survives and which one is renamed.
        for (Iterator setIterator = scoreJson.keySet().iterator(); setIterator.hasNext(); ) {
            HashMap scoreEntry /* serialized ScoringRecord */;
            Scoring filledScoring;
            scoreEntry = (HashMap) scoreJson.get(setIterator.next());
            try {
                Integer typ;
                typ = Integer.parseInt((String) scoreEntry.get("type"));
                filledScoring = new Scoring((String) scoreEntry.get("name"), (String) scoreEntry.get("description"), (String) scoreEntry.get("rule"), ChoiceType.fromCode(typ), Timestamp.valueOf((String) scoreEntry.get("lastModification")));
                filledScoring.scoringId = Integer.parseInt((String) scoreEntry.get("id"));
            } catch (ScoringException ess) {
                ErrorDispatcher.notifyError("Konnte eigene Bepunktungsregel nicht anlegen", ess, false, null, ScoringRecord.class);
                // One entry that cannot be built ends parsing, and only the rules collected so far
                // are returned.
                return rules;
            }
            boolean duplicate = false;
            int iter = 1;
            // iterate list
            for (Iterator iterator = rules.iterator(); iterator.hasNext(); ) {
                Scoring rule2 = (Scoring) iterator.next();
                // validate redundancy of rules
                if (Messages.equalsCollated(rule2.expression.replaceAll(" ", ""), filledScoring.expression.replaceAll(" ", ""))) {
                    duplicate = true;
                    LOG.info("Duplicate scoring rules found: 1. " + rule2.name + " and 2. " + filledScoring.name + ". Dropping 2.");
                    break;
                }
                // make the name unique
                if (Messages.equalsCollated(rule2.name.trim(), filledScoring.name.trim())) {
                    String name2 = filledScoring.name + iter;
                    while (names.contains(name2)) {
                        iter++;
                        name2 = filledScoring.name + iter;
                    }
                    filledScoring.name = name2;
                }
            }
            if (duplicate == false) {
                rules.add(filledScoring);
                names.add(filledScoring.name);
            }
        }
        return rules;
    }

    /**
     * Merges the custom rules stored in the preferences into the database; a rule whose name matches a stored
     * rule with a different expression is handed to the conflict dialog.
     */
    public static void synchronizeCustomRules() {
        boolean existsInDb;
        boolean nameColision;
        boolean expressionColision;
        boolean colision;
        // An empty dump is simply rewritten from the database. Otherwise each parsed rule is
        // checked against the loaded records in two passes.
        List<Scoring> parsedScorings = parseCustomRules();
        if (parsedScorings.isEmpty()) {
            saveCustomRules();
            return;
        }

        List<ScoringRecord> dbScorings = loadAll();
        Iterator<Scoring> parsedIterator = parsedScorings.iterator();
        HashMap<Scoring, ScoringRecord> conflicts = new HashMap<Scoring, ScoringRecord>();
        while (parsedIterator.hasNext()) {
            existsInDb = false;
            colision = false;
            Scoring parsedScoring = parsedIterator.next();
            List<ScoringRecord> discardedScorings = new ArrayList<ScoringRecord>();
            // First pass: a record with the same trimmed name but an expression that differs, once
            // spaces are removed, is paired with the parsed rule as a conflict, and this parsed
            // rule gets no further handling.
            for (ScoringRecord dbScoring : dbScorings) {
                nameColision = false;
                if (Messages.equalsCollated(dbScoring.data.name.trim(), parsedScoring.name.trim()))
                    nameColision = true;
                expressionColision = false;
                if (Messages.equalsCollated(dbScoring.data.expression.replaceAll(" ", ""), parsedScoring.expression.replaceAll(" ", "")))
                    expressionColision = true;
                if (nameColision && expressionColision == false) {
                    conflicts.put(parsedScoring, dbScoring);
                    colision = true;
                    break;
                }
            }
            if (colision == false) {
                for (Iterator it = dbScorings.iterator(); it.hasNext(); ) {
                    ScoringRecord scoringRecord = (ScoringRecord) it.next();
                    existsInDb = false;
                    // Second pass: a record whose expression matches takes over the parsed name
                    // and description. These are assigned directly on data, so setModified is not
                    // called. The parsed rule leaves the list, so the resolver never sees it
                    // again.
                    if (scoringRecord.data.matchesExpression(parsedScoring)) {
                        existsInDb = true;
                    }
                    if (existsInDb) {
                        discardedScorings.add(scoringRecord);
                        scoringRecord.data.name = parsedScoring.name;
                        scoringRecord.data.description = parsedScoring.description;

                        parsedIterator.remove();
                        colision = true;
                        break;
                    }
                    existsInDb = false;
                }
                if (colision == false) {
                    existsInDb = false;
                }
                for (Iterator it = discardedScorings.iterator(); it.hasNext(); ) {
                    ScoringRecord discarded = (ScoringRecord) it.next();
                    // A matched record is taken out of dbScorings, so it cannot absorb a second
                    // parsed rule with the same expression.
                    dbScorings.remove(discarded);
                }
                if (existsInDb == false) {
                    // A parsed rule with no conflict and no matching record becomes a new row,
                    // loaded through the cache. It is not added to dbScorings.
                    Integer id = store.insertRecord(parsedScoring);
                    loadFromDB(id);
                }

            }
        }
        if (conflicts.isEmpty() == false) {
            // With conflicts, the dialog and the resolver receive the remaining parsed rules and
            // records, and this method returns without rewriting the dump. That is left to the
            // resolver's flow.
            ScoringConflictDialog scd = new ScoringConflictDialog(conflicts);
            ScoringConflictResolver csr = new ScoringConflictResolver(scd, parsedScorings, dbScorings, conflicts);
            scd.setSubmitListener(csr);
            ActionRunner.execute(scd);
            return;
        } else {
            saveCustomRules();
        }

    }


    public final void setDescription(String description) {
        ensureLoaded();
        // Each setter compares with collation and marks the record modified only on a real change,
        // so assigning an equal value keeps the timestamp.
        if (!Messages.equalsCollated(this.data.description, description)) {
            this.data.description = description;
            setModified();
        }
    }


    public final void setName(String name) {
        ensureLoaded();
        if (!Messages.equalsCollated(this.data.name, name)) {
            this.data.name = name;
            setModified();
        }
    }

    public final void setExpression(String expression) {
        ensureLoaded();
        if (!Messages.equalsCollated(this.data.expression, expression)) {
            this.data.expression = expression;
            setModified();
        }
    }


    public static ScoringRecord findByExpression(@NonNls String expression) {
        for (Iterator iterator = loadAll().iterator(); iterator.hasNext(); ) {
            ScoringRecord scoringRecord = (ScoringRecord) iterator.next();
            // Exact String comparison, unlike the space-insensitive, collated comparisons in
            // parseCustomRules and synchronizeCustomRules. Returns the first match in load order,
            // or null.
            if (scoringRecord.getExpression().equals(expression))
                return scoringRecord;
        }
        return null;
    }

    @Override
    public Object getData() {
        // Unlike getId, this reads the id without calling ensureLoaded.
        return this.data.scoringId;
    }

    @Override
    public int compareTo(@NotNull Object o) {
        // Any argument that is not a ScoringRecord throws ClassCastException.
        return compareByName((ScoringRecord) o);
    }

    // copies name and description of the given rule onto the stored rule with a matching expression
    static boolean updateMatchingRecord(Scoring rule) {
        // The change happens only in memory on the cached record and is not saved here. The search
        // stops at the first record whose expression matches.
        if (rule != null) {
            for (Iterator iterator = store.loadList(null).iterator(); iterator.hasNext(); ) {
                ScoringRecord scoringRecord = (ScoringRecord) iterator.next();
                if (scoringRecord.data.matchesExpression(rule)) {
                    scoringRecord.data.name = rule.name;
                    scoringRecord.data.description = rule.description;
                    return true;
                }
            }
        }
        return false;
    }
}
