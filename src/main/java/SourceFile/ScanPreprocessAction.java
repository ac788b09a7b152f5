/*
 * Runs a chain of preprocessing steps over the image files in scanDir, each step reading the
 * previous step's output directory. Step i writes to scanDir/preprocessing i, except the last
 * step, which writes to finalDir. Step 0 moves its inputs to archiveDir, while later steps delete
 * their inputs and the emptied directory. scans, scanDir and filePrefix must be set, and
 * setFinalDir and setArchiveDir called, before execute, which ends by making scanDir the input
 * folder again.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ScanPreprocessAction extends BackgroundTask
{
   private static final Logger logger = Logger.getLogger(ScanPreprocessAction.class);
   /** zu verarbeitende Verarbeitungsschritte */
   public List scans; // List<PreprocessingStep>
   /** Pfad der zu verarbeitenden Dateien */
   public File scanDir;
   /** Pfad nachdem alle Verarbeitungsschritte durchgeführt wurden */
   private File finalDir;
   /** Pfad in dem alle unerarbeiteten Scans archiviert werden */
   private File archiveDir;
   /** zu verwendendes Dateipräfix */
   public String filePrefix;

   /**
    * Führt die in scans angegebenen Bearbeitungsschritte mit den vorhandenen
    * Dateien aus
    */
   @SneakyThrows
   public void execute()
   {
      fireProgress(0, "Vorverarbeitung von Bilddateien", "Starte");
      List steps = scans;
      int stepCount = steps.size();
      for (int i = 0; i < stepCount; i++)
      {
         File targetDir;
         // With a single step, step 0 writes straight to finalDir and no intermediate directory is
         // made.
         if (i == stepCount - 1)
         {
            // Endergebnis nach finalDir schreiben
            targetDir = finalDir;
         }
         else
         {
            // Intermediate names use the step index, so the source of step i is always the
            // preprocessing(i-1) directory filled by the previous iteration.
            targetDir = new File(scanDir, "preprocessing" + i);
            // Ordner anlegen, wenn notwendig
            if (!Stuff.exists(targetDir))
            {
               targetDir.mkdir();
               if (!Stuff.isDirectory(targetDir))
               {
                  throw new CatalogException("Konnte den Ordner für die " +
                        "Vorverarbeitung nicht anlegen: " + targetDir.getName());
               }
            }
         }
         // Quellverzeichnis ermitteln
         File srcPath;
         if (i == 0)
         {
            srcPath = scanDir;
         }
         else
         {
            srcPath = new File(scanDir, "preprocessing" + (i - 1));
         }
         PreprocessingStep step = (PreprocessingStep) steps.get(i);
         // listFiles returns null when the path is not a readable directory, and that case is
         // turned into an exception.
         File[] inputFiles = srcPath.listFiles(Bounds.IMAGE_FILE_FILTER);
         if (inputFiles == null)
         {
            throw new CatalogException("Fehler beim Vorverarbeiten");
         }
         for (int fileNumber = 0; fileNumber < inputFiles.length; fileNumber++)
         {
            File srcFile = inputFiles[fileNumber];
            if (srcFile.isFile())
            {
               String srcName = srcFile.getName();
               fireProgress(fileNumber + 1, inputFiles.length,
                  "Vorverarbeitung der Scans",
                  step.getDescription() + ": " + srcName);

               // Dateinamen erzeugen
               File targetFile = new File(targetDir, filePrefix + "_" + srcName);
               // Each step prepends the prefix again: with prefix p and two steps, a.png becomes
               // preprocessing0/p_a.png and then finalDir/p_p_a.png.
               step.processFile(srcFile.getAbsolutePath(), targetFile.getAbsolutePath());
               if (i == 0)
               {
                  // Quelldatei archivieren
                  try
                  {
                     Stuff.moveFile(srcFile, new File(archiveDir, srcName));
                  }
                  catch (IOException e)
                  {
                     throw new CatalogException("Datei bewegen fehlgeschlagen: " + srcName, e);
                  }
               }
               else
               {
                  srcFile.delete();
               }
            }
         }
         if (i > 0) {
            // File.delete removes a directory only when it is empty, so leftover non-image files
            // keep it in place.
            srcPath.delete();
         }
      }
      try
      {
         // scandir neu setzen
         AppContext.getScanFolders().changeInputDir(this.scanDir);
      }
      catch (IOException e)
      {
         throw new CatalogException("Konnte Scanverzeichnis nicht neu setzen auf: " +
            this.scanDir.getName(), e);
      }
   }

   public String getName()
   {
      return "Dateien vorverarbeiten";
   }

   public int progressDialogLevel()
   {
      return PROGRESS_DIALOG_LEVEL_SINGLE;
   }

   /**
    * Creates the directory with its parents if it is missing and reports whether it is writable;
    * the path is kept even when false is returned.
    */
   public final boolean setFinalDir(File p)
   {
      finalDir = p;
      if (!p.exists())
      {
         p.mkdirs();
      }
      return p.canWrite();
   }

   public final boolean setArchiveDir(File p)
   {
      archiveDir = p;
      if (!p.exists())
      {
         p.mkdirs();
      }
      return p.canWrite();
   }

   public boolean cancelable()
   {
      return false;
   }
}
