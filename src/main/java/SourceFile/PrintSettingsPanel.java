/*
 * Preferences page for printing: a two-list font chooser and, when AppContext enables it, a
 * spinner for the next questionnaire id. getComponent must run before refresh6. refresh6 loads the
 * current sequence value and the lowest allowed id from the database and, once fonts are
 * registered, fills the chooser from the saved font-file properties. bind writes back: it restarts
 * the sequence when the spinner value changed and lies in range, then rewrites the font-file
 * properties from the selected families and saves them. NextIdChangeListener and
 * FontSelectionPanel hold this panel as their owner, and the listener reads its package fields.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public class PrintSettingsPanel extends ConfigPanel{
	
	private FontSelectionPanel fontList;
	/**
	 * Makes refresh6 fill the font lists only the first time fonts are found registered, so later
	 * refreshes keep the user's choices.
	 */
	private boolean firstRun = true;
	
	NumberSpinner spinner;
	JLabel minMaxLabel;
	/**
	 * Sequence value read at the last refresh; bind restarts the sequence only when the spinner
	 * differs from it.
	 */
	private int savedSeq;
	
	/* Standard-Fragebogen-Nr. auf 131071 */
	int maxId;
	int minId;
	/**
	 * Cleared while refresh6 sets the spinner, so NextIdChangeListener skips that change.
	 */
	boolean updating = true;
	
	private PreferencesDialog preferences;

	public PrintSettingsPanel(PreferencesDialog preferencesDialog) {
		preferences = preferencesDialog;
		// The upper bound comes from getMaxIdLimit, which subclasses can override.
		maxId = getMaxIdLimit();
	}
	
	protected int getMaxIdLimit(){
		return 131071;
	}

	@Override
	public void refresh6() {
	    // The spinner exists only after getComponent ran with the next-id feature enabled.
	    if ( spinner != null ) {
	        savedSeq =  Initializer.getDbmsSettings().currentSequenceValue("questionnareseq");
	        updating = false;
	        spinner.setIntValue( savedSeq );
            ResultSetWrapper rs = Initializer.getDbmsHolder().runQuery2("SELECT MAX(id) FROM questionnare");
            // The lowest allowed next id is one past the highest stored id, or 1 when the query
            // returns no row; e.g. a highest id of 500 gives 501.
            if (rs.next()) {
                minId = rs.getInt(1) + 1;
            }
            else {
                minId = 1;
            }
            updating = true;
            spinner.eventsEnabled = false;
            ((SpinnerNumberModel) spinner.spinner.getModel()).setMinimum( Integer.valueOf( minId ) );
            spinner.eventsEnabled = true;
	    }
		// fontList is created in getComponent, so this branch needs getComponent to have run
		// first.
		if ( FontFamily.isRegistered() && firstRun ) {
		    firstRun = false;
			List availableFamilies = new ArrayList( FontFamily.getRegisteredFamilies() );
			List selectedFontList = new LinkedList();
			int i = 0;
			// Reads indexed font entries until Stuff.isEmpty stops the loop. Each resolvable family
			// moves from the available list to the selected list, so it appears in only one of
			// them.
			for ( String font = AppPreferences.getProperty( Stuff.fontFileKey( i++) );
			    !Stuff.isEmpty( font, true );
					font = AppPreferences.getProperty( Stuff.fontFileKey( i++ ) ) ) {
				final String family = FontFamily.resolveFontPath( font );

				if ( family != null && availableFamilies.contains( family ) ) {
					PreferencesDialog.logger.debug( "Adding family " + family + " as selected" );
					selectedFontList.add( family );
					availableFamilies.remove( family );
				}
			}

            // Left holds the registered families not chosen; right holds the saved choices in
            // property order.
            fontList.setLeftItems( availableFamilies );
			fontList.setRightItems( selectedFontList );
		}
	}

	@Override
	public JComponent getComponent() {
		fontList = new FontSelectionPanel( this );

		final JButton extButton = UiFactory.createNamedButton(
				Messages.getDefaultMessage( "pref.printsettingstab.font", new Object[0] ),
				Messages.getDefaultMessage( "pref.printsettingstab.help", new Object[0] ) );

        final ScrollableMigPanel migSystemAppearancePanel = new ScrollableMigPanel (new LC ().wrapAfter (3).fill ());

        DialogUtils.addLabelWithButton( migSystemAppearancePanel, Messages.getDefaultMessage( "pref.printsettingstab.font",
                new Object[0] ), extButton );
        migSystemAppearancePanel.add( fontList, new CC ().alignX("right").spanX().growX().wrap ());

        if ( AppContext.isNextIdEnabled() ) {
            minMaxLabel = UiFactory.createEmptyLabel();
            spinner = new NumberSpinner( 0, null );
            spinner.setValue( Integer.valueOf( maxId ) );
            spinner.addChangeListener(new NextIdChangeListener(this));
            DialogUtils.addLabel(migSystemAppearancePanel, Messages.getDefaultMessage("pref.printsettingstab.next.id.ti", new Object [0]));
            migSystemAppearancePanel.add( spinner.spinner, new CC().width( "pref+20" ) .spanX().split( 2 ) );
            migSystemAppearancePanel.add( minMaxLabel, new CC().spanX()  );
        }
        return migSystemAppearancePanel;
	}
	
	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("pref.printsettingstab.name", new Object [0]);
	}

	@Override
	public final String getDescription() {
		return Messages.getDefaultMessage("pref.printsettingstab.tt", new Object [0]);
	}

	@Override
	public void bind( Object o ) {
		int nextId;
		// Restarts only when the spinner exists, its value differs from savedSeq, and minId <=
		// value < maxId; e.g. with minId 501 and maxId 131071, the value 131071 itself is
		// rejected.
		if ( spinner != null && (nextId = spinner.getIntValue()) != savedSeq && nextId >= minId && nextId < maxId ) {
			Initializer.getDbmsSettings().restartSequence("questionnareseq", nextId);
		}
		// Font-file keys are rewritten from index 0, and every member file of each selected family
		// takes the next index.
		FontFamily.resetFamilies();
		int i = 0;
		Iterator iterator = fontList.getRightItems().iterator();
		while ( iterator.hasNext() ) {
            final String family = (String)iterator.next();
			final Set familyMembers = FontFamily.getFamilyMembers( family );
			final Iterator it = familyMembers.iterator();
			while ( it.hasNext() ) {
                final String s = (String)it.next();
                AppPreferences.setProperty( Stuff.fontFileKey( i++ ), s, false );
				PreferencesDialog.logger.debug( "Saving " + s + " as font file for family " + family );
			}
		}
		// Clears keys left over from a longer earlier list and stops at the first unset key; e.g.
		// 5 old entries and 3 new ones set keys 3 and 4 to null.
		while ( AppPreferences.getProperty( Stuff.fontFileKey( i ) ) != null ) {
			AppPreferences.setProperty( Stuff.fontFileKey( i++ ), (String)null, false );
		}
		// Persists all property changes made above in one save.
		AppPreferences.save();
	}
}
