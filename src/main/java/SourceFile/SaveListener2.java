package SourceFile;

/**
 * Listener auf Save-Aktion eines Views, etwa um Änderungen auf zugehörige View
 * anzuwenden.
 */
public interface SaveListener2 {
	/**
	 * Called synchronously by fireSaveListeners after the owning view saves.
	 */
	public void onSave();
}
