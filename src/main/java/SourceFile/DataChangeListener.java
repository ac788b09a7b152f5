package SourceFile;

/**
 * Receives the data change notifications that DataChangeDispatcher hands out. Each
 * DataChangeHandler calls one of the specific callbacks (a LoadHandler calls onLoad, a
 * ResetHandler onReset, ...); unless a listener overrides them, they all end in onDataChanged,
 * so a listener that only wants to know that something changed overrides that one method.
 * <p>
 * Listeners are held weakly by the dispatcher and registered under their key, which must be
 * unique among the live listeners.
 */
public interface DataChangeListener {

    /** Global evaluation data was cleared or changed (ClearHandler). */
    default void onClear() {
        onDataChanged();
    }

    /** Questionnaires or catalogs changed (CloseHandler). */
    default void onClose() {
        onDataChanged();
    }

    /** Areas (subjects) changed (CommitHandler). */
    default void onCommit() {
        onDataChanged();
    }

    /** Evaluations changed (FlushHandler). */
    default void onFlush() {
        onDataChanged();
    }

    /** Users changed (InitHandler). */
    default void onInit() {
        onDataChanged();
    }

    /** Courses changed (LoadHandler). */
    default void onLoad() {
        onDataChanged();
    }

    /** Categories changed (ReloadHandler). */
    default void onReload() {
        onDataChanged();
    }

    /** Persons changed (ResetHandler). */
    default void onReset() {
        onDataChanged();
    }

    /** Secretariats changed (SaveHandler). */
    default void onSave() {
        onDataChanged();
    }

    /** Course types changed (StopHandler). */
    default void onStop() {
        onDataChanged();
    }

    /** Course links changed (UnlockHandler). */
    default void onUnlock() {
        onDataChanged();
    }

    /** Called for every kind of change unless the specific callback is overridden. */
    default void onDataChanged() {
    }

    /** Finer hooks a listener may implement for its own bookkeeping; the dispatcher does not call them. */
    default void onDataAdded() {
    }

    default void onDataRemoved() {
    }

    default void onDataUpdated() {
    }

    default void onDataMoved() {
    }

    default void onDataSorted() {
    }

    default void onDataCleared() {
    }

    default void onDataImported() {
    }

    default void onDataReloaded() {
    }

    default void onDataSaved() {
    }

    default void onDataRestored() {
    }

    /** A name for this instance: class name and identity hash. */
    default String getIdentity() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** The key the dispatcher registers this listener under; unique per live instance. */
    default String getListenerKey() {
        return getIdentity();
    }
}
