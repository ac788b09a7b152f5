/*
 * Edits one period: a name, a description, start and end dates, and two flags, locked and preset,
 * that the form keeps mutually exclusive. loadPeriod fills the fields from a GlobalEvaluation,
 * resetEditor fills in defaults, getHint validates, and createPartData packs the current input
 * into an EvaluationData. Both date buttons share one DatePicker: each button's listener points
 * pendingDate and pendingLabel at its own calendar and label, and PeriodPickedListener writes the
 * picked date back into that target. initComponents must run before the other methods, because it
 * creates the components they use.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.gui.AbstractDialog;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class PeriodEditor extends AbstractModelEditor
{
  private TextField2 nameField;
  private CommentTextArea descriptionField;
  /**
   * Package-visible so that ExcludeCheckListener can read both states.
   */
  BoundCheckBox lockedBox, defaultBox;
  JLabel startDateLabel;
  Calendar startDate;
  private TooltipButton startDateButton;
  JLabel endDateLabel;
  Calendar endDate;
  private TooltipButton endDateButton;
  DatePicker calendarDialog;
  /**
   * Target of the next date pick. The start or end button listener sets it to that side's calendar
   * and label, and PeriodPickedListener reads it. It stays null until one of the buttons is
   * pressed.
   */
  Calendar pendingDate;
  JLabel pendingLabel;
  /**
   * Tooltip texts for a box that the other flag has disabled, wrapped at 100 characters.
   */
  private static final String defaultLockedError = Stuff.wrapText( "Der voreingestellte Zeitraum darf nicht gesperrt werden.", 100, true ),
          lockedDefaultError = Stuff.wrapText( "Ein gesperrter Zeitraum darf nicht der voreingestellte werden.", 100, true );

  @Override
  public final void resetEditor()
  {
    // While this is false, ExcludeCheckListener returns early, so setting the boxes below does not
    // re-run the exclusion logic.
    enabled = false;
    nameField.setText( "" );
    descriptionField.setText( "" );
    lockedBox.setSelected( false );
    defaultBox.setSelected( false );
    { //Standardzeitraum: 20 Tage
      calendarDialog.setSelectedDate( null, true, true );
      Calendar startCal = DatePicker.getNow(), endCal = startCal;
      calendarDialog.applySelectedDate( startCal );
      // endCal is the same object as startCal, so the add below moves both. Reading from first is
      // what keeps startDate at the earlier time while endDate gets that time plus 20 days.
      Date from = startCal.getTime();
      endCal.add( Calendar.DAY_OF_MONTH, 20 );
      Date to = endCal.getTime();
      startDate.setTime( from );
      endDate.setTime( to );
      updateLabels();
    }
    enabled = true;
  }

  /**
   * The labels are only text copies, so this must follow every change to startDate or endDate.
   */
  private void updateLabels()
  {
    startDateLabel.setText( Stuff.formatDate( startDate.getTime() ) );
    endDateLabel.setText( Stuff.formatDate( endDate.getTime() ) );
  }

  @Override
  protected final void layoutComponents( JPanel contents )
  {
    contents.add( UiFactory.createLabel( "Name" ) );
    contents.add( nameField );
    contents.add( UiFactory.createLabel( "Beschreibung" ) );
    JScrollPane descriptionScroller;
    descriptionScroller = new JScrollPane( descriptionField );
    descriptionScroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    descriptionScroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
    contents.add( descriptionScroller );
    contents.add( UiFactory.createLabel( "Anfangsdatum" ) );
    contents.add( DialogUtils.createRightAlignedRowDefault( startDateLabel, startDateButton ) );
    contents.add( UiFactory.createLabel( "Enddatum" ) );
    contents.add( DialogUtils.createRightAlignedRowDefault( endDateLabel, endDateButton ) );
    contents.add( UiFactory.createLabel( "Gesperrt" ) );
    JButton lockedHelp = UiFactory.createNamedButton(
            "Hilfe", "Wenn diese Option aktiviert ist, kann die Zeitraumzuordnung von Evaluationen, die diesem Zeitraum zugeordnet wurden, "
            + "nicht durch die jeweiligen Betreuerinnen und Betreuer geändert werden. Außerdem können Betreuerinnen und Betreuer diesem Zeitraum "
            + "keine Evaluationen hinzufügen." );
    contents.add( DialogUtils.createRightAlignedRowDefault( lockedBox, lockedHelp ) );
    JButton defaultHelp = UiFactory.createNamedButton(
            "Hilfe", "Wenn diese Option aktiviert ist, ist dieser Zeitraum für alle Evaluationen, die neu angelegt werden, voreingestellt. Der "
            + "Zeitraum kann aber von den Betreuerinnen und Betreuern trotzdem frei gewählt werden.\n"
            + "Es kann nur ein Zeitraum voreingestellt sein." );
    contents.add( UiFactory.createLabel( "Voreingestellt" ) );
    contents.add( DialogUtils.createRightAlignedRowDefault( defaultBox, defaultHelp ) );
  }

  @Override
  public final String getLabel()
  {
    return "Zeitraum";
  }

  @Override
  public final void initComponents()
  {
    nameField = UiFactory.createField( 30, 60, this );
    descriptionField = UiFactory.createTextEditor( 3, 20, this );
    Date date = new java.util.Date();
    lockedBox = UiFactory.createSelector( this, false );
    // A single listener serves both boxes. It reads both states on every click, so it does not
    // matter which box fired.
    ExcludeCheckListener toggleListener = new ExcludeCheckListener( this );
    lockedBox.addActionListener( toggleListener );
    defaultBox = UiFactory.createSelector( this, false );
    defaultBox.addActionListener( toggleListener );
    // One picker is shared by both date buttons. Its submitListener, set below, writes the result
    // to whichever target the last pressed button chose.
    calendarDialog = new DatePicker();
    startDate = Stuff.newCalendar( Calendar.DAY_OF_MONTH );
    endDate = Stuff.newCalendar( Calendar.DAY_OF_MONTH );
    endDateLabel = UiFactory.createEmptyLabel();
    startDateLabel = UiFactory.createEmptyLabel();
    ( (AbstractDialog) calendarDialog ).submitListener = new PeriodPickedListener( this );
    startDateButton = UiFactory.createButton( "Datum wählen" );
    startDateButton.addActionListener( new StartDateButtonListener( this ) );
    endDateButton = UiFactory.createButton( "Datum wählen" );
    endDateButton.addActionListener( new PeriodEndDateListener( this ) );
  }

  public final void loadPeriod( GlobalEvaluation period )
  {
    enabled = false;
    nameField.setText( period.getName20() );
    descriptionField.setText( period.getDescription() );
    startDate.setTime( period.getFromDate() );
    endDate.setTime( period.getToDate() );
    updateLabels();
    boolean locked = period.isLocked(), preset = period.isPreset();
    lockedBox.setSelected( locked );
    defaultBox.setSelected( preset );
    // Applies the exclusion to the loaded flags. A period stored as both locked and preset ends up
    // with both boxes disabled.
    updateToggles( locked, preset, true );
    enabled = true;
  }

  /**
   * Each set flag disables the other box and gives it the explaining tooltip. A cleared flag
   * re-enables the other box (only when editable) and removes the tooltip. Example: locked=true,
   * preset=false, editable=true leaves lockedBox enabled and defaultBox disabled with
   * lockedDefaultError.
   */
  final void updateToggles( boolean locked, boolean preset, boolean editable )
  {
    lockedBox.setEnabled( editable && !preset );
    defaultBox.setEnabled( editable && !locked );
    if ( locked )
    {
      defaultBox.setToolTipText( lockedDefaultError );
    }
    else
    {
      defaultBox.setToolTipText( null );
    }
    if ( preset )
    {
      lockedBox.setToolTipText( defaultLockedError );
    }
    else
    {
      lockedBox.setToolTipText( null );
    }
  }

  /**
   * Reads the fields as they are, without validation. Each Calendar is converted to java.sql.Date
   * through its millisecond time.
   */
  public final EvaluationData createPartData()
  {
    String
            name = nameField.getText(),
            description = descriptionField.getText();
    java.sql.Date
            fromDate = new java.sql.Date( startDate.getTimeInMillis() ),
            toDate = new java.sql.Date( endDate.getTimeInMillis() );
    boolean
            locked = lockedBox.isSelected(),
            preset = defaultBox.isSelected();
    return new EvaluationData( name, description, fromDate, toDate, locked, preset );
  }

  @Override
  public final String getHint()
  {
    String hint;
    // Returns the first failing rule as text, or null when all pass. The name check runs first.
    if ( ( hint = Stuff.checkRequired( nameField.getText(), "Name" ) ) != null )
    {
      return hint;
    }
    else if ( startDate.compareTo( endDate ) >= 0 )
    {
      // Also reached when start equals end, because compareTo returns 0 in that case.
      return "Der Zeitraum darf nicht vor dem Beginn enden.";
    }
    return null;
  }

  @Override
  public final JComponent getSelectorComponent()
  {
    return nameField;
  }

  @Override
  public final void setEditable2( boolean editable )
  {
    super.setEditable2( editable );
    // Passes the current box states so the exclusion still holds: disabling the editor disables
    // both boxes, while enabling it re-enables only a box the other flag does not block.
    updateToggles( lockedBox.isSelected(), defaultBox.isSelected(), editable );
    nameField.setEditable( editable );
    descriptionField.setEditable( editable );
    startDateButton.setEnabled( editable );
    endDateButton.setEnabled( editable );
  }

  @Override
  public final void setItemObject( Object object )
  {
    // Any object that is not a GlobalEvaluation fails the cast with a ClassCastException.
    loadPeriod( (GlobalEvaluation) object );
  }
}
