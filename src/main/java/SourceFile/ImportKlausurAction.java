package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Imports a .klaus file into the current exam: extracts the question XML, imports it as a separate
 * exam, moves its parts or questions into the current exam, then deletes that separate exam.
 */
final class ImportKlausurAction extends BackgroundTask
{
	private KlausImportTask importTask = null;

	File importFile = null;
	/**
	 * Handed to the import task as is; true unless set otherwise.
	 */
	boolean replaceExisting = true;

	ImportKlausurAction()
	{
		this.importTask = new KlausImportTask();
		this.importTask.importTarget = AppContext.getEvaluation();
		// The text for a file that is too old is the same one used when neither XML entry is
		// found.
		this.importTask.tooOldMessage = Messages.getDefaultMessage( "klausurview.er.noklaus4file",
				new Object[0] );
	}

	@Override
	public final void execute()
	{
		File tempFile = null;
		final boolean advanced = KlausMain.isAdvancedLicence();

		try
		{
			if ( !advanced )
			{
				// without the advanced licence the file needs a "klaus.type" entry
				final File type = Stuff.extractFile( this.importFile, "klaus.type" );
				if ( type == null )
				{
					throw new DetailedException2( Messages.getDefaultMessage(
							"klausurview.er.basic.no.import.profi", new Object[0] ) );
				}
			}

			// fragen.xml is tried first, then klausur.xml; with neither, the file is refused.
			tempFile = Stuff.extractFile( this.importFile, "fragen.xml" );

			if ( tempFile == null )
			{
				tempFile = Stuff.extractFile( this.importFile, "klausur.xml" );

				if ( tempFile == null )
				{
					KlausurView.LOG.error( "Error in .klaus file, no fragen.xml" );
					throw new DetailedException2( Messages.getDefaultMessage(
							"klausurview.er.noklaus4file", new Object[0] ) );
				}
			}
		}
		catch ( final IOException ex )
		{
			// Read failures are logged and rethrown with the import file in the message.
			KlausurView.LOG.error( "Error occured while reading .klaus file", ex );
			throw new DetailedException2( Messages.getDefaultMessage(
					"klausurview.er.could.not.read.file", new Object[] { this.importFile } ) );
		}

		// now import the questions - get the ID of the imported exam back
		this.importTask.filePath = tempFile.getAbsolutePath();
		this.importTask.replaceExisting = this.replaceExisting;
		this.importTask.showSummary = true;
		this.importTask.execute();

		Integer id = this.importTask.getResultCount();
		// A null or non-positive result means nothing usable was imported; the method stops before
		// touching the current exam.
		if ( ( id == null ) || ( id.intValue() <= 0 ) )
		{
			throw new DetailedException2( Messages.getDefaultMessage(
					"klausurview.er.could.not.read.questions", new Object[] { this.importFile } ) );
		}

		// the imported exam, only used to move its questions
		final QuestionCatalog2 fake = QuestionCatalog2.loadFromDB2( id );

		final QuestionCatalog2 current = Application.getExamDefinition();

		final PointsInterval piTarget = current.getPointsInterval();

		// the block that receives the imported elements
		QuestionBlock targetBlock = null;

		try
		{
			// verify compatible question interval
			for ( final Iterator iter = fake.getQuestions().iterator(); iter.hasNext(); )
			{
				final Question3 q = (Question3) iter.next();
				final PointsInterval piSource = q.getPointsInterval();

				if ( !piTarget.compatibleIntervals().contains( piSource ) )
				{
					final StringBuilder msg = new StringBuilder(
							"Die aktuelle Prüfung hat folgende Punktegenauigkeit: " );
					msg.append( piTarget );
					msg.append( ".\n" );
					msg.append( " Eine Prüfung mit Punktegenauigkeit " );
					msg.append( piSource );
					msg.append( " kann nicht importiert werden." );
					throw new DetailedException2( msg.toString() );
				}
			}

			// get the top block of the imported exam
			final QuestionBlock fakeTopBlock = fake.getTopBlock();

			if ( !advanced )
			{
				// if not advanced, we cannot import more than one part
				if ( fakeTopBlock.items.getElements().size() > 1 )
				{
					throw new DetailedException2( Messages.getDefaultMessage(
							"klausurview.er.basic.no.import.profi", new Object[0] ) );
				}
			}

			// get the top block of the current exam
			final QuestionBlock topBlock = current.getTopBlock();

			// without questions yet, a single imported part is merged into the last part
			boolean combine = advanced;

			// combine is always false without the advanced licence; with it, false only when no
			// questions are available and the import has exactly one part.
			if ( ExamPerspective.getAvailableQuestions().isEmpty() && ( fakeTopBlock.items.getElements().size() == 1 ) )
			{
				combine = false;
			}

			// Appended parts get places after the existing ones.
			int counter = topBlock.items.getElements().size();
			if ( combine )
			{
				// append the imported parts to the top block of the current exam
				for ( final Iterator iter = fakeTopBlock.items.getElements().iterator(); iter.hasNext(); )
				{
					final ChildElement elt = (ChildElement) iter.next();

					if ( elt.questionBlock == null )
					{
						throw new IllegalStateException(
								"Prüfungsteil erwartet, aber nicht gefunden: " + elt.toString() );
					}

					targetBlock = topBlock;
					elt.questionBlock.setParent( targetBlock );
					elt.questionBlock.setPlace( counter++ );
					elt.questionBlock.save();
				}
			}
			else
			{
				// Requires the current top block to hold at least one element, since the last one
				// is taken.
				final ChildElement elt = topBlock.items.getElements().get( counter - 1 );
				if ( elt.questionBlock == null )
				{
					throw new IllegalStateException( "Prüfungsteil erwartet, aber nicht gefunden: "
							+ topBlock.items.getElements().get( counter - 1 ).toString() );
				}

				// In this branch the import has at most one part, through the basic licence check
				// or the size test above, so only element 0 is read.
				final ChildElement trg = fakeTopBlock.items.getElements().get( 0 );
				if ( trg.questionBlock == null )
				{
					throw new IllegalStateException( "Prüfungsteil erwartet, aber nicht gefunden: "
							+ trg.toString() );
				}

				targetBlock = elt.questionBlock;
				// Moved items are numbered after the target part's existing items.
				counter = targetBlock.items.getElements().size();

				for ( final Iterator iter = trg.questionBlock.items.getElements().iterator(); iter
						.hasNext(); )
				{
					final ChildElement elt2 = (ChildElement) iter.next();
					// now move all elements into this part
					if ( elt2.questionBlock != null )
					{
						// Nested blocks are reparented and renumbered; plain questions get the new
						// block and order and are saved.
						elt2.questionBlock.setParent( targetBlock );
						elt2.questionBlock.setPlace( counter++ );
						elt2.questionBlock.save();
					}
					else
					{
						elt2.question.setQuestionBlock( targetBlock );
						elt2.question.setOrder( Integer.valueOf( counter++ ) );
						elt2.question.save();
					}
				}
			}
		}
		finally
		{
			// delete the imported exam and release the affected objects
			fake.delete();
			// Runs also on failure: the separate exam is deleted after its elements were moved
			// out, and the current exam and any target block are disposed.
			current.dispose();

			if ( targetBlock != null )
			{
				targetBlock.dispose();
			}
		}
	}

	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage( "klausurview.name.importaction",
				new Object[0] );
	}

	@Override
	public final int progressDialogLevel()
	{
		// The inner import task is reported as secondary action.
		return PROGRESS_DIALOG_LEVEL_DOUBLE;
	}

	@Override
	public final BackgroundTask getSecondaryAction()
	{
		return this.importTask;
	}
}
