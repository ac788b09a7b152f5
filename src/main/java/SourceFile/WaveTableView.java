/*
 * Table view over the courses of the current evaluation, with an edit panel for name and code-plan
 * prefix, one catalog assignment editor and a confirmed multi-row delete action. The table model
 * and the edit panel are created lazily on first request. reloadData, commitValue and loadValue
 * therefore depend on getTableModel and getEditModel having run first.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class WaveTableView extends AbstractTableView {
	private static Logger log=Logger.getLogger(WaveTableView.class);
    private SurveyTableModel survey;
    private SurveyNameFields editPanel;
    
	public final String getModeKey() {
        return "aendern";
    }
	
    protected final boolean isSingleSelectionMode() {
        return false;
    }
    
	protected final List getViewList() {
		List viewList = new ArrayList();
		WaveAssignmentEditor questView = new WaveAssignmentEditor(this);
		// Each call creates a new editor and wires it to a WaveSaveListener for this view.
		questView.addSaveListener(new WaveSaveListener(this, questView));
		viewList.add(questView);
		return viewList;
	}
	
	private List waveEditors;
	protected final List getMultiActions() {
		// Built once; later calls return the same list with the same confirmation dialog.
		if (waveEditors==null) {
			waveEditors=new ArrayList();
			waveEditors.add(new ConfirmationDialog(new DeleteWavesAction(),"Wollen Sie die folgenden Wellen wirklich löschen?","Wellen löschen",Course2.courseNameFormatter));
		}
		
		return waveEditors;
	}
	
	protected final BaseTableModel getTableModel() {
        if (survey == null) {
            survey = new SurveyTableModel(Course2.findAll(AppContext.getCurrentEvaluation()));
        }

        return survey;
    }
    
	public final String getName6() {
		return Messages.getDefaultMessage("questorpro.surveyview.tt");
	}
	
	public final String getId() {
		return Messages.getDefaultMessage("questorpro.surveyview.cat.ti");
	}
	
	protected final DataChangeListener createSessionHandle() {
		return null;
	}

    public final String getTitle() {
        return Messages.getDefaultMessage("questorpro.surveyview.ti");
    }
    
    @Override
    protected final void reloadData() {
        // Replaces the rows of the existing model with a fresh query for the current evaluation.
        survey.setRows2(Course2.findAll(AppContext.getCurrentEvaluation()));
    }

    @Override
    protected final AbstractModelEditor getEditModel() {
        if (editPanel == null) {
            editPanel = new SurveyNameFields();
        }

        return editPanel;
    }
    
    @Override
    protected final void commitValue(Object value) {
        Course2 course = (Course2) value;
        // Copies the course's name and prefix into the edit fields; nothing is written to the
        // course here.
        editPanel.setValues(course.getName(),course.getCodeplanPrefix());
    }

    @Override
    protected final void loadValue(Object value) {
        Course2 course = (Course2) value;
        // Copies both fields from the panel into the course and persists it with writeChanges.
        course.setName(editPanel.nameField.getText());
        course.setCodeplanPrefix(editPanel.codePlanPrefixField.getText());
        course.writeChanges();
    }
}
