package SourceFile;

public final class UnlinkCatalogDialog extends ConfirmationDialog
{

	public UnlinkCatalogDialog()
	{
		super(new UnlinkCatalogAction(), "Die Verkn\374pfung mit diesem Katalog wirklich aufheben?\nSeine Ver\366ffentlichung ist mittlerweile zur\374ckgezogen worden,\ner kann also nicht erneut verkn\374pft werden.", "Nachfrage");
	}

	@Override
	public final void setVisible(boolean flag)
	{
		// For exam-type catalogs the confirmation is never shown; confirmed is set instead. Hiding
		// always goes through.
		if (flag)
		{
			if (((QuestionCatalog2)target).isKlausType())
			{
				confirmed = true;
				return;
			} else
			{
				super.setVisible(flag);
				return;
			}
		} else
		{
			super.setVisible(flag);
			return;
		}
	}
}
