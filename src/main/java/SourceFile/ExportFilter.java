/*
 * Item policy for exports: no numbering, no progress, no page breaks and no random order. In
 * lecturer-only mode it accepts only catalogs at lecturer result level, and it admits only certain
 * question kinds.
 */
package SourceFile;

public final class ExportFilter extends ItemPolicy
{
	/** The policy of a plain export: every catalog, no person filter. */
	public static final ExportFilter DEFAULT = new ExportFilter(false, null);

	private boolean lecturerOnly;
	private Person filterPerson;

	public ExportFilter (final boolean lecturerOnly, final Person filterPerson)
	{
		this.lecturerOnly = lecturerOnly;
		this.filterPerson = filterPerson;
	}

	@Override
	public final boolean showsNumbers ()
	{
		return false;
	}

	@Override
	public final boolean showsProgress ()
	{
		return false;
	}

	@Override
	public final boolean isEditable ()
	{
		return true;
	}

	@Override
	public final boolean isLocked ()
	{
		return false;
	}

	@Override
	public final boolean isVisible (final PageBreakType pageBreakType)
	{
		return false;
	}

	@Override
	public final Person getFilter ()
	{
		return this.filterPerson;
	}

	@Override
	public final boolean isRandomOrder ()
	{
		return false;
	}

	@Override
	public final boolean isAllowed (final Question3 question, final Person p)
	{
		// The admitted kinds are multiple choice, scaled, number, sub-heading and image.
		final boolean b = (question.isMultipleChoice () || question.isScaled () || question.isNumber () || question.isSubHeading () || question
				.isImage ()) ? true : false;
		// Number questions whose range exceeds 10000 are excluded, e.g. a minimum of 0 and a
		// maximum of 20000 give 20000 > 10000.
		final boolean b2 = question.isNumber ()
				&& question.getMaxValue ().intValue () - question.getMinValue ().intValue () > 10000 ? true : false;
		// Tutor questions are never admitted, even when their kind is allowed.
		return b && !question.isTutor () && !b2;
	}

	@Override
	public final boolean isPrintable ()
	{
		return false;
	}

	@Override
	public final boolean acceptsItem (final QuestionCatalog2 catalog)
	{
		// With lecturerOnly false, every catalog is accepted.
		return !this.lecturerOnly || catalog.getResultLevel () == AudienceType.DOZENT;
	}
}
