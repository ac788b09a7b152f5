/*
 * Lets the user pick a text file, reads one token per line and creates a token of type one for
 * each new text in the auth domain found or created for the courses in target. It then shows the
 * created and skipped texts in a dialog. readTokens handles the file, using readLine to split it
 * into raw lines, while execute does the matching and creation. Progress is reported at 0 while
 * reading and at 50 of 100 before tokens are added.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public final class ImportTokensAction extends ActionBase
{
   public final String getCommandName()
   {
      return "Veranstaltungs-Tokens importieren";
   }

   @SuppressWarnings ("unchecked")
   public final void execute()
   {
      // Auswahl der Datei
      FileSettingField fsf = new FileSettingField(FileChooserMode.OPEN_FILE, "txt");
      fsf.showChooser();

      File datei = fsf.getValidFile();
      // A null result creates nothing and shows no message; only a non-null path that is not a
      // regular file gets the error dialog.
      if (datei != null && datei.isFile())
      {
         List tokenTexts = readTokens(datei);

         List newEntries = new LinkedList();
         List ignored = new LinkedList();

         AuthDomain authDomain = AuthDomain.findOrCreateForVeranstaltungen(
            (List) target);

         fireProgress(50.0, 100.0, "Tokens importieren", "Tokens hinzufügen");

         // The lookup uses the localized lower case of each file text, and each created text is
         // added in that form, so a later text differing only in case is ignored rather than
         // created twice.
         Set existingTokens = new HashSet(Token.listTexts(authDomain));

         // Token erzeugen
         for (Iterator iterator = tokenTexts.iterator(); iterator.hasNext(); )
         {
            String next = (String) iterator.next();
            if (!existingTokens.contains(Messages.toLowerCaseLocalized(next))
               && !next.contains(" "))
            {
               // nur nicht vergebene Token verwenden
               // und nur Tokens ohne Leerzeichen!
               Token thisToken = Token.create(next, authDomain, TokenType.getTypeOne());
               existingTokens.add(Messages.toLowerCaseLocalized(next));
               newEntries.add(new TokenEntry(thisToken, next));
            }
            else
            {
               ignored.add(next);
            }
         }

         TokenListDialog2 dialog = null;
         if (ignored.isEmpty())
         {
            // With nothing ignored, null is passed instead of an empty iterator for the second
            // list.
            dialog = new TokenListDialog2("Importierte Tokens", false, newEntries.iterator(), null);
         }
         else
         {
            dialog = new TokenListDialog2("Importierte Tokens",
               false, newEntries.iterator(), ignored.iterator());
         }
         ActionRunner.execute(dialog);
      }
      else if (datei != null)
      {
         UiFactory.showHtmlDialog(
            "Fehlerhafte Datei",
            "Es wurde keine gültige Datei gewählt.");
      }
   }

   /**
    * Reads characters one by one up to and including the line feed (code 10), so a returned line
    * keeps its terminator; at end of file it returns what was read without one, and an empty
    * string once nothing is left.
    */
   private static String readLine(BufferedReader br)
      throws IOException
   {
      int next = 0;
      String line = "";
      while (next != 10){
         next = br.read();
         if (next == -1){
            break;
         }
         line += (char) next;
      }
      return line;
   }

   @SneakyThrows
   private List readTokens(File datei)
   {
      LinkedList tokenTexts = new LinkedList();
      fireProgress(0.0, 100.0, "Tokens importieren", "Datei auslesen");
      BufferedReader br = null;
      try
      {
         br = Stuff.openReader(datei);
         String oneLine;
         // Only an empty result, meaning end of file, stops the loop; a blank line in the middle
         // comes back as just the line feed and is skipped below.
         while (!(oneLine = readLine(br)).isEmpty())
         {
            // A line without a trailing line feed can only be the last one, so the loop stops and
            // the code after it adds that line. For "abc\ndef" the reads are "abc\n" and "def",
            // giving tokens abc and def.
            if (oneLine.lastIndexOf(10) != oneLine.length() - 1){
               // Im Editor ohne EOL am Ende, macht eher Probleme
               break;
            }
            String token = oneLine.substring(0, oneLine.length() - 1);
            // Whitespace am Anfang oder Ende ist nicht gewünscht!
            if (!token.isEmpty()){
               // Trimming also removes a carriage return left over from CR LF line ends.
               tokenTexts.add(token.trim());
            }
         }
         if (!oneLine.isEmpty()){
            tokenTexts.add(oneLine.trim());
         }
      }
      catch (FileNotFoundException e)
      {
         throw new CatalogException(e); // Datei wurde vorher auf Existenz geprüft
      }
      catch (IOException e)
      {
         throw new CatalogException(e);
      }
      finally
      {
         if (br != null)
         {
            br.close();
         }
      }

      return tokenTexts;
   }

   public final String getName()
   {
      return "Veranstaltungs-Tokens importieren";
   }

   public final int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   public final String format2(Object o) {
      return null;
   }
}
