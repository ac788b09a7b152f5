package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Wizard whose collected selections are read by ImportPreviousEvaluationTask to copy data from
 * evaluation into the current one.
 */
public class PreviousEvaluationImport extends WizardDialog
{

	private static Logger logger = Logger.getLogger(PreviousEvaluationImport.class);		
	
	// copied data
	List/*<Course2>*/ courses = new ArrayList();

	Vector/*<CourseType>*/ courseTypes = new Vector();
	
	Set degreePrograms = new HashSet();

	Vector/*<Category>*/ categories = new Vector();
	
	List/*<QuestionCatalog2>*/ catalogs = new ArrayList();
	
	/**
	 * True: course types are always created new and their catalogs remapped to imported copies.
	 * False: same-named course types are reused.
	 */
	boolean reuseExisting;
	
	List/*<ListItem2>*/ paperSettings = new ArrayList();

	HashMap/*<String,String>*/ paperTexts = new HashMap();
	
	HashMap/*<String,String>*/ couponTexts = new HashMap();
	
	List/*<QuestionCatalog2>*/ linkedCatalogs = new ArrayList();
	
	// Auswertungsparameter
	Vector/*<Setting>*/ evalParams = new Vector();

	/** The parameter group of each entry of evalParams, index by index. */
	Vector/*<DbParamGroup>*/ settingOwners = new Vector();

	/** Whether the catalogs (and linked catalogs) of the source evaluation are copied. */
	boolean catalogsLinked;
	
	Vector/*<BoxFactory>*/ reports = new Vector();
	
	Vector pending = new Vector();

	/**
	 * Source evaluation; every catalog in catalogs must belong to it.
	 */
	Evaluation evaluation;
	
	private CopyFromEvaluationPage catalogTask;
		
	private CopyPreviewPage courseTask;
	
	private WizardStep[] tasks;
		
	public PreviousEvaluationImport()
	{
		catalogTask = new CopyFromEvaluationPage(this, (byte) 0);
		courseTask = new CopyPreviewPage(this, (byte) 0);
		tasks = new WizardStep[] {catalogTask,courseTask};
		
		initDialog();
	}
	
	/**		
	 * Liefert die Seiten, welche zusammen diesen Wizard ergeben.
	 * @return die Wizard-Schritte
	 */
	@Override
	public final WizardStep[] createPages()
	{
		return tasks;
	}

	/**		
	 * Nur die letzte Seite kann abgeschlossen werden.
	 * @return true fuer die letzte Seite, sonst false
	 */
	@Override
	public final boolean isPageValid(int aPage)
	{
		// Only the last of the two pages can finish the wizard.
		if (aPage == tasks.length - 1)
			return true;
		
		return false;
		
	}
	
	@Override
	public final String getDialogTitle()
	{
		return "Daten aus vorheriger Evaluation importieren";
	}
	
	
	@Override
	public final boolean isCancelAllowed()
	{
		return true;
		
	}

	
}
