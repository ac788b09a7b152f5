package SourceFile;

/**
 * Adapter for the listeners of DataChangeDispatcher. The kinds of change the views care about
 * (areas, users, courses, persons) have their own hook; every hook ends, unless overridden, in
 * the general chain onDataChanged, onChange, onUpdate, update, onRefresh, reload, refreshItems,
 * updateAll, so a view overrides just the one it needs. Register it with
 * DataChangeDispatcher.register.
 */
public abstract class UpdateHandler implements DataChangeListener {

    @Override
    public void onCommit() {
        onAreaChange();
    }

    @Override
    public void onInit() {
        onUserChange();
    }

    @Override
    public void onLoad() {
        onCoursesChanged();
    }

    @Override
    public void onReset() {
        onPersonsChanged();
    }

    /** Areas (subjects) changed. */
    public void onAreaChange() {
        onDataChanged();
    }

    /** Users changed. */
    public void onUserChange() {
        onDataChanged();
    }

    /** Courses changed. */
    public void onCoursesChanged() {
        onDataChanged();
    }

    /** Persons changed. */
    public void onPersonsChanged() {
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        onChange();
    }

    public void onChange() {
        onUpdate();
    }

    public void onUpdate() {
        update();
    }

    public void update() {
        onRefresh();
    }

    public void onRefresh() {
        reload();
    }

    public void reload() {
        refreshItems();
    }

    public void refreshItems() {
        updateAll();
    }

    /** End of the chain: a handler that overrides none of the hooks ignores the change. */
    public void updateAll() {
    }
}
