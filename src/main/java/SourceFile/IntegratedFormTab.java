/*
 * Builds the settings tab for integrated PDF forms. createContent creates every print option,
 * collects them all in components, and lays out a titled two-column form inside a scroll pane;
 * some options appear only for regular exams or with an advanced licence. createSolution copies
 * the options' current values into the inherited settings object, fixes the sheet kind, merge,
 * duplex and layout, and returns that object as the exporter. The tab counts as disabled while the
 * application has two option sets.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class IntegratedFormTab extends IntegratedPrintSettings {
    IntegratedFormTab(PrintCondition enableCondition, PrintCondition resetCondition, PreviewMode examType) {
        super(false, enableCondition, resetCondition, examType);
    }

    @Override
    public final JComponent createContent() {
        // Every option field is recreated on each call, and components is replaced below, so
        // options from an earlier call are no longer collected.
        pageNumbering = PrintOption.createVignetteOption();

        informationPerQuestion = PrintOption.createPointsOption();
        questionInfoOption = PrintOption.createQuestionNumbersOption();
        questionPageOption = PrintOption.createOptionCountOption();
        fileNamePattern = PrintOption.createOptionCountInfoOption();

        pageOptionOne = PrintOption.createPageNumberOption();
        dividerPosition = PrintOption.createDividerPositionOption();

        participantData = PrintOption.createTextOption("exam.participant.data", "exam.sheet.topright.anon", "exam.sheet.topright.generic", true);
        topRightSize = PrintOption.createFontSizeOption("exam.sheet.topright.size");

        headerLeftOffset = PrintOption.createNormalFontSizeOption();
        headerRightOffset = PrintOption.createHeadingFontSizeOption();
        footerOffset = PrintOption.createCatalogTitleFontSizeOption();

        // Built from the list settings for the normal questionnaire kind, and kept only in this
        // local variable rather than a field.
        PrintOption normalKindOption = PrintOption.createLeftDividerOption(AppContext.getListSettings().forMode(QuestionnaireKind2.NORMAL));

        instructionText = new PdfFormIntroPanel();
        duplexSettings = new AnonymityFieldsPanel(true);

        // components receives every option, including those placed on the panel only under a
        // condition further down.
        components = new ArrayList<PrintOption>();

        components.add(duplexSettings);

        components.add(informationPerQuestion);
        components.add(questionInfoOption);
        components.add(questionPageOption);
        components.add(fileNamePattern);

        components.add(pageOptionOne);
        components.add(dividerPosition);
        components.add(participantData);
        components.add(topRightSize);
        components.add(footerOffset);
        components.add(headerLeftOffset);
        components.add(headerRightOffset);

        components.add(normalKindOption);
        components.add(instructionText);

        components.add(pageNumbering);

        // Two-column grid that wraps after each pair of cells: labels get a preferred width of 200
        // and at most 300, fields 400 and at most 750; spanX rows such as headings take the whole
        // width.
        ScrollableMigPanel contentPanel = new ScrollableMigPanel(new LC().fill().wrapAfter(2), new AC().size(":200:300").gap().size(":400:750"));
        contentPanel.setBackground(AppContext.getTheme().getBackgroundColor());

        contentPanel.add(UiFactory.createLabel(getTitle(), UiConstants.LARGE_TITLE_FONT), new CC().spanX().gapBottom("unrel"));
        contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexamintegrated.ti.first.page.head"), UiConstants.BOLD_LARGE_FONT), new CC().spanX());

        normalKindOption.addToPanel(contentPanel);
        instructionText.addToPanel(contentPanel);

        footerOffset.addToPanel(contentPanel);

        contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexamintegrated.ti.on.every.page"), UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));
        headerLeftOffset.addToPanel(contentPanel);
        headerRightOffset.addToPanel(contentPanel);

        pageOptionOne.addToPanel(contentPanel);

        // The participant-data text appears only for regular exams, and its font size needs an
        // advanced licence as well; createSolution reads both values even when they are not shown.
        if (examType == PreviewMode.REGULAR) {
            participantData.addToPanel(contentPanel);

            if (KlausMain.isAdvancedLicence()) {
                topRightSize.addToPanel(contentPanel);
            }
        }

        pageNumbering.addToPanel(contentPanel);

        contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexamintegrated.ti.information.per.question"), UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));

        informationPerQuestion.addToPanel(contentPanel);
        questionInfoOption.addToPanel(contentPanel);

        questionPageOption.addToPanel(contentPanel);
        fileNamePattern.addToPanel(contentPanel);

        contentPanel.add(PrintOption.createGenerationInfoLabel(), new CC().spanX().gapY("10", "0"));

        duplexSettings.addToPanel(contentPanel);

        // The divider-position heading and its option are shown only with an advanced licence.
        if (KlausMain.isAdvancedLicence()) {
            contentPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexamintegrated.ti.divider.position"), UiConstants.BOLD_LARGE_FONT), new CC().spanX().gapY("10", "0"));

            dividerPosition.addToPanel(contentPanel);
        }

        JScrollPane pane = UiFactory.createScrollPane(contentPanel, 20, 31);

        // The root panel has no insets, so the scroll pane can grow and push to fill all the
        // space.
        ScrollableMigPanel rootPanel = new ScrollableMigPanel(new LC().fill().insetsAll("0"));

        rootPanel.add(pane, new CC().grow().push());

        return rootPanel;
    }

    @Override
    public final AnswerSheetType getFormType() {
        return AnswerSheetType.PDF_FORM;
    }

    @Override
    final ExamExporter createSolution() {
        // Each call writes into the same inherited settings object and returns it, so the previous
        // call's values are overwritten. The casts expect the value type each option yields; any
        // other type throws ClassCastException.
        settings.sheetKind = AnswerSheetType.PDF_FORM;
        settings.firstPageNumber = (Integer) dividerPosition.getValue();
        settings.showBorders = (Boolean) informationPerQuestion.getValue();
        settings.colorPrinting = (Boolean) questionInfoOption.getValue();
        settings.autoRotate = (Boolean) pageOptionOne.getValue();
        settings.watermark = (String) participantData.getValue();
        settings.filePattern = duplexSettings.getBaseFileName();
        // Merge mode, duplex, sheet title and paper layout are fixed here for forms rather than
        // read from options.
        settings.mergeMode = PdfCompositionType.INDIVIDUAL;
        settings.duplexMode = DuplexMode.NO_DUPLEX;
        settings.sheetTitle = null;
        settings.paperLayout = CalibrationPosition.EXTRA_DOCUMENT;
        settings.useHeader = (Boolean) questionPageOption.getValue();
        settings.headerText = (String) fileNamePattern.getValue();
        settings.columnCount = (Integer) topRightSize.getValue();
        settings.marginLeft = (Integer) headerLeftOffset.getValue();
        settings.marginTop = (Integer) headerRightOffset.getValue();
        settings.marginBottom = (Integer) footerOffset.getValue();
        settings.bothSides = (Boolean) pageNumbering.getValue();
        return settings;
    }

    @Override
    public final OutputMode getFileType() {
        return OutputMode.PDFFORM;
    }

    @Override
    public final String getDisabledReason() {
        // A non-null text marks the tab unusable, and PrintButtonListener then only shows it; null
        // is returned unless the application has two option sets.
        if (Application.hasTwoOptionSets()) {
            return "Integrierte Formulare sind nur in Verbindung mit der Pr\u00fcflingszuordnung: \"Pers\u00f6nliche B\u00f6gen\" verwendbar.";
        }
        return null;
    }

    /**
     * getReason applies the same rule, so the options dialog disables this tab in the same case.
     */
    @Override
    final String getReason() {
        return getDisabledReason();
    }

    @Override
    protected final String getFilePatternKey() {
        return "answersheet.filepattern.integratedform";
    }
}
