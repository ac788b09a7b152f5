/*
 * Background task that collects ready recognition files and their images from the scan folders,
 * groups them into clusters and hands each cluster to a RecoUploadJob. execute gathers the files
 * and builds clusters, either by following page counts (clusterPages) or one page per cluster with
 * cross-page checks (checkClusters). It can render an HTML report, takes a DB lock on the subject
 * unless the user's area role is enabled, and then runs the shared job once per cluster. While
 * doing so it counts uploads and collects pseudonyms that already have answers. buildSummary and
 * execute2 read fields that only execute initializes, so they rely on execute having run first.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Upload task in background which uploads recognized pages;
 * the pages of a multipage questionnaire are uploaded together.
 */
public class UploadPagesTask extends BackgroundTask
        implements Callback2
{
	 private static final Logger log = Logger.getLogger(UploadPagesTask.class);
	
	/**
	 * Subject for this upload. execute throws IllegalStateException while it is null, and its id
	 * keys the lock.
	 */
	public Subject fach;

	/**
	 * secondaryAction is internally used to upload the files
	 * belonging to one questionnaire (rec and image).
	 */
	private RecoUploadJob secondaryAction = new RecoUploadJob();
	
	/**
	 * number of uploaded Questionnaires
	 */
	private int uploadedCount;
	
	/**
	 * List of participants which could not be uploaded
	 * because there already exist answers in the DB
	 */
	private HashSet existingPseudonyms;
	
	/**
	 * Filled together with imageFiles by collectReadyFiles, so index j of both lists belongs to
	 * the same page; every clustering method relies on this pairing.
	 */
	private ArrayList recoFiles;
	private ArrayList imageFiles;
	/**
	 * Filled by collectReadyFiles together with the two lists above; it is not handed to the job.
	 */
	public ArrayList pendingFiles;
	
	/**
	 * When true, pages are not grouped: each page becomes its own cluster, and the job is told
	 * this through linkedUpload.
	 */
	public boolean skipClustering;
	/**
	 * When true, report receives an HTML table of the clusters, the job runs with checkOnly, and
	 * the progress dialog uses the single level.
	 */
	public boolean reportEnabled;
	public String report;
	public Course2 questionnaire;
	
	/**
	 * Initialized to true and not reassigned in this class; it is passed to the job as
	 * moveFilesWhenDone.
	 */
	private boolean allowPartial = true;
	
	/**
	 * Passed unchanged to the job's sizeLimit.
	 */
	public long timestamp;

	/**
	 * Returned by collectReadyFiles; buildSummary reports it as the number of sheets skipped
	 * because the maximum was reached.
	 */
	private int skippedCount;
	
	@Override
	public BackgroundTask getSecondaryAction()
	{
		return this.secondaryAction;
	}
	
	@Override
	public void execute()
	{
		if(this.fach == null)
		{
			throw new IllegalStateException("no Fach set");
		}
		
		// Fresh lists on every run, so a reused task carries no files or pseudonyms from an
		// earlier run.
		this.recoFiles = new ArrayList();
		this.imageFiles = new ArrayList();
		
		this.existingPseudonyms = new HashSet();
		this.pendingFiles = new ArrayList();
		this.skippedCount = AppContext.getScanFolders().collectReadyFiles(recoFiles, imageFiles, pendingFiles);
		
		this.report = "";
		
		this.fireProgress(1, "Upload", "Erkenne zusammenhängende Bögen");

		// each cluster is a multipage sheet which has to be
		// uploaded at once.
		{
			List clusters = new ArrayList();
			List clusterImages = new ArrayList();
			
			if(!this.skipClustering)
			{
				try
				{
					// If clustering fails, the report still lists the clusters built before the
					// failing file, and then the exception propagates.
					this.clusterPages(clusters, clusterImages); 
				}
				catch(CatalogException ce)
				{
					if(this.reportEnabled)
					{
						this.buildReport(clusters, clusterImages, "Bisher erkannte Seiten:");
					}
					
					throw ce;
				}
			}
			// without clustering every page is its own cluster
			else
			{
				this.checkClusters(clusters, clusterImages); 
			}
			
			if(this.reportEnabled)
			{
				this.buildReport(clusters, clusterImages, "Zusammengehörige Seiten:");
			}

			// Configures the shared job once per run; only pendingFiles and imageFiles change per
			// cluster in the loop below. event, lastCoverEvent and coverPendingFiles are reset to
			// null so that nothing from a previous run leaks in.
			this.secondaryAction.subject = this.fach;
			this.secondaryAction.linkedUpload = this.skipClustering;
			this.secondaryAction.moveFilesWhenDone = this.allowPartial;
			this.secondaryAction.checkOnly = this.reportEnabled;
			this.secondaryAction.batchEvent = this.questionnaire;
			this.secondaryAction.sizeLimit = this.timestamp;
			this.secondaryAction.event = null;
			this.secondaryAction.lastCoverEvent = null;
			this.secondaryAction.coverPendingFiles = null;

			int size = clusters.size();
			this.uploadedCount = 0;

			// Users whose area role is enabled skip locking entirely. Everyone else takes a
			// no-wait lock and starts a DbLockThread, which runs until the finally block clears
			// its running flag.
			boolean skipLock = AppContext.getUser().getAreaRole().enabled;
			if(!skipLock)
			{
				try
				{
					FachLockStore.acquireNoWaitLock(AppContext.getCurrentEvaluation(), Initializer.getClientId(), fach.getId().intValue(),
						3, true);
					this.lockRunnable = new DbLockThread(this.fach, true);
					this.lockRunnable.running = true;
					(new Thread(this.lockRunnable)).start();
				}
				catch(LockException le)
				{
					// Each lock failure reason maps to its own message key, and a SQL failure is
					// also logged with its cause. Every branch ends in DetailedException2, so no
					// upload starts without the lock.
					String message = null;
					if(le.reason == LockFailure.LOCKED_BY_OTHER_USER)
					{
						String whosLocked = User.findById(le.clientId).getShortInfo();
						message = Messages.getDefaultMessage("eval.er.couldnotlock.area.in.use",
							whosLocked, fach.getName9());
					}
					else if(le.reason == LockFailure.SQLEXCEPTION)
					{
						message = Messages.getDefaultMessage("eval.er.couldnotlock.technical", fach.getName9());
						log.error("SQLException while locking DB: ", le.sqlException);
					}
					else
					{
						message = Messages.getDefaultMessage("eval.er.couldnotlock.generic", fach.getName9());
					}
					throw new DetailedException2("Bögen können nicht hochgeladen werden", message);
				}
			}

			try
			{
				// Walks clusters and clusterImages in step. Both were filled together, so each
				// next() on the image iterator matches the current reco cluster.
				Iterator imageIterator = clusterImages.iterator();
				try
				{
					for(Iterator recoIterator = clusters.iterator(); recoIterator.hasNext(); /* */)
					{
						List reco = (List) recoIterator.next();
						List image = (List) imageIterator.next();

						this.secondaryAction.pendingFiles = reco;
						this.secondaryAction.imageFiles = image;
		
						// Counted before the job runs, so progress shows the current cluster, e.g.
						// 3 of 8; the branches below undo the count when the cluster is not a real
						// upload.
						this.uploadedCount++;

						this.fireProgress(this.uploadedCount, size, 10, 90, "Upload", "Übertrage... ");

						try
						{
							this.secondaryAction.execute();
						}
						catch(TextValue tv)
						{
							this.uploadedCount--;
							this.existingPseudonyms.add(tv.name);
						} 
						// A cluster the job flagged as a cover sheet is not counted as an uploaded
						// questionnaire.
						if(this.secondaryAction.coverSheetSeen)
						{
							this.uploadedCount--;
						}
						// Cancellation is checked only between clusters, never while the job is
						// running.
						this.checkCanceled();
					}
				}
				catch(CanceledException e)
				{
					// passed on without correcting the count
					throw e;
				}
				catch(CatalogException e)
				{
					// The failing cluster was already counted, so the count is lowered before the
					// exception is rethrown.
					this.uploadedCount--;
					throw e;
				}
			}
		
			finally
			{
				// Runs on success, cancel and failure. lockRunnable is set only when skipLock is
				// false, which is exactly the case this branch handles.
				if(!skipLock)
				{
					this.lockRunnable.running = false;
					FachLockStore.releaseFachLock(AppContext.getCurrentEvaluation(), Initializer.getClientId(), fach.getId().intValue());
				}
			}
		}
	}
	

	/**
	 * Set only by execute when the lock is taken; its running flag is cleared in the finally
	 * block.
	 */
	private DbLockThread lockRunnable;
	
	@Override
	public boolean cancelable()
	{
		return true;
	}
	

	/**
	 * Builds an HTML table with a heading from intro and one row per cluster: image names in the
	 * first column, reco names in the second, each comma separated. Example: a cluster of pages p1
	 * and p2 gives the cells "p1, p2" and "p1, p2" for the matching files. The result replaces
	 * report.
	 */
	private void buildReport(List clusters, List clusterImages,
		String intro)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html><h2>").append(intro).append("</h2>");
		builder.append("<table border=\"1\"><tr>");
		builder.append("<th>Tiffs</th><th>Recos</th></tr>");
		
		Iterator imageIterator = clusterImages.iterator();
		for(Iterator recoIterator = clusters.iterator(); recoIterator.hasNext(); /* */)
		{
			List reco = (List) recoIterator.next();
			List image = (List) imageIterator.next();
				
			builder.append("<tr><td>");
				
			// first suppresses the separator before the first name and is reset for the reco
			// column.
			boolean first = true;

			for(Iterator it2 = image.iterator(); it2.hasNext(); /* */)
			{
				File f = (File) it2.next();
				if(first)
				{
					first = false;
				}
				else
				{
					builder.append(", ");
				}
				builder.append(f.getName());
			}
				
			builder.append("</td><td>");
			
			first = true;
			for(Iterator it2 = reco.iterator(); it2.hasNext(); /* */)
			{
				File f = (File) it2.next();
				if(first)
				{
					first = false;
				}
				else
				{
					builder.append(", ");
				}
				builder.append(f.getName());
			}
			builder.append("</td></tr>");
		}
		
		builder.append("</table>");
		this.report = builder.toString();
	}
	
	/**
	 * Used when clustering is skipped: each page becomes its own single-file cluster. Because
	 * ratings from page two onward could then be assigned wrongly, it throws DetailedException2 in
	 * two cases. The first is a multipage questionnaire whose event is a parallel course. The
	 * second is one whose event has more than one block and whose later page holds a tutor
	 * question.
	 */
	private void checkClusters(List clusters, List clusterImages)
	{
		// Sets of questionnaire ids. multiPages holds ids with a page beyond the first. The others
		// mark ids with a parallel-course event, an event with more than one block, and a later
		// page containing a tutor question.
		Set multiPages = new HashSet();
		Set lecturerQuestionsMultiPages = new HashSet();
		Set tutorQuestionsMultiPages = new HashSet();
		Set blockQuestionsMultiPages = new HashSet();

		
		for(int j=0; j < this.recoFiles.size(); j++)
		{
			File reco = (File) this.recoFiles.get(j);

			AbstractRecognizedPage arp;
			try
			{
				// Any unreadable or incompatible reco file aborts the whole check with a
				// CatalogException naming the file.
				arp = Bounds.readPage(reco);
			}
			catch (InvalidClassException ic)
			{
				throw new CatalogException(
					Messages.getDefaultMessage("reco.er.incompatible.rec", reco.getName()));
			}
			catch (ClassNotFoundException | IOException ioe)
			{
				throw new CatalogException(
					Messages.getDefaultMessage("reco.er.could.not.load.rec", reco.getName(), ioe.getMessage()));
			}
			
			
			File image = (File) this.imageFiles.get(j);
			// A page whose image no longer matches the recognition data is shown to the user and
			// stops the run.
			if(!arp.coversImage(image))
			{
				ImageChangedDialog.showFileChanged(image);
				throw new CatalogException("Bilddatei nicht gefunden");
			}
			else
			{
				int id = arp.getId();

				{
					// the unique id must be found in Questionnaire
					if(!Questionnaire.exists2(id))
					{
						throw new CatalogException(Messages.getDefaultMessage("reco.er.recodata.not.found.specific.image", image, id));
					}					
				}
				
				// remember questionnaires with a DozentInnenwahlfrage = lecturer question
				Course2 c = Questionnaire.findById(id).getEvent();
				if(!lecturerQuestionsMultiPages.contains(id) && ParallelCourseConfig.isParallelCourse(c)) 
				{
					lecturerQuestionsMultiPages.add(id);
				}
				// remember questionnaires of events with more than one block
				if(!blockQuestionsMultiPages.contains(id) && c.getBlocks().size() > 1)
				{
					blockQuestionsMultiPages.add(id);
				}
				
				
				
				// check for pages after the first one
				if(arp.getPage() > 1)
				{
					multiPages.add(id);
					//check if lecturerquestion questionnaire is a multipage
					if(lecturerQuestionsMultiPages.contains(id)) 
					{
						throw new DetailedException2("Der mehrseitige Fragebogen mit der Bogen-ID "+ id
							+" enthält eine DozentInnenwahlfrage.\nEin Erfassen als Einzelseiten ist deshalb nicht möglich, da die Bewertungen ab der zweiten Seite falsch zugeordnet würden.");
					}
					//we only want to give the warning message if block and tutor question are set for a multiblock questionnaire
					if(!tutorQuestionsMultiPages.contains(id))
					{	
						// Question ids are strings. One that does not parse is logged and skipped,
						// and the scan stops at the first existing tutor question. Once an id is
						// marked, its later pages skip this scan.
						ArrayList<String> list = new ArrayList<String>(arp.getQuestionIds());
						for (String aList : list) 
						{
							Integer i = null;
							boolean questionExist = false;
							try {
								i = Integer.parseInt(aList);
								questionExist = Question3.exists(i);
							} 
							catch (NumberFormatException e)
							{
								log.error("Could not parse question id", e);
							}
							if(questionExist)
							{
								Question3 q = Question3.findById(i);
								if(q.isTutor())
								{
									//one question is set which concerns tutor
									tutorQuestionsMultiPages.add(id);
									break;//one question is enough, we don't need to check the other ones
								}
							}
						}
					}
					if(blockQuestionsMultiPages.contains(id) && tutorQuestionsMultiPages.contains(id))
					{
						throw new DetailedException2("Der mehrseitige Fragebogen mit der Bogen-ID "+ id
							+" enthält eine ÜbungsleiterInnenwahlfrage und Fragen zur Übung nach der ersten Seite.\nEin Erfassen als Einzelseiten ist deshalb nicht möglich," +
								" da die Bewertungen ab der zweiten Seite falsch zugeordnet würden.");
					}
				}

				// one cluster per file
				clusters.add(Collections.singletonList(reco));
				clusterImages.add(Collections.singletonList(image));
			}
		}	
			
		// Runs after every page has been read, so the flags reflect all pages of each
		// questionnaire.
		for(Iterator iter = multiPages.iterator(); iter.hasNext(); /* */)
		{
			Integer id = (Integer) iter.next(); 				
			if(lecturerQuestionsMultiPages.contains(id))
			{
				throw new DetailedException2("Der mehrseitige Fragebogen mit der Bogen-ID "+ id
					+" enthält eine DozentInnenwahlfrage.\nEin Erfassen als Einzelseiten ist deshalb nicht möglich, da die Bewertungen ab der zweiten Seite evt. falsch zugeordnet würden.");
			}
			if(blockQuestionsMultiPages.contains(id) && tutorQuestionsMultiPages.contains(id))
			{
				throw new DetailedException2("Der mehrseitige Fragebogen mit der Bogen-ID "+ id
						+" enthält eine ÜbungsleiterInnenwahlfrage und Fragen zur Übung nach der ersten Seite.\nEin Erfassen als Einzelseiten ist deshalb nicht möglich," +
								" da die Bewertungen ab der zweiten Seite evt. falsch zugeordnet würden.");
			}
		}
		
		
	}
	
	/**
	 * Groups consecutive files into questionnaires. The file at index j starts a cluster, and its
	 * totalPages says how many following files belong to it. j is advanced inside the inner loop,
	 * so the outer loop resumes after the cluster. Example: a first file showing page 1 of 3 takes
	 * the next two files, which must be pages 2 and 3 in either order. Every page must carry the
	 * first page's id, lie in range and appear once.
	 */
	private void clusterPages(List clusters, List clusterImages)
	{
		for(int j=0; j < this.recoFiles.size(); j++)
		{
			log.debug("start of while "+j);
			File reco = (File) this.recoFiles.get(j);
			File image = (File) this.imageFiles.get(j);
			
			log.debug("looking at "+reco);
				
			AbstractRecognizedPage arp;
			try
			{
				arp = Bounds.readPage(reco);
			}
			catch (InvalidClassException ic)
			{
				throw new CatalogException(
					Messages.getDefaultMessage("reco.er.incompatible.rec", reco.getName()));
			}
			catch (ClassNotFoundException | IOException ioe)
			{
				throw new CatalogException(
					Messages.getDefaultMessage("reco.er.could.not.load.rec", reco.getName(), ioe.getMessage()));
			}
			
			if(!arp.coversImage(image))
			{
				ImageChangedDialog.showFileChanged(image);
				throw new CatalogException("Bilddatei nicht gefunden");
			}
			else
			{
				int totalPages = arp.getTotalPages();
				// found[k] marks page k+1 as seen. A page number outside 1..totalPages is rejected
				// before indexing, so totalPages of 0 always fails here.
				boolean[] found = new boolean[totalPages];
				// recognized page starts with 1
				int currentPage = arp.getPage();
				if(currentPage <= 0
					|| currentPage > found.length)
				{
					throw new CatalogException("Ungültige Seite "+currentPage+" für "
						+ image.getName());
				}
				found[currentPage - 1] = true;
					
				ArrayList recoList = new ArrayList();
				ArrayList imageList = new ArrayList();

				recoList.add(reco);
				imageList.add(image);

				// Runs totalPages-1 times, once per remaining page; a single-page sheet skips it
				// and forms a cluster of one file.
				for(int i = 0; i < totalPages - 1; i++)
				{
					j++;
					
					log.debug("inner "+j);
						
					// Running out of files before all pages are collected is reported as a
					// clustering error naming the cluster's first image.
					if(j >= this.recoFiles.size())
					{
						StringBuilder builder =
							new StringBuilder("<html>");
						// File-DB mode uses its own intro message key; the detail text is the same
						// in both modes.
						if (AppContext.isFileDbMode()) {
							builder.append(Messages.getDefaultMessage(
								"filedb.uploadmany.er.clusteringerror.intro"));
						}
						else {
							builder.append(Messages.getDefaultMessage(
								"uploadmany.er.clusteringerror.intro"));
						}
						builder.append(Messages.getDefaultMessage(
							"uploadmany.er.clusteringerror.text", image.getName()));
						throw new DetailedException2(builder.toString());
					}
						
					File nextReco = (File) this.recoFiles.get(j);

					log.debug("inner looking at "+nextReco);
						
					recoList.add(nextReco);

					File nextImage = (File) this.imageFiles.get(j);
					imageList.add(nextImage);
						
					AbstractRecognizedPage nextArp;
					try
					{
						nextArp = Bounds.readPage(nextReco);
					}
					catch (InvalidClassException ic)
					{
						throw new CatalogException(
							Messages.getDefaultMessage("reco.er.incompatible.rec", nextReco.getName()));
					}
					catch (ClassNotFoundException | IOException ioe)
					{
						throw new CatalogException(
							Messages.getDefaultMessage("reco.er.could.not.load.rec", nextReco.getName(), ioe.getMessage()));
					}

					if(!nextArp.coversImage(nextImage))
					{
						ImageChangedDialog.showFileChanged(nextImage);
						throw new CatalogException("Bilddatei nicht gefunden");
					}
					// all pages of a questionnaire must carry the id of the first page
					if(nextArp.getId() != arp.getId())
					{
						throw new CatalogException("Datei "+nextImage.getName()
							+" hat ID "+nextArp.getId()+"."
							+"\nDas passt nicht zu "+ image.getName()+" mit ID " + arp.getId());
					}
					int currentPage2 = nextArp.getPage();
					if(currentPage2 <= 0
						|| currentPage2 > found.length)
					{
						throw new CatalogException("Bogen ab Datei "+image.getName()+":\nUngültige Seite "
							+currentPage2+" für "
							+ nextImage.getName());
					}
					// A page number seen twice in one cluster is reported as a clustering error
					// naming the duplicate image.
					if(found[currentPage2 - 1])
					{
						StringBuilder builder =
							new StringBuilder("<html>");
						if (AppContext.isFileDbMode()) {
							builder.append(Messages.getDefaultMessage(
								"filedb.uploadmany.er.clusteringerror.intro"));
						}
						else {
							builder.append(Messages.getDefaultMessage(
								"uploadmany.er.clusteringerror.intro"));
						}
						builder.append(Messages.getDefaultMessage(
							"uploadmany.er.clusteringerror.text", nextImage.getName()));
						throw new DetailedException2(builder.toString());
					}
					found[currentPage2 - 1] = true;
				}

				// Every slot of found must be set before the cluster is accepted.
				for(int i = 0; i < found.length; i++)
				{
					if(!found[i])
					{
						throw new CatalogException("Bogen ab Datei "+image.getName()+":\nSeite "+i+" nicht gefunden");
					}
				}

				log.debug("found set "+recoList);
				
				// The reco and image lists are added together, so the two cluster lists stay
				// parallel for the upload loop and the report.
				clusters.add(recoList);
				clusterImages.add(imageList);
			}
		}
	}
	
	@Override
	public String getName()
	{
		return "Hochladen";
	}

	@Override
	public int progressDialogLevel()
	{
		// Report runs use the single-level progress dialog; uploads use the double level.
		if(this.reportEnabled)
		{
			return PROGRESS_DIALOG_LEVEL_SINGLE;
		}
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	/**
	 * Builds HTML after execute. It gives the uploaded count, the skipped count when it is
	 * positive, and, when pseudonyms already had answers, a hint followed by a bullet list of
	 * them. one is the plural noun inserted into each line. Example: with one set to "Bögen" and
	 * uploadedCount 5, the first line reads "Hochgeladene Bögen: 5<br>".
	 */
	public String buildSummary(boolean showFilenames, String one)
	{
		String lineend = "<br>";
		
		StringBuffer buffer = null;
		buffer = new StringBuffer();
		
		buffer.append("Hochgeladene ").append(one).append(
			": ").append(this.uploadedCount).append(lineend);
		
		if(this.skippedCount > 0)
		{
			buffer.append("Nicht hochgeladene ").append(one).append(": ")
				.append(this.skippedCount).append(
				" (weil die Maximalanzahl der ").append(one).append(" erreicht ist)");
		}

		if(!this.existingPseudonyms.isEmpty())
		{
			buffer.append(lineend).append(lineend);

			buffer.append(
				FormatHelper.wrapHeading3("Hinweis:"));
			// The "or filled in online" part is dropped when the distribution check is true and
			// extended features are not available.
			String onlinehint = "oder online ausgefüllt";
			if(Initializer.isQuestorDistribution()
				&& !SettingsFlags.isExtendedFeaturesAvailable())
			{
				onlinehint = "";
			}
			buffer.append(
				"Für folgende Pseudonyme liegen bereits Bewertungen vor, weil der Fragebogen bereits hochgeladen "+onlinehint+" wurde.")
					.append(lineend);
			// When the project keeps no mapping between pseudonym and answers, existing answers
			// cannot be replaced, so the text offers only the option of ignoring those pages.
			if (AppContext.getCurrentEvaluation().getParticipantType() != ParticipantType.KNOWN_NO_MAPPING) {
				buffer.append("Wenn Sie die vorhandenen Bewertungen ersetzen wollen, müssen Sie diese in der Befragtenstatussicht löschen und die Bögen dann erneut hochladen. Wenn nicht, können Sie die zugehörigen Fragebogenseiten in der Sichtkorrektur ignorieren.");
			}
			else {
				buffer.append("Da im aktuellen Projekt die Zuordnung zwischen Pseudonym und Bewertung nicht gespeichert wird, können Sie die vorhandenen Bewertungen nicht ersetzen sondern nur die zugehörigen Fragebogenseiten in der Sichtkorrektur ignorieren.");
			}
			buffer.append(lineend); 
			buffer.append("<ul>");
			for(Iterator iter = this.existingPseudonyms.iterator(); iter.hasNext(); /* */)
			{ 
				buffer.append(FormatHelper.wrapListItem((String) iter.next()));
			}
			
			buffer.append("</ul>");
		}
		return buffer.toString();
	}

	@Override
	public final void execute2()
	{
		File dest = AppContext.getScanFolders().getFolder(FolderType.UPLOADED);

		for(Iterator iter = this.recoFiles.iterator(); iter.hasNext(); /* */)
		{
			File reco = (File) iter.next();
			if(!reco.renameTo(new File(dest, reco.getName())))
			{
				log.error("Could not move file "+reco);
			}
		}
	}
	
}
