/*
 * Provides a view with three print buttons. Each one exports a single bar chart of exam results as
 * a PDF, grouped by point sum, by grading key or by exam part. createContent builds the panel once
 * and wires each button to a small listener that calls the static createChart with its grouping.
 * createChart asks for a target file through that grouping's own save-file field, then
 * reconfigures the panel's single shared task and queues it with ActionRunner. reset must run
 * after createContent, because it uses the exam-part button that createContent creates.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class BarChartPanel extends AbstractView {
   
	private ScrollableMigPanel panel;
    
    
    
    /**
     * Each grouping has its own save-file field under its own key, so the chooser keeps a separate
     * last path for each chart type.
     */
    FileSettingField pointSumSaveFile = new DirectoryItem(FileChooserMode.SAVE_FILE,
        "pdf", "save.histo", Messages
            .getDefaultMessage("examchart.de.file.name"),
        Application.getDefaultDialogHelper());
    
    FileSettingField gradingKeySaveFile = new DirectoryItem(FileChooserMode.SAVE_FILE,
        "pdf", "save.histo.gk", Messages
            .getDefaultMessage("examchart.de.file.name.grading.keys"),
        Application.getDefaultDialogHelper());
    
    FileSettingField examPartSaveFile = new DirectoryItem(FileChooserMode.SAVE_FILE,
        "pdf", "save.histo.ep", Messages
            .getDefaultMessage("examchart.de.file.name.exam.parts"),
        Application.getDefaultDialogHelper());


    
    /**
     * All three buttons share this one task instance, and createChart overwrites its whole
     * configuration before each queueing.
     */
    ValueResultsTask chartGenerator = new ValueResultsTask();

    /**
     * Static, so the message is looked up once when the class is initialised and reused for every
     * cancelled chooser.
     */
    static final String abortedMessage = Messages
        .getDefaultMessage("examchart.er.aborted.generation");    
    
    
    /**
     * Kept as a field, unlike the other two buttons, because reset changes its enabled state and
     * tooltip.
     */
    private JButton examPartButton;



	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.bar.chart");
	}

	@Override
	public final JComponent createContent() {
		
		// The panel is built on the first call only, and later calls return the same cached
		// instance.
		if (panel == null){
			
			TooltipButton pointSumButton;
			(pointSumButton = UiFactory.createSizedButton(Messages.getDefaultMessage("examresultannouncment.bt.print")))
          .addActionListener(new PointSumAction(this));
      
      TooltipButton gradingKeyButton;
      (gradingKeyButton = UiFactory.createSizedButton(Messages.getDefaultMessage("examresultannouncment.bt.print")))
          .addActionListener(new GradingKeyAction(this));
      
      
      examPartButton = UiFactory.createSizedButton(Messages.getDefaultMessage("examresultannouncment.bt.print"));
      examPartButton.addActionListener(new ExamPartAction(this));
      
      
      // One component per row, in a single centred column.
      panel = new ScrollableMigPanel(new LC().wrapAfter(1).fill(), new AC().align(
          "center"));
      // This empty label and the one at the end both grow and push vertically, so they split the
      // spare height and keep the headings and buttons in the vertical middle.
      panel.add(UiFactory.createEmptyLabel(), new CC().growY().pushY());
      
      
      
      
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.bt.print.points"), UiConstants.BOLD_LARGE_FONT));
      // A bottom gap of twice the unrelated spacing separates each button from the next heading.
      panel.add(pointSumButton, new CC().gapBottom("2*unrel"));
      

      
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.bt.print.grading.keys"), UiConstants.BOLD_LARGE_FONT));
      panel.add(gradingKeyButton, new CC().gapBottom("2*unrel"));
      
      
      
      
      // Without the advanced licence the exam-part row is not added, but the button is still
      // created so reset can address it.
      if (KlausMain.isAdvancedLicence()){
      
      panel.add(UiFactory.createLabel(Messages.getDefaultMessage("examresultannouncment.bt.print.exam.parts"), UiConstants.BOLD_LARGE_FONT));
      panel.add(examPartButton, new CC().gapBottom("2*unrel"));
      
      
      
      }
      
      panel.add(UiFactory.createEmptyLabel(), new CC().growY().pushY());			
			
			
			
		}
		
		
		return panel;
	}

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("klausresult.bar.chart");
	}

	@Override
	public final String getSectionKey() {
		return "verwalten";
	}

	@Override
	public final String getName6() {
		return Messages.getDefaultMessage("klausresult.bar.chart");
	}

	@Override
	public final void reset() {
		// With one section or none, the button is disabled and the tooltip explains why; with two
		// or more, the tooltip is cleared by setting it to null.
		boolean enableButton = ExamPerspective.countSections(false) > 1;
    String toolTip = null;
    if (!enableButton){
      toolTip = Messages.getDefaultMessage("examchart.tt.only.one.exam.part");
    }
    
    examPartButton.setToolTipText(toolTip);
    examPartButton.setEnabled(enableButton);
		

	}
	
	
	@Override
	public final void refresh(){
		
	}

  /**
   * Asks for the target file and generates the bar chart for the given grouping as PDF.
   */
  static void createChart(BarChartPanel owner, ChartGrouping grouping) {

    FileSettingField saveFile;

    // Point sum and grading key each pick their own field, and any other grouping, here
    // BY_EXAM_PART, falls through to the exam-part field.
    if (grouping == ChartGrouping.BY_GRADING_KEY) {
      saveFile = owner.gradingKeySaveFile;
    }
    else if (grouping == ChartGrouping.BY_POINT_SUM) {
      saveFile = owner.pointSumSaveFile;
    }
    else {
      saveFile = owner.examPartSaveFile;
    }
    saveFile.showChooser();
    String filePath;
    // A null path means the chooser was dismissed, which only reports the aborted message and
    // queues nothing.
    if ((filePath = saveFile.getSelectedPath()) != null) {
      
      ExamResultChartPage chart = new ExamResultChartPage(grouping, null, 20);
      Vector items = new Vector(1);
      items.add(chart);
      // The task writes into the parent directory and is given the chosen file name, so choosing
      // /a/b/chart.pdf targets directory /a/b with name chart.pdf.
      File file = new File(filePath);
      owner.chartGenerator.configure(file.getParent(), items, null, new FixedNameResolver(file.getName()), true, false, 
          null, null, null, OutputFormat.PDF, Language.CANONICAL_LANGUAGE);
      owner.chartGenerator.setSucceededMessage(Messages
          .getDefaultMessage("examchart.it.successfully.generated"));
      owner.chartGenerator
          .setFailedMessage(Messages.getDefaultMessage("examchart.er.error.on.writing.chart"));
      owner.chartGenerator.displayName = Messages.getDefaultMessage("examchart.it.gen.chart");
      // The completion listener receives the save-file field together with the title, the detail
      // text and the closing tag for the finished notice.
      owner.chartGenerator
          .setFinishedListener(new ReportCompletionListener(
            saveFile, Messages.getDefaultMessage("examchart.ti.generated"), Messages
                .getDefaultMessage("examchart.it.generated.detail"), "</html>"));
      
      ActionRunner.queueAction(owner.chartGenerator);
    }
    else {
      MessageBus.reportInfo(abortedMessage);
    }
  }
	
}
