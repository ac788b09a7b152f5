/*
 * Uploads one scanned assessment. execute reads the stored recognition result for each pending
 * file and checks that it still matches its image. It then orders the pages and picks the course
 * from the questionnaire type together with cover-sheet, batch and fallback state, which is kept
 * in fields from one run to the next. It also fixes the lecturer and tutor where no choice is
 * needed and checks the subject. For each page, addQuestionAnswers, addNumRecoAnswers,
 * addTextAnswers and addCheckboxAnswers collect ratings, comments and cropped answer images, and
 * findPerson ties each one to a person. Rating.saveRatings then stores them, each page is recorded
 * as a scan, cached counts are reset and the files are moved to the uploaded folder.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoublePoint;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import lombok.SneakyThrows;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.log4j.Logger;

public class RecoUploadJob extends BackgroundTask {

	private static final Logger LOG = Logger.getLogger(RecoUploadJob.class);
	
	/**
	 * Recognition result files, index-aligned with imageFiles: execute pairs pendingFiles.get(i)
	 * with imageFiles.get(i), so imageFiles must hold at least as many entries.
	 */
	public List pendingFiles;
	public List imageFiles;
	public Subject subject;
	public Course2 event;

	/**
	 * Files of the last cover sheet, held back until a following assessment; relocatePendingFiles
	 * moves them to the uploaded folder and sets this to null.
	 */
	public List coverPendingFiles;
	/**
	 * Course of the previous cover sheet; a directly following cover sheet must name the same
	 * course, and the field is cleared once a course is settled for an assessment.
	 */
	public Course2 lastCoverEvent;
	
	/**
	 * When true, only a single file is accepted and it is taken as page index 0; when false, all
	 * files must form one complete questionnaire (see validatePages).
	 */
	public boolean linkedUpload = true;
	/**
	 * When false, no free-text, barcode or enter-other images are cropped, so only checkbox and
	 * number answers are saved.
	 */
	boolean processImageQuestions = true;
	/**
	 * Passed unchanged to Rating.saveRatings.
	 */
	boolean skipDuplicates = false;
	
	/**
	 * Recognized pages in the same order as pendingFiles, filled at the start of execute.
	 */
	private ArrayList recognizedPages;
	private Person lecturer;
	/**
	 * When true and no lecturer question set a lecturer, findPerson throws for lecturer answers
	 * instead of returning null.
	 */
	private boolean needsLecturerSelection;
	private Person tutor;
	private boolean needsTutorSelection;
	/**
	 * pageIndexes[p] holds the index into recognizedPages of page p + 1, so the loops in execute
	 * visit pages in page order.
	 */
	private int[] pageIndexes;
	
	public boolean moveFilesWhenDone = true;
	
	/**
	 * Turns recognized question id strings into ids for Question3.findById; setAnswerResolver puts
	 * the default converter back when given null.
	 */
	private IdLookup answerResolver = new IntConverter();
	/**
	 * When set, addMultipleChoiceAnswer maps each read option index through it before looking up
	 * the option text.
	 */
	AnswerOrder answerMapper;
	/**
	 * Set to true when a run ended on a cover sheet, without uploading anything.
	 */
	public boolean coverSheetSeen;
	/**
	 * When true, execute returns after all checks, before any answer is assembled, and
	 * relocatePendingFiles moves nothing.
	 */
	public boolean checkOnly;
	/**
	 * Course chosen for batch recognition; while set, cover sheets and ordinary questionnaires are
	 * rejected and only generic ones are accepted.
	 */
	public Course2 batchEvent;
	/**
	 * Image files of at least this many bytes are not attached to the stored scan; with the
	 * default 0 no file qualifies, since a file length is never negative.
	 */
	public long sizeLimit = 0;
	/**
	 * When set, ordinary questionnaires are booked to this course instead of the course stored
	 * with the questionnaire.
	 */
	Course2 fallbackEvent;
	
	
	/**
	 * Runs the whole upload for the current pendingFiles. The steps are: load the results, fix the
	 * page order, choose the course, check persons and subject, then collect answers page by page,
	 * save them, record the scans and move the files. Any failure is raised as an exception, and
	 * stops the run before the next step.
	 */
	@Override
	@SneakyThrows
	public void execute() {
		// Per-run selection state is cleared here. event, lastCoverEvent and coverPendingFiles are
		// not reset, which is how a cover sheet read in one run supplies the course for the next.
		lecturer = null;
		needsLecturerSelection = false;
		tutor = null;
		needsTutorSelection = false;
		pageIndexes = null;
		coverSheetSeen = false;
		fireProgress(10, Messages.getDefaultMessage("reco.ti.upload"), Messages.getDefaultMessage("reco.pr.loading.data"));
			
			// read all the recognition results
			this.recognizedPages = new ArrayList(this.pendingFiles.size());
			for (int i = 0; i < this.pendingFiles.size(); i++)
			{
				File file = (File)this.pendingFiles.get(i);
				try
				{
					AbstractRecognizedPage recoPage = Bounds.readRecognizedPage(file);
					this.recognizedPages.add(recoPage);
					File imageFile = (File)this.imageFiles.get(i);
					// If the image no longer matches the recognition result, a dialog names the
					// file and the run stops with a CatalogException that carries an empty
					// message.
					boolean covers = recoPage.coversImage(imageFile);
					if ( ! covers)
					{
						ImageChangedDialog.showFileChanged(imageFile);
						throw new CatalogException("");
					}
				}
				catch (InvalidClassException ive)
				{
					throw new CatalogException(Messages.getDefaultMessage("reco.er.incompatible.rec", new Object[]{file.getName()}));
				}
				catch (ClassNotFoundException cnfe)
				{
					throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.load.rec", new Object[]{file.getName(), cnfe.getMessage()}));
				}
				catch (IOException ioe)
				{
					throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.load.rec", new Object[]{file.getName(), ioe.getMessage()}));
				}
			}
			
			// A linked upload has exactly one page; otherwise validatePages checks that the files
			// form one complete questionnaire and fills pageIndexes.
			if ( ! this.linkedUpload)
			{
				this.validatePages();
			}
			else
			{
				if (this.recognizedPages.size() > 1)
				{
					throw new IllegalArgumentException("Multiple files only supported for linked upload");
				}
				// just one page, assume its page #1
				this.pageIndexes = new int[] {0};		
			}
			
			// load event from DB
			fireProgress(15, Messages.getDefaultMessage("reco.ti.upload"), Messages.getDefaultMessage("reco.pr.reco.matrix"));			
			// The first page decides the questionnaire and its course. For several pages,
			// validatePages has already ensured that every page has the same id.
			AbstractRecognizedPage firstRecoPage = (AbstractRecognizedPage) this.recognizedPages.get(0);
			
			// Appended to the German error messages below, so each one names the first page's
			// image file.
			String fileMsgPart = "Fehler erkannt bei Datei " + firstRecoPage.getImageFileName() + ".";
			Questionnaire paper = Questionnaire.findById(firstRecoPage.getId());
			QuestionnaireType questionnaireType = paper.getType();
			Course2 recToLoad = paper.getEvent();
			Course2 courseToUse;
			// Cover sheet: rejected in batch mode and when it names a different course than a
			// directly preceding cover sheet. Otherwise the previous cover's files are moved, and
			// this course and these files are kept for the next assessment. The run then ends with
			// nothing uploaded.
			if (questionnaireType == QuestionnaireType.TYPE_COVER_SHEET) {
				if (this.batchEvent != null) {
					throw new CatalogException("Beim Erkennen im Stapelverfahren dürfen keine Deckblätter benutzt werden.");
				}
				if ((this.lastCoverEvent != null) && !this.lastCoverEvent.equals(recToLoad)) {
					throw new CatalogException("<html>Es wurden aufeinanderfolgende Deckblätter erkannt, "
							+ "die nicht zur selben Veranstaltung gehören." + "<br>"
							+ "Das erste gehört zu &quot;" + this.lastCoverEvent.getName() + "&quot;, das zweite zu &quot;" + recToLoad.getName() + "&quot;." + "<br>"
							+ fileMsgPart + "</html>");
				}
				// cover sheet - save it for next assessment
				relocatePendingFiles();
				this.event = recToLoad;
				this.lastCoverEvent = this.event;
				this.coverSheetSeen = true;
				// Copies the list, so a later change to pendingFiles does not alter the held-back
				// cover files.
				this.coverPendingFiles = new ArrayList(this.pendingFiles);
				return;
			} else if (questionnaireType == QuestionnaireType.TYPE_GENERIC) {
				if (this.event == null && this.batchEvent == null) {
					throw new CatalogException("Es wurde weder ein zu diesem generischen Fragebogen (" + recToLoad.getName() + ") passendes Deckblatt gelesen"
													+ " noch eine Veranstaltung gewählt, die diesen Fragebogen benutzt.\n"
													+ fileMsgPart);
				}
				if (this.event != null) {
					final Course2 genericCourse = this.event.getGenericCourse();
					if ( ! genericCourse.equals(recToLoad)) {
						throw new CatalogException("Der gelesene generische Fragebogen \""
								+ recToLoad.getName() + "\" passt nicht zum letzten Deckblatt. Erwartet wurde der Fragebogen \""
							+ genericCourse.getName() + "\".\n"
							+ fileMsgPart);
					}
					courseToUse = this.event;
				} else {
					final Course2 genericCourse = this.batchEvent.getGenericCourse();
					if ( ! genericCourse.equals(recToLoad)) {
						throw new CatalogException("Der gelesene generische Fragebogen \""
								+ recToLoad.getName() + "\" passt nicht zur gewählten Veranstaltung. Erwartet wurde der Fragebogen \""
							+ genericCourse.getName() + "\".\n"
							+ fileMsgPart);
					}
					courseToUse = this.batchEvent;
				}
			} else if (questionnaireType == QuestionnaireType.TYPE_GENERIC_LEGACY) {
				if (this.batchEvent == null) {
					throw new CatalogException("Generischer Fragebogen erkannt, aber keine Stapel-Veranstaltung gewählt.\n"
							+ fileMsgPart);
				}
				courseToUse = this.batchEvent;
				// we have a normal assessment - forget about any cover sheet saved so far
				relocatePendingFiles();
				this.event = null;
			} else {
				if (this.batchEvent != null) {
					throw new CatalogException("Im Stapelverfahren können nur generische Fragebögen verarbeitet werden, "
							+ "es wurde aber ein nicht-generischer Fragebogen für die Veranstaltung "
							+ "\"" + recToLoad.getName() + "\" gelesen.\n"
							+ fileMsgPart);
				}
				// we have a normal assessment - forget about any cover sheet saved so far
				relocatePendingFiles();
				this.event = null;
				if (this.fallbackEvent == null) {
					courseToUse = recToLoad;
				} else {
					courseToUse = this.fallbackEvent;
				}
			}
			final Course2 course = courseToUse;
			if (course == null) {
				throw new CatalogException("Da ist was falsch.");
			}
			// After an assessment, the next cover sheet may again name any course.
			this.lastCoverEvent = null;
				
			// early check: how many lecturers does this event have/require?
			this.needsLecturerSelection = ParallelCourseConfig.requiresLecturerSelection(course);
			if ( ! this.needsLecturerSelection)
			{
				this.lecturer = course.getLecturer();
				LOG.debug("No doz selection needed -- using " + this.lecturer);
			}

			// With two or more tutors a choice is required; with exactly one, that tutor is used;
			// with none, tutor stays null and tutor answers without a stored person are dropped by
			// findPerson's callers.
			this.needsTutorSelection = course.getTutorCount() > 1;
			if (course.getTutorCount() == 1) {
				this.tutor = (Person)course.getTutors().get(0);
				LOG.debug("Only a single tutor -- using" + this.tutor);
			}

			// prevent upload of assessment which belongs to a course in another subject
			if (Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD)) {
				List allowedSubjects = Subject.getNonArchivedDescendants(AppContext.getCurrentSubject());
				if ((this.subject != null)
                        && ! allowedSubjects.contains(course.getEvaluation().getSubject())) {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.fach.mismatch", this.pendingFiles.get(0),
							this.subject.getName9(),
							course.getEvaluation().getSubject().getName9()));
				}
			} else {
				if ((this.subject != null)
                        && ! course.getEvaluation().getSubject().equals(this.subject)) {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.fach.mismatch", this.pendingFiles.get(0),
							this.subject.getName9(),
							course.getEvaluation().getSubject().getName9()));
				}
			}

			// Everything above only reads and checks data, except that moving held-back cover
			// files happens in relocatePendingFiles, which does nothing when checkOnly is set.
			if (this.checkOnly) return;
			
			// assemble answers
			Vector preAnswers = new Vector();
			Vector imageAnswers = new Vector();
			LinkedList comments = new LinkedList();
			
			// Scratch corners shared by every cropAnswerImage call; their contents are overwritten
			// on each crop.
			final Point pt0 = new Point();
			final Point pt1 = new Point();
			final Point pt2 = new Point();
			final Point pt3 = new Point();
			final Point[] pts = new Point[] {pt0, pt1, pt2, pt3};
			
			// Pages without checkbox recognition data add no answers.
			for (int pageIndex : pageIndexes) {
				if (! ((AbstractRecognizedPage) recognizedPages.get(pageIndex)).isRecoPageData()) continue;
				final RecoPageData recoPage = ((AbstractRecognizedPage) recognizedPages.get(pageIndex)).getRecoPageData();
				final File recFile = (File) pendingFiles.get(pageIndex);
				LOG.debug("starting with " + recFile);
				
				// addQuestionAnswers fills this with the ids of questions whose enter-other box
				// was marked, and addCheckboxAnswers crops those boxes later, so the order of
				// these calls matters.
				List checkboxQuestionsWithAreas = new ArrayList();
				// first check the marked answers and add them to "answers"
				this.addQuestionAnswers(recoPage, course, preAnswers, recFile, (ArrayList) checkboxQuestionsWithAreas);
				
				// Runs after addQuestionAnswers, so a lecturer or tutor chosen on this page is
				// already set when findPerson runs for these answers.
				this.addNumRecoAnswers(recoPage, preAnswers, course, recFile); 
				
				// now check the image, if requested and for each Q as necessary
				// skip image stuff if user said so
				if (this.processImageQuestions) {
					final File imageFile = (File) imageFiles.get(pageIndex);
					try {
						BufferedImage fileImg;
						// A null image is turned into a CatalogException naming the file, the same
						// way a read error is.
						if ( (fileImg = Bounds.loadImage(imageFile)) == null) {
							throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.load.image", new Object[]{imageFile}));
						}
						addTextAnswers(recoPage, fileImg, course, imageAnswers, comments, pts);
						addCheckboxAnswers(course, fileImg, recoPage, checkboxQuestionsWithAreas, imageAnswers, pts);
					} catch (IOException e) {
						LOG.error("while handling imageQs", e);
						throw new CatalogException(Messages.getDefaultMessage("reco.er.image.processing", new Object[]{e.getMessage()}));
					}
				}
			}
			
			// save answers
			fireProgress(92, Messages.getDefaultMessage("reco.ti.upload"), Messages.getDefaultMessage("reco.pr.adding"));
			Token token = null;
			
			// refuse the upload if the participant's token was already used for this course
			if (Initializer.usesParticipantTokens()) {
				AbstractRecognizedPage firstReadQuestionnaire = (AbstractRecognizedPage) recognizedPages.get(0);
				final String rawBarcode = firstReadQuestionnaire.getBarcode128();
				if (BarcodeValidator.getInstance().accept(rawBarcode)) {
					ParticipantRecord participant = ParticipantRecord.findById(BarcodeDecoder.decodeRawId(rawBarcode));
					token = participant.getToken();
					if (token.isUsedIn(course)) {
						throw new TextValue(participant.getPseudonym());
					}
				}
			}
			// Saves all collected ratings, comments and image answers in one call. A negative
			// return value is treated as a failed upload, and any other value is the record id
			// that the scans below are tied to.
			int recordIdToUse = Rating.saveRatings(preAnswers,
					comments,
					imageAnswers,
					token,
					course,
					-1,
					skipDuplicates,
					paper.getLanguage());
			if (recordIdToUse < 0) {
				throw new CatalogException(Messages.getDefaultMessage("reco.er.upload.failed"));
			}

			fireProgress(95, Messages.getDefaultMessage("reco.ti.upload"), Messages.getDefaultMessage("reco.pr.save.timestamp"));
			
			// Records one scan per page under the saved record id.
			for (int pageIndex : pageIndexes) {
				if (!((AbstractRecognizedPage) recognizedPages.get(pageIndex)).isRecoPageData()) {
					continue;
				}
				final RecoPageData recoPage = ((AbstractRecognizedPage) recognizedPages.get(pageIndex)).getRecoPageData();
				File imageFile = null, originalFile = null;
				java.util.Date timestamp;
				String timestampSource;

				// The timestamp comes from the image file's modification time. Without image
				// files, the epoch and an "unknown" label are used instead.
				if (this.imageFiles != null) {
					File fImage = (File) this.imageFiles.get(pageIndex);
					if (fImage.length() < this.sizeLimit) {
						imageFile = fImage;
						originalFile = (File) this.pendingFiles.get(pageIndex);
					}
					timestamp = new java.util.Date(fImage.lastModified());
					timestampSource = fImage.getName();
				} else {
					timestampSource = Messages.getDefaultMessage("reco.timestamp.unknown");
					timestamp = new java.util.Date(0);
					
				}
				course.addScan(recordIdToUse, recoPage.getPage(),
						timestampSource, timestamp,
						imageFile, originalFile);
			}
			// The scans added above are saved together once every page is recorded.
			course.scanFiles.save();
			course.dispose();
			
			// reload and update derived datasets
			Course2 reloadedRec = course;
			reloadedRec.resetCaches();
			reloadedRec.dispose();
			
			CourseType cd = reloadedRec.getCourseType();
			cd.subTypeB.invalidate();
			
			reloadedRec.getEvaluation().resetCounters();
			
			Evaluation evaluation = reloadedRec.getEvaluation();
			evaluation.notifyChanged();
			// the event comes with its own copy of the evaluation: the open one (whose counts the export checks) counts anew too
			AppContext.getCurrentEvaluation().resetCounters();

			
			if(moveFilesWhenDone)
			{
				fireProgress(95, Messages.getDefaultMessage("reco.ti.upload"), Messages.getDefaultMessage("reco.pr.save.timestamp"));
				// move files to a final target directory
				File uploadedDir = AppContext.getScanFolders().getFolder(FolderType.UPLOADED);
				if (uploadedDir != null) {
					// Each pending file is moved under its own name into the UPLOADED folder, and
					// a failed move aborts with a message naming the file and folder. Nothing is
					// moved when that folder is not configured.
					for(Iterator it = this.pendingFiles.iterator(); it.hasNext();)
					{
						final File file = (File)it.next();
						boolean ok;
						try
						{
							ok = Stuff.moveFile(file, new File(uploadedDir, file.getName()));
						}
						catch (IOException e)
						{
							ok = false;
						}
						if (!ok)
						{
							throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.move", file, uploadedDir));
						}
						AppContext.getScanFolders().moveFolders(
								FolderType.READY_FOR_UPLOAD,
								FolderType.UPLOADED);
					}
				}
				// Also moves any cover-sheet files still held back, then clears them.
				relocatePendingFiles();
			}
	}

	/**
	 * Moves the held-back cover-sheet files to the UPLOADED folder, but only when not in checkOnly
	 * mode, when moveFilesWhenDone is set and when the folder exists. The list is then set to null
	 * even if nothing was moved. A failed move throws before the list is cleared, so the list is
	 * kept.
	 */
	private void relocatePendingFiles() throws CatalogException {
		if (this.coverPendingFiles != null && ! checkOnly && this.moveFilesWhenDone) {
			File uploadedDir;
			if ((uploadedDir = AppContext.getScanFolders().getFolder(FolderType.UPLOADED)) != null)
			{
				boolean ok;
				for(Iterator it = this.coverPendingFiles.iterator(); it.hasNext();)
				{
					final File file = (File)it.next();
					try
					{
						ok = Stuff.moveFile(file, new File(uploadedDir, file.getName()));
					}
					catch (IOException e)
					{
						ok = false;
					}
					if (!ok)
					{
						throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.move", file, uploadedDir));
					}
					AppContext.getScanFolders().moveFolders(
							FolderType.READY_FOR_UPLOAD,
							FolderType.UPLOADED);
				}
			}
		}
		this.coverPendingFiles = null;
	}

	/**
	 * Crops the enter-other checkbox area (answer -3) of every question listed in
	 * checkboxQuestionsWithAreas and adds it as an image answer for that question's person.
	 * Questions with no crop or no person are skipped.
	 */
	private void addCheckboxAnswers(final Course2 course,
									final Image fileImg, final RecoPageData recoPage,
									final List checkboxQuestionsWithAreas, final Vector imageAnswers,
									final Point[] pts) {
		for (final Iterator it = checkboxQuestionsWithAreas.iterator(); it.hasNext();) {
			final String questionId = (String) it.next();

			final DoubleRectangle area = recoPage.getCheckboxArea(questionId, -3);
			// The area is widened by 10% of its width and 40% of its height. For a box 20 wide and
			// 5 high, the crop starts 1 further left and 1.5 higher and measures 22 by 7, so it
			// reaches 0.5 below the box.
			final double wiggleRoomRightLeft = area.getWidth() * .1;
			final double wiggleRoomTopDown = area.getHeight() * .4;

			String extension = "png";
			FileSegment check = cropAnswerImage(pts, new DoubleRectangle(
					area.x - wiggleRoomRightLeft / 2,
					area.y - wiggleRoomTopDown * 0.75,
					area.w + wiggleRoomRightLeft, 
					area.h + wiggleRoomTopDown),
					recoPage,
					fileImg,
					extension, getExtraBorderHeight(course, true));

			if (check == null) continue;
			final Question3 question = Question3.findById(this.answerResolver.resolveId(questionId));
			Person person = this.findPerson(question, recoPage.getQuestion(questionId));
			
			if (person == null) {
				LOG.debug("Adding enter other answer, No person for " + questionId);
				continue;
			}
			final ScanPage scan = new ScanPage(question,
					MimeTypes.getImageMimeTypeByExtension(extension),
					person,
					course,
					check.file,
					recoPage.getPage(),
					check.start,
					check.length);
			imageAnswers.add(scan);
		}
	}

	/**
	 * Reads the extra crop border from an evaluation property of the course's evaluation: one key
	 * for enter-other checkboxes and another for free-text fields.
	 */
	private static int getExtraBorderHeight(Course2 course, boolean checkbox) {
		final String key;
		if (checkbox) {
			key = "pap_entoth_extra_border";
		} else {
			key = "pap_freetext_extra_border";
		}
		EvalProperty time = EvalProperty.forKey(key, course.getEvaluation());
		return time.getIntValue();
	}
	
	/**
	 * Verifies that the given recognized pages have the same Id and
	 * correct page indices. Throws an exception if validation does
	 * not succeed.
	 * Fills the pageIndex array on success.
	 * @throws CatalogException
	 */
	private void validatePages() throws CatalogException {
		AbstractRecognizedPage refPage = (AbstractRecognizedPage) this.recognizedPages.get(0);
		File refFile = (File) this.pendingFiles.get(0);
		int refId = refPage.getId();
		// verify that all the ids are the same
		for (int i = 1; i < this.recognizedPages.size(); i++)
		{
			AbstractRecognizedPage pp = (AbstractRecognizedPage) this.recognizedPages.get(i);
			if (refId != pp.getId())
			{
				File aFile = (File) this.pendingFiles.get(i);
				throw new CatalogException(Messages.getDefaultMessage("reco.er.wrong.va", 	new Object[] 
				    																{refFile.getName(), aFile.getName()}));
			}
		}
		// all pages are from the same veranstaltung, now verify that we have the correct pages to start with
		int totalPages = refPage.getTotalPages();
		// The number of files must equal the page count stored in the first page's result.
		if (this.recognizedPages.size() != totalPages)
		{
			throw new CatalogException(Messages.getDefaultMessage("reco.er.wrong.no.of.pages", new Object[] 
			        {refFile.getName()}));
		}
		
		// now we know that all pages are from the same veranstaltung and dataset is complete
		this.pageIndexes = new int[this.recognizedPages.size()]; // will contain indices in the arrays of recognizedPages
		// Each slot starts at -1 and is then set to the file index that claims that page. For
		// example, files read as pages [2, 1] give pageIndexes [1, 0].
		for (int i = 0; i < this.pageIndexes.length; i++)
			this.pageIndexes[i] = -1;
		for (int i = 0; i < this.recognizedPages.size(); i++)
		{
			AbstractRecognizedPage pp = (AbstractRecognizedPage) this.recognizedPages.get(i);
			int page = pp.getPage() - 1; //page 1 => index 0
			if ((page < 0) || (page >= this.pageIndexes.length))
			{
				File aFile = (File) this.pendingFiles.get(i);
				throw new CatalogException(Messages.getDefaultMessage("reco.er.wrong.no.of.pages.in.rec", new Object[] 
				        {aFile}));
			}
			this.pageIndexes[page] = i;						
		}
	}
	
	/**
	 * Adds the scanned free text and barcode answers of the page.
	 */
	private void addTextAnswers(RecoPageData recognizedPages, Image fileImg,
			Course2 veranst, Vector imageAnswers, List comments, Point[] pts)
	{
		final int freeTextQCount = recognizedPages.getQuestionCount(QuestionType.FREETEXT_QUESTION);
		final int barcodeQCount = recognizedPages.getQuestionCount(QuestionType.BARCODE_QUESTION);
		// The free-text loop reports progress against the free-text count alone. The barcode loop
		// reports against both counts, offset by the free-text count.
		final int maxProgress = freeTextQCount + barcodeQCount;

		for (int i = 0; i < recognizedPages.getQuestionCount(QuestionType.FREETEXT_QUESTION); i++) {
			this.fireProgress(i, recognizedPages.getQuestionCount(QuestionType.FREETEXT_QUESTION),
					20, 90,
					Messages.getDefaultMessage("reco.ti.upload"),
					Messages.getDefaultMessage("reco.pr.textareas"));
			final String questionId = recognizedPages.getQuestionIdAt(i, QuestionType.FREETEXT_QUESTION);
			// Only free-text fields recorded as marked are cropped; unmarked ones add nothing.
			Object wasMarked = recognizedPages.getFreeQWasMarked().get(questionId);
			if( ((Boolean) wasMarked).booleanValue() ) {
				String extension = "png";
				// The crop covers the first answer's text field, plus the evaluation's free-text
				// border.
				FileSegment check = cropAnswerImage(pts,
						recognizedPages.getQuestion(questionId).getAnswer(0).getTextFieldArea(),
						recognizedPages,
						fileImg, extension, getExtraBorderHeight(veranst, false));
				
				if (check == null) continue;
				Question3 question = Question3.findById(this.answerResolver.resolveId(questionId));
				Person person = this.findPerson(question, recognizedPages.getQuestion(questionId));
				
				if (person == null) {
					LOG.debug("No person for " + question.getId());
					continue;
				}
				final ScanPage scan = new ScanPage(question,
						MimeTypes.getImageMimeTypeByExtension(extension),
						person,
						veranst,
						check.file,
						recognizedPages.getPage(),
						check.start,
						check.length);
				imageAnswers.add(scan);
			}
		}
		// For barcode questions the person is resolved before cropping, and the crop uses no extra
		// border.
		for (int i = 0; i < recognizedPages.getQuestionCount(QuestionType.BARCODE_QUESTION); i++) {
			this.fireProgress(i + freeTextQCount, maxProgress,
					20, 90,
					Messages.getDefaultMessage("reco.ti.upload"),
					Messages.getDefaultMessage("reco.pr.textareas"));
			final String questionId = recognizedPages.getQuestionIdAt(i, QuestionType.BARCODE_QUESTION);
			Question3 question = Question3.findById(this.answerResolver.resolveId(questionId));
			Person person = this.findPerson(question, recognizedPages.getQuestion(questionId));
			
			if (person == null) {
				LOG.debug("No person for " + question.getId());
				continue;
			}
			
			final String extension = "png";
			final FileSegment check = this.cropAnswerImage(pts,
					recognizedPages.getTextFieldArea(questionId),
					recognizedPages,
					fileImg, extension, 0);
			if (check == null) continue;

			// A missing override value means no barcode, and an empty one means it could not be
			// read. Otherwise the value is checked with the question's validation expression, and
			// an evaluation error counts as a failed check.
			String errorSuffix = null;
			final String overrideValue = recognizedPages.getOverrideValue(questionId);
			if (overrideValue == null) {
				errorSuffix = "[Kein Barcode vorhanden]";
			} else if (overrideValue.equals("")) {
				errorSuffix = "[Barcode nicht lesbar]";
			} else { // validate
				final String regex = question.getBarcodeValidation();
				try {
					if (!matchesExpression(overrideValue, regex)) {
						errorSuffix = overrideValue + " [Barcode konnte nicht validiert werden]";
					}
				} catch (final OgnlException e) {
					LOG.error("while validating barcode", e);
					errorSuffix = overrideValue + " [Barcode konnte nicht validiert werden]";
				}
			}

			// A valid barcode is stored as a text comment. Any other outcome stores the cropped
			// image together with the error suffix.
			if (errorSuffix == null) {
				comments.add(new CommentData(overrideValue,
						veranst, person, question));
			} else {
				final ScanPage scan = new ScanPage(question,
						MimeTypes.getImageMimeTypeByExtension(extension),
						person,
						veranst,
						check.file,
						recognizedPages.getPage(),
						check.start,
						check.length,
						errorSuffix);
				imageAnswers.add(scan);
			}
		}
	}

	/**
	 * Cuts the given area out of the scanned page and writes it to a temporary image file.
	 * @return the written segment, or null if nothing could be written
	 */
	private static FileSegment cropAnswerImage(Point[] pts,
			DoubleRectangle r,
			RecoPageData recognizedPages,
			Image fileImg,
			String extension,
			int extraBorderHeight) {
		
		// The extra border is given in tenths: 20 widens each side by 2.0. For r = (1, 5, 50, 10)
		// the result is (0, 3, 54, 14), with x and y clamped at 0 and the width and height clipped
		// to the page limits of 209.9 by 296.9.
		if (extraBorderHeight > 0) {
			// widen the area by the extra border, clipped to the page
			final double extraBorderWidth = extraBorderHeight / 10d;
			final double x = Math.max(0, r.x - extraBorderWidth);
			final double y = Math.max(0, r.y - extraBorderWidth);
			final double rw = r.w + extraBorderWidth * 2;
			final double rh = r.h + extraBorderWidth * 2;
			final double maxWidth = 209.9;
			final double maxHeight = 296.9;
			r = new DoubleRectangle(x,
					y,
					(x + rw > maxWidth) ? maxWidth - x : rw,
					(y + rh > maxHeight) ? maxHeight - y : rh);
		}
		
		// extract and de-mirror the image
		AffineMapper pageCT = new AffineMapper(
				recognizedPages.getCtCoefficients());
		
		pageCT.transformRect(r, pts);

		// remember the corners of the answer quad
		DoublePoint dp0 = new DoublePoint(pts[0].x,pts[0].y);
		DoublePoint dp1 = new DoublePoint(pts[1].x,pts[1].y);
		DoublePoint dp2 = new DoublePoint(pts[2].x,pts[2].y);
		DoublePoint dp3 = new DoublePoint(pts[3].x,pts[3].y);
		
		// The output size is the distance from corner 0 to corner 1 and from corner 1 to corner 2,
		// truncated to whole pixels. A size of zero ends with null and no file.
		int w = (int) pts[0].distance(pts[1]);
		int h = (int) pts[1].distance(pts[2]);

		if ((w <= 0) || (h <= 0)) {
			return null;
		}
		
		// check if we have to mirror image
		pts[0].setLocation(0,0);
		pts[1].setLocation(w,0);
		pts[2].setLocation(0,h);
		pts[3].setLocation(w,h);
		AffineMapper imageCT = new AffineMapper( pts[0], pts[1], pts[2], pts[3], 
				dp3, dp2, dp0, dp1);
		AffineTransform imgCT = imageCT.toAffineTransform();
		if (imgCT == null) {
			LOG.error("could not calculate imgCT");
			return null;
		}
		
		
		// The white fill leaves any part of the output that the scan does not cover white.
		BufferedImage output = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = output.createGraphics();
		g2d.setRenderingHints(DialogUtils.getRenderingHints());
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, w, h);
		g2d.drawImage(fileImg, imgCT, null);
		g2d.dispose();
		
		// write extracted region to image
		File temp;
		try {
			temp = Initializer.createTempFile("img", "." + extension, true);
		} catch (java.io.IOException e) {
			LOG.error("could not create a temporary image file", e);
			return null;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("out.getAbsolutePath() = " + temp.getAbsolutePath());
		}
		boolean written;
		try {
			written = Stuff.writeImage(output, extension, temp);
		} catch (java.io.IOException e) {
			LOG.error("could not write the answer image " + temp, e);
			written = false;
		}
		// Null is returned when the temporary file cannot be created or the image cannot be
		// written, and callers then skip the answer.
		return written ? new FileSegment(temp, w, h) : null;
	}
	
	/**
	 * Adds all multiple choice (and yes/no, combination, ...) answers in
	 * <code>recognizedSheet</code> to <code>preAnswers</code>.
	 * @param recognizedSheet the recognition result
	 * @param preAnswers the target collection
	 */
	@SneakyThrows
	private void addQuestionAnswers(RecoPageData recognizedSheet,
			Course2 veranst,
			Vector preAnswers,
			File recFile,
			ArrayList checkboxQuestionsWithAreas)
	{
		// check all single and multiple choice questions
		List<String> numberQuestionIds = null;
		// Number matrix questions are only collected here and handled after the loop by
		// addNumberAnswers, which therefore sees a lecturer or tutor chosen anywhere on the page.
		numberQuestionIds = new LinkedList<>();
		for (int i = 0; i < recognizedSheet.getQuestionCount(); i++) {
			final String qId = recognizedSheet.getQuestionIdAt(i);
			if (recognizedSheet.getQuestion(qId).isNumberQuestion()) {
				numberQuestionIds.add(qId);
				
				// handle it later
				continue;
			}

			final List markedIDs;
			markedIDs = recognizedSheet.getMarkedAnswerIds(qId);
			// A question with no marked box is skipped. Several marks are only accepted when
			// Bounds.isRecognizableQuestion allows them; otherwise the sheet still needs
			// correction and the run aborts.
			if (markedIDs != null
					&& !markedIDs.isEmpty() // if user erases all checkboxes
					) {
				if (markedIDs.size() > 1) {
					if (! Bounds.isRecognizableQuestion(recognizedSheet.getQuestion(qId)))
					{
						throw new CatalogException(Messages.getDefaultMessage("reco.er.still.needs.correction", new Object[]
						    {recFile.getName(), qId}));
					}
				}
			} else {
				// nothing to do for non-marked answers
				continue;
			}
			
			// Question "-4" is dropped only after the mark checks above, so it can still abort the
			// run when it has several marks.
			if (qId.equals("-4")) {
				// ignore this question here
				continue;
			}
			// process the marked answer

			if (qId.equals("-2")) {

				// lecturer and tutor questions are handled differently from ordinary ones

				List people = veranst.getTutors();
				int p = ((Integer) markedIDs.get(0)).intValue();
				if (p >= people.size()) {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.tutor.not.found",
							new Object[] {markedIDs, recFile}));
				}
				this.tutor = (Person) people.get(p);
			} else if (qId.equals("-3")) {
				List people = veranst.getAllPersons();
				int p = ((Integer) markedIDs.get(0)).intValue();
				// answer 0 is the course's own lecturer, the teachers follow
				if (p >= people.size() + 1) {
					throw new CatalogException(Messages.getDefaultMessage("reco.er.teacher.not.found",
							new Object[] {markedIDs, recFile}));
				}
				if (p == 0) {
					this.lecturer = veranst.getLecturer();
				} else {
					this.lecturer = (Person) people.get(p - 1);
				}
			} 
			else {
				Question3 question = null;
				question = Question3.findById(this.answerResolver.resolveId(qId));
				// Free text becomes a rating only when the question has a weight. Number,
				// multiple-choice and scaled questions always go to addMultipleChoiceAnswer, and
				// only scaled ones pass the slider flag.
				if (question.isFreeText()) {
					LOG.debug("Freetext as mc: " + recFile.getName() + "/" + qId);
					
					// treat like multiple choice, but only if there is a weight
					if (question.getWeight() != null) {
						this.addMultipleChoiceAnswer(question, markedIDs, preAnswers, veranst, 
								checkboxQuestionsWithAreas, false, recognizedSheet.getQuestion(qId));
					}
				} else if (question.isNumber()) {
					LOG.debug("Inline Numberquestion, next mc insert: " + question.getQuestionText(Language.CANONICAL_LANGUAGE));
					this.addMultipleChoiceAnswer(question, markedIDs, preAnswers, veranst,
							checkboxQuestionsWithAreas, false, recognizedSheet.getQuestion(qId));
				} else if (question.isMultipleChoice()) {
					this.addMultipleChoiceAnswer(question, markedIDs, preAnswers, veranst,
							checkboxQuestionsWithAreas, false, recognizedSheet.getQuestion(qId));
				} else if (question.isScaled()) {
					this.addMultipleChoiceAnswer(question, markedIDs, preAnswers, veranst,
							checkboxQuestionsWithAreas,
							question.usesSlider(),
							recognizedSheet.getQuestion(qId));
				} else {
					LOG.error("unhandled questiontype: " + recFile.getName() + "/" + qId);
				}
			}
		}
		
		this.addNumberAnswers(numberQuestionIds, recognizedSheet, preAnswers, veranst, recFile);
	}

	/**
	 * Add a type yes/no or multiple choice question answer to the answer list
	 * @param theQuestion the question asked
	 * @param answerIndices the indices of the answer fields marked by the participant
	 * @param preAnswers the Collection of answers to add to
	 * @param veranst the course for which this answer is entered
	 * @param checkboxesWithSupAnswers receives the ids of questions whose enter-other box was marked
	 * @param isContinuousRange if true, a special interpretation of the answer takes place for ExtendedSlider questions
	 * @param question the recognized question data
	 */
	private void addMultipleChoiceAnswer(Question3 theQuestion,
			List answerIndices, Vector preAnswers, Course2 veranst,
			List checkboxesWithSupAnswers, boolean isContinuousRange,
			RecoQuestionData question) {
		
		Person person;
		if ((person = this.findPerson(theQuestion, question)) == null) {
			LOG.debug("no person for " + theQuestion.getQuestionText(Language.CANONICAL_LANGUAGE));
			return;
		}
		
		// Option texts are always taken in the canonical language, so stored answers do not depend
		// on the sheet's language.
		List optionTexts = theQuestion.getAnswerList(Language.CANONICAL_LANGUAGE);

		Vector validatedAnswerTexts = new Vector(optionTexts.size());		// just in case there are as many valid answers as possible
		for (Iterator it2 = answerIndices.iterator(); it2.hasNext();) {
			Integer iIndex = (Integer) it2.next();
			if (iIndex == null) continue;
			
			String answerText;
			// The refuse (-2) and enter-other (-3) indices are checked first, so they apply to
			// every question type. A marked enter-other box also records the question id so its
			// image is cropped later.
			if (iIndex.intValue() == -2) { // refuse box
				answerText = AbstractCreatePaper.getOptionTextFor(theQuestion, Language.CANONICAL_LANGUAGE);
				if (answerText == null) {
					LOG.warn("no refuse answer found for question "
							+ theQuestion.getId() + ", but it was marked? continuing.");
					continue;
				}
			} else if (iIndex.intValue() == -3) { // enter-other box
				answerText = theQuestion.getEnterOther(Language.CANONICAL_LANGUAGE);
				if (answerText.isEmpty()) {
					LOG.warn("no enter-other answer found for question "
							+ theQuestion.getId() + ", but it was marked? continuing.");
					continue;
				}
				checkboxesWithSupAnswers.add(question.getId());
			} else if (theQuestion.isNumber()) {
				// Number questions store the index shifted by the minimum: with minimum 1, index 3
				// becomes "4".
				int intValue = iIndex.intValue() + theQuestion.getMinValue().intValue();
				answerText = String.valueOf(intValue);
			} else if (theQuestion.isFreeText()) {
				int theValue;
				// If the recognized answer ids contain 1, the index is looked up in the option
				// value map, and an unknown index throws. Otherwise the index itself is the value.
				// The value is capped at the weight: with weight 5, a value of 7 is stored as "5".
				if (question.getAnswerIds().contains(1)) {
					Map optionMap = theQuestion.getOptionValueMap();
					Integer foundMapValue = (Integer) optionMap.get(iIndex);
					if (foundMapValue == null)
					{
						throw new IllegalStateException("Unknown value " + iIndex);
					}
					theValue = foundMapValue.intValue();
				}
				else
				{
					theValue = iIndex.intValue();
				}
				int weight = theQuestion.getWeight().intValue();
				if (theValue > weight) {
					theValue = weight;
				}
				answerText = String.valueOf(theValue);
			} else if (iIndex.intValue() < optionTexts.size()) {
				int resultIndex;
				
				// if reading legacy sheet with answers in wrong order, swap values just read
				if (this.answerMapper == null) { 
					// usual case
					resultIndex = iIndex.intValue(); 
				} else {
					resultIndex = this.answerMapper.mapIndex(iIndex.intValue(), theQuestion);
				}
				answerText = (String) optionTexts.get(resultIndex);
			} else {
				answerText = null;
			}
			
			if (answerText != null) {
				// For slider questions the text is reparsed and reformatted as a number. If it
				// does not parse, the original text is kept and a warning is logged.
				if (isContinuousRange) {
					try {
						double dValue = Double.parseDouble(answerText);
						answerText = Stuff.formatNumber(dValue);
					} catch (NumberFormatException nfex) {
						LOG.warn("invalid answer (not a number) " + answerText 
								+ " for frage" + theQuestion.getId()
								+ "; veranst " + veranst.getKvvId());
					}
				}
				validatedAnswerTexts.add(answerText);
			}
		}
		
		// No rating is created when no marked index produced a text.
		if (validatedAnswerTexts.isEmpty()) { 
			LOG.warn("no valid answers for frage" + theQuestion.getId()
					+ "; veranst " + veranst.getKvvId());
			return;
		}

		// One rating per question holds every validated text, so multiple marks end up in a single
		// rating.
		Rating newSingleChoice = new Rating(veranst, person,
				theQuestion,
				validatedAnswerTexts);
		preAnswers.add(newSingleChoice);
		LOG.debug("insert MC " + theQuestion.getQuestionText(Language.CANONICAL_LANGUAGE)
				+ ": " + validatedAnswerTexts);
	}

	/**
	 * Finds the person an answer belongs to: the person stored with the question,
	 * otherwise the selected tutor or lecturer.
	 * @param theQuestion the question asked
	 * @param question the recognized question data
	 * @return the person, or null if none was found
	 */
	@SneakyThrows
	private Person findPerson(Question3 theQuestion, RecoQuestionData question) {
		Person person;
		// A person id stored with the recognized question wins. It yields that person only when
		// Person.loadFromDB2 succeeds, and null otherwise.
		if (question.getPersonId() != null) {
			try {
				int pid = question.getPersonId().intValue();
				if (Person.loadFromDB2(pid))
					return Person.findById(pid);
				
				LOG.error("Person not found in qId: " + question.getId());
				return null;
			} catch (NumberFormatException nfe) {
				LOG.error("Invalid pid in qId: " + question.getId(), nfe);
				return null;
			}
		} else if (theQuestion.isTutor()) {
			// Tutor questions use the selected tutor. The method throws when a choice was required
			// but none was made, and returns null when the course has no tutor.
			if ((this.tutor == null) && (this.needsTutorSelection)) {
				throw new DetailedException2("Veranstaltung benötigt Übungsgruppenleiterwahl, aber keine Übungsgruppenleiterwahlfrage vorhanden.");
			}
			person = this.tutor;
		} else {
			// All other questions use the selected lecturer, and throw when a lecturer choice was
			// required but none was made.
			if ((this.lecturer == null) && 
					(this.needsLecturerSelection)) {
				throw new DetailedException2("Veranstaltung benötigt Dozentenwahl, aber keine Dozentenwahlfrage vorhanden.");
			}
			person = this.lecturer;
		}
		return person;
	}

	/**
	 * Adds the answers of the number matrix questions to the answer list
	 */
	private void addNumberAnswers(List numberQuestions,
			RecoPageData recognizedSheet,
			Vector preAnswers,
			Course2 theVeranst,
			File recFile) {
		for (Iterator it = numberQuestions.iterator(); it.hasNext();) {
			String qId = (String) it.next();
			Question3 question = Question3.findById(this.answerResolver.resolveId(qId));
			if (! question.isNumber()) {
				LOG.error("wrong question type " + recFile.getName() + "/" + qId);
			}
			// The value is read from the digit matrix using the recognized digit count, in the
			// form required by subject mode.
			final int maxNumDigits = recognizedSheet.getQuestion(qId).getNumDigitCount();
			String val = recognizedSheet.getQuestion(qId).
			getNumberMatrixQuestionValue(maxNumDigits, Initializer.isSubjectMode());


			// subject mode
			if (Initializer.isSubjectMode()) {
				if (val == null) {
					val = "";
				}
				theVeranst.addRawNumber(val);
				theVeranst.dispose();
				continue;
			}

			// normal mode
			Long longValue = null;
			// A value that does not parse stays null and ends in the out-of-range branch below.
			if (val != null)
			{
				try {
					longValue = Long.parseLong(val);
				} catch (NumberFormatException nfx) {					
					LOG.error("could not parse number: " + val);
				}
			}

			// The range is inclusive: with minimum 0 and maximum 99, "99" is stored and "120" is
			// only logged.
			if ((longValue != null)
					&& (longValue.longValue() <= question.getMaxValue().intValue())
					&& (longValue.longValue() >= question.getMinValue().intValue())) {
				Person person = this.findPerson(question, recognizedSheet.getQuestion(qId));

				if (person == null) {
					LOG.debug("no person for "
									+ question.getQuestionText(Language.CANONICAL_LANGUAGE));
					continue;
				}
				LOG.debug("insert numQ " + qId + ": number = "
						+ longValue);
				Rating newRec = new Rating(theVeranst, person,
						question, String.valueOf(longValue));

				preAnswers.add(newRec);
			} else {
				LOG.error("outside range (" + longValue + ") " + recFile.getName() + "/"
						+ qId);
			} 
		}
	}
	
	// adds the answers of the number recognition questions
	private void addNumRecoAnswers(RecoPageData recognizedSheet, Vector preAnswers,
			Course2 event, File recFile) {
		for (int i = 0; i < recognizedSheet.getQuestionCount(QuestionType.NUM_RECO_QUESTION); i++) {
			final String qId = recognizedSheet.getQuestionIdAt(i, QuestionType.NUM_RECO_QUESTION);
			Integer mostValue = recognizedSheet.getNumRecoValue(qId);
			
			// a marked refuse box counts as an answer too
			final RecoAnswerData refuseBox = recognizedSheet.getQuestion(qId).getAnswer(-2);
			final boolean checkboxRefused = refuseBox != null && refuseBox.getCheckboxState() == RecoState.MARKED;
			// Questions with neither a read number nor a marked refuse box add nothing.
			if (mostValue == null && !checkboxRefused) {
				continue;
			}
			
			final Question3 question = Question3.findById(this.answerResolver.resolveId(qId));
			if (! question.isNumber()) {
				LOG.error("wrong question type " + recFile.getName() + "/" + qId);
			} else {
				// subject mode
				if (Initializer.isSubjectMode()) {
					// In subject mode the raw number is added to the course, with "" for a
					// refusal, and no rating is created.
					event.addRawNumber(mostValue == null ? "" : String.valueOf(mostValue));
					event.dispose();
					continue;
				} else if ( ! checkboxRefused
					&& (mostValue.intValue() > question.getMaxValue().intValue()
					|| mostValue.intValue() < question.getMinValue().intValue())) {
					LOG.error("outside range (" + mostValue + ") " + recFile.getName() + "/" + qId);
					continue;
				}
				final Person person = this.findPerson(question, recognizedSheet.getQuestion(qId));

				if (person == null) {
					LOG.warn("No person for " + question.getQuestionText(Language.CANONICAL_LANGUAGE));
					continue;
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("insert numRecoQ " + qId + ": number = " + mostValue);
				}
				final String battery;
				// A marked refuse box stores the question's refuse text, even when a number was
				// also read.
				if ( ! checkboxRefused) {
					battery = String.valueOf(mostValue);
				} else {
					battery = question.getRefuse(Language.CANONICAL_LANGUAGE);
				}
				final Rating newRec = new Rating(event, person, question, battery);

				preAnswers.add(newRec);
			} 
		}
	}

	@Override
	public String getName() {
		return Messages.getDefaultMessage("reco.ti.insert.one.assessment");
	}
	
	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Null restores the default IntConverter, so answerResolver is never null.
	 */
	public final void setAnswerResolver(IdLookup resolver)
	{
		if (resolver == null)
			this.answerResolver = new IntConverter();
		else
			this.answerResolver = resolver;
	}
	
	// Regexp Validation
	
    /**
     * This function tests a string using OGNL.
     *
     * @param input input string from the recognizer
     * @param regexp one-line maybe-regexp from the questionnaire editor
     * @return true if the expression is empty or evaluates to true
     */
    public static boolean matchesExpression(String input, String regexp) throws OgnlException {
        try {
            // A forbidden character is reported in a message dialog and counts as a non-match
            // instead of raising an exception.
            rejectForbiddenChars(regexp);
        } catch (ExpressionException ex) {
        	DialogUtils.showMessage(ex.getMessage());
            return false;
        }
        // After trimming, an empty expression accepts any input.
        regexp = regexp.trim();
        if (Stuff.isEmpty(regexp)) return true;
        
        NamedMap ctx = new NamedMap(input);
        Object res;
        
        // The expression is evaluated with a NamedMap built from the input as the OGNL root. A
        // NullPointerException during evaluation is rethrown as an OgnlException.
        try {
            res = Ognl.getValue(regexp, ctx);
        } catch (NullPointerException ex) {
            throw new OgnlException("Cannot evaluate this expression");
        }

        // Only a Boolean result can match; any other result, such as a string or a number, counts
        // as false.
        if (res instanceof Boolean) {
            return ((Boolean) res).booleanValue();
        } else {
            return false;
        }
    }
    
    /**
     * Checks only that the expression is allowed and parses; it does not evaluate it. A blank
     * expression passes. Unlike matchesExpression, a forbidden character is thrown to the caller,
     * and a parse error is rethrown with the expression in its message and the original as cause.
     */
    public static void validateExpression(String regexp) throws OgnlException {
        if (Stuff.isEmpty(regexp.trim())) return;
        
        rejectForbiddenChars(regexp);
        try {
            Ognl.parseExpression(regexp);
        } catch (OgnlException oex) {
            throw new OgnlException("Ungültige Syntax: " + regexp, oex);
        }
    }
    
    /**
     * Rejects any '@' and any backslash anywhere in the untrimmed expression, before it is parsed
     * or evaluated.
     */
    private static void rejectForbiddenChars(String regexp) throws ExpressionException {
        if (regexp.contains("@")) {
            throw new ExpressionException("Ungültiges Zeichen im Ausdurck: @.");
        }
        if (regexp.contains("\\")) {
            throw new ExpressionException("Ungültiges Zeichen im Ausdurck: \\.");
        }
    }

}
