package SourceFile;

/**
  * A listener interface for changes in a filter. 
  *
  */
public interface FilterPageListener extends QuestionComponent, FilterListener {
    /**
      * Called so that the page content can reflect the
      * given filter.
      */
    public void updateFilter(QuestionFilter3 filter);
}
