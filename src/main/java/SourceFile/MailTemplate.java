/*
 * Maps rows of the mailtemplate table, keyed by name and evaluation id, to lazily loaded objects.
 * get hands out instances through a cache whose factory creates them unloaded. The first accessor
 * call reads subject and content, setters mark the object modified, and writeChanges or save runs
 * an UPDATE matched on the last saved name. The static records hold default texts that
 * createDefaultTemplates and initializeTemplates insert. initializeTemplates also deletes unedited
 * defaults that do not suit the evaluation's participant type. Most entry points first pass the
 * evaluation through resolveEvaluation, which can map it to its subject's unpublished special
 * evaluation.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Mail template stored per evaluation in the mailtemplate table and identified by name plus
 * evaluation. Instances come from a cache and read their row lazily; edits stay in memory until
 * writeChanges writes them.
 */
public class MailTemplate implements Deletable, Checkable, Loadable, Comparable {
    private static final Logger LOG = Logger.getLogger(MailTemplate.class);

    /**
     * Shared database access. Every query below borrows a prepared statement from it and returns
     * it in a finally block, even when execution throws.
     */
    private static Database dbManager = Initializer.getDbmsHolder();

    /**
     * Default records: only name, subject and content are used, by create, and their evaluation is
     * null. Placeholders between double dollar signs are stored as written, since nothing in this
     * class substitutes them.
     */
    private static MailTemplateRecord previewTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Voransicht der Fragebögen online verfügbar", "Voransicht der Fragebögen online verfügbar", "Sehr geehrte Dozentin, sehr geehrter Dozent\ndie Evaluation der Lehrveranstaltungen steht bevor.\nDie Voransicht der Fragebögen ist nun im Evaluationsportal verfügbar.\nNutzen Sie die Gelegenheit, die Daten und Fragen zu Ihren Veranstaltungen zu prüfen und geben Sie uns per E-Mail Rückmeldung.\nIhr Evaluationsteam", null);

    private static MailTemplateRecord evaluationStartedTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Die Online-Evaluation hat begonnen", "Die Online-Evaluation hat begonnen", "Sehr geehrte Dozentin, sehr geehrter Dozent\ndie Evaluation der Lehrveranstaltungen hat begonnen.\nDie Fragebögen sind nun im Evaluationsportal verfügbar.\nMachen Sie bitte in Ihren Veranstaltungen Werbung für die Teilnahme an der Evaluation.\nIhr Evaluationsteam", null);

    public static MailTemplateRecord questionnaireTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Ihr Fragebogen zur Evaluation", "Ihr Fragebogen zur Evaluation", "Sehr geehrte Dozentin, sehr geehrter Dozent\nim Anhang finden Sie den Fragebogen zu Ihrer Veranstaltung.\nDrucken Sie den Bogen aus und fertigen Sie Kopien für die Teilnehmerinnen und Teilnehmer an.\nBitte geben Sie die ausgefüllten Fragebögen bis zum XX.XX.2014 im Evaluationsbüro ab.\nSie erhalten innerhalb von fünf Tagen die Auswertung per E-Mail zugestellt.\nIhr Evaluationsteam", null);

    public static MailTemplateRecord tokenTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Tokens für Ihre Veranstaltung", "Tokens für die Evaluation Ihrer Veranstaltung $$veranstaltung$$", "Sehr geehrte Dozentin, sehr geehrter Dozent\nim Anhang finden Sie die Tokens zu Ihrer Veranstaltung als Coupons.\nDrucken Sie den Bogen aus und schneiden Sie die Coupons für die Teilnehmerinnen und Teilnehmer aus.\nDie Teilnehmerinnen und Teilnehmer bewerten Ihre Veranstaltung online.\nIhr Evaluationsteam", null);

    public static MailTemplateRecord participantStartTemplate = new MailTemplateRecord("An Teilnehmerinnen und Teilnehmer: Die Evaluation hat begonnen (inkl. Token)", "Die Lehrevaluation hat begonnen", "Hallo,\n\ndie Evaluation der Lehrveranstaltungen hat begonnen.\nDie Fragebögen sind nun im Evaluationsportal verfügbar.\n\nDas folgende Token ist ein Einmalpasswort, das Sie berechtigt, an der Evaluation teilzunehmen.\nNutzen Sie die Gelegenheit, Ihren Dozentinnen und Dozenten" + "Rückmeldung zu geben und die Qualität der Lehre zu verbessern.\nIhr Token lautet: $$token$$.\n\nÜber folgenden Link gelangen Sie direkt zu den Fragebögen: \n$$tokenlink$$\n\nIhr Evaluationsteam", null);

    public static MailTemplateRecord resultsReadyTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Die Ergebnisse der Evaluation sind verfügbar", "Die Ergebnisse der Evaluation sind verfügbar", "Sehr geehrte Dozentin, sehr geehrter Dozent\ndie Evaluation der Lehrveranstaltungen ist abgeschlossen.\nIhre persönliche Auswertung liegt dieser E-Mail als Anhang bei.\nIhr Evaluationsteam", null);

    public static MailTemplateRecord interactiveResultTemplate = new MailTemplateRecord("An Dozentinnen und Dozenten: Ihr interaktives Ergebnis", "Ihr interaktives Ergebnis der Lehrevaluation", "Sehr geehrte Dozentin, sehr geehrter Dozent\ndie Evaluation der Lehrveranstaltungen ist abgeschlossen.\n" + "Ihr persönliches Ergebnis liegt in Form einer Destille-Datei dieser E-Mail als Anhang bei.\n" + "Sie benötigen zur Einsicht der Ergebnisses das Programm Daten-Destille, das Sie unter folgender URL laden können:\n" + "http://www.analysis-viewer.example\n" + "Ihr Evaluationsteam", null);

    private static MailTemplateRecord resultsOnlineTemplate = new MailTemplateRecord("An Teilnehmerinnen und Teilnehmerinnen und Teilnehmer: Die Ergebnisse sind online abrufbar", "Die Ergebnisse der Lehrevaluation sind online abrufbar", "Hallo,\ndie Evaluation der Lehrveranstaltungen ist abgeschlossen.\nDie Ergebnisse liegen im Evaluationsportal zur Einsicht für Sie bereit.\nIhr Evaluationsteam", null);

    /**
     * initializeTemplates creates this for evaluations with anonymous participants and removes it,
     * if unedited, from other types.
     */
    private static MailTemplateRecord anonymousAccessTemplate = new MailTemplateRecord("An anonyme Befragte Zugangsdaten senden", "Die Befragung $$projekt$$ ist online, Sie können jetzt teilnehmen.", "Sehr geehrte Teilnehmerin, sehr geehrter Teilnehmer,\n\nab sofort ist die Befragung $$projekt$$ online. Sie können jetzt teilnehmen.\nBenutzen Sie folgenden Link, um direkt zum Fragebogen zu gelangen: \n$$kennwortlink$$\n\nVielen Dank im Voraus für Ihre Rückmeldung.", null);

    /**
     * Salutation variant, chosen when the evaluation's salutation participant column is active.
     * The records after it are the variant without salutation and the two matching reminders.
     */
    private static MailTemplateRecord namedInviteTemplate = new MailTemplateRecord("An bekannte Befragte Zugangsdaten senden", "$$welle$$ ist online, Sie können jetzt teilnehmen.", "$$anrede$$ $$nachname$$,\n\nab sofort ist $$welle$$ online. Sie können an der Befragung jetzt teilnehmen.\nBenutzen Sie folgenden Link, um direkt zum Fragebogen zu gelangen: \n$$pseudonymurl$$\n\nVielen Dank im Voraus für Ihre Rückmeldung.", null);

    private static MailTemplateRecord namedInviteNoSalutationTemplate = new MailTemplateRecord("An bekannte Befragte Zugangsdaten senden (ohne Anrede)", "$$welle$$ ist online, Sie können jetzt teilnehmen.", "Hallo $$vorname$$ $$nachname$$,\n\nab sofort ist $$welle$$ online. Sie können an der Befragung jetzt teilnehmen.\nBenutzen Sie folgenden Link, um direkt zum Fragebogen zu gelangen: \n$$pseudonymurl$$\n\nVielen Dank im Voraus für Ihre Rückmeldung.", null);

    private static MailTemplateRecord reminderTemplate = new MailTemplateRecord("Bekannte Befragte an die Teilnahme erinnern", "$$welle$$: noch können Sie teilnehmen.", "$$anrede$$ $$nachname$$,\n\nnoch können Sie an der Befragung $$welle$$ teilnehmen. Bisher haben wir von Ihnen noch keine Rückmeldung erhalten.\nBenutzen Sie folgenden Link, um direkt zum Fragebogen zu gelangen: \n$$pseudonymurl$$\n\nVielen Dank im Voraus für Ihre Rückmeldung.", null);

    private static MailTemplateRecord reminderNoSalutationTemplate = new MailTemplateRecord("Bekannte Befragte an die Teilnahme erinnern (ohne Anrede)", "$$welle$$: noch können Sie teilnehmen.", "Hallo $$vorname$$ $$nachname$$,\n\nnoch können Sie an der Befragung $$welle$$ teilnehmen. Bisher haben wir von Ihnen noch keine Rückmeldung erhalten.\nBenutzen Sie folgenden Link, um direkt zum Fragebogen zu gelangen: \n$$pseudonymurl$$\n\nVielen Dank im Voraus für Ihre Rückmeldung.", null);

    /**
     * Three editable templates with empty subject and content, created by initializeTemplates for
     * every non-null evaluation.
     */
    private static MailTemplateRecord customTemplate1 = new MailTemplateRecord("Veränderbare Vorlage #1", "", "", null);

    private static MailTemplateRecord customTemplate2 = new MailTemplateRecord("Veränderbare Vorlage #2", "", "", null);

    private static MailTemplateRecord customTemplate3 = new MailTemplateRecord("Veränderbare Vorlage #3", "", "", null);

    //data object
    public MailTemplateRecord data;

    /**
     * Name last read from or written to the table. The UPDATE in writeChanges finds the row by it, so a
     * rename can change the name column.
     */
    private String savedName;

    /**
     * NOT_LOADED means the row has not been read, LOADED matches the table, and MODIFIED holds
     * unwritten edits. Package access lets the factory set it.
     */
    LoadState loadState = LoadState.NOT_LOADED;

    // preloaded empty template named "Leer"
    static private MailTemplate instance;

    static {
        // Preloaded empty template named Leer, marked LOADED so its accessors never query the
        // table. Its key's evaluation stays null.
        instance = new MailTemplate();
        instance.data.content = "";
        instance.data.setName("Leer");
        instance.loadState = LoadState.LOADED;
    }

    private static ObjectFactory factory;

    private static LoadableFactory cache;

    static {
        factory = new MailTemplateFactory();
        // get passes keys to the loadable factory built here around MailTemplateFactory, which
        // makes unloaded instances.
        cache = CacheFactory.create(factory);
    }

    /**
     * Returns an instance even when no row exists; only the first accessor call finds that out.
     * Unlike create and exists, it does not resolve the evaluation, so callers pass one that is
     * already resolved.
     */
    public static MailTemplate get(String name, Evaluation evaluation) {
        return (MailTemplate) cache.create(new MailTemplateKey(name, evaluation));
    }

    public static MailTemplate create(String name, String subject, String content, Evaluation evaluation) throws DuplicateKeyException {
        // Resolved first so the duplicate check, the key and the INSERT all use the same
        // evaluation.
        evaluation = resolveEvaluation(evaluation);

        MailTemplate ret = MailTemplate.get(name, evaluation);
        // ensureLoaded returns at once for a loaded or modified instance, whose key then equals
        // the new one and raises DuplicateKeyException. For an unloaded instance it queries the
        // row. If there is none, it sets the key to null. A key cleared by delete stays null. A
        // null key never equals a MailTemplateKey, so creation goes on.
        ret.ensureLoaded();
        if (new MailTemplateKey(name, evaluation).equals(ret.data.key)) {
            throw new DuplicateKeyException("Mailtemplate " + name + " (" + evaluation + ")");
        }

        // The cached instance is filled in memory and marked LOADED, so it needs no reread after
        // the INSERT.
        ret.data.subject = subject;
        ret.data.content = content;
        ret.data.key = new MailTemplateKey(name, evaluation);
        // savedName must equal the row's name so that a later UPDATE finds it.
        ret.savedName = name;
        ret.loadState = LoadState.LOADED;

        PreparedStatementWrapper stat = null;
        try {
            stat = dbManager.getPreparedStatement("INSERT INTO mailtemplate (name, subject, content, evalid) VALUES (?,?,?,?)");
            stat.setString(1, name);
            stat.setString(2, subject);
            stat.setString(3, content);
            stat.setInt(4, evaluation.getId());
            stat.executeUpdate();
        } finally {
            dbManager.returnPreparedStatement(stat);
        }
        // Dispatched only after the INSERT has run without throwing.
        DataChangeDispatcher.dispatch(new ContextHandler(ret));

        return ret;
    }

    /**
     * Queries the table directly, bypassing the cache. Returns true when at least one row matches
     * the name and the resolved evaluation.
     */
    public static boolean exists(String name, Evaluation evaluation) {
        evaluation = resolveEvaluation(evaluation);

        PreparedStatementWrapper stat = null;
        try {
            stat = dbManager.getPreparedStatement("SELECT name FROM mailtemplate WHERE name=? AND evalid=?");
            stat.setString(1, name);
            stat.setInt(2, evaluation.getId());
            ResultSetWrapper rs = stat.executeQuery();
            return rs.next();
        } finally {
            dbManager.returnPreparedStatement(stat);
        }
    }

    /**
     * After this the next accessor rereads subject and content from the table, so edits not yet
     * written are replaced by the stored values.
     */
    @Override
    public final void dispose() {
        //mark as not loaded
        loadState = LoadState.NOT_LOADED;
    }

    /**
     * Reads subject and content once per load cycle. It returns at once when LOADED or MODIFIED,
     * so unwritten edits are not overwritten. A null key, as after delete or a missing row, is
     * logged and left alone.
     */
    private void ensureLoaded() {
        if (isValid()) {
            return;
        }
        if (data.key == null) {
            LOG.error("attempt to reload null");
            return;
        }
        PreparedStatementWrapper stat = null;
        try {
            stat = dbManager.getPreparedStatement("SELECT content, subject FROM mailtemplate WHERE name=? AND evalid=?");
            stat.setString(1, data.key.name);
            stat.setInt(2, data.key.evaluation.getId().intValue());
            ResultSetWrapper rs = stat.executeQuery();
            // No row: the key is cleared and the state stays NOT_LOADED.
            if (!rs.next()) {
                data.key = null;
                return;
            }
            String content = rs.getStringByName("content");
            String subject = rs.getStringByName("subject");

            loadState = LoadState.LOADED;
            // savedName is taken from the key here so writeChanges can still find the row after a
            // rename.
            savedName = data.key.name;
            data.subject = subject;
            data.content = content;
        } finally {
            dbManager.returnPreparedStatement(stat);
        }
    }

    /**
     * MODIFIED also counts as valid, which is what stops ensureLoaded from rereading over edits.
     */
    @Override
    public final boolean isValid() {
        //loaded or modified counts as valid
        if (loadState != LoadState.NOT_LOADED) {
            return true;
        }
        return false;
    }

    /** Writes the template; the same as writeChanges. */
    public final boolean save() {
        return writeChanges();
    }

    @Override
    public final synchronized boolean writeChanges() {
        // Only a MODIFIED instance is written; any other state reports success without touching
        // the table. The method is synchronized, so writes on one instance do not interleave the
        // UPDATE and the savedName update.
        if (loadState != LoadState.MODIFIED) {
            return true;
        }
        if (data.key != null) {
            PreparedStatementWrapper stat = null;
            try {
                // Matches the row by savedName rather than the current name, so a rename through
                // setName updates the stored name. Example: savedName is Alt and the name was
                // changed to Neu. This gives WHERE name='Alt' and SET name='Neu', and after
                // success savedName becomes Neu.
                stat = dbManager.getPreparedStatement("UPDATE mailtemplate SET subject=?,content=?,name=? WHERE name=? AND evalid=?");
                stat.setString(1, getSubject());
                stat.setString(2, getContent());
                stat.setString(3, getName());
                stat.setString(4, savedName);
                stat.setInt(5, getEvaluation().getId());

                // Zero updated rows, for example when the row was deleted meanwhile, returns false
                // and keeps the instance MODIFIED.
                if (stat.executeUpdate() > 0) {
                    savedName = getName();
                    loadState = LoadState.LOADED;
                    return true;
                }
                return false;
            } finally {
                dbManager.returnPreparedStatement(stat);
            }
        }

        // Reached when the key is null, as after delete or a load that found no row.
        LOG.fatal("internal error. trying to save invalid object. Ignoring.");
        return false;
    }

    private MailTemplate() {
        // The record constructor already creates a key object, but with no name or evaluation.
        data = new MailTemplateRecord();
    }

    // package access for the factory
    MailTemplate(byte marker) {
        // The byte argument only gives the factory a constructor it can reach, since the
        // no-argument one is private.
        this();
    }

    //accessors load the record lazily
    public final String getSubject() {
        ensureLoaded();
        return data.subject;
    }

    public final void setSubject(String subject) {
        // Loads first. If MODIFIED were set before the first load, ensureLoaded would skip the
        // read for good, and writeChanges would then write null for the fields never read. The
        // other setters load first for the same reason.
        ensureLoaded();
        data.subject = subject;
        loadState = LoadState.MODIFIED;
    }

    public final String getContent() {
        ensureLoaded();
        return data.content;
    }

    public final void setContent(String content) {
        ensureLoaded();
        data.content = content;
        loadState = LoadState.MODIFIED;
    }

    public final void setName(String name) {
        ensureLoaded();
        // Changes only the name in the in-memory key. The table keeps the old name until
        // writeChanges, which finds the row by savedName.
        data.setName(name);
        loadState = LoadState.MODIFIED;
    }

    public final String getName() {
        ensureLoaded();
        return data.key.name;
    }

    public final Evaluation getEvaluation() {
        ensureLoaded();
        return data.key.evaluation;
    }

    public static Vector listFor(Evaluation evaluation) {
        // Adds the special evaluation's templates only when Initializer.isUnizensusDistribution()
        // is true and the current subject is not the root subject.
        return listFor(evaluation, (Initializer.isUnizensusDistribution() && !Subject.getRoot().equals(AppContext.getCurrentSubject())));
    }

    public static Vector listFor(Evaluation evaluation, boolean useSpecialpid) {
        // Collects cached, still unloaded instances, one per name of the resolved evaluation,
        // sorted by name. With useSpecialpid it appends those of the root subject's unpublished
        // special evaluation, also sorted by name. The vector is thus two sorted runs, not one.
        evaluation = resolveEvaluation(evaluation);

        Vector ret = new Vector();
        PreparedStatementWrapper stat = null;
        try {
            stat = dbManager.getPreparedStatement("SELECT name FROM mailtemplate WHERE evalid=? ORDER BY name");
            stat.setInt(1, evaluation.getId());
            ResultSetWrapper rs = stat.executeQuery();
            while (rs.next()) {
                ret.add(MailTemplate.get(rs.getStringByName("name"), evaluation));
            }

            if (useSpecialpid) {
                Evaluation special = Subject.getRoot().getUnpublishedSpecial();
                // Reuses the same prepared statement with only the evaluation id changed, so one
                // statement is returned in finally.
                stat.setInt(1, special.getId());
                rs = stat.executeQuery();
                while (rs.next()) {
                    ret.add(MailTemplate.get(rs.getStringByName("name"), special));
                }
            }

            return ret;
        } finally {
            dbManager.returnPreparedStatement(stat);
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public final void delete() {
        // getName and getEvaluation load first, so an unloaded instance still targets the right
        // row. Afterwards the key is null and the state NOT_LOADED, which lets create insert the
        // same name again on this cached instance.
        PreparedStatementWrapper stat = null;
        try {
            stat = dbManager.getPreparedStatement("DELETE FROM mailtemplate WHERE name=? AND evalid=?");
            stat.setString(1, getName());
            stat.setInt(2, getEvaluation().getId());
            stat.executeUpdate();
            data.key = null;
            loadState = LoadState.NOT_LOADED;
        } finally {
            dbManager.returnPreparedStatement(stat);
        }
        DataChangeDispatcher.dispatch(new ContextHandler(this));
    }

    @Override
    public final boolean canDelete() {
        // True only when the template's evaluation equals the resolved current evaluation.
        // Templates that listFor appended from a different evaluation report false.
        return getEvaluation().equals(resolveEvaluation(AppContext.getCurrentEvaluation()));
    }

    public static MailTemplate createFromRecord(MailTemplateRecord record) throws DuplicateKeyException {
        // Copies the record's name, subject and content into the resolved current evaluation; the
        // record's own evaluation is ignored.
        return MailTemplate.create(record.key.name, record.subject, record.content, resolveEvaluation(AppContext.getCurrentEvaluation()));
    }

    public static String getContentOf(MailTemplateRecord record) {
        // Example: a null record, a name with no row in the current evaluation, or a stored null
        // content all yield an empty string. getSubjectOf below works the same way.
        MailTemplate template = findByRecord(record);
        String content;
        if (template == null || (content = template.getContent()) == null) {
            content = "";
        }
        return content;
    }

    public static String getSubjectOf(MailTemplateRecord record) {
        MailTemplate template = findByRecord(record);
        String subject;
        if (template == null || (subject = template.getSubject()) == null) {
            subject = "";
        }
        return subject;
    }

    /**
     * exists is checked first because get returns an object even without a row. The name is looked
     * up in the resolved current evaluation, not in the record's.
     */
    private static MailTemplate findByRecord(MailTemplateRecord record) {
        if (record == null) {
            return null;
        }

        Evaluation evaluation = resolveEvaluation(AppContext.getCurrentEvaluation());

        if (MailTemplate.exists(record.key.name, evaluation)) {
            return MailTemplate.get(record.key.name, evaluation);
        }

        return null;
    }

    /**
     * Inserts the default texts into the evaluation. Names already present are skipped through the
     * ignored DuplicateKeyException, so calling it again adds only the missing ones. The
     * interactive result template is added only when its feature flag is enabled.
     */
    public static void createDefaultTemplates(Evaluation evaluation) {
        List<MailTemplateRecord> list = new ArrayList<MailTemplateRecord>();
        list.add(previewTemplate);
        list.add(resultsReadyTemplate);
        list.add(evaluationStartedTemplate);
        list.add(questionnaireTemplate);
        list.add(tokenTemplate);
        if (Initializer.isFeatureEnabled(Feature.DATENDESTILLE)) {
            list.add(interactiveResultTemplate);
        }
        list.add(resultsOnlineTemplate);
        list.add(participantStartTemplate);

        for (MailTemplateRecord r : list) {
            try {
                MailTemplate.create(r.key.name, r.subject, r.content, evaluation);
            } catch (DuplicateKeyException ignored) {
            }
        }
    }

    /**
     * Runs in two passes. The first creates the templates that fit the participant type. The
     * second deletes the templates that do not fit, but only when subject and content still equal
     * the defaults, so edited copies stay. With a null evaluation both lists stay empty and
     * nothing happens.
     */
    public static void initializeTemplates(Evaluation eval) {
        List<MailTemplateRecord> list;
        list = new ArrayList<MailTemplateRecord>();
        if (eval != null) {
            // Anonymous gets the access link template, and pseudonymous gets none of the invite
            // templates. Any other type gets invite and reminder in the variant that matches the
            // salutation column.
            if (eval.getParticipantType() == ParticipantType.ANONYMOUS) {
                list.add(anonymousAccessTemplate);
            } else if (eval.getParticipantType() != ParticipantType.PSEUDONYMOUS) {
                if (eval.isParticipantColumnActive(ParticipantColumn.SALUTATION)) {
                    list.add(namedInviteTemplate);
                    list.add(reminderTemplate);
                } else {
                    list.add(namedInviteNoSalutationTemplate);
                    list.add(reminderNoSalutationTemplate);
                }
            }

            //add custom templates
            list.add(customTemplate1);
            list.add(customTemplate2);
            list.add(customTemplate3);
        }

        for (MailTemplateRecord r : list) {
            try {
                MailTemplate.create(r.key.name, r.subject, r.content, eval);
            } catch (DuplicateKeyException ignored) {
            }
        }

        // Second list: templates that do not fit. Example: a named evaluation with the salutation
        // column active removes the anonymous access template and the variants without salutation,
        // the mirror of what the first pass created.
        list = new ArrayList<MailTemplateRecord>();
        if (eval != null) {
            ParticipantType part = eval.getParticipantType();
            if (part == ParticipantType.ANONYMOUS || part == ParticipantType.PSEUDONYMOUS) {
                list.add(namedInviteTemplate);
                list.add(reminderTemplate);
                list.add(namedInviteNoSalutationTemplate);
                list.add(reminderNoSalutationTemplate);
                if (part == ParticipantType.PSEUDONYMOUS) {
                    list.add(anonymousAccessTemplate);
                }
            } else {
                list.add(anonymousAccessTemplate);
                if (eval.isParticipantColumnActive(ParticipantColumn.SALUTATION)) {
                    list.add(namedInviteNoSalutationTemplate);
                    list.add(reminderNoSalutationTemplate);
                } else {
                    list.add(namedInviteTemplate);
                    list.add(reminderTemplate);
                }
            }
        }

        for (MailTemplateRecord r : list) {
            if (MailTemplate.exists(r.key.name, eval)) {
                MailTemplate tmpl = MailTemplate.get(r.key.name, resolveEvaluation(eval));
                // Both subject and content must match the defaults under Messages.equalsCollated,
                // so a template whose text was changed survives.
                if (Messages.equalsCollated(tmpl.getContent(), r.content) && Messages.equalsCollated(tmpl.getSubject(), r.subject)) {
                    tmpl.delete();
                }
            }
        }
    }

    /**
     * Returns the evaluation unchanged when Initializer.isQuestorAnyDistribution() is true.
     * Otherwise it maps the evaluation to its subject's unpublished special evaluation, so all
     * evaluations of one subject share one template set.
     */
    public static Evaluation resolveEvaluation(Evaluation eval) {
        if (Initializer.isQuestorAnyDistribution()) {
            return eval;
        }
        return eval.getSubject().getUnpublishedSpecial();
    }

    @Override
    public int compareTo(Object t) {
        // The cast throws ClassCastException for any other type. Both names are loaded before the
        // localized comparison.
        MailTemplate x = (MailTemplate) t;
        return Messages.compareLocalized(getName(), x.getName());
    }

    @Override
    public final Object getData() {
        // Returns the key, not the template's text.
        return data.key;
    }
}
