/*
 * Inserts imported questions into the current exam definition, into the first top-level block that
 * is an exam part and not meta questions. A question with an image is wrapped in its own vignette
 * block with two empty explanations and a size-limited picture. Other questions go straight into
 * the exam-part block. After every block is saved, the catalog is reloaded and the exam reset.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class QtiImportTask extends BackgroundTask {
    /**
     * Set by `QtiImportModule.getPanel` before `execute` runs.
     */
    QtiImportData importData;

    static  {
        Logger LOG = Logger.getLogger(QtiImportTask.class);
    }

    @Override public void execute() {
        QuestionCatalog2 rootBlock = Application.getExamDefinition();
        rootBlock.setPointsInterval(importData.course);
        // Each question created below gets `question.ident` as its external id.
        rootBlock.setAttribute(CatalogOption.USE_EXTID_IN_RAWDATA, "true");

        QuestionBlock importBlock = null;
        QuestionBlock topBlock = rootBlock.getTopBlock();
        // Takes the first child in element order that has a question block which is an exam part
        // and not meta questions.
        Iterator it = ((List) topBlock.items.getElements()).iterator();
        while (it.hasNext()) {
            ChildElement el;
            QuestionBlock block;
            if ((block = (el = (ChildElement) it.next()).questionBlock) != null) {
                if (block.isExamPart()) {
                    if (!block.isMetaQuestions()) {
                        importBlock = el.questionBlock;
                        break;
                    }
                }
            }
        }
        if (importBlock == null)
            throw new AppException("Konnte Fragen nicht einfügen. Kein Prüfungsteil gefunden.");

        // Positions within the exam-part block, shared by vignette blocks and plain questions. An
        // image question followed by a plain one puts the vignette at 0 and the plain question at
        // 1.
        int place = 0;
        Iterator iterator = importData.questions.iterator();
        while(iterator.hasNext()) {
            ImportedQuestion question = (ImportedQuestion) iterator.next();
            // Position innerhalb des Vignetten-Blocks
            int subPlace = 0;
            QuestionBlock target = null;
            if (question.image != null) {
                target = QuestionBlock.findByData(new QuestionBlockData(null, null, 0, false, false, RepeatMode.VERANSTALTUNG));
                target.setParent(importBlock);
                target.setPlace(place++);
                target.setSetting(QuestionBlockAttribute.KLAUS_TYPE,  "vignette");

                // Inside a vignette the two explanations take positions 1 and 2, the image 3, and
                // the question itself 4.
                Question3.createExplanation("", target, ++subPlace, false);
                Question3.createExplanation("", target, ++subPlace, false);

                Map images = new HashMap(1);
                images.put(Language.CANONICAL_LANGUAGE, question.image);
                Dimension dimension;
                try {
                    BufferedImage img = ImageIO.read(question.image);
                    // `ImageIO.read` returns null when no installed reader handles the image
                    // format.
                    if (img == null)
                        throw new AppException("Konnte Fragen nicht einfügen. Bildformat wird nicht unterstützt.");
                    // Example: an image 720 px high becomes 254 mm, above the 220 mm limit, so it
                    // is scaled down.
                    dimension = new Dimension(pointsToMillimetres(img.getWidth()), pointsToMillimetres(img.getHeight()));

                    int maxWidth = 170;
                    int maxHeight = 220;

                    if (dimension.width > maxWidth
                            || dimension.height > maxHeight) {
                        // Both sides are multiplied by the factor from `getScaleToFit` and
                        // truncated to int.
                        double factor = DialogUtils.getScaleToFit(dimension,
                                new Dimension(170, 220));
                        dimension = new Dimension((int) (factor * dimension.width),(int) (factor * dimension.height));
                    }
                } catch (IOException e) { throw new AppException(e); }
                Question3.createImage("", target, ++subPlace, images, dimension.width, dimension.height).save();
            }

            int thisPlace;
            if (target != null) {
                thisPlace = ++subPlace;
            } else {
                thisPlace = place++;
            }
            if (target == null) target = importBlock;

            // A question with null or empty answers becomes a free-text question.
            if (question.answers == null || question.answers.isEmpty()) {
                Question3 freeText = Question3.createFreeText(question.title, question.points, target, thisPlace, false, false, false, 7);
                freeText.setExternalId(question.ident);
                freeText.save();
            } else {
                // `corrs` runs parallel to `answers`, holding 1 for a correct answer and 0
                // otherwise. A null `correctAnswers` marks every answer 0.
                List corrs = new ArrayList();
                for (String answer : (List<String>) question.answers) {
                    if (question.correctAnswers != null
                            && question.correctAnswers.contains(answer))
                        corrs.add(1);
                    else
                        corrs.add(0);
                }
                Question3 multi = Question3.createMultipleChoice(question.title, question.points, target, thisPlace, false, false, question.multipleChoice, question.answers, corrs, null, null);
                multi.setExternalId(question.ident);
                multi.save();
            }
            // Vignette blocks are saved after their content. The exam-part block is saved once
            // after the loop.
            if (target != importBlock) {
                target.save();
            }
        }

        importBlock.save();

        rootBlock.save();

        // The catalog is reloaded after saving, and then the exam is reset.
        CatalogLoadTask loadCatalog = new CatalogLoadTask();
        loadCatalog.execute();

        Application.resetExam();
    }

    /**
     * Treats each pixel as a point at 72 per inch, then converts inches to millimetres and
     * truncates. For example, 100 becomes 35.27, giving 35.
     */
    private static int pointsToMillimetres(int i) {
        return (int) (i / 72f * 2.54f * 10);
    }

    public String getName() {
        return "Fragen anlegen";
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
