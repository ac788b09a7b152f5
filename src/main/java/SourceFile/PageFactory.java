package SourceFile;

/**
  * A question factory producing group pages.
  *
  */
public final class PageFactory extends QuestionFactory {

    /**
      * The instance of the question factory
      */
    public static QuestionFactory instance;

    /** 
      * Creates a new question component for the given question
      */
    @Override
    protected final QuestionPanel4 createQuestion(Question4 question, Survey survey) {
        // Every question handed to this factory becomes a GroupPage built on the survey's tally
        // statistics.
        return new GroupPage(question, survey.tally);
    }

    /**
      * Returns false as this factory does not support groups
      */
    @Override
    public final boolean supportsGroups() {
        // GroupPage manages its own answer groups.
        return false;
    }

    /** The shared factory, created on first use. */
    public static synchronized QuestionFactory instance() {
        if (instance == null) {
            instance = new PageFactory();
        }
        return instance;
    }
}
