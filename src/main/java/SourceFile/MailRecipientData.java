package SourceFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A data object to store collected names and mails.
 */
public final class MailRecipientData {

  /**
   * The names of the recipients as string.
   */
  public ArrayList names = new ArrayList();


  /**
   * A vector of mail addresses of recipients.
   */
  public Vector mails = new Vector();


  /**
   * A list of erroneous records.
   */
  public List errors = new Vector();

  /**
   * The same list as errors, under the name the histogram painters use for their axis labels.
   */
  public List questionNumbers = errors;

  /**
   * Top y of every drawn column, for the tooltips of a histogram.
   */
  public Vector columnTops = new Vector();


  /**
   * A list of extracted mail addresses.
   */
  public Vector addresses = new Vector();

}
