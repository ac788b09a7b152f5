/*
 * Writes the known-contexts text field straight into the root subject's "portal.known.contexts"
 * property whenever it is refreshed, independent of the page's own refresh.
 */
package SourceFile;

final class ContextsChangeListener implements Refreshable {
	@Override
	public final void refresh7() {
		DefaultProperty.setValueFor("portal.known.contexts", Subject.getRoot(), this.owner.knownContextsField.getText());
	}
	
	ContextsChangeListener(final PortalOptionsPage owner) {
		this.owner = owner;
	}
	
	private PortalOptionsPage owner;
}
