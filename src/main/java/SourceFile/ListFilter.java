/*
 * Filters a ListModel by a regular expression and passes the elements whose text contains a match,
 * in order, to the subclass's createFilteredModel.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ListModel;

import org.apache.log4j.Logger;

public abstract class ListFilter
{
  static {
    Logger.getLogger(ListFilter.class);
  }

  protected Matcher matcher;

  protected abstract ListModel createFilteredModel(List paramList);

  /**
   * An empty or invalid expression returns parent itself, unfiltered.
   */
  public final ListModel filter(ListModel parent, String filter)
  {
    if (filter.isEmpty()) {
      return parent;
    }
    Pattern pattern = null;
    try {
      pattern = Pattern.compile(filter);
    }
    catch (PatternSyntaxException localPatternSyntaxException) {
    }
    if (pattern == null) {
      return parent;
    }
    // matches reuses this matcher via reset, so it only works during a filter call.
    this.matcher = pattern.matcher("");
    
    List result = new ArrayList(parent.getSize());
    for (int i = 0; i < parent.getSize(); i++) {
      Object toFilter = parent.getElementAt(i);
      if (matches(toFilter)) {
        result.add(toFilter);
      }
    }
    return createFilteredModel(result);
  }

  protected boolean matches(Object toFilter)
  {
    if (toFilter == null) {
      return false;
    }
    this.matcher.reset(toFilter.toString());
    // find matches anywhere in the text, so "ab" keeps "cabd"; null elements are dropped.
    return this.matcher.find();
  }
}
