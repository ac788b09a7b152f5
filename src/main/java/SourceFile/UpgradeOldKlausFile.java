/*
 * Rebuilds a catalog whose blocks have no klausType attribute. The top block's questions are
 * moved, in their old order, into exam part blocks, and held image, sub-heading, explanation and
 * fixed questions are gathered into vignette child blocks. Pending vignette items live in instance
 * fields between calls, and startVignetteBlock flushes them when a second item of one kind or an
 * ordinary question arrives, and once more at the end. Paper breaks are read, deleted and
 * rewritten with the new positions. When fuell is on, the first part opens with a fuell heading.
 * Fixed-question attributes and fuell settings are removed afterwards.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This migration converts Klaus catalog files created with an old version of Klaus into exam part and vignette blocks.
 */
public class UpgradeOldKlausFile extends Migration {
    private static final Logger logger = Logger.getLogger(UpgradeOldKlausFile.class);
    /**
     * Pending vignette items: at most one image, one sub-heading and one explanation question id,
     * plus a list of fixed questions; startVignetteBlock moves them into a new block and resets
     * all four to null.
     */
    private Integer imageBlockId;
    private Integer subHeadingId;
    private Integer explanationId;
    private List plainIds;
    /**
     * Free-text or multiple-choice questions still to count before a new exam part starts; it
     * stays zero when fuell is off or the number is missing or unparsable, which disables the
     * split.
     */
    private int fuellQuestionCount;
    /**
     * Id of the exam part block that ordinary questions are currently moved into; it is replaced
     * when a new exam part starts.
     */
    private int blockSeq;
    /**
     * Place of the next exam part among the children of the top block; it starts at 1 and grows
     * with each exam part inserted.
     */
    private int partCounter = 1;

    @Override
    public final String getName() {
        return "upgrade_old_klaus_file";
    }

    @Override
    public final Date getDate() {
        Calendar cal = new GregorianCalendar(2013, 6, 29, 14, 21);
        return cal.getTime();
    }

    @Override
    public final void migrate(Connection con, SqlDialect dia, SchemaUpdateDialog dlg) throws SQLException {
        ResultSet rs;
        PreparedStatement getFragenKatalog;
        // Outside the distribution reported by Initializer nothing runs, including the cleanup at
        // the end.
        if (!Initializer.isKlausDistribution()) {
            return;
        }
        // Only the first catalog with a name other than the excluded one is used; its top block
        // holds the flat question list.
        getFragenKatalog =  prepareStatement(con, dia, "SELECT * FROM fragenkatalog WHERE name!=?");
        getFragenKatalog.setString(1, "Matrikelnummer");
        rs = getFragenKatalog.executeQuery();
        int topBlock;
        if (rs.next()) {
            topBlock = rs.getInt("topblockid");
            PreparedStatement ps = prepareStatement(con, dia, "SELECT * FROM questionblockatt WHERE attid=?");
            ps.setString(1, "klausType");
            rs = ps.executeQuery();
            // No klausType attribute anywhere means insertBlock has never run on this file; after
            // conversion such attributes exist, so a later run skips this branch.
            if (!rs.next()) {
                // Seems like an old Klaus catalog file
                blockSeq = dia.nextSequenceValue("questionblockseq");
                // blockSeq is taken before this call because setupFuellBlock inserts the first
                // exam part under that id when fuell is on.
                boolean fuellActive = setupFuellBlock(con, dia, topBlock);
                int nextExamPart;
                if (fuellActive) {
                    // Position 1 of the first exam part already holds the FÜL heading
                    nextExamPart = 2;
                } else {
                    // Without the fuell heading, ordinary placement starts at position 1 of a
                    // plain exam part.
                    nextExamPart = 1;
                    insertBlock(con, dia, blockSeq, topBlock, partCounter++, "exampart");
                }
                // The old top block's attributes, including its paper breaks, are moved to the
                // first exam part.
                PreparedStatement upd =  prepareStatement(con, dia, "UPDATE questionblockatt SET id=? WHERE id=?");
                upd.setInt(1, blockSeq);
                upd.setInt(2, topBlock);
                upd.executeUpdate();
                PreparedStatement getBlockAtt =  prepareStatement(con, dia, "SELECT att FROM frageatt WHERE id=? and attid=?");
                // Only the attribute id is bound here; the question id is set before each lookup.
                getBlockAtt.setString(2, "perm.fixed");
                String sql2 = "SELECT id, typ, reihenfolge FROM frage WHERE questionblockid=" + topBlock + " ORDER BY reihenfolge";
                ResultSet questions = executeQuerySql(con, dia, sql2);
                PreparedStatement getPaperBreaks =  prepareStatement(con, dia, "SELECT att FROM questionblockatt WHERE id=? AND attid=?");
                getPaperBreaks.setInt(1, blockSeq);
                getPaperBreaks.setString(2, "paperbreaks");
                // Paper breaks are a comma-separated list of old positions with blank entries
                // skipped, so "3,,7" gives [3, 7].
                ResultSet paperBreaksRs = getPaperBreaks.executeQuery();
                List paperBreaks = new LinkedList();
                if (paperBreaksRs.next()) {
                    String attrib = paperBreaksRs.getString("ATT");
                    String[] s = attrib.split(",");

                    for (String value : s) {
                        if (!Stuff.isEmpty(value, true)) {
                            paperBreaks.add(Integer.parseInt(value));
                        }
                    }
                }

                // The old list is dropped because addPaperBreak rebuilds it with the new position
                // numbers.
                this.executeUpdateSql(con, dia, "DELETE FROM questionblockatt WHERE id=" + blockSeq + " AND attid='paperbreaks'");
                // Questions are grouped by old position; orderedList keeps each position once in
                // query order, which is ascending, and mcMap records which questions count towards
                // the fuell limit.
                List orderedList = new LinkedList();
                Map questionOrderList = new HashMap();
                Map mcMap = new HashMap();

                while(questions.next()) {
                    int id = questions.getInt(1);
                    int typ = questions.getInt(2);
                    int order = questions.getInt(3);
                    if (questionOrderList.get(order) == null) {
                        orderedList.add(order);
                        questionOrderList.put(order, new LinkedList());
                    }

                    List questionsInBlock = (List)questionOrderList.get(order);
                    questionsInBlock.add(id);
                    boolean mc = typ == QuestionType3.FREETEXT.code || typ == QuestionType3.MCHOICE.code;
                    mcMap.put(id, mc);
                }

                Iterator orderIterator = orderedList.iterator();

                while(orderIterator.hasNext()) {
                    Integer order = (Integer)orderIterator.next();
                    List questionsInBlock = (List)questionOrderList.get(order);
                    // A lone question: image, sub-heading and explanation questions are held, and
                    // a second one of the same kind flushes the pending set first; an ordinary
                    // question flushes any pending set and is then placed in the exam part.
                    if (questionsInBlock.size() == 1) {
                        // One question with one sequence number
                        int questionBlock = blockSeq;
                        int questionId = (Integer)questionsInBlock.get(0);
                        // nextSeq is the next free position in the current exam part; each
                        // vignette block, moved question and paper break uses one position.
                        int nextSeq = nextExamPart;
                        Statement qStmt = con.createStatement();
                        ResultSet qRs = qStmt.executeQuery("SELECT typ, reihenfolge FROM frage WHERE id=" + questionId);
                        qRs.next();
                        int qType = qRs.getInt(1);

                        if (qType == QuestionType3.IMAGE.code) {
                            if (imageBlockId != null) {
                                this.startVignetteBlock(con, dia, questionBlock, nextSeq++);
                            }

                            imageBlockId = questionId;
                        } else if (qType == QuestionType3.SUB_HEADING.code) {
                            if (subHeadingId != null) {
                                this.startVignetteBlock(con, dia, questionBlock, nextSeq++);
                            }

                            subHeadingId = questionId;
                        } else if (qType == QuestionType3.EXPLANATION.code) {
                            if (explanationId != null) {
                                this.startVignetteBlock(con, dia, questionBlock, nextSeq++);
                            }

                            explanationId = questionId;
                        } else {
                            getBlockAtt.setInt(1, questionId);
                            ResultSet fixedRs = getBlockAtt.executeQuery();
                            // A question whose perm.fixed attribute is "t" is held in plainIds and
                            // later moved into the vignette after the heading, explanation and
                            // image.
                            if (fixedRs.next() && "t".equals(fixedRs.getString("att"))) {
                                if (plainIds == null) {
                                    plainIds = new LinkedList();
                                }

                                this.plainIds.add(questionId);
                            } else {
                                // For example, with an image and a fixed question pending and
                                // nextSeq 4, the vignette takes place 4, this question moves to 5
                                // and nextSeq ends at 6.
                                if (imageBlockId != null || explanationId != null || subHeadingId != null || plainIds != null) {
                                    this.startVignetteBlock(con, dia, questionBlock, nextSeq++);
                                }

                                moveQuestion(con, dia, questionId, questionBlock, nextSeq++);
                            }
                        }

                        // When the question's old position was a paper break, addPaperBreak adds a
                        // break at the current new position.
                        if (paperBreaks.contains(qRs.getInt("reihenfolge"))) {
                            nextSeq = this.addPaperBreak(con, dia, questionBlock, nextSeq);
                        }
                        qStmt.close();

                        nextExamPart = nextSeq;
                    } else {
                        // Multiple questions with same sequence number
                        nextExamPart = this.assignQuestions(con, dia, blockSeq, nextExamPart, questionsInBlock, paperBreaks);
                    }

                    Iterator idIterator = questionsInBlock.iterator();

                    while(idIterator.hasNext()) {
                        Integer id = (Integer)idIterator.next();
                        // Each free-text or multiple-choice question counts the limit down; with a
                        // limit of 3, the third such question starts a new exam part at the next
                        // place under the top block. The check runs after the whole group is
                        // placed, so questions sharing one old position stay in the same part.
                        if ((Boolean)mcMap.get(id) && fuellQuestionCount > 0 && --this.fuellQuestionCount == 0) {
                            // We take X questions per FUELL block, so now we start a new block
                            blockSeq = dia.nextSequenceValue("questionblockseq");
                            insertBlock(con, dia, blockSeq, topBlock, partCounter++, "exampart");
                        }
                    }
                }

                // Vignette items still pending after the last question are flushed into the
                // current exam part.
                if (imageBlockId != null || explanationId != null || subHeadingId != null || plainIds != null) {
                    this.startVignetteBlock(con, dia, blockSeq, nextExamPart);
                }
            }
        }

        // Runs whether or not a conversion happened, removing the fixed-question attributes and
        // the fuell settings.
        cleanupFuell(con, dia);
    }

    /**
     * Places every question that shared one old position with the same holding rules as the
     * single-question path, but without the perm.fixed check, and returns the next free position
     * in the exam part.
     */
    private int assignQuestions(Connection con, SqlDialect dia, int questionBlock, int nextExamPart, List questionsInBlock, List paperBreaks) throws SQLException {
        // Id of the vignette opened within this group, or -1 while there is none; once set, the
        // group's ordinary questions are appended to that vignette instead of the exam part.
        int newBlock = -1;
        PreparedStatement getQuestionType = con.prepareStatement("SELECT typ, reihenfolge FROM frage WHERE id=?");
        Iterator questionIterator = questionsInBlock.iterator();

        while (questionIterator.hasNext()) {
            Integer id = (Integer) questionIterator.next();
            getQuestionType.setInt(1, id);
            ResultSet qRs = getQuestionType.executeQuery();
            qRs.next();
            int typ = qRs.getInt(1);
            if (typ == QuestionType3.IMAGE.code) {
                if (imageBlockId != null) {
                    newBlock = this.startVignetteBlock(con, dia, questionBlock, nextExamPart++);
                }

                imageBlockId = id;
            } else if (typ == QuestionType3.SUB_HEADING.code) {
                if (subHeadingId != null) {
                    newBlock = this.startVignetteBlock(con, dia, questionBlock, nextExamPart++);
                }

                subHeadingId = id;
            } else if (typ == QuestionType3.EXPLANATION.code) {
                if (explanationId != null) {
                    newBlock = this.startVignetteBlock(con, dia, questionBlock, nextExamPart++);
                }

                explanationId = id;
            } else {
                if (imageBlockId != null || explanationId != null || subHeadingId != null || plainIds != null) {
                    newBlock = this.startVignetteBlock(con, dia, questionBlock, nextExamPart++);
                }

                // Appending uses the vignette's question count plus one; with group [image, q1,
                // q2] and nothing pending, the image is held, q1 opens a vignette with the image
                // at 1 and q1 at 2, and q2 goes to 3.
                if (newBlock != -1) {
                    Statement subQuestionStmt = con.createStatement();
                    ResultSet subRs = subQuestionStmt.executeQuery("SELECT COUNT(*) FROM frage WHERE questionblockid=" + newBlock);
                    if (subRs.next()) {
                        moveQuestion(con, dia, id, newBlock, subRs.getInt(1) + 1);
                    }
                    subQuestionStmt.close();
                } else {
                    moveQuestion(con, dia, id, questionBlock, nextExamPart++);
                }
            }

            // Each question of the group is checked against the paper break list by its old
            // position.
            if (paperBreaks.contains(qRs.getInt("reihenfolge"))) {
                nextExamPart = this.addPaperBreak(con, dia, questionBlock, nextExamPart);
            }
        }

        getQuestionType.close();
        return nextExamPart;
    }

    /**
     * Returns false and changes nothing unless the useFuellFr property exists and equals true
     * ignoring case. Otherwise it creates the first exam part under id blockSeq, with a
     * minimum-pass attribute and a leading sub-heading question, and returns true.
     */
    private boolean setupFuellBlock(Connection con, SqlDialect dia, int topBlock) throws SQLException {
        ResultSet rs = executeQuerySql(con, dia, "SELECT value FROM properties WHERE keyrep='useFuellFr'");
        if (!rs.next()) {
            return false;
        } else if (!rs.getString(1).equalsIgnoreCase(String.valueOf(true))) {
            return false;
        } else {
            rs = executeQuerySql(con, dia, "SELECT value FROM properties WHERE keyrep='fuellFragenNum'");
            if (rs.next()) {
                try {
                    // A missing or unparsable count leaves fuellQuestionCount at zero, which turns
                    // off the later exam part split.
                    fuellQuestionCount = Integer.parseInt(rs.getString(1));
                } catch (NumberFormatException e) {
                    logger.error("Could not parse FÜL question count", e);
                }
            }

            rs = executeQuerySql(con, dia, "SELECT value FROM properties WHERE keyrep='fuellFragenFailString'");
            // The fail string and threshold rows are read without checking next(), so both
            // properties must exist when fuell is on.
            rs.next();
            String fulFailureString = rs.getString(1);
            rs = executeQuerySql(con, dia, "SELECT value FROM properties WHERE keyrep='fuellFragenPassedThreshold'");
            rs.next();
            // An unparsable threshold is logged and falls back to 0.
            int fulPercentage = 0;

            try {
                fulPercentage = Integer.parseInt(rs.getString(1));
            } catch (NumberFormatException e) {
                logger.error("Could not parse grading threshold", e);
            }

            insertBlock(con, dia, blockSeq, topBlock, partCounter++, "exampart");
            // The attribute joins threshold and fail string, so a threshold of 60 gives "60%:"
            // followed by the fail string.
            String att = fulPercentage + "%:" + fulFailureString;
            PreparedStatement insAtt =  prepareStatement(con, dia, "INSERT INTO questionblockatt (id, attid, att) VALUES (?,?,?)");
            insAtt.setInt(1, blockSeq);
            insAtt.setString(2, "kEPMinP");
            insAtt.setString(3, att);
            insAtt.executeUpdate();
            PreparedStatement ins =  prepareStatement(con, dia, "INSERT INTO frage (id, textrep, gewicht, typ, questionblockid, antwortrangeid, minval, maxval, publicrep, tutor, zwang, reihenfolge, noteLabel, note)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            ins.setInt(1, dia.nextSequenceValue("frageseq"));
            ins.setString(2, "FÜL-Fragen");
            ins.setNull(3, Types.INTEGER);
            ins.setInt(4, QuestionType3.SUB_HEADING.code);
            ins.setInt(5, blockSeq);
            ins.setNull(6, Types.INTEGER);
            ins.setNull(7, Types.INTEGER);
            ins.setNull(8, Types.INTEGER);
            ins.setNull(9, Types.SMALLINT);
            ins.setInt(10, 0);
            ins.setInt(11, 0);
            // The heading takes position 1, which is why migrate starts ordinary placement at 2 in
            // this case.
            ins.setInt(12, 1);
            ins.setNull(13, Types.VARCHAR);
            ins.setNull(14, Types.VARCHAR);
            ins.executeUpdate();
            return true;
        }
    }

    /**
     * Creates a block under the given parent at the given place, with an empty name, no
     * randomization and target layer 0. It then tags the block with a klausType attribute of the
     * given type, which is what migrate checks to recognise a converted file.
     */
    private static void insertBlock(Connection con, SqlDialect dia, int blockSeq, int topBlock, int partCounter, String type) throws SQLException {
        PreparedStatement ins =  prepareStatement(con, dia, "INSERT INTO questionblock (id,parentid,place,name,randomized,tutor,targetlayer) VALUES (?,?,?,?,?,?,?)");
        ins.setInt(1, blockSeq);
        ins.setInt(2, topBlock);
        ins.setInt(3, partCounter);
        ins.setString(4, "");
        ins.setBoolean(5, false);
        ins.setBoolean(6, false);
        ins.setInt(7, 0);
        ins.executeUpdate();
        PreparedStatement upd =  prepareStatement(con, dia, "INSERT INTO questionblockatt (id, attid, att) VALUES (?,?,?)");
        upd.setInt(1, blockSeq);
        upd.setString(2, "klausType");
        upd.setString(3, type);
        upd.executeUpdate();
    }

    /**
     * Records a paper break at the current position of the exam part and returns the next free
     * position.
     */
    private int addPaperBreak(Connection con, SqlDialect dia, int questionBlock, int nextSeq) throws SQLException {
        // Pending image, heading or explanation items are flushed first, so their vignette comes
        // before the break; fixed questions alone do not cause a flush here.
        if (imageBlockId != null || subHeadingId != null || explanationId != null) {
            this.startVignetteBlock(con, dia, questionBlock, nextSeq++);
        }

        PreparedStatement stmt =  prepareStatement(con, dia, "SELECT att FROM questionblockatt WHERE id=? AND attid=?");
        stmt.setInt(1, questionBlock);
        stmt.setString(2, "paperbreaks");
        ResultSet rs = stmt.executeQuery();
        String paperBreakString;
        PreparedStatement ps;
        if (rs.next()) {
            String prevSettings = rs.getString("att");
            // The break uses a position number of its own; stored "3" with nextSeq 7 becomes
            // "3,7", and 8 is returned.
            paperBreakString = prevSettings + "," + nextSeq++;
            ps =  prepareStatement(con, dia, "UPDATE questionblockatt SET att=? WHERE id=? AND attid=?");
        } else {
            paperBreakString = nextSeq++ + "";
            // The INSERT lists att, id, attid in the same order as the UPDATE's parameters, so the
            // one set of bindings below serves both.
            ps =  prepareStatement(con, dia, "INSERT INTO questionblockatt (att, id, attid) VALUES (?,?,?)");
        }

        ps.setString(1, paperBreakString);
        ps.setInt(2, questionBlock);
        ps.setString(3, "paperbreaks");
        ps.executeUpdate();
        return nextSeq;
    }

    /**
     * Sets a question's block and its position within that block as two separate updates.
     */
    private static void moveQuestion(Connection con, SqlDialect dia, int questionId, int block, int nextSeq) throws SQLException {
        executeUpdateSql(con, dia, "UPDATE frage SET questionblockid=" + block + " WHERE id=" + questionId);
        executeUpdateSql(con, dia, "UPDATE frage SET reihenfolge=" + nextSeq + " WHERE id=" + questionId);
    }

    /**
     * Creates a vignette child of the given exam part at the given place and moves the pending
     * items into it: sub-heading, explanation, image, then fixed questions in the order they were
     * collected. Returns the new block id.
     */
    private int startVignetteBlock(Connection con, SqlDialect dia, int questionBlock, int nextExamPart) throws SQLException {
        int newBlock = dia.nextSequenceValue("questionblockseq");
        insertBlock(con, dia, newBlock, questionBlock, nextExamPart, "vignette");
        // seq is the next position inside the vignette, and each moved item uses one; an
        // explanation and two fixed questions get 1, 2 and 3.
        int seq = 1;
        int questionId;
        if (subHeadingId != null) {
            questionId = subHeadingId;
            ++seq;
            moveQuestion(con, dia, questionId, newBlock, 1);
            // Each moved field is cleared so that a later flush does not move the same question
            // again.
            subHeadingId = null;
        }

        int position;
        if (explanationId != null) {
            questionId = explanationId;
            position = seq++;
            moveQuestion(con, dia, questionId, newBlock, position);
            explanationId = null;
        }

        if (imageBlockId != null) {
            questionId = imageBlockId;
            position = seq++;
            moveQuestion(con, dia, questionId, newBlock, position);
            imageBlockId = null;
        }

        if (plainIds != null) {
            Iterator plainIterator = plainIds.iterator();

            while(plainIterator.hasNext()) {
                Integer plainId = (Integer)plainIterator.next();
                int id = plainId;
                moveQuestion(con, dia, id, newBlock, seq++);
            }

            plainIds = null;
        }

        return newBlock;
    }

    /**
     * Deletes every perm.fixed question attribute and the four fuell properties, whose content the
     * conversion has turned into block structure and the kEPMinP attribute.
     */
    private static void cleanupFuell(Connection con, SqlDialect dia) throws SQLException {
        PreparedStatement del =  prepareStatement(con, dia, "DELETE FROM frageatt WHERE attid=?");
        del.setString(1, "perm.fixed");
        del.execute();

        PreparedStatement props =  prepareStatement(con, dia, "DELETE FROM properties WHERE keyrep=?");
        String[] keys = new String[]{"fuellFragenFailString", "useFuellFr", "fuellFragenNum", "fuellFragenPassedThreshold"};

        for (String s : keys) {
            props.setString(1, s);
            props.executeUpdate();
        }
    }
}
