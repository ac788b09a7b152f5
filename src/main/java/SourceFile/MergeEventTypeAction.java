package SourceFile;

public final class MergeEventTypeAction extends BackgroundTask {
	
	public CourseType eventType;
	public CourseType otherEventType;

	public final String getName() {
		return "Veranstaltungstyp mit einem anderen zusammenfassen";
	}

	public final int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}

    public final void execute() {
        try {
            // mergeInto returns null on success and an error text otherwise. A text becomes a
            // CatalogException.
            String result = eventType.mergeInto(otherEventType);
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
     * The event type that is merged away and the one that receives its courses.
     */
    public final void setData(CourseType source, CourseType into) {
        this.eventType = source;
        this.otherEventType = into;
    }
}
