/*
 * Prints the internal overview when its button is pressed. It saves the introduction text and asks
 * for a PDF target. It then builds a ParticipantListReport from the panel's current check boxes,
 * selected questions and sort variant, and queues the panel's shared task; a cancelled chooser
 * only reports an info message. The selected meta questions are found by pairing each box with the
 * question that reset placed on it.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;

final class InternalOverviewPrintListener implements ActionListener {

  /** the check box indicating, if the id numbers should be printed or not */
  private final JCheckBox idNumberBox;
  
  /** the box indicating, if the percentages should be printed or not */
  private final JCheckBox percentBox;
  
  private InternalOverviewPanel owner;


  public InternalOverviewPrintListener(InternalOverviewPanel internalOverviewPanel, JCheckBox idNumberBox, JCheckBox percentBox) {
    owner = internalOverviewPanel;
    
    this.idNumberBox = idNumberBox;
    this.percentBox = percentBox;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {

      // The editor content is saved before the file chooser opens, so it is stored even if
      // printing is then cancelled.
      owner.explanationPane.save();
      
      
      owner.scheinFile.showChooser();
      String filePath;
      if ((filePath = owner.scheinFile.getSelectedPath()) != null) {

        File file = new File(filePath);
        // A missing id-number box, as without the advanced licence, counts as unticked.
        ParticipantListReport list = new ParticipantListReport(owner.pointsPerQuestionBox.isSelected(), 
            idNumberBox != null && idNumberBox.isSelected(), percentBox.isSelected(), selectedQuestions(), owner.pointsOptions.selectedVariant());
        
        Vector items = new Vector(1);
        items.add(list);
        // Output goes to the chosen file's directory under the chosen file name.
        owner.scheinGenerator.configure(file.getParent(), items, null, new FixedNameResolver(file.getName()),
          true, false, null, null, null, OutputFormat.PDF, Language.CANONICAL_LANGUAGE);
        owner.scheinGenerator.displayName = Messages
            .getDefaultMessage("examinternaloverview.xx.gen.internal.overview");
        owner.scheinGenerator.setSucceededMessage(Messages
            .getDefaultMessage("examinternaloverview.it.successfully.generated"));
        owner.scheinGenerator
            .setFailedMessage(Messages
                .getDefaultMessage("examinternaloverview.er.error.while.generating.internal.overview"));
        
        
        owner.scheinGenerator
        .setFinishedListener(new ReportCompletionListener(
          owner.scheinFile, Messages
              .getDefaultMessage("examinternaloverview.it.internal.overview.generated"),
          Messages
              .getDefaultMessage("examinternaloverview.it.internal.overview.generated.detail.text"),
          "</html>"));
        
        ActionRunner.queueAction(owner.scheinGenerator);
      }
      else {
        MessageBus.reportInfo(InternalOverviewPanel.abortedMessage);
      }
  }


  /**
   * selects the questions to be printed.
   * @return the list of selected questions or null if no questions should be printed.
   */
  private List selectedQuestions() {
    
    // Needs reset to have loaded metaQuestionItems whenever the boxes exist.
    if (owner.metaQuestionBoxes != null && !owner.metaQuestionItems.isEmpty()){
      
      List selection = new ArrayList();
      
      
      final Iterator itQuestions = owner.metaQuestionItems.iterator();
      
      int index = 0;
      
      while (itQuestions.hasNext()){
        
        // Boxes and questions advance together, so box i decides whether question i is included;
        // with questions A, B, C and boxes 0 and 2 ticked, the result is A and C.
        BoundCheckBox box = ((BoundCheckBox)owner.metaQuestionBoxes.get(index++));
        
        if (box.isSelected()){
          selection.add(itQuestions.next());
        }
        else {
          itQuestions.next();
        }
      }
      
      // An empty selection becomes null, the same value returned when no meta questions exist.
      if (selection.isEmpty()){
        return null;
      }
      else {
        return selection;
      }
      
    } 
    else {
      return null;
    }
  }

}
