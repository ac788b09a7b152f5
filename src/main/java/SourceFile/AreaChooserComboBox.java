package SourceFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Chooses a subject (area) below a given start subject, or one of the subjects a user may work
 * in.
 */
@SuppressWarnings("serial")
public class AreaChooserComboBox extends AbstractOptionalComboBox {

    private final Subject start;
    private final boolean includeStart;
    private final boolean activeOnly;
    private final User user;

    /**
     * @param start        the subject whose descendants are offered
     * @param includeStart whether the start subject itself is offered too
     * @param activeOnly   whether archived subjects are left out
     * @param notifier     told when the selection changes; may be null
     */
    public AreaChooserComboBox(Subject start, boolean includeStart, boolean activeOnly, Refreshable notifier) {
        super(false, notifier);
        this.start = start;
        this.includeStart = includeStart;
        this.activeOnly = activeOnly;
        this.user = null;
        initSelection(true);
    }

    /**
     * Offers the selectable subjects of the user; without a user, the non-archived subjects below
     * the start subject.
     */
    public AreaChooserComboBox(Subject start, User user) {
        super(false, null);
        this.start = start;
        this.includeStart = false;
        this.activeOnly = true;
        this.user = user;
        initSelection(true);
    }

    @Override
    protected final Collection updateWidth() {
        if (user != null) {
            return new ArrayList(user.getSubjectsOf(true));
        }
        List result = new ArrayList();
        if (start == null) {
            return result;
        }
        if (includeStart && !result.contains(start)) {
            result.add(start);
        }
        ArchiveFilter filter = activeOnly ? ArchiveFilter.NON_ARCHIVED : ArchiveFilter.ARCHIVED_AND_NON_ARCHIVED;
        for (Object subject : Subject.getDescendants(start, true, filter, true)) {
            if (!result.contains(subject)) {
                result.add(subject);
            }
        }
        return result;
    }
}
