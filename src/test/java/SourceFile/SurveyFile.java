/*
 * Creates a complete survey database in an HSQLDB file in the given folder, using the program's
 * own initialisation, schema and model classes, for tests that read it later. The constructor must
 * run in this order: initialise, connect, create and update the schema, and register token types
 * before any model object is made. It then creates the catalog environments, a subject tree, one
 * survey with three courses sharing one catalog, two stored questionnaires for the finished
 * course, that course's printed questionnaire, and the survey's tokens. The fields expose the
 * created survey, courses, questions and token codes to the tests.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.db.DatabaseSchema;

import java.io.File;
import java.util.HashMap;

/**
 * A survey data file for the web tests, built through the program's own database and model classes:
 * one online, running survey with two running courses and a finished one, a questionnaire of a block heading, a scale, a
 * required free-text question, an explanation, a single choice and an image, and two tokens.
 */
final class SurveyFile {
    /**
     * The created objects are kept so the tests can look up their ids and names. tokens holds the
     * codes created at the end of the constructor.
     */
    Evaluation survey;
    Course2 course, second, finished;
    Question3 scale, freeText, choice;
    String[] tokens = { "tok-1-abc", "tok-2-def" };

    SurveyFile(File dir) throws Exception {
        // Initialisation and the database connection must come before the schema is created, and
        // the schema must exist before any model class below writes to it.
        Initializer.initialize(null, null);
        String url = "jdbc:hsqldb:file:" + new File(dir, "questordb");
        Initializer.getDbmsHolder().init(new DatabaseSettings("filedb", "pr\u00e4fix", "Fixed File DB", "sa", "", url,
                "foo", SqlDialect.forUrl(url), false));
        DatabaseSchema.createSchema(SurveyProduct.QUESTOR);
        DatabaseSchema.updateSchema(false);
        UnizensusBetreuer.registerTokenTypes();

        // the catalog environments the settings look up; a file of the current schema version does
        // not have them yet (the start of the exam program adds them to older files only)
        java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
        GlobalEvaluation.createFromValues("pubcatalogs", today, today, "pubcatalogs", true, false);
        GlobalEvaluation.createFromValues("unpubcatalogs", today, today, "unpubcatalogs", true, false);

        // the survey lives where QuestorApp puts it: below the subject "Questor", the third subject
        Initializer.getDbmsSettings().restartSequence("fachseq", Subject.ROOT_ID.intValue() + 1);
        Subject.create("TestFach", null);
        survey = Evaluation.create("Mensa-Umfrage", Subject.create("Questor", Subject.getRoot()));
        Person lecturer = Person.createFromFields("Muster", "Erika", "erika@example.org", "", Secretariat.none, "", true,
                false, Subject.getRoot(), Language.getDefaultLanguage(), null, null);
        // Gives the lecturer an external id, in the same way as the course's external id set
        // below.
        lecturer.setAttribute(PersonIdType.STUDIP_HASH, "doz1");
        Category category = Category.create(new Category2("Allgemein", survey, 1));
        course = Course2.create(new CourseSpec(survey, "4711", "Essen und Trinken", lecturer, category, null, null, 0,
                Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));

        QuestionCatalog2 catalog = QuestionCatalog2.create("Mensa", survey, "Mensa", "", 0);
        QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData("Essen", catalog.getTopBlock(), 0, false,
                false, RepeatMode.VERANSTALTUNG));
        Question3.createSubHeading("Ausleihe & R\u00fcckgabe <Teil 1>", block, Integer.valueOf(0), Boolean.FALSE);
        AnswerRange2 range = AnswerRange2.create(Language.getLanguage("de"), "gut", "schlecht", Integer.valueOf(5),
                OptimumSide.values()[0], new HashMap());
        scale = Question3.createScaled("Wie schmeckt das Essen?", range, block, Integer.valueOf(1), Boolean.FALSE,
                Boolean.FALSE, Boolean.FALSE, Integer.valueOf(1));
        freeText = Question3.createFreeTextDefault("Was fehlt Ihnen?[br]Bitte [b]Titel[/b] nennen.", block,
                Integer.valueOf(2), Boolean.FALSE, Boolean.TRUE, Boolean.FALSE);
        Question3.createExplanation("Bitte ehrlich & offen antworten.", block, Integer.valueOf(3), Boolean.FALSE);
        choice = Question3.createMultipleChoice("Wie oft essen Sie hier?", null, block, Integer.valueOf(4), Boolean.FALSE,
                Boolean.FALSE, false, new java.util.Vector(java.util.List.of("nie", "oft")), null, null, null);
        File picture = new File(dir, "mensa.png");
        // A 2 by 2 black RGB image is written as a PNG file because the image question stores a
        // file for each language.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Question3.createImage("Mensa", block, Integer.valueOf(5), java.util.Map.of(Language.CANONICAL_LANGUAGE, picture),
                Integer.valueOf(50), Integer.valueOf(30));
        catalog.save();
        course.addCatalogs(java.util.Collections.singletonList(catalog));
        course.setAttribute(AttributeKey.STUDIP_VL_ID, "sem-4711");
        // Stores the catalog assignment and the course attribute before the other courses are
        // made.
        course.writeChanges();
        second = Course2.create(new CourseSpec(survey, "4713", "Cafeteria", lecturer, category, null, null, 0,
                Boolean.TRUE, null, null, null, null, null, null, null, null, null, null, null, null));
        second.addCatalogs(java.util.Collections.singletonList(catalog));
        // a third course whose survey is over, with two questionnaires returned
        finished = Course2.create(new CourseSpec(survey, "4712", "Mittagstisch", lecturer, category, null,
                EvaluationPhase.FINISHED, 0, Boolean.TRUE, null, null, null, null, null, null, null, null, null, null,
                null, null));
        finished.addCatalogs(java.util.Collections.singletonList(catalog));
        // Stores two questionnaires for the finished course. Both answer the scale with 4 and
        // differ only in their free text.
        for (String answer : new String[] { "Suppe", "Nachtisch" }) {
            PageBuilder builder = new PageBuilder(finished.getCourseSpec(), new SheetFilter(finished),
                    Language.getDefaultLanguage());
            HashMap answers = new HashMap();
            // Answers are keyed by the question id as a string and hold a list of values, even for
            // a single answer.
            answers.put(scale.getId().toString(), new java.util.ArrayList(java.util.List.of("4")));
            answers.put(freeText.getId().toString(), new java.util.ArrayList(java.util.List.of(answer)));
            builder.putAnswers(answers);
            // Pages through the whole questionnaire until nextPage returns null, so buildResult
            // sees every page.
            while (builder.nextPage() != null) {
            }
            CollectionPair result = builder.buildResult(finished);
            Rating.saveRatings(result.left, result.right, new java.util.ArrayList(), null, finished, 0, false,
                    builder.language);
        }

        // the printed questionnaire of the finished course, as printing stores it
        File pdf = new File(dir, "fragebogen.pdf");
        try {
            // Writes a one-page PDF and stores it as the printed questionnaire of the finished
            // course.
            com.lowagie.text.Document doc = new com.lowagie.text.Document();
            com.lowagie.text.pdf.PdfWriter.getInstance(doc, new java.io.FileOutputStream(pdf));
            doc.open();
            doc.add(new com.lowagie.text.Paragraph("Fragebogen Mittagstisch"));
            doc.close();
            Questionnaire.save2(new QuestionnaireData(finished, Language.getDefaultLanguage(), "",
                    QuestionnaireType.TYPE_NORMAL)).savePDF(pdf);
        } catch (Exception e) {
            // Checked exceptions from writing or storing the PDF are rethrown unchecked, so the
            // constructor fails as a whole.
            throw new IllegalStateException(e);
        }

        // Both tokens belong to one authentication domain of the survey and use the default token
        // type.
        AuthDomain domain = AuthDomain.create(survey);
        for (String t : tokens) {
            Token.create(t, domain, TokenType.getDefault());
        }
    }
}
