/*
 * Binds one stored configuration value, addressed by a string key, to a single Swing widget picked
 * by FieldType. Subclasses supply the storage through readStoredValue and storeValue. The
 * constructor builds the widget and fills it from the stored value, or from the default when
 * nothing is stored. clear reloads the widget from storage. saveValue reads the widget back and
 * writes it only when it differs from lastValue, then notifies the optional change listener.
 * lastValue is shared by all three and is what suppresses redundant writes.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public abstract class ConfigField implements FormField
{

	@Override
	public final void saveValue( boolean refreshCache )
	{
		String value = "";
		switch( type )
		{
			case COMBOBOX:
				value = comboBox.getSelectedItem( ).toString( );
				break;
			case CHECKBOX:
				value = String.valueOf( checkBox.isSelected( ) );
				break;
			case NUMBER:
				value = spinner.getValue( ).toString( );
				break;
			case PASSWORD:
				char[] pwd = passwordField.getPassword( );
				if( pwd != null )
				{
					String p = new String( pwd );
					if( !p.trim( ).isEmpty( ) )
					{
						value = IdCrypt.encrypt( p );
					}
				}
				break;
			case TEXT:
				value = textField.getText( );
				break;
			case NUMBER_NO_SPINNER:
				value = numberField.getText( );
				break;
		}
		// Storage and the listener are touched only on a real change, so repeated saves of an
		// untouched field cost nothing.
		if( !Messages.equalsCollated( value, lastValue ) )
		{
			lastValue = value;
			storeValue( key, value, refreshCache );
			if( changeListener != null )
			{
				changeListener.onChange( );
			}
		}
	}

	/**
	 * Runs from the constructor, before subclass field initializers, so implementations may rely
	 * only on the key argument. A null result means nothing is stored.
	 */
	public abstract String readStoredValue( String key );

	public abstract void storeValue( String key, String value, boolean refreshCache );

	@Override
	public final JLabel getLabel( )
	{
		return label;
	}

	@Override
	public final JComponent getComponent( )
	{
		return component;
	}

	@Override
	public final JComponent getEditor( )
	{
		return helpButton;
	}

	/**
	 * Reverts the widget to the stored value. A null stored value leaves the widget as it is, so
	 * unsaved edits survive in that case.
	 */
	@Override
	public final void clear( )
	{
		String v = readStoredValue( key );
		switch( type )
		{
			case COMBOBOX:
				if( v != null )
				{
					comboBox.setSelectedItem( v );
				}
				break;
			case CHECKBOX:
				if( v != null )
				{
					// Boolean.valueOf is true only for "true" in any letter case; any other text,
					// e.g. "yes", unchecks the box.
					boolean cbState = Boolean.valueOf( v );
					checkBox.setSelected( cbState );
				}
				break;
			case NUMBER:
				if( v != null )
				{
					spinner.setValue( Stuff.toInt( (Object) v ) );
				}
				break;
			case PASSWORD:
				if( !Stuff.isEmpty( v, true ) )
				{
					String p = IdCrypt.decrypt( v );
					passwordField.setText( p );
				}
				break;
			case TEXT:
				if( v != null )
				{
					textField.setText( v );
				}
				break;
			case NUMBER_NO_SPINNER:
				if( v != null )
				{
					numberField.setText( v );
				}
				break;
		}
		// Keeping lastValue in step with the reloaded value stops the next saveValue from
		// rewriting an unchanged setting.
		if( v != null )
		{
			lastValue = v;
		}
	}

	@Override
	public final String getTitle( )
	{
		return key;
	}

	/**
	 * Shorthand for a field without choices, default, help or live listener.
	 */
	protected ConfigField( String k, String l, FieldType t )
	{
		this( k, l, t, null );
	}

	private ConfigField( String k, String l, FieldType t, String helpText )
	{
		this( k, l, null, null, t, null, "hilfe.png", null );
	}

	/**
	 * param depends on the type: COMBOBOX needs the item list, and NUMBER needs exactly {min, max,
	 * step} in that order. Other types ignore it.
	 */
	protected ConfigField( String k, String l, String[] param, String defaultValue, FieldType t,
			String helpText, String helpIcon, FieldChangeListener liveChangeListener )
	{
		super( );
		type = t;
		key = k;
		changeListener = liveChangeListener;
		label.setText( l );

		// The stored value wins over defaultValue in every branch below.
		String lv = readStoredValue( key );

		switch( t )
		{
			case COMBOBOX:
				{
					comboBox = new JComboBox( );
					for( String o : param )
					{
						comboBox.addItem( o );
					}
					// Items are added in the order given, and selection falls back to defaultValue
					// only when nothing is stored.
					comboBox.setSelectedItem( lv != null ? lv : defaultValue );
					component = comboBox;
					break;
				}
			case CHECKBOX:
				{
					checkBox = new JCheckBox( "", false );
					// With neither a stored value nor a default, the box starts unchecked.
					boolean checked = false;
					if( lv != null )
					{
						checked = Boolean.valueOf( lv );
					}
					else if( defaultValue != null )
					{
						checked = Boolean.valueOf( defaultValue );
					}
					checkBox.setSelected( checked );
					component = checkBox;
					break;
				}
			case NUMBER:
				{
					String min = param[0], max = param[1], step = param[2];
					// The model is seeded with defaultValue, which must lie within min..max. Only
					// then is it overridden with the stored value, e.g. min 1, max 10, step 1,
					// default 5, stored "8" shows 8.
					spinner = new JSpinner( new SpinnerNumberModel( Stuff.toInt( (Object) defaultValue ),
							Stuff.toInt( (Object) min ), Stuff.toInt( (Object) max ), Stuff.toInt( (Object) step ) ) );
					int val = Stuff.toInt( (Object) ( lv != null ? lv : defaultValue ) );
					spinner.setValue( val );
					component = spinner;
					break;
				}
			case PASSWORD:
				{
					passwordField = new JPasswordField( 20 );
					String str = null;
					if( !Stuff.isEmpty( lv, true ) )
					{
						str = IdCrypt.decrypt( lv );
					}
					else if( !Stuff.isEmpty( defaultValue, true ) )
					{
						// The default is decrypted as well, so a password default must be given in
						// its encrypted form.
						str = IdCrypt.decrypt( defaultValue );
					}
					passwordField.setText( str );
					component = passwordField;
					break;
				}
			case TEXT:
				{
					textField = new JTextField( 20 );
					textField.setText( lv != null ? lv : defaultValue );
					component = textField;
					break;
				}
			case NUMBER_NO_SPINNER:
				{
					numberField = new FilteredTextField( this, 5 );
					numberField.setText( lv != null ? lv : defaultValue );
					component = numberField;
					break;
				}
		}
		// With nothing stored, lastValue stays null. The first saveValue then compares against
		// null rather than against the default shown.
		if( lv != null )
		{
			lastValue = lv;
		}

		if( helpText == null )
		{
			// getEditor returns this, so callers must handle a null help button.
			helpButton = null;
		}
		else
		{
			helpButton = DialogUtils.createHelpButton( Messages.getDefaultMessage( "generic.help" ), helpText, helpIcon );
		}
	}

	private JCheckBox checkBox;

	/**
	 * Last string written to or read from storage for key. It is the baseline saveValue compares
	 * against.
	 */
	private String lastValue;

	private JTextField textField;

	/**
	 * The single widget created for type. Only the matching typed field among checkBox, textField,
	 * spinner, comboBox, passwordField and numberField is non-null.
	 */
	public JComponent component;

	private JLabel label = new JLabel( "" );

	private String key;

	private JSpinner spinner;

	private JComboBox comboBox;

	private JPasswordField passwordField;

	private FieldChangeListener changeListener;

	private final FieldType type;

	private JTextField numberField;

	public JButton helpButton;
}
