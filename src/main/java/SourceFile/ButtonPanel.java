/*
 * Stacks the given buttons in a single-column scrollable panel with 20-pixel insets. Each button
 * is at least the given size, and all buttons share one size group, so they come out the same
 * size.
 */
package SourceFile;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ButtonPanel {

	private JButton[] buttons;
	private Dimension buttonSize;

	public ButtonPanel( JButton[] buttons, Dimension buttonSize ) {
		this.buttons = buttons;
		this.buttonSize = buttonSize;
	}

	public ButtonPanel( Collection buttons, Dimension buttonSize ) {
		this.buttons = new JButton[buttons.size()];
		// toArray fills the presized array and returns it. Any element that is not a JButton
		// raises ArrayStoreException.
		this.buttons = ( JButton[] ) buttons.toArray( this.buttons );
		this.buttonSize = buttonSize;
	}

	public final JComponent createPanel() {
		ScrollableMigPanel panel = new ScrollableMigPanel( new LC().wrapAfter( 1 ).insetsAll( "20" ) );

		CC cc = new CC().gapBottom( "unrel" ).growX().minWidth( String.valueOf( buttonSize.width ) ).minHeight( String.valueOf( buttonSize.height ) ).sizeGroup( "bvBut" );
		for ( JButton button : buttons ) {
			panel.add( button, cc );
		}

		return panel;
	}
}
