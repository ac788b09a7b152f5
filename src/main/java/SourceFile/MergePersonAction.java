package SourceFile;

public final class MergePersonAction extends BackgroundTask {
	
	public Person person;
	public Person otherPerson;

	public final String getName() {
		return "Person mit einer anderen Person zusammenfassen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

    public final void execute() {
        try {
            // mergeInto returns null on success and an error text otherwise. A text becomes a
            // CatalogException.
            String result = person.mergeInto(otherPerson);
            if (result != null) throw new CatalogException(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Wirft die übergebene Ausnahme weiter, ohne dass sie deklariert sein muss.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The person that is merged away and the person that receives its ratings and links.
     */
    public final void setData(Person source, Person into) {
        this.person = source;
        this.otherPerson = into;
    }
}
