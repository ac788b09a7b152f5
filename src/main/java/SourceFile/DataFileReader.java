package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Reads a ZIP export into a Project2. Subclasses are chosen by data file version and supply
 * readMinMax and, optionally, a different getLastIndex.
 */
public abstract class DataFileReader
{
  public static final Logger log = Logger.getLogger(DataFileReader.class);

  /** The same logger, under the name the readers use. */
  static final Logger logger = log;

  /**
   * Makes the numeric range inclusive: min 1 and max 5 give 5-1+1 = 5 options.
   */
  private static final int TERMINATOR_OFFSET = 1;
  
  /**
   * Matches option lines such as "-99 -- weiß nicht -- 6". Group 1 is the code, which may be
   * negative, group 2 the label and group 3 the value, which has no sign.
   */
  private static final Pattern answerPattern =
      Pattern.compile("^\\s*(-?\\d+)\\s+--\\s+(.*?)\\s+--\\s+(\\d+)\\s*$");
 
  /**
   * Steps run in a fixed order. definitionen.txt fills the id map that daten.csv and vergleich.csv
   * look up, so it must be read first. definitionen.txt, daten.csv and metadaten.txt are required;
   * a missing one ends in a NullPointerException when its ByteArrayInputStream is built.
   */
  @SneakyThrows
  public static Survey readDataFile(File file,
                                     ProgressMonitor progressMonitor)
  {
    Survey project=new Survey();

    //mapping table to translate question id-strings as used in the data export
    //to objects of our inner data model
    HashMap map=new HashMap();

    updateProgress(progressMonitor, 1, "Lade und überprüfe Rohdaten");
    Cipher decipher;
    try
    {
      // The shared cipher is re-initialised for decryption on every call before it is wrapped
      // below.
      FormatHelper.ensureInitialized();
      SecretKey secretKey=FormatHelper.keyFactory.generateSecret(FormatHelper.keySpec);
      FormatHelper.cipher.init(Cipher.DECRYPT_MODE,secretKey);
      decipher=FormatHelper.cipher;
    }
    catch(GeneralSecurityException ex)
    {
      throw new DataException("Couldn't read data file",ex);
    }
    //open a stream to read the entries of the ZIP file into a HashMap
    //try to read an encrypted file 
    //if no entry can be read, retry reading an unencrypted file
    ZipInputStream zin;
    ZipEntry entry;
    // The encrypted read comes first. If the deciphered bytes give no ZIP entry, the file is
    // reopened as a plain ZIP. Only when both attempts find no entry is a DataException thrown.
    if((entry=(zin=new ZipInputStream(
        new CipherInputStream(
            new FileInputStream(file),decipher)))
        .getNextEntry())==null
    &&(entry=(zin=new ZipInputStream(
        new FileInputStream(file)))
        .getNextEntry())==null)
    {
      throw new DataException("Konnte Datei nicht einlesen");
    }
    //now we're positioned at the first entry of the ZIP archive
    //read the data
    HashMap entries=new HashMap();

    // All entries are kept in memory by name. If a name occurs twice, the later entry's bytes win.
    for(;entry!=null;entry=zin.getNextEntry())
    {
      //read the contents of the entry
      //inputstream is already set to the correct limit
      
      //some readbuffer
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      byte[] buffer=new byte[8192];
      int bytesread;
      // Returns -1 at the end of the current entry, not the whole archive.
      while((bytesread=zin.read(buffer,0,buffer.length))!=-1)
      {
        baos.write(buffer,0,bytesread);
      }
      entries.put(entry.getName(),baos.toByteArray());
    }
    zin.close();
    
    updateProgress(progressMonitor, 2, "Überprüfe Version");
    
    //check datafile version
    //entries.get returns Object so it's ok to cast it to byte[]
    //without causing a NullPointerException!
    byte[] metadatafile=(byte[])entries.get("version.txt");
    // Defaults to 0 when version.txt is missing or empty. Only version 1 selects NumberPairReader; 0,
    // 2 and negative numbers use MinMaxReader. Text that is not a number throws
    // NumberFormatException.
    int version=0;
    //version.txt may be absent
    if(metadatafile!=null)
    {
      BufferedReader versionReader=new BufferedReader(
          new InputStreamReader(
              new ByteArrayInputStream(metadatafile),"UTF-8"));
      String line=versionReader.readLine();
      log.debug(line);
      if(line!=null)
      {
        version=Integer.parseInt(line);
        //highest supported datafile version is 2
        if(2<version)
          throw new ReportException2(
              "Unsupported datafile version", version, 2);
      }
    }
    DataFileReader instance;
    if(version==1)
    {
      instance=new NumberPairReader();
    }
    else
    {
      instance=new MinMaxReader();
    }

    updateProgress(progressMonitor, 3, "Lade Fragebogen");
    //entries.get returns Object so it's ok to cast it to byte[]
    //without causing a NullPointerException!
    byte[] definitionfile=(byte[])entries.get("definitionen.txt");
    BufferedReader reader=new BufferedReader(
        new InputStreamReader(
            new ByteArrayInputStream(definitionfile),"UTF-8"));
    project.pages=instance.readDefinitions(reader, map);
    
    updateProgress(progressMonitor, 4, "Lade Ergebnisse");
    //entries.get returns Object so it's ok to cast it to byte[]
    //without causing a NullPointerException!
    byte[] datafile=(byte[])entries.get("daten.csv");

    //parse file and write results to pages
    reader=new BufferedReader(new InputStreamReader(
            new ByteArrayInputStream(datafile),"UTF-8"));
    project.tally=new DataSet();
		// The returned questions are in data column order. readMedians relies on that order, and
		// pageCount is their number.
		Vector allQuestions=instance.readResponses(reader, project.tally, map);
		project.pageCount=allQuestions.size();
    
		//Mittelwerte, wenn vorhanden
    metadatafile=(byte[])entries.get("mittelwerte.csv");
    if(metadatafile!=null)
    {
      reader=new BufferedReader(new InputStreamReader(
          new ByteArrayInputStream(metadatafile),"UTF-8"));
      // Must run before readComparison, which overwrites weight again when vergleich.csv is
      // present.
      readMedians(reader, allQuestions);
    }
    
    updateProgress(progressMonitor, 5, "Lade Veranstaltungsdaten");
    //entries.get returns Object so it's ok to cast it to byte[]
    //without causing a NullPointerException!
    metadatafile=(byte[])entries.get("metadaten.txt");
    reader=new BufferedReader(new InputStreamReader(
        new ByteArrayInputStream(metadatafile),"UTF-8"));
    readMetadata(reader, project);
    
    updateProgress(progressMonitor, 6, "Lade Vergleichsgruppendaten");
    //read comparison data file
    //entries.get returns Object so it's ok to cast it to byte[]
    //without causing a NullPointerException!
    metadatafile=(byte[])entries.get("vergleich.csv");
    
  //check comparison data metadatafile
    //may be null
    if(metadatafile!=null)
    {
      reader=new BufferedReader(new InputStreamReader(
          new ByteArrayInputStream(metadatafile),"UTF-8"));
      // Set to false when vergleich.csv has no lines at all.
      project.randomized=readComparison(reader, map);
    }
 
    updateProgress(progressMonitor, 7, "Erzeuge Datenmodell");
    
    return project;
  }
  
  /**
   * Update a ProgressMonitor, except if its reference is null.
   * 
   * @param progress Object which should be notified of progress changes
   * @param value Current progress
   * @param note Current activity
   */
  private static void updateProgress(final ProgressMonitor progress, final int value, final String note)
  {
    if(progress==null)
    {
      return;
    }
    try
    {
      // Blocks until the monitor is updated on the event dispatch thread. Called from that thread
      // itself, invokeAndWait throws an Error, so loading with a monitor must run elsewhere.
      // Failed updates are dropped without affecting the load.
      SwingUtilities.invokeAndWait(new DataFileProgressUpdater(progress, note, value));
    }
    catch(InterruptedException e){return;}
    catch(InvocationTargetException e){return;}
  }

  /**
   * Populate comparison parameters of all Questions.
   * 
   * @param reader A reader for the comparison data to be parsed.
   * @param questions Questions as mapped by {@link #readDefinitions(BufferedReader, HashMap)}.
   * @return false if the file is empty, true otherwise.
   */
  @SneakyThrows
  private static boolean readComparison(BufferedReader reader, HashMap questions) {
    // The first line is a header and is skipped. Column 2 holds the number after "fr_". An id
    // missing from the map gives a NullPointerException.
    String line=reader.readLine();
    if(line==null)
    {
      log.info("No comparison data found");
      return false;
    }
    line=reader.readLine();
    
    while(line!=null) {
      String[] parts=line.split(";");
      Question4 question=(Question4)questions.get("fr_"+parts[2]);
      
      NumberFormat n=Stuff.getDataFileNumberFormat();
      /* 
       * Values with a comma but no dot are parsed with the German locale.
       */
      if(parts[3].contains(",") && !parts[3].contains("."))
    	  n=NumberFormat.getNumberInstance(Locale.GERMAN);
      
      question.weight=n.parse(parts[3]).floatValue();
      question.lowerBound=n.parse(parts[4]).floatValue();
      question.upperBound=n.parse(parts[5]).floatValue();
      Number fallback=n.parse(parts[6]);
      // Anything but "true", in any case, yields false.
      boolean dot=Boolean.valueOf(parts[7]);
      question.chartSettings = new PValue(fallback.doubleValue(), dot);
      // Columns 8 and 9 come as a pair; a row with exactly 9 columns fails on parts[9].
      if (parts.length>8) {
        question.labelWidth = n.parse(parts[8]).floatValue();
        question.labelHeight = n.parse(parts[9]).floatValue();
      }
      line=reader.readLine();
    }
    return true;
  }

  private static void readMetadata(BufferedReader reader, Survey project) throws DataException, IOException
  {
    String line=reader.readLine();
    if(line==null)
    {
      throw new DataException("File is empty, can't read course metadata");
    }
    while(line!=null)
    {
      // Only "key: value" lines with exactly one ": " are used. Unknown keys are ignored, and the
      // last line with a given key wins.
      String[] components=line.split(": ");
      if(components.length==2)
      {
        if(components[0].equals("Name"))
        {
          String name=components[1].trim();
          if(name!=null) project.title=name;
        }
        else if(components[0].equals("Nummer"))
        {
          String number=components[1].trim();
          if(number!=null) project.subtitle=number;
        }
        else if(components[0].equals("Dozent"))
        {
          String lecturer=components[1].trim();
          if(lecturer!=null) project.sectionTitle=lecturer;
        }
        else if(components[0].equals("Vergleichswert"))
        {
          String comparisonName=components[1].trim();
          if(comparisonName!=null) project.language=comparisonName;
        }
      }
      line=reader.readLine();
    }
    reader.close();
  }
  
  /**
   * Reads the definitions file.
   * 
   * @param reader The reader for the definitions file.
   * @param map A HashMap, questions are to put into.
   * @return The items as read.
   */
  @SneakyThrows
  private Vector readDefinitions(BufferedReader reader, HashMap map)
  {
    log.debug("Reading definitionen.csv");
    
    Vector composite = new Vector();
    // "fr_7+2 -- Wie gut?:" gives group 1 "fr_7". The greedy (.*) keeps the trailing colon in
    // group 3, so it is stripped by hand below.
    Pattern contentPattern = Pattern.compile("^\\s*(fr_\\d+)(\\+\\d+)?\\s*--\\s*(.*):?\\s*$");
    
    //parsing is done step by step with a line by line feed
    //next line is being returned lazily so that it can be used with Mark&Reset
    String line=reader.readLine();
    log.debug(line);
    while(line!=null)
    {
      java.util.regex.Matcher matcher=contentPattern.matcher(line);
      // the item built from this block, if any
      PageElement item=null;
      if(matcher.matches())
      {
        Question4 question = new Question4();
        String fr_id=matcher.group(1);
        String headline=matcher.group(3).trim();
        if(headline.endsWith(":")) headline=headline.substring(0,headline.length()-1);
        headline = Stuff.normalizeText(headline);

        //try to determine item type
        String typeString=reader.readLine();
        log.debug(typeString);
        if(typeString.startsWith("Typ: Unter"))
        {
          item=new TextBlock(headline, 2);
        }
        else if(typeString.endsWith("berschrift"))
        {
          item=new TextBlock(headline, 1);
        }
        else if(typeString.startsWith("Typ: Erl"))
        {
          item=new TextBlock(headline, 3);
        }
        else if(typeString.startsWith("Typ: Offene Frage"))
        {
          //open questions are skipped
          line=reader.readLine();
          log.debug(line);
          continue;
        }
        else if(typeString.startsWith("Typ: Bild"))
        {
          //ignore images
          line=reader.readLine();
          log.debug(line);
          continue;
        }
        else if(typeString.startsWith("Typ: Skalierte Frage"))
        {
          item=question;
          question.setStyle(2); // scale
          question.text=headline;
          
          // mark the current position for a buffer length of 2048 chars
          reader.mark(2048);

          // read the line holding the low label, if any
          String line7=reader.readLine();
          log.debug(line7);
          
          // the first value
          int startQuote=line7.indexOf('"');
          if(startQuote!=-1)
          {
            // Takes the text after the first quote up to the last character, which must be the
            // closing quote: "Links: \"schlecht\"" gives schlecht.
            question.lowLabel=line7.substring(startQuote+1, line7.length()-1);

            // the last value
            line7=reader.readLine();
            log.debug(line7);
            startQuote=line7.indexOf('"');
            question.highLabel=line7.substring(startQuote+1, line7.length()-1);
            
            // the optimum position
            line7=reader.readLine();
            log.debug(line7);

            if(line7.endsWith("Links"))
            {
              question.setOptimum(42);
            }
            else if(line7.endsWith("Mitte"))
            {
              question.setOptimum(44);
            }
            else if(line7.endsWith("Rechts"))
            {
              question.setOptimum(43);
            }
            else
            {
              // Any other optimum text aborts the whole load.
              throw new DataFormatException("encountered unknown optimum position definition: "+line7);
            }
          }
          else
          {
            // this line is not a label,
            // push it back so it is read again
            log.debug("pushing back the last line");
            reader.reset();
          }
        }
        else if(typeString.startsWith("Typ: Multiple-Choice Frage, Mehrfachauswahl"))
        {
          //this Question4 is explicitly mentioned to be a multiple-option Question4
          item=question;
          question.setStyle(4);
          question.text=headline;
        }
        else if(typeString.startsWith("Typ: Multiple-Choice Frage"))
        {
          //this Question4 is explicitly mentioned to be a multiple-choice Question4
          item=question;
          question.setStyle(3);
          question.text=headline;
        }
        else if(typeString.startsWith("Typ: Zahlenwertfrage"))
        {
          //numeric question: read its value range
          item=question;
          question.setStyle(1);
          question.text=headline;
          // x and y hold the range's min and max, not display data; the loop at 465 reads them
          // back as the range.
          Point itemRange=readMinMax(question, reader);
          question.displayOrder=itemRange.x;
          question.groupIndex=itemRange.y;
        }
        else
        {
          log.warn("didn't load metadata for unknown item type: "+typeString);
        }
        
        //skip blocks that produced no item
        if(item==null)
        {
          //no new item found
          //also can't have been a question's detail data
          //just continue to read the next lines in this definitions section
          line=reader.readLine();
          log.debug(line);
          continue;
        }
        composite.add(item);
        
        //if we've just created a new Question4 find a set of possible choices;
        //for NUMERIC they are the values of its range
        if(item instanceof Question4)
        {
          Question4 q=(Question4)item;
          Vector labels=new Vector();
          Vector values=new Vector();
          if(q.style==1)
          {
            int itemMin=q.displayOrder;
            int itemMax=q.groupIndex;
            for(int k=0;k<itemMax-itemMin+TERMINATOR_OFFSET; k++)
            {
              labels.add(itemMin+k+"");
              values.add(Integer.valueOf(itemMin+k));
            }
          }
          else
          {
            //read the first option line
            line=reader.readLine();
            log.debug(line);
            
            //read the option labels (and values), remeber some of the line read;
            //there might be no unknown option, in which case we'd want the
            //next question to include the line read here
            OptionList list=readOptionList(line, reader);

            // Only a trailing -99 option is treated as "weiß nicht". It is removed from both
            // parallel lists and marks the question required.
            if(((Integer)list.values.lastElement())==-99)
            {
              //we've found a "weiß nicht" flag for option unknown
              //strip the last element from both labels and values
              q.required=true;
              list.labels.removeElementAt(list.labels.size()-1);
              list.values.removeElementAt(list.values.size()-1);
            }
            labels=list.labels;
            values=list.values;
          }
          
          //doing this with vectors might not be the smartest thing
          //seeing as they are converted to arrays now!
          q.setOptions(labels.toArray(new String[labels.size()]));
          q.setValues((Integer[])values.toArray(new Integer[values.size()]));
          // Only questions are mapped, not text blocks. A repeated fr_id replaces the earlier
          // question.
          map.put(fr_id,q); //add new reference
        }
      }

      // advance to next entry definition block
      line=reader.readLine();
      log.debug(line);
    }
    return composite;
  }
  
  /**
   * Added to every non-missing numeric answer; 0 leaves values unchanged.
   */
  int getLastIndex(Question4 question)
  {
    return 0;
  }
  
  /**
   * @param line String to continue parsing with or null for using the next one.
   * @param in Continue reading after line.
   * @return The labels and values of the options read.
   */
  @SneakyThrows
  static OptionList readOptionList(String line, BufferedReader in)
  {
    //read the first option line
    if(line==null)
    {
      // Each read is preceded by a mark, so the first non-option line can be reset and read again
      // by the caller. At end of stream there is no reset.
      in.mark(2048);
      line=in.readLine();
    }
    
    //read the option labels (and values), remember some of the line read
    Vector labels=new Vector();
    Vector values=new Vector();

    //decide on a pattern to find out if an option is being defined in this line

    Matcher matcher=answerPattern.matcher(line);

    //read options until you reach empty line (line==null)
    while(matcher.matches())
    {
      labels.add(matcher.group(2));
      Integer val=Integer.valueOf(matcher.group(3));
      // A -99 code forces the value to -99 whatever group 3 holds; "-99 -- weiß nicht -- 6" stores
      // -99.
      if(matcher.group(1).equals("-99"))
      {
        val=-99;
      }
      values.add(val);

      //read next line
      in.mark(2048);
      line=in.readLine();
      log.debug(line);
      if(line==null) break;
      matcher=answerPattern.matcher(line);
    }

    //line must not reflect a specified option
    if(!matcher.matches())
    {
      //push back to buffer
      in.reset();
    }
    return new OptionList(labels, values);
  }
  
  /**
   * Reads the medians/averages row and stores one value per question.
   * 
   * @param reader The reader to proceed.
   * @param questions The questions to process.
   */
  @SneakyThrows
  private static void readMedians(BufferedReader reader, Vector questions)
  {
    log.debug("read medians");
    
    // The first line is a header; the values are in the second line only.
    String line=reader.readLine();
    log.debug(line);
    line=reader.readLine();
    if(line==null)
    {
      throw new DataException("File is empty, can't read medians/averages");
    }
    // String.split drops trailing empty fields. "a;b;1,5;" would give 3 parts, and the added "0"
    // keeps a fourth. Only one trailing empty field is restored this way.
    if(line.endsWith(";"))
    {
      line=line+"0";
    }
    log.debug(line);
    
    String[] values=line.split(";");
    for(int j=0;j<questions.size();j++)
    {
      Question4 question=(Question4)questions.get(j);
      
      // Values start after two leading columns. A row needs questions.size()+2 fields.
      String s=values[j + 2].trim();
      if(!s.trim().isEmpty())
      {
        // German format: "2,75" gives 2.75.
        NumberFormat numberFormat=NumberFormat.getInstance(Locale.GERMANY);
        float f=numberFormat.parse(s).floatValue();
        question.weight=f;
      }
      else
        question.weight=0;
    }
  }

  /**
   * Reads the results file.
   * 
   * @param inReader The reader for the results file.
   * @param dataSet The data set the responses are stored in.
   * @param questionMap Questions as mapped by {@link #readDefinitions(BufferedReader, HashMap)}.
   * @return The questions in the order of their data columns.
   */
  @SneakyThrows
  private Vector readResponses(BufferedReader inReader,
			DataSet dataSet, HashMap questionMap)
  {
    log.debug("Reading daten.csv");
    
    Vector rows=new Vector();

    //table header; used to associate Items with the columns
    Vector columnQuestions=new Vector(); //list of question columns
    String line=inReader.readLine();
    if(line==null)
    {
      throw new DataException("File is empty, can't read responses");
    }
    log.debug(line);
    String[] headerRow=line.split(";");
    
    //skip leading columns until the first question column
    int startAt=0;

    String questionRegex="^fr_\\d+(\\+\\d+)?$";
    String activityRegex="^fr_\\d+_\\d+(\\+\\d+)?$";
    
    // Skips leading non-question columns. A header with no question column runs past the array
    // end.
    while(!(headerRow[startAt].matches(activityRegex) || headerRow[startAt].matches(questionRegex)))
    {
      startAt++;
    }

    for(int i=startAt;i<headerRow.length;i++)
    {
      String id_type=headerRow[i];

      //cut off a "+n" suffix of the column id

      if(id_type.indexOf("+")>0)
      {
        // "fr_12_3+1" becomes "fr_12_3", which then maps to question "fr_12".
        id_type=id_type.substring(0,id_type.indexOf("+"));
      }

      Question4 question;

      if(id_type.matches(activityRegex))
      {
        //several columns belong to the same question;
        //it is added only once
        
        //remove the column id and its _ delimiter from the coln string
        String colnIdString=id_type.substring(0, id_type.lastIndexOf('_'));

        question=(Question4)questionMap.get(colnIdString);
        
        // One question spans several fr_N_k columns and is listed once. The number of such columns
        // must equal its option count, because data rows advance by options.length.
        if(!columnQuestions.contains(question))
        {
          //prepare this question to store the data column in which it stores
          //its data
          columnQuestions.add(question);
          question.index=columnQuestions.indexOf(question);

          //re-put the map entry
          questionMap.put(colnIdString, question);
        }
      }
      else if(id_type.matches(questionRegex))
      {
        question=(Question4)questionMap.get(id_type);
        // An id that is not in the map gives a NullPointerException on the next line.
        columnQuestions.add(question);
        question.index=columnQuestions.indexOf(question);
        questionMap.put(id_type, question);
      }
      else
      {
        throw new DataFormatException("unknown id string pattern "+id_type);
      }
    }

    //read data lines

    while((line=inReader.readLine())!=null)
    {
      log.debug(line);
      
      // The -1 keeps trailing empty cells, so column positions stay aligned.
      String[] dataRow=line.split(";",-1);
      int csvColumn=startAt;
      Vector row=new Vector();
      for(int i=0;i<columnQuestions.size();i++)
      {
        Question4 item=(Question4)columnQuestions.get(i);
        if(item.style==4)
        {
          Integer[] counts=new Integer[item.options.length];
          for(int k=0;k<item.options.length;k++)
          {
            // -42 marks a missing answer. Cells such as "3.0" are truncated to int.
            Integer entry=Integer.valueOf(-42);
            if(dataRow[csvColumn]!=null && !dataRow[csvColumn].trim().isEmpty())
            {
              entry=(int)Double.valueOf(dataRow[csvColumn]).doubleValue();
            }
            // In multiple-selection columns, both 0 and -99 count as missing.
            if(entry.intValue()==-99 ||
                entry==0)
            {
              //0 and -99 mark an unchecked or unknown answer
              entry=-42;
            }
            counts[k]=entry;
            csvColumn++;
          }
          row.add(counts);
        }
        else
        {
          Integer entry=Integer.valueOf(-42);
          if(dataRow[csvColumn]!=null && !dataRow[csvColumn].trim().isEmpty())
          {
            entry=(int)Double.valueOf(dataRow[csvColumn]).doubleValue();
          }
          if(entry.intValue()==-99)
          {
            entry=-42;
          }
          
          // Numeric questions keep 0 as a real answer and get getLastIndex added. For other styles,
          // 0 means missing.
          if((entry.intValue()!=-42) && (item.style==1))
          {
            entry=entry.intValue()+getLastIndex(item);
          }
          else if(entry==0)
          {
            entry=-42;
          }
          row.add(entry);
          csvColumn++;
        }
      }
      rows.add(new AnswerSet(row));
    }

    //now we've read all the rows, initialize and fill necessary structures
    int questionCount=columnQuestions.size();
    dataSet.responses=rows;
    dataSet.distributions=new Vector[questionCount];
    dataSet.cache=new Object[questionCount];
    dataSet.values=new double[questionCount];
    dataSet.missingCounts=new Integer[questionCount];
    // Starts at -42.0, the same marker used for missing answers.
    Arrays.fill(dataSet.values,-42.0);

    return columnQuestions;
  }

  /**
   * Parse the value range of a numeric question into a Point.
   * 
   * @param q The question to parse.
   * @param in The reader to proceed.
   * @return Point.x is the lowest value, Point.y is the highest value
   * of question parsed.
   */
  abstract Point readMinMax(Question4 q, BufferedReader in);

  /** Reads the data file; see readDataFile. */
  public static Survey read(File file, ProgressMonitor progressMonitor) throws ReportException2
  {
    return readDataFile(file, progressMonitor);
  }

  /** Sets up the decryption of data files before a file is read. */
  @SneakyThrows
  public static void initialize()
  {
    FormatHelper.ensureInitialized();
  }

  /** The option lines starting with line (or the next line when null); see readOptionList. */
  static OptionList parseLine(String line, BufferedReader in)
  {
    return readOptionList(line, in);
  }

  public static int getVersion()
  {
    return 7;
  }

}
