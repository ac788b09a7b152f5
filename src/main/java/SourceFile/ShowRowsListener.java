/*
 * Opens the shared translation dialog for the owner's settings that are internationalized, not
 * lists and not visible in the owner's evaluation. Each such setting gets an EntryRow, reusing the
 * dialog's existing rows by position and creating new ones only past the end, and the rows are
 * added again to the cleared mapping panel. Both language lists get the sorted union of those
 * settings' languages, leftover rows are marked inactive, and a callback is set so the owner's
 * table is refreshed after the dialog.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import net.miginfocom.layout.CC;

final class ShowRowsListener implements ActionListener {
	@Override
	public final void actionPerformed(ActionEvent e) {
		TranslateSettingsDialog dialog = TranslateSettingsDialog.getInstance();
		DbParamGroup[] definitions = owner.questionnaires;
		Evaluation context = owner.createViewSwitcher();
		dialog.table = context;
		int n = 0;
		// The panel is cleared but the row list is kept, so existing rows and their editors can be
		// reused.
		dialog.mappingPanel.removeAll();
		// A TreeSet removes duplicate languages across settings and keeps them sorted for both
		// lists.
		SortedSet<Language> langs = new TreeSet<Language>();
		for (DbParamGroup definitions0 : definitions)
			for (Setting definition : definitions0.getSettings())
				if (definition.internationalized && !definition.list &&
						!definition.isVisible(context)) {
					langs.addAll(definition.getLanguages(context));
					EntryRow row;
					// For example, with 2 cached rows and 3 matching settings, rows 0 and 1 are
					// reused and a third is created and appended.
					if (n < dialog.mappings.size()) {
						row = (EntryRow) dialog.mappings.get(n);
					} else {
						row = new EntryRow(dialog.leftList, dialog.rightList);
						dialog.mappings.add(row);
					}
					row.item = definition;
					row.titleLabel.setText(definition.label);
					String d = definition.getSourceValue();
					// A null source value hides the help button and shows the placeholder instead,
					// so exactly one of the two is visible.
					row.helpButton.setVisible(d != null);
					row.emptyLabel.setVisible(d == null);
					row.leftBox.setItem(definition);
					row.rightBox.setItem(definition);
					// Only the first row uses the constraints without a top gap; later rows are
					// separated by an unrelated gap.
					dialog.mappingPanel.add(row.titleLabel, n == 0 ?
							EntryRow.splitSpanConstraint :
							EntryRow.splitGapConstraint);
					dialog.mappingPanel.add(row.emptyLabel, n == 0 ?
							EntryRow.rightTagConstraint :
							EntryRow.rightGapConstraint);
					dialog.mappingPanel.add(row.helpButton, n == 0 ?
							EntryRow.rightTagConstraint :
							EntryRow.rightGapConstraint);
					dialog.mappingPanel.add(row.leftBox.getComponent(),
							new CC().growX());
					dialog.mappingPanel.add(row.rightBox.getComponent(),
							new CC().growX());
					row.active = true;
					n++;
				}
		dialog.leftList.setLanguages(new ArrayList(langs), null);
		dialog.rightList.setLanguages(new ArrayList(langs), dialog.listener::execute);
		// Rows beyond n stay in the list from earlier runs but are flagged inactive, so
		// EntryRow.applyTo skips them.
		for (int i = n; i < dialog.mappings.size(); i++)
			((EntryRow) dialog.mappings.get(i)).active = false;
		dialog.repaint();
		dialog.submitListener = new ShowRowsRefreshCallback(this);
		ActionRunner.execute(dialog);
	}

	ShowRowsListener(QuestionnaireDialog owner) {
		this.owner = owner;
	}

	final QuestionnaireDialog owner;
}
