package SourceFile;

import java.util.Iterator;
import java.util.List;

/**
 * Zusammengesetzter Task.
 */
public final class CompositeTask implements PostDeletable {

    private final List tasks;

    /**
     * Erzeugt einen neuen Task.
     *
     * @param tasks die Tasks
     */
    public CompositeTask(final List tasks) {
      this.tasks = tasks;
    }

    @Override
    public final void afterDelete() {
      // Runs the tasks in list order; an exception from one stops the remaining ones.
      for (Iterator j = this.tasks.iterator(); j.hasNext(); ) {
        ((PostDeletable)j.next()).afterDelete();
      }
    }

  }
