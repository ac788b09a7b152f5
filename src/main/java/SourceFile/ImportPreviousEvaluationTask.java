/*
 * Copies the data chosen in a PreviousEvaluationImport from its source evaluation into the current
 * one, reporting progress from 10 to 95. Catalogs are handled first and fill a map from each
 * source catalog to its counterpart, which course types and courses read through importedOf when
 * reuseExisting is set. Copied categories and types are kept index-parallel to the owner's lists,
 * so each course finds its copies by the index of its source. Settings, transferable reports,
 * coupon texts, paper settings and paper texts follow.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class ImportPreviousEvaluationTask extends BackgroundTask
{

	private PreviousEvaluationImport owner;

	private ImportPreviousEvaluationTask(PreviousEvaluationImport aTarget)
	{
		owner = aTarget;
	}

	@Override
	public final void execute()
	{
		Evaluation eval = AppContext.getCurrentEvaluation();
		String action = "Importiere aus " + owner.evaluation.getLabel(true);
		// Keys are source catalogs; values are their duplicates, or the catalog itself for a
		// linked catalog.
		HashMap/*<QuestionCatalog2,QuestionCatalog2>*/ importedCourses = new HashMap();

		fireProgress(10,action,"Fragenkataloge");
		importCatalogs(eval, importedCourses);
		// Must run before the course types and courses, which look catalogs up in this map.
		importLinkedCatalogs(action, eval, importedCourses);
		
		fireProgress(25,action,"Veranstaltungskategorien");
		Vector copiedCategories = new Vector();
		int idx;
		// Every category, found or created, is added, so copiedCategories.get(i) always matches
		// owner.categories.elementAt(i).
		for (idx = 0; idx < owner.categories.size(); idx++)
		{
			Category existingCat = (Category)owner.categories.elementAt(idx);
			
			// A category of the same name in the target evaluation is reused as it is, without
			// copying attributes.
			Category targetCat = Category.findByName(existingCat.getName7(),eval);
			if (targetCat == null)
			{
				targetCat = Category.create(new Category2(existingCat.getName7(),eval,existingCat.getOrder()));
			
				ContactChannel[] con;			
				int i = 0; ContactChannel channel; String attribute;
				// Only channels with a non-null attribute are copied, and the category is saved
				// after each one.
				for (con = ContactChannel.all(), i = 0, 
				channel=null, attribute =null; i < con.length; i++)
				{
					channel = con[i];
					if ((attribute = existingCat.getAttribute(channel)) != null)
					{
						targetCat.setAttribute(channel,attribute);
						targetCat.save();
					}
				}
			}
			
			copiedCategories.add(targetCat);
		}

		fireProgress(40,action,"Veranstaltungstypen");
		Vector copiedTypes = new Vector();
		for (idx= 0; idx < owner.courseTypes.size(); idx++)
		{
			CourseType targetType = (CourseType)owner.courseTypes.elementAt(idx);
			CourseType courseType = null;
			
			// targetType holds the source type. When reuseExisting is false, a type of the same
			// name in the target is reused; when it is true, a new type is always created.
			if (!owner.reuseExisting)
				courseType = CourseType.findByName(targetType.getName7(),eval);
				
			if (courseType == null)
				courseType = CourseType.create(new EventType(targetType.getName7(),targetType.getDisplayName(),eval));
			
			if (owner.reuseExisting)
				courseType.setSubItems(importedOf(targetType.getSubItems(),importedCourses));
				
			courseType.save();
			copiedTypes.add(courseType);
		}
		HashMap/*<DegreeRow,DegreeRow>*/ degreeMapping = new HashMap();
		// degreeMapping is filled only when the degree programs feature is on; it maps each source
		// degree to the one that findByData returns for its name, short name and the target
		// evaluation.
		if (Initializer.isFeatureEnabled(Feature.STUDIENGAENGE))
		{
			fireProgress(45,action,"Studiengänge");
			Iterator itDegrees = owner.degreePrograms.iterator();
			DegreeRow dr;
			while(itDegrees.hasNext())
			{
				dr = (DegreeRow)itDegrees.next();
				DegreeRow copyDegree = DegreeRow.findByData(new DegreeData(dr.getName7(),dr.getShortName(),eval));
				degreeMapping.put(dr, copyDegree);
			}
		}
		
		fireProgress(55,action,"Veranstaltungen");
				
		Iterator it = owner.courses.iterator();
		while (it.hasNext())
		{
			Course2 toCopy = (Course2)it.next();
			// Each course's category must be in owner.categories; otherwise indexOf returns -1 and
			// get throws.
			Category matchingCategory = 
				(Category)copiedCategories.get(owner.categories.indexOf(toCopy.getCategory()));
			CourseType copiedType =
				(CourseType)(toCopy.getCourseType() == CourseType.NULL_TYPE ? CourseType.NULL_TYPE : copiedTypes.get(owner.courseTypes.indexOf(toCopy.getCourseType())));
			
			BoxFactory cbtox = null;
			// The web box is duplicated into a new BoxFactory with duplicated content.
			if (toCopy.getWebBox() != null)
			{
				BoxFactory src = toCopy.getWebBox();
				BoxFactory copy = BoxFactory.create(new IdName());
				copy.setContent(src.content.duplicate());
				copy.save();
				
				cbtox = copy;
			}
			
			ListItem2 copiedPaperSetting = null;
			ListItem2 sourcePaperSetting;
			
			if ( ( sourcePaperSetting = toCopy.getEffectiveSetting() ) != null)
			{
				// A paper setting of the same name and type in the target is reused; otherwise the
				// source setting is copied.
				if ((copiedPaperSetting = 
					ListItem2.findByName(eval,sourcePaperSetting.getName13(),sourcePaperSetting.getSettingType())) == null)
						copiedPaperSetting = sourcePaperSetting.copy(eval,sourcePaperSetting.getName13());
			}
			
			CourseData cd = new CourseData(
				eval,
				toCopy.getKvvId(),
				toCopy.getName(),
				toCopy.getLecturer(),
				matchingCategory,
				copiedType,
				null,
				toCopy.getOnlineStart(),toCopy.getOnlineFinish(),
				cbtox,
				copiedPaperSetting,
				toCopy.getFreeField(1),
				toCopy.getFreeField(2),toCopy.getFreeField(3),
				toCopy.getFreeField(4),toCopy.getFreeField(5),
				toCopy.getFreeField(6),
				toCopy.getFreeField(7),toCopy.getFreeField(8),
				toCopy.getFreeField(9),
				toCopy.getFreeField(10));
			Course2 copyVa = Course2.create(cd);
			copyVa.setTags(toCopy.getTags());
			copyVa.setComment(toCopy.getComment());
			// Each degree of the course is replaced by its entry in degreeMapping.
			List/*<DegreeRow>*/ toMap = toCopy.degrees.getDegrees();
			List degrees = new ArrayList(toMap.size());
			Iterator itd = toMap.iterator();
			while (itd.hasNext())
			{
				degrees.add(degreeMapping.get(itd.next()));
			}
			copyVa.setDegrees(degrees);
			
			if (owner.reuseExisting)
				copyVa.replaceCatalogs(importedOf(toCopy.getAllQuestionCatalogs(),importedCourses));
			
			AttributeKey[] ids; int i = 0; AttributeKey idType; String str;
			for (ids = AttributeKey.all(), i = 0, idType = null, str = null; i < ids.length; i++)
			{
				idType = ids[i];
				if ((str = toCopy.getAttribute(idType)) != null)
				{
					copyVa.setAttribute(idType,str);
				}	
			}
			// The tags, comment, degrees, catalogs and attributes set above are written in this
			// one call.
			copyVa.writeChanges();
		}
		
		fireProgress(75,action,"Auswertungsparameter");
		for (idx = 0; idx < owner.evalParams.size(); idx++)
		{
			Setting setting = (Setting)owner.evalParams.elementAt(idx);
			
			// copySetting is the same object as setting. Values are read for the source evaluation
			// and written for the target by index; for example, three values go to indices 0, 1
			// and 2.
			Setting copySetting = setting;
			if (setting.multiValued)
			{
				for (int i = 0; i < copySetting.getValueCount(owner.evaluation); i++)
				{
					copySetting.setValue(eval,i,copySetting.getValueAt(owner.evaluation,i));
				}
			}
			else
				copySetting.setValue(eval,0,copySetting.getSingleValue(owner.evaluation));					
		}
		
		Iterator itr = owner.reports.iterator();
		while (itr.hasNext())
		{
			BoxFactory wb = (BoxFactory)itr.next();
			// Reports that are not transferable are skipped.
			if (wb.isTransferable())
			{
				wb.transfer(owner.evaluation,AppContext.getCurrentEvaluation());
			}
		}
		
		if (!owner.couponTexts.isEmpty())
		{
            fireProgress(85,action,"Texte auf Tokencoupons");
			Iterator ck = owner.couponTexts.keySet().iterator();
			while (ck.hasNext())
			{
				String key2 = (String)ck.next();
				
				EvalProperty.put(key2,eval,(String)owner.couponTexts.get(key2));
			}
		}
		if (!owner.paperSettings.isEmpty())
		{
			fireProgress(90,action,"Papierfragebogeneinstellungen");
			Iterator itpaper = owner.paperSettings.iterator();
			while (itpaper.hasNext())
			{
				
				ListItem2 psource = (ListItem2)itpaper.next();
				// The name and type check keeps settings already copied for courses above from
				// being copied a second time.
				if (ListItem2.findByName(eval,psource.getName13(),psource.getSettingType()) == null)
					psource.copy(eval,psource.getName13());
			}
		}
		if (!owner.paperTexts.isEmpty())
		{
			fireProgress(94,action,"Papierfragebogeneinstellungen");
			Iterator ck = owner.paperTexts.keySet().iterator();
			while (ck.hasNext())
			{
				String key2 = (String)ck.next();
				EvalProperty.put(key2,eval,(String)owner.paperTexts.get(key2));
			}
		}
		fireProgress(95,action,"Evaluationseinstellungen");
		
		
		
	}

	private void importLinkedCatalogs(String action, Evaluation eval, HashMap importedCourses)
	{
		fireProgress(20,action,"Verknüpfte Kataloge");
		Iterator itr = owner.linkedCatalogs.iterator();
		while (itr.hasNext())
		{
			QuestionCatalog2 q = (QuestionCatalog2)itr.next();
			eval.addCatalog(q);
			
			importedCourses.put(q,q);
		}
	}
	
	
	private void importCatalogs(Evaluation eval, HashMap importedCourses)
	{
		Iterator/*<QuestionCatalog2>*/ itr = owner.catalogs.iterator();
		while (itr.hasNext())
		{
			QuestionCatalog2 q = (QuestionCatalog2)itr.next();
			// A catalog outside the source evaluation aborts the import, after any earlier
			// catalogs in the list have already been duplicated.
			if (! q.getEvaluation().equals(owner.evaluation))
				throw new IllegalStateException("Catalog " + q.getName10() + " should be in Eval " +
					owner.evaluation.getId() + " but is in " + q.getEvaluation().getId());
			
			QuestionCatalog2 copy = q.duplicate("{0}",AppFrames.getInstance());
			// The duplicate is moved to the target evaluation before it is entered in the map.
			copy.setEvaluation(eval);
			importedCourses.put(q,copy);
		}
	}

	/**
	 * Keeps the input order and skips any catalog that has no entry in the map.
	 */
	private static Vector importedOf(Collection aCollection, HashMap importedCourses)
	{
		Vector others = new Vector(aCollection.size());
		Iterator itThose = aCollection.iterator();
		while (itThose.hasNext())
		{
			QuestionCatalog2 q = (QuestionCatalog2)itThose.next();
			QuestionCatalog2 matching;
			if ( ( matching=(QuestionCatalog2)importedCourses.get(q)) != null)
				others.add(matching);
		}
		return others;
	}
	
	
	
	@Override
	public final String getName()
	{
		return "Importiere aus vorheriger Evaluation";
	}

	
	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Package-visible entry to the private constructor; the byte is ignored.
	 */
	ImportPreviousEvaluationTask(PreviousEvaluationImport aTarget, byte unused)
	{
		this(aTarget);
	}
	
}
