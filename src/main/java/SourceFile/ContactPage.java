package SourceFile;

/**
 * Contacts of the evaluation: creating persons, and the mails to the lecturers. No side pages.
 */
public final class ContactPage extends GroupedPage
{
    @Override
    protected final AbstractView[][] mainPages()
    {
        return new AbstractView[][] { { new CreatePersonPanel() }, { new LecturerMailPanel() } };
    }

    @Override
    protected final AbstractView[][] sidePages()
    {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle()
    {
        return "Kontakte";
    }

    @Override
    public final String getDescription()
    {
        return "Personen anlegen und Lehrende anschreiben";
    }

    @Override
    public final String getTooltip()
    {
        return "Kontakte";
    }
}
