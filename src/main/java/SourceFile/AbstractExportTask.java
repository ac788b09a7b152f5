/*
 * Writes one CSV file into outputDir for each name from getFileNames, and every file gets the same
 * content. The first row holds the header texts of the column objects from buildRows, and each
 * further row holds one course found for the evaluations passed to init. init must run before
 * execute, since execute reads every field that init sets. Header cells are cleaned by getPdfText,
 * while data cells are written exactly as DocumentNamer.buildName returns them.
 */
package SourceFile;

import com.lowagie.text.Chunk;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * Exportiert die Veranstaltungen der übergebenen Evaluationen als CSV-Dateien.
 */
public abstract class AbstractExportTask extends BackgroundTask {

  File outputDir;
  CsvDelimiterPanel csvFormat;
  /**
   * Reused across init calls and cleared at the start of each one, so a second init does not add
   * duplicate courses.
   */
  List groups = new ArrayList();
  List resultList;
  Language language;
  private List evaluations;

  /**
   * Bestimmt aus den übergebenen Einträgen die zu exportierenden Spalten.
   *
   * @param filter Übergebene Einträge.
   * @return Spalten des Exports.
   */
  abstract List buildRows(List filter);

  public final void init(List eval, List rows, CsvDelimiterPanel format, File dir, Language lang) {
    language = lang;
    evaluations = eval;
    outputDir = dir;
    resultList = rows;
    csvFormat = format;
    groups.clear();
    // Courses from all evaluations are concatenated in evaluation order. That order is the row
    // order of every file.
    for (Iterator iterator = eval.iterator(); iterator.hasNext(); ) {
      groups.addAll(Course2.findAll((Evaluation) iterator.next()));
    }
  }

  @Override
  @SneakyThrows
  public void execute() {
    // Every element returned by buildRows must be a DocumentNamer, or the casts below throw
    // ClassCastException.
    List filter = buildRows(resultList);
    for (Iterator<String> iterator = getFileNames().iterator(); iterator.hasNext(); ) {
      String getFileNames = iterator.next();
      try {
        PrintWriter w = new PrintWriter(new File(outputDir, getFileNames),
            "UTF-8");
        for (int i = 0; i < filter.size(); i++) {
          DocumentNamer ctx = (DocumentNamer) filter.get(i);
          w.print(getPdfText(ctx.getBaseName()));
          // A delimiter goes between cells but not after the last one, so three columns produce
          // two delimiters.
          if (i < filter.size() - 1) {
            w.print(csvFormat.getColumnDelimiter());
          }
        }
        w.println();
        for (int i = 0; i < groups.size(); i++) {
          Course2 c = (Course2) groups.get(i);
          // Progress is reported before each row is written, with i running from 0 to
          // groups.size() - 1.
          this.fireProgress(i, groups.size(), this.getName(), c.getName());
          for (int i1 = 0; i1 < filter.size(); i1++) {
            DocumentNamer ctx = (DocumentNamer) filter.get(i1);
            w.print(ctx.buildName(c, null));
            if (i1 < filter.size() - 1) {
              w.print(csvFormat.getColumnDelimiter());
            }
          }
          w.println();
        }
        w.close();
      } catch (IOException e) {
        // Checked failures from opening the file or using UTF-8 are rethrown, naming the file
        // concerned.
        throw new CatalogException("Konnte Datei nicht schreiben: " + getFileNames, e);
      }

    }
  }

  abstract List getFileNames();

  protected final String getPdfText(String content) {
    String content1 = content;
    String d = this.csvFormat.getTextDelimiter() + "";
    // A delimiter inside the content is removed, not escaped: with delimiter " the text a"b
    // becomes "ab".
    if (content1.contains(d)) {
      content1 = Stuff.replace(content1, d, "");
    }
    content1 = d + content1 + d;
    StringBuilder x = new StringBuilder();
    Vector stuff = PdfUtils.toStyledChunks(content1, PdfFormatter.smallFont());
    for (Object c : stuff) {
      Chunk ch = (Chunk) c;
      x.append(ch.getContent());
    }
    content1 = x.toString();
    // Line breaks become spaces so that each header cell stays on the one CSV line.
    content1 = Stuff.replace(content1, "\n", " ");
    content1 = Stuff.replace(content1, "\r", " ");
    return content1;
  }
}
