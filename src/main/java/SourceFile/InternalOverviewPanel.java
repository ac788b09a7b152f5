/*
 * Provides the internal overview view, where the user sets a title, introduction text, logo, point
 * and percentage options and optional meta questions, then prints a participant list as a PDF.
 * createContent builds these controls once and hands them to listeners, which share state through
 * this panel's package-visible fields. reset needs createContent to have run; it reloads the
 * title, fills the meta-question boxes from the current questions and syncs the sort-variant
 * selector. InternalOverviewPrintListener later reads those fields, including metaQuestionItems
 * set by reset, to build and queue the report.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class InternalOverviewPanel extends AbstractView {

  
  private ScrollableMigPanel panel;

  /**
   * Save-file field for the report PDF, keyed so the chooser keeps its last path.
   */
  FileSettingField scheinFile = new DirectoryItem(FileChooserMode.SAVE_FILE,
      "pdf", "save.scheinliste", Messages
          .getDefaultMessage("examinternaloverview.de.filename"), Application
          .getDefaultDialogHelper());


  /**
   * A single generation task, reconfigured by the print listener on every print.
   */
  ValueResultsTask scheinGenerator = new ValueResultsTask();

  ConfigTextEditor explanationPane;
  JTextField titleField;

  JCheckBox pointsPerQuestionBox;

  static final String abortedMessage = Messages
      .getDefaultMessage("examinternaloverview.it.print.aborted");

  
  
  
  /**
   * Holds the check boxes created in createContent; together with metaQuestionItems, box i stands
   * for item i. Both stay null unless the meta-question feature is enabled.
   */
  List metaQuestionBoxes;
  
  Vector metaQuestionItems;
  
  SortVariantSelector pointsOptions;
  
  
	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausresults.bt.internal.overview");
	}

	@Override
	public final JComponent createContent() {
		if (panel == null){
			
		
		
		    // make sure the explanation text exists, then prepare the logo chooser.
		    DefaultProperty
		        .insertIfAbsent("klaus.scheinExplanation", Application.getCurrentEvaluation().getSubject(), "");
		    // The chooser and the logo check box below use the same logo key, so both refer to the
		    // same stored logo.
		    LogoChooser logoChooser = new FileDataLoader("klaus.scheinLogo", DatabaseAccess
		        .getDatabase());
		    explanationPane = new ConfigTextEditor("klaus.scheinExplanation");
		
		
		
		    pointsPerQuestionBox = UiFactory.createCheckBox(Messages
		        .getDefaultMessage("examinternaloverview.list.points.for.each.question"), false);
		    pointsPerQuestionBox.addActionListener(new PointsBoxListener(this));
		    
		    
		    
		    	 final JButton formattingHelpButton = Application.createFormattingHelpButton(Messages.getDefaultMessage("examinternaloverview.he.intro.introduction.text"), true, false, null);
		      final JButton printButton = UiFactory.createSizedButton(Messages.getDefaultMessage("examinternaloverview.bt.print")); 
		      // Stays null without the advanced licence, and the print listener treats null as not
		      // printing id numbers.
		      JCheckBox idNumberBox  = null;
		      if (KlausMain.isAdvancedLicence()){
          
          idNumberBox = UiFactory.createCheckBox(Messages.getDefaultMessage("examinternaloverview.cb.print.idnumber"),
              true);
                
          }
		      
		      // Created under every licence but added to the panel only with the advanced one;
		      // when it is not added it stays unchecked, so percentages are off.
		      final JCheckBox percentBox = UiFactory.createCheckBox(Messages.getDefaultMessage("examinternaloverview.cb.print.percent"),
	          false);
          
          
          printButton.addActionListener(new InternalOverviewPrintListener(this, idNumberBox, percentBox));
          
          
          LogoCheckBox logoBox = new LogoCheckBox(Messages.getDefaultMessage("examinternaloverview.cb.print.logo"),
              "klaus.scheinLogo", 
              "klaus.scheinliste.use.logo", true, DatabaseAccess.getDatabase()); 

          titleField = UiFactory.createEmptyTextField(20);
          // The title is written back whenever the field loses focus.
          titleField.addFocusListener(new TitleFocusListener(this));
          
      
          pointsOptions = new SortVariantSelector(true);

          // One column capped at 800 wide; hideMode 3 makes invisible components take no space, so
          // hidden meta-question boxes leave no gaps.
          panel = new ScrollableMigPanel(new LC().wrapAfter(1).fill().hideMode(3), new AC()
            .size("::800"));
          
          
          // This same constraint object is later set to split 3, so with the advanced licence the
          // points, percent and id boxes share one row.
          CC pointsBoxConstr = new CC();
          panel.add(pointsPerQuestionBox, pointsBoxConstr);
          if (KlausMain.isAdvancedLicence()){
          panel.add(percentBox);
          
          
          panel.add(idNumberBox);
          pointsBoxConstr.setSplit(3);
          }
          
          
        
          pointsOptions.addTo(panel);
          
          
          
          
          
          
          // Flows top to bottom with two cells per column: the check box and the preview each span
          // both rows, and the button sits above the preview label in the third column.
          ScrollableMigPanel logoBoxPanel = new ScrollableMigPanel(new LC().insetsAll("0")
            .wrapAfter(2).flowY());
            
          
          
          
          logoBoxPanel.add(logoBox.checkBox, new CC().spanY(2).alignY(
            "top"));
            logoBoxPanel.add(logoChooser.preview, new CC().spanY(2));
          logoBoxPanel.add(logoChooser.chooseButton);
          logoBoxPanel.add(logoChooser.previewLabel, new CC().alignY("top"));
          
          
          panel.add(logoBoxPanel);
          
          
          
            panel.add(UiFactory.createFieldLabel(Messages.getDefaultMessage("examinternaloverview.la.title")),
              new CC().split(2));
          panel.add(titleField);
            DialogUtils.addLabelWithButton(panel,
              Messages.getDefaultMessage("examinternaloverview.ti.introduction.text"), formattingHelpButton);
          
          
        
          
	        // The editor grows, with a minimum height of 50, a preferred height of 300 and a
	        // maximum of 300.
	        panel.add(explanationPane.component, new CC().grow().height("50:300:300"));
	        
	        
	        // add meta questions if the feature is enabled.
	        if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS)){
	
	            // The label doubles as a flag, because reset fills meta questions only when it is
	            // non-null, which happens only if this feature was on when the panel was built.
	            metaQuestionLabel = UiFactory.createLabel(Messages
	    	              .getDefaultMessage("examinternaloverview.la.metaquestions"),
	    	              UiConstants.BOLD_LARGE_FONT);
	    	          metaQuestionLabel.setVisible(false);
	    	          panel.add(metaQuestionLabel);
	    	          
	    	          
	    	          // At most five meta questions can be shown, one box each, and all boxes
	    	          // start hidden until reset fills them.
	    	          final int META_QUESTIONS_COUNT = 5;
	    	        
	    	    
	    	        
	    	          metaQuestionBoxes = new ArrayList(META_QUESTIONS_COUNT);
	    	          
	    	          for (int i = 0; i < META_QUESTIONS_COUNT; i++){
	    	            
	    	            
	    	            final BoundCheckBox box = UiFactory.createSelector();
	    	            box.setVisible(false);
	    	            
	    	            metaQuestionBoxes.add(box);
	    	            
	    	            panel.add(box);
	    	          }
	    	      
	        }
	      
	      

	          
	          panel.add(printButton);
	          
	        
	        
	        
		      
		      
		      // An empty label that grows and pushes takes the spare space, so the controls stay
		      // at the top.
		      panel.add(new JLabel(), new CC().grow().push());
		      
		      
			
		}
		return panel;
	}
	
	
	
	private JLabel metaQuestionLabel;

	@Override
	public final String getId() {
		return Messages.getDefaultMessage("klausresults.bt.internal.overview");
	}

	@Override
	public final String getSectionKey() {
		return "verwalten";
	}

	@Override
	public final String getName6() {
		return Messages.getDefaultMessage("klausresults.bt.internal.overview");
	}

	@Override
	public final void reset() {

    // Needs createContent to have run, since titleField is created there; the field shows the
    // title stored for the current evaluation.
    titleField.setText(ParticipantListReport.TITLE.getTitleFor(Application.getCurrentEvaluation()));
    
    
    
    if (metaQuestionLabel != null){
      
      
      
      // index counts the boxes filled so far, and after the loop it points at the first box left
      // over.
      int index = 0;

      metaQuestionItems = ExamPerspective.getMetaQuestions();

      final Iterator itQuestions = metaQuestionItems.iterator();
      
      
      
      while (itQuestions.hasNext()){
        
        BoundCheckBox box = ((BoundCheckBox)metaQuestionBoxes.get(index++));
        
        
        Question3 question = (Question3) itQuestions.next();
        
        box.setToolTipText(question.getQuestionText(Language.CANONICAL_LANGUAGE));
        
        box.setVisible(true);
        
        
        // The box text is the question shortened with a limit of 40, and the full text is kept in
        // the tooltip.
        box.setText(Stuff.shorten(question.getQuestionText(Language.CANONICAL_LANGUAGE), 40));
        
      }
            
      // The heading shows only if at least one question exists, and the boxes beyond the question
      // count are hidden; with two questions, boxes 2 to 4 are hidden.
      metaQuestionLabel.setVisible(index > 0);
      
      while (index < metaQuestionBoxes.size()){
        
        BoundCheckBox box = ((BoundCheckBox) metaQuestionBoxes.get(index++));
        box.setVisible(false);
      }
    }
    
    
    pointsOptions.reload();
    
    // The sort options are usable only when the points-per-question box is both enabled and
    // ticked.
    pointsOptions.setBoxEnabled(pointsPerQuestionBox.isEnabled() && pointsPerQuestionBox.isSelected());
		
	}
	
	
	
	@Override
	public final void refresh(){
		
	}

}
