package SourceFile;

import java.util.List;
import java.util.Map;

/**
 * One page of a questionnaire being filled in: its items and the answers given so far.
 */
public final class SearchResult {
    public final List items;
    public final Map answers;

    public SearchResult(List items, Map answers) {
        this.items = items;
        this.answers = answers;
    }
}
