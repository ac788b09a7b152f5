/*
 * Compares the points stored on each multiple choice question of a catalog with the points its
 * exam part's scoring record calculates. The differences are shown as HTML tables in a dialog, and
 * on OK the corrected points are written back. createContent calls buildMessage, which fills the
 * two error maps and the changed flag that validate3 later reads, so createContent has to run
 * first for anything to be written. Each map is keyed by exam part and holds a LinkedHashMap from
 * question to calculated points, which keeps catalog order.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class PointsCoherenceDialog extends ZensusDialog
{
	/**
	 * May be null; buildMessage then reports no discrepancy and the all-ok text is shown.
	 */
	private QuestionCatalog catalog = null;
	private JLabel messageLabel = null;
	/**
	 * Set by buildMessage when a floored calculated value differs from the stored points. It
	 * controls whether the OK button is shown, the cancel button text and whether validate3 writes
	 * anything.
	 */
	private boolean changed = false;

	/**
	 * Both maps go from ExamPart to a LinkedHashMap of question to calculated points. buildMessage
	 * fills them; validate3 and the HTML builder read them.
	 */
	private HashMap singleSelectErrors = new HashMap();
	private HashMap multiSelectErrors = new HashMap();

	PointsCoherenceDialog( final QuestionCatalog catalog )
	{
		super();
		this.setMaximumSize( new Dimension( 950, 500 ) );
		this.catalog = catalog;
		this.buildLayout();
	}

	@Override
	public final String getDialogTitle()
	{
		return Messages.getDefaultMessage( "klausurview.points.coherence",
				new Object[0] );
	}

	@Override
	public final boolean validate3()
	{
		if ( this.changed )
		{
			// now change the questions
			final PointsInterval interval = this.catalog.parentFolder;
			for ( final Iterator iter = this.singleSelectErrors.values().iterator(); iter.hasNext(); )
			{
				final LinkedHashMap map = (LinkedHashMap) iter.next();
				for ( final Iterator iter2 = map.entrySet().iterator(); iter2.hasNext(); )
				{
					final Map.Entry entry = (Map.Entry) iter2.next();
					final MultipleChoiceQuestion question = (MultipleChoiceQuestion) entry.getKey();
					// sortOrder holds the question's points here; buildMessage reads it as
					// currentPoints.
					question.setSortOrder( Integer.valueOf( interval.floorTo( ( (Integer) entry.getValue() )
							.intValue() ) ) );
				}
			}

			// The second map gets exactly the same treatment as the first.
			for ( final Iterator iter = this.multiSelectErrors.values().iterator(); iter.hasNext(); )
			{
				final LinkedHashMap map = (LinkedHashMap) iter.next();
				for ( final Iterator iter2 = map.entrySet().iterator(); iter2.hasNext(); )
				{
					final Map.Entry entry = (Map.Entry) iter2.next();
					final MultipleChoiceQuestion question = (MultipleChoiceQuestion) entry.getKey();
					question.setSortOrder( Integer.valueOf( interval.floorTo( ( (Integer) entry.getValue() )
							.intValue() ) ) );
				}
			}
		}

		return true;
	}

	@Override
	public final String getOkText()
	{
		return Messages.getDefaultMessage( "generic.change", new Object[0] );
	}

	@Override
	public final JComponent createContent()
	{
		// The label text is built here, so the side effects of buildMessage on the maps and on
		// changed happen inside createContent.
		this.messageLabel = UiFactory.createEmptyLabel();

		final String message = this.buildMessage();
		// A null message means no question differs.
		if ( message == null )
		{
			this.messageLabel.setText( Messages
					.getDefaultMessage( "klausurview.points.coherence.all.ok",
							new Object[0] ) );
		}
		else
		{
			this.messageLabel.setText( message );
		}

		// When changes are pending, cancel means keeping the old points. Otherwise cancel only
		// confirms, and the OK button is hidden by the step below.
		if ( this.changed )
		{
			this.cancelButton.setText( Messages.getDefaultMessage( "klausurview.bt.do.not.change",
					new Object[0] ) );
		}
		else
		{
			this.cancelButton.setText( Messages.getDefaultMessage( "generic.confirm",
					new Object[0] ) );
		}

		this.okButton.setVisible( this.changed );

		// A single-column layout between 700 and 900 wide, with the label growing to fill it.
		final MigPanel panel = new MigPanel( new LC().minWidth( "700" ).maxWidth( "900" ).wrapAfter( 1 ) );
		panel.add( this.messageLabel, new CC().grow().push() );
		return panel;
	}

	@Override
	public final void beforeShow()
	{
		// nothing to do
	}

	/**
	 * Walks every question of the catalog and skips any that is not multiple choice or whose
	 * parent is not an exam part. The expected points come from the part's scoring record:
	 * getEndLabelOverride for multiple selection questions and getLabelOverride for the others.
	 * Mismatches are recorded per part. Returns null when there is no mismatch, otherwise the HTML
	 * text.
	 */
	private String buildMessage()
	{
		if ( this.catalog == null )
		{
			return null;
		}

		final PointsInterval interval = this.catalog.parentFolder;
		final List currentExamParts = new ArrayList();

		boolean foundPrimMultisel = false;
		boolean nearlyChangeable = false;

		for ( final Iterator iter = this.catalog.getQuestions().iterator(); iter.hasNext(); )
		{
			final Question2 question = (Question2) iter.next();
			final MultipleChoiceQuestion choice = question.asMultipleChoice();
			if ( choice == null )
			{
				continue;
			}

			// Set when any multiple choice question has kPrim, even one that is skipped later or
			// has no mismatch. It picks the wording of the second table's title.
			foundPrimMultisel |= choice.kPrim;

			final AbstractQuestionBlock parent = choice.getParent();
			if ( parent == null )
			{
				continue;
			}

			final ExamPart examPart = parent.asExamPart();
			if ( examPart == null )
			{
				continue;
			}

			// Example: exclusive false and kPrim false gives multiple selection; exclusive true or
			// kPrim true does not.
			final boolean multipleSelection = !choice.exclusive && !choice.kPrim;
			final ScoringRecord scoringScheme = multipleSelection ? examPart
					.getEndLabelOverride() : examPart.getLabelOverride();
			final int correctPoints = scoringScheme.calculateCustomScore( choice );
			final int currentPoints = choice.sortOrder.intValue();

			if ( correctPoints != currentPoints )
			{
				// Entries scored with getEndLabelOverride go to singleSelectErrors, whose table
				// title uses that record's name; all others go to multiSelectErrors.
				final HashMap targetMap = multipleSelection ? this.singleSelectErrors
						: this.multiSelectErrors;
				LinkedHashMap current = (LinkedHashMap) targetMap.get( examPart );
				if ( current == null )
				{
					current = new LinkedHashMap();
					targetMap.put( examPart, current );
				}

				current.put( choice, Integer.valueOf( correctPoints ) );
				// Each part is listed once, in the order of its first mismatch, and this order
				// sets the order of sections in the message.
				if ( !currentExamParts.contains( examPart ) )
				{
					currentExamParts.add( examPart );
				}

				// check if flooring the points to the interval changes them
				final int correctFlooredPoints = interval.floorTo( correctPoints );
				if ( !nearlyChangeable && ( correctFlooredPoints != correctPoints ) )
				{
					// flooring changed the points, so the questions can only nearly be corrected
					nearlyChangeable = true;
				}

				// Example: stored 6, calculated 7, floored 6. The question is listed, but changed
				// stays false, because writing would not alter it.
				if ( correctFlooredPoints != currentPoints )
				{
					this.changed = true;
				}
			}
		}

		if ( currentExamParts.isEmpty() )
		{
			return null;
		}

		return this.buildMessage( interval, currentExamParts, foundPrimMultisel, nearlyChangeable );
	}

	/**
	 * Builds the label's HTML: a bold intro, then for each part an optional heading and up to two
	 * tables, then one closing verdict. Part headings appear when more than one part has
	 * mismatches or the advanced licence is active.
	 */
	private String buildMessage( final PointsInterval pi, final List parts,
			final boolean primAvailable, final boolean nearlyChangeable )
	{
		final boolean advanced = ( parts.size() > 1 ) || KlausMain.isAdvancedLicence();
		final StringBuilder b = new StringBuilder( "<html>" );
		b.append( FormatHelper.wrapBold( Messages.getDefaultMessage(
				"klausurview.points.coherence.discrepance.intro", new Object[0] ) ) );

		final Iterator iter2 = parts.iterator();
		while ( iter2.hasNext() )
		{
			final ExamPart part = (ExamPart) iter2.next();
			if ( advanced )
			{
				b.append( FormatHelper.wrapHeading3( ExamPerspective.getPositionLabel( part ) + " "
						+ part.toString() ) );
			}

			final LinkedHashMap singleSelectEntries = (LinkedHashMap) this.singleSelectErrors
					.get( part );
			if ( singleSelectEntries != null )
			{
				b.append( FormatHelper.wrapBold( Messages
						.getDefaultMessage(
								"klausurview.points.coherence.singlesel.error",
								new Object[] { part.getEndLabelOverride().getName16() } ) ) );

				// create a table for the error list
				appendTable( b, singleSelectEntries, pi, nearlyChangeable && this.changed );
			}

			final LinkedHashMap multiSelectEntries = (LinkedHashMap) this.multiSelectErrors
					.get( part );
			if ( multiSelectEntries != null )
			{
				// primAvailable reflects kPrim questions anywhere in the catalog, not only in this
				// part.
				if ( primAvailable )
				{
					b.append( FormatHelper.wrapBold( Messages.getDefaultMessage(
							"klausurview.points.coherence.multisel.kprim.error", new Object[] { part
									.getLabelOverride().getName16() } ) ) );
				}
				else
				{
					b.append( FormatHelper
							.wrapBold( Messages
									.getDefaultMessage(
											"klausurview.points.coherence.multisel.error",
											new Object[] { part.getLabelOverride().getName16() } ) ) );
				}

				// create a table for the problematic questions
				appendTable( b, multiSelectEntries, pi, nearlyChangeable && this.changed );
			}
		}

		// Picks the verdict. Without nearlyChangeable, every mismatch can be set exactly. With
		// nearlyChangeable and changed, values can only be set to floored points. With
		// nearlyChangeable but no change, nothing would be altered.
		b.append( FormatHelper.wrapParagraph( "" ) );
		if ( !nearlyChangeable )
		{
			b.append( FormatHelper.wrapBold( Messages.getDefaultMessage(
					"klausurview.points.coherence.changeable", new Object[0] ) ) );
		}
		else if ( this.changed )
		{
			b.append( FormatHelper.wrapBold( Messages.getDefaultMessage(
					"klausurview.points.coherence.nearly.changeable", new Object[0] ) ) );
		}
		else
		{
			b.append( FormatHelper.wrapBold( Messages.getDefaultMessage(
					"klausurview.points.coherence.unchangeable", new Object[0] ) ) );
		}

		b.append( "</html>" );
		return b.toString();
	}

	/**
	 * Appends a table with one row per question: number, plain question text, stored points and
	 * calculated points. When correction is true, a further column shows the floored value
	 * validate3 would write. Callers pass nearlyChangeable && changed, so that column only appears
	 * when flooring alters some value and at least one write would happen.
	 */
	private static void appendTable( final StringBuilder b, final LinkedHashMap list,
			final PointsInterval pi, final boolean correction )
	{
		b.append( "<table style='margin-top: 5px' border='1'>" );

		// table header
		b.append( "<tr>" );
		b.append( FormatHelper.wrapTableHeaderAligned( "left", Messages.getDefaultMessage(
				"klausurview.points.coherence.question.no", new Object[0] ) ) );
		b.append( FormatHelper.wrapTableHeaderAligned( "left", Messages.getDefaultMessage(
				"klausurview.points.coherence.questiontext", new Object[0] ) ) );
		b.append( FormatHelper.wrapTableHeaderAligned( "right", Messages.getDefaultMessage(
				"klausurview.points.coherence.set", new Object[0] ) ) );
		b.append( FormatHelper.wrapTableHeaderAligned( "right", Messages.getDefaultMessage(
				"klausurview.points.coherence.reachable", new Object[0] ) ) );
		if ( correction )
		{
			b.append( FormatHelper.wrapTableHeaderAligned( "right", Messages.getDefaultMessage(
					"klausurview.points.coherence.change.to", new Object[0] ) ) );
		}

		b.append( "</tr>" );

		// add the error entries
		final Iterator iter = list.entrySet().iterator();
		while ( iter.hasNext() )
		{
			b.append( "<tr>" );
			final Map.Entry entry = (Map.Entry) iter.next();
			final MultipleChoiceQuestion question = (MultipleChoiceQuestion) entry.getKey();
			final Integer correctPoints = (Integer) entry.getValue();

			b.append( FormatHelper.wrapTableCellAligned( "left", ExamPerspective
					.getQuestionNumber( question ) ) );

			final String questionText = question.getDefaultQuestionText();
			String cleanQuestionText;

			// Text that Stuff.isEmpty rejects is replaced by a placeholder message.
			if ( Stuff.isEmpty( questionText, true ) )
			{
				cleanQuestionText = Messages.getDefaultMessage( "dquestion.noquestiontext",
						new Object[0] );
			}
			else
			{
				// MathML is replaced before the conversion to plain text, and abbreviation comes
				// last, so the limit of 70 applies to the text as it is displayed.
				cleanQuestionText = MathMLQuestionEditor.replaceMathML( questionText, false );
				cleanQuestionText = TextFormat.toPlainText( cleanQuestionText );
				cleanQuestionText = Stuff.abbreviate( cleanQuestionText, 70 );
			}

			b.append( FormatHelper.wrapTableCellAligned( "left", cleanQuestionText ) );

			b.append( FormatHelper.wrapTableCellAligned( "right", Question3
					.formatPoints( question.sortOrder.intValue() ) ) );
			b.append( FormatHelper.wrapTableCellAligned( "right", Question3.formatPoints( correctPoints
					.intValue() ) ) );

			if ( correction )
			{
				final int newPoints = pi.floorTo( correctPoints.intValue() );
				b.append( FormatHelper.wrapTableCellAligned( "right", Question3
						.formatPoints( newPoints ) ) );
			}

			b.append( "</tr>" );
		}

		// the table footer
		b.append( "</table>" );
	}
}
