/*
 * Two-list font chooser that starts with empty lists, allows one selected entry per list, formats
 * labels with the shared label formatter, and sets maxSelection to 5.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;

import javax.swing.ListSelectionModel;

final class FontSelectionPanel extends LanguageList {
	private PrintSettingsPanel owner;
	
	public FontSelectionPanel(PrintSettingsPanel printSettingsPanel1) {
        super( new ArrayList(), new ArrayList(), true, false, true  );
        owner = printSettingsPanel1;
        leftList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        rightList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        labelFormatter = Stuff.labelFormatter;
        maxSelection = 5;
    }
}
