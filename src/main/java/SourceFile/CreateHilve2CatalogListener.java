/*
 * Button listener that hands catalog creation to the action runner's queue, building a fresh task
 * for the page on every click.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erstellt HILVE-II-Katalog.
 */
final class CreateHilve2CatalogListener implements ActionListener {

	private Hilve2Page page;


	CreateHilve2CatalogListener(final Hilve2Page page) {
		this.page = page;
	}


	@Override
	public final void actionPerformed(final ActionEvent ev) {
		ActionRunner.queueAction(new CreateHilve2CatalogAction(page));
	}

}
