package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

/**
 * Formulierung der ausgehenden TC-Manager-Anfragen.
 */
public final class InquiryFormPage extends WizardPage
{
  // Instanzvariable:
  /** Referenz auf die tats?chliche Implementierung der Datenbankabfrage. */
  private TcmQuery tcmQuery;

  /** Requestobjekt, was wir hier zusammenbauen. */
  private LoadTcManagerData request;



  /**
   * Pr?ft die Verf?gbarkeit der Implementierung zum Bearbeiten der Datenbanken.
   * @return Fehlermeldung oder {@code null} bei Erfolg.
   */
  @Override
  public final String getErrorMessage()
  {
    // The implementation is loaded only once; after a successful load every later call returns
    // null at once.
    if (this.tcmQuery == null)
    {
      final String s =
        "Konnte TC-Manager-Importbibliothek nicht laden. Bitte informieren Sie den Support.";

      try
      {
        // Loaded by name through reflection, so the class needs a public no-argument constructor
        // and must implement TcmQuery.
        this.tcmQuery =
          (TcmQuery) Class.forName("de.talvano.zensus.exchange.tcmanager.TcmQueryImpl").
          getConstructor().newInstance();
      }
      catch (final IllegalArgumentException e)
      {
        // Every caught failure gives the same user message and leaves tcmQuery null, so the next
        // call tries to load it again.
        return s;
      }
      catch (final SecurityException e)
      {
        return s;
      }
      catch (final InstantiationException e)
      {
        return s;
      }
      catch (final IllegalAccessException e)
      {
        return s;
      }
      catch (final InvocationTargetException e)
      {
        return s;
      }
      catch (final NoSuchMethodException e)
      {
        return s;
      }
      catch (final ClassNotFoundException e)
      {
        return s;
      }
    }

    return null;
  }



  /**
   * Erzeugt das UI-Panel f?r diese Seite.
   * @return Panel mit den Eingabefeldern der Anfrage.
   */
  @Override
  public final Component getComponent()
  {
    // PANEL ERZEUGEN:
    if (this.formPanel == null)
    {
      // LIEFERARTEN-KOMBOBOX:
      this.deliveryTypeCombo = new JComboBox();
      // Not editable, so only the listed delivery codes can be chosen.
      this.deliveryTypeCombo.setEditable(false);
      // Codes are added in array order, so the first code becomes the initial selection.
      final String[] deliveryTypes = InquiryFormPage.deliveryTypeCodes;

      for (int i = 0; i < deliveryTypes.length; ++i)
      {
        final String type = deliveryTypes[i];
        this.deliveryTypeCombo.addItem(type);
      }

      // SPINNER F?R DATUM:
      this.startDateSpinner = new JSpinner(new SpinnerDateModel());
      this.endDateSpinner = new JSpinner(new SpinnerDateModel());
      // Dates are shown and parsed as day.month.four-digit year.
      this.startDateSpinner.setEditor(new JSpinner.DateEditor(this.startDateSpinner, "dd.MM.yyyy"));
      this.endDateSpinner.setEditor(new JSpinner.DateEditor(this.endDateSpinner, "dd.MM.yyyy"));

      // EINGABEFELDER F?R KURSNUMMERN UND ORT:
      this.courseNumberFromField = new JTextField(8);
      this.courseNumberToField = new JTextField(8);
      this.deliveryLocationField = new JTextField(8);
      // Einschr?nkung auf externe Kurse:
      this.externalOnlyCheckBox = new JCheckBox("nur externe", false);
      this.externalOnlyCheckBox.setToolTipText("Nur Kurse auflisten, die nicht an den Standorten HAN, WIE oder NBG stattfinden.");
      this.externalOnlyCheckBox.addItemListener(new ExternalOnlyListener(this));

      // Two columns: each label and its input share one row.
      this.formPanel = new ScrollableMigPanel(new LC().wrapAfter(2));
      this.formPanel.add(new JLabel("von Beginn:"));
      this.formPanel.add(this.startDateSpinner);
      this.formPanel.add(new JLabel("bis Beginn:"));
      this.formPanel.add(this.endDateSpinner);
      this.formPanel.add(new JLabel("von Kursnummer:"));
      this.formPanel.add(this.courseNumberFromField);
      this.formPanel.add(new JLabel("bis Kursnummer:"));
      this.formPanel.add(this.courseNumberToField);
      this.formPanel.add(new JLabel("Lieferart:"));
      this.formPanel.add(this.deliveryTypeCombo);
      this.formPanel.add(new JLabel("Lieferort:"));
      this.formPanel.add(this.deliveryLocationField);
      this.formPanel.add(new JLabel("Einschr\u00e4nkung f\u00fcr Lieferort:"));
      this.formPanel.add(this.externalOnlyCheckBox);

      // DATEN ANPASSEN:
      final Calendar cal = Calendar.getInstance();
      this.startDateSpinner.setValue(cal.getTime());
      final Calendar later = Calendar.getInstance();
      later.add(Calendar.MONTH, 1);
      this.endDateSpinner.setValue(later.getTime());
    }

    // Built only on the first call; later calls return the same panel with the input kept.
    return this.formPanel;
  }



  /**
   * Speichert die eingegebenen Daten in eine Abfragedatenstruktur.
   * @return F?r den Import vorbereitete Anfrage.
   */
  @Override
  public final BackgroundTask createTask()
  {
    // The request object is reused, so each call overwrites all of its fields with the current
    // input.
    if (this.request == null)
    {
      this.request = new LoadTcManagerData();
    }

    int from = 0;
    int until = 0;

    // Requires buildPanel to have run, since the fields are null before that. If the first number
    // fails to parse, both stay 0. If only the second fails, from keeps its value and until stays
    // 0.
    try
    {
      from = Stuff.toInt((Object) this.courseNumberFromField.getText());
      until = Stuff.toInt((Object) this.courseNumberToField.getText());
    }
    catch (final NumberFormatException e)
    {
      // Ignoriere
    }

    // This is null if checkLibrary was never called or failed.
    this.request.loader = this.tcmQuery;
    // Relies on the settings being the ImportData4 that TcManagerImport.createSettings creates.
    this.request.data = (ImportData4) this.data;
    this.request.fromDate = (Date) this.startDateSpinner.getValue();
    this.request.toDate = (Date) this.endDateSpinner.getValue();
    this.request.yearFrom = from;
    this.request.yearTo = until;
    this.request.source = this.deliveryLocationField.getText();
    this.request.sourceName = this.deliveryTypeCombo.getSelectedItem().toString();
    this.request.useExternal = this.externalOnlyCheckBox.isSelected();

    return this.request;
  }



  /**
   * Gibt den Namen der Seite zur?ck.
   * @return Der Name der Seite: "Anfrage formulieren".
   */
  @Override
  public final String getTitle()
  {
    return "Anfrage formulieren";
  }
  // Klassenvariablen:
  /** Die m?glichen Lieferarten als Abfragecodes. */
  @NonNls
  private static final String[] deliveryTypeCodes = new String[]
    {
    "", "CR", "CT", "CS", "CQ", "CA", "CO", "CP", "CX", "CY", "CV"
    };
  // Instanzvariablen:
  /** Spinner mit Startdatum der Kursberichtszeitr?ume. */
  private JSpinner startDateSpinner;

  /** Spinner mit Enddatum der Kursberichtszeitr?ume. */
  private JSpinner endDateSpinner;

  /** Eingabefeld f?r den Beginn der Kursnummer. */
  private JTextField courseNumberFromField;

  /** Eingabefeld f?r das Ende der Kursnummer. */
  private JTextField courseNumberToField;

  /** Eingabefeld f?r den Lieferort. */
  JTextField deliveryLocationField;

  /** Auswahl der Lieferarten. */
  private JComboBox deliveryTypeCombo;

  /** Auswahlbox zum Einschr?nken auf externe Kurse. */
  JCheckBox externalOnlyCheckBox;

  /** Verwaltungsobjekt f?r die Eingabefelder dieses Panels. */
  private JPanel formPanel;
}
