/*
 * Builds question-sheet and answer-sheet PDFs for a list of courses as a background task. A
 * generate method first stores the settings through configure, which also picks the answer-sheet
 * renderer. execute then opens a compound PDF copy and applies encryption before opening it. It
 * either writes all question pages followed by all answer sheets, or, when the evaluation property
 * asks for question sheets before answer sheets, writes both for each course in turn. Each
 * renderer writes to a temporary file whose pages are copied into the compound output or turned
 * into a per-course file by writeSheet. Permutation numbers given to courses are stored on the
 * course, so later runs reuse them.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfSmartCopy;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class QuestionnaireGenerator2 extends BackgroundTask
{
private static final Logger LOG = Logger.getLogger( QuestionnaireGenerator2.class );
private String outputPath;
private AnswerSheetRenderer sheetRenderer;
/**
 * Null under a professional licence; then no question pages are produced, and writeMergedSheets
 * falls back to answer sheets alone.
 */
private ImageRowTableRenderer questionnaireRenderer;
private boolean duplicate;
private boolean numbered;
private boolean mirrored;
private String title;
private RenderMode runMode;
private String subtitle;
private String header;
/**
 * Passed to the answer-sheet renderer as fontSize, while sheetLimitTwo goes to the questionnaire
 * renderer's fontSize.
 */
private Integer sheetLimit;
private Integer sheetLimitTwo;
private PdfCompositionType outputMode;
/**
 * Ends in .pdf after configure whenever it is set; writeSheet also keeps per-course file names
 * from colliding with it.
 */
private String individualFileName;
/**
 * Gets .pdf appended only in two-merged mode; for a directory output it names the second compound
 * file, and it is also the template for per-course file names.
 */
private String mergedFileName;
private SplitType availability;
private AnswerSheetType questionType;
/**
 * Applied to both renderers and to page copying, except the non-fixed path in writeAnswerSheets,
 * which copies without duplex.
 */
public DuplexMode duplex = DuplexMode.NO_DUPLEX;;
public QuestionnaireGenerator2(){ questionnaireRenderer = createQuestionRenderer(); }

/**
 * Returning null disables question pages for the whole run; subclasses may override this to supply
 * another renderer.
 */
protected ImageRowTableRenderer createQuestionRenderer(){ if( KlausMain.isProfessionalLicence() ) return null; 
                                                          else return new ImageRowTableRenderer(); }

@Override
public void execute()
 {
 Application.getExamDefinition().setProgress( 50 );
 Application.getExamDefinition().dispose();
 // The questionnaire renderer is initialised from the first course, so an empty list is rejected
 // before any file is created.
 if( courses.isEmpty() ) throw new IllegalStateException( "Keine Veranstaltungen gesetzt" );
 // When enabled, each course's question pages are directly followed by its answer sheet, instead
 // of all question pages coming first.
 EvalProperty isMixed = EvalProperty.lookup( "print.questionsheet.before.answersheet", AppContext.getCurrentEvaluation() );
 File destination = new File( outputPath );
 File basicDestination;
 File workingDir;
       // A directory path serves as working directory and holds the merged file when one is named; a
       // file path uses its parent as working directory.
       if( destination.isDirectory() ) { workingDir = destination;
           basicDestination = mergedFileName != null ? new File( destination, mergedFileName ) : destination; }
       else { basicDestination = destination; workingDir = destination.getParentFile(); }
 File tempDir;
 PdfCopy targetPdf;
 Document targetCompoundDocument;
 File fileToSave;
 try
  {
  tempDir = Initializer.createTempDirectory( "paperquestionnaires" );
  targetCompoundDocument = new Document( PageSize.A4 );
  // Individual non-mixed and two-merged runs write the compound file into the working directory;
  // individual mixed runs put it in the temporary directory because it is deleted at the end;
  // merged runs write straight to outputPath.
  if( (outputMode == PdfCompositionType.INDIVIDUAL && !isMixed.isEnabled()) || outputMode == PdfCompositionType.TWO_MERGED )
      fileToSave = new File( workingDir, individualFileName );
  else if( outputMode == PdfCompositionType.INDIVIDUAL )
      fileToSave = new File( tempDir, individualFileName );
  else fileToSave = new File( outputPath );
  targetPdf = new PdfSmartCopy( targetCompoundDocument, new FileOutputStream( fileToSave ) );
  }
 catch( IOException | DocumentException e )
  { LOG.error( "Generation of questionnaires failed.", e );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.generation.failed", new Object[0] ), e ); }
 // Encryption has to be set on the writer before the document is opened, which is why apply
 // precedes open here and again for the second file.
 PdfEncryptor signatory = new PdfEncryptor( layout );
 try { signatory.apply( targetPdf, targetCompoundDocument ); }
 catch( DocumentException e )
  { LOG.error( "Could not open file", e );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.could.not.open.file", new Object[0] ), e ); }
 targetCompoundDocument.open();
 if( isMixed.isEnabled() )
     writeMergedSheets( tempDir, targetPdf, signatory );
 else
 {
 writeQuestionnaire( tempDir, targetPdf, signatory );
 // Two-merged output closes the question-page file and starts a second compound file at
 // basicDestination, so answer sheets end up in a separate PDF.
 if( outputMode == PdfCompositionType.TWO_MERGED )
 {
 targetCompoundDocument.close();
 try
 {
 targetCompoundDocument = new Document( PageSize.A4 );
 targetPdf = new PdfCopy( targetCompoundDocument, new FileOutputStream( basicDestination ) );
 }
 catch( FileNotFoundException | DocumentException e )
  { LOG.error( "Generation of questionnaires failed.", e );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.generation.failed", new Object[0] ), e ); }
 try { signatory.apply( targetPdf, targetCompoundDocument ); }
 catch( DocumentException e )
  { LOG.error( "Could not open file", e );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.could.not.open.file", new Object[0] ), e ); }
 targetCompoundDocument.open();
 }
 writeAnswerSheets( targetPdf, signatory );
 }
 targetCompoundDocument.close();
 // In individual mixed mode every course already has its own merged file, so the temporary
 // compound file is discarded.
 if( outputMode == PdfCompositionType.INDIVIDUAL && isMixed.isEnabled() )
    fileToSave.delete();
 }
/**
 * Raw list whose elements are cast to Course2; it is set by configure.
 */
public List courses;
public String fileTitle;
public String fileSubject;
public EncryptionLevel layout;
public int columnCount;
public Integer startIndex;
public Integer numberOffset;
public Integer rowsPerPage;
private void writeQuestionnaire( File directory, PdfCopy destination, PdfEncryptor encryption )
 {
 // Without a renderer, question pages are skipped and execute goes on to the answer sheets alone.
 if( questionnaireRenderer == null ) return;
 questionnaireRenderer.spacerHeight = columnCount;
 questionnaireRenderer.showPoints = duplicate;
 questionnaireRenderer.setIndex = startIndex;
 questionnaireRenderer.paperIndex = numberOffset;
 questionnaireRenderer.paperId = numberOffset;
 questionnaireRenderer.copyIndex = rowsPerPage;
 questionnaireRenderer.dropdownTemplate = title;
 questionnaireRenderer.boldEnabled = numbered;
 questionnaireRenderer.setPrefix( header );
 questionnaireRenderer.fontSize = sheetLimitTwo;
 questionnaireRenderer.setDuplex( duplex );
 questionnaireRenderer.setMode( runMode );
 questionnaireRenderer.outputMode = styleSettings;
 questionnaireRenderer.pageNumbersVisible = mirrored;
 questionnaireRenderer.repeatHeaders = showLogo;
 questionnaireRenderer.hasExternalIds = showBorder;
 // Only the first course drives the question pages, so all courses share one questionnaire per
 // permutation.
 questionnaireRenderer.init( (Course2)courses.get( 0 ), Language.getDefaultLanguage(), null );
 // Fixed name in the temporary directory; each render overwrites it, and it is deleted after its
 // pages are copied.
 File temporaryOutputFile = new File( directory, "quest" );
 questionnaireRenderer.setSource( temporaryOutputFile.getAbsolutePath(), encryption );
 // Any value other than 50 is passed on as a scale; null or 50 leaves the renderer's scale
 // unchanged.
 if( pageCount != null && !pageCount.equals( 50 ) )
     questionnaireRenderer.setScale( pageCount );
 // Rows may break across pages only when answers are available on the answer sheet; any other or
 // unset availability keeps rows together.
 if( availability != null && availability == SplitType.AVAILABLE_ON_ANSWER_SHEET )
     questionnaireRenderer.keepRowsTogether = false;
 else
     questionnaireRenderer.keepRowsTogether = true;
 try
 {
 // permutation
 QuestionCatalog2 questionCatalog = Application.getExamDefinition();
 int permutationCount = questionCatalog.permutations.count();
 // One full questionnaire is rendered and appended per permutation, in order from 0; three
 // permutations give three consecutive copies.
 if( permutationCount != 0 )
 {
 HashMap exam2course = new HashMap();
 for( int permutationNumber = 0; permutationNumber < permutationCount; permutationNumber++ )
 {// put permutation on questionnaire renderer
 // The same map and key are reused, so each put replaces the previous permutation number.
 exam2course.put( questionCatalog, permutationNumber );
 questionnaireRenderer.setVariantData( exam2course, questionCatalog.getPermutationName( permutationNumber ) );
 // write to temporary file and then copy result
 questionnaireRenderer.execute();
 PdfFormatter.copyPdfPages( temporaryOutputFile.getAbsolutePath(), destination, duplex, encryption.ownerPassword );
 if( !temporaryOutputFile.delete() )
     LOG.error( "Could not delete " + temporaryOutputFile );
 }
 }
 else
 {// write to temporary file and then copy result
 // Null variant data renders the unpermuted catalog once.
 questionnaireRenderer.setVariantData( (HashMap)null, (String)null );
 questionnaireRenderer.execute();
 PdfFormatter.copyPdfPages( temporaryOutputFile.getAbsolutePath(), destination, duplex, encryption.ownerPassword );
 if( !temporaryOutputFile.delete() )
     LOG.error( "Could not delete " + temporaryOutputFile );
 }
 }
     catch( DocumentException | IOException e )
      { LOG.error( "Generation of questionnaires failed.", e );
        throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.generation.failed", new Object[0] ), e ); }
 }
private void writeAnswerSheets( PdfCopy destination, PdfEncryptor encryption )
 { 
 sheetRenderer.showPoints = false;
 sheetRenderer.setIndex = startIndex;
 sheetRenderer.paperIndex = numberOffset;
 sheetRenderer.paperId = numberOffset;
 sheetRenderer.copyIndex = rowsPerPage;
 sheetRenderer.dropdownTemplate = null;
 sheetRenderer.boldEnabled = numbered;
 sheetRenderer.setPrefix( subtitle );
 sheetRenderer.fontSize = sheetLimit;
 sheetRenderer.setMode( runMode );
 sheetRenderer.pageNumbersVisible = mirrored;
 sheetRenderer.setDuplex( duplex );
 sheetRenderer.setHeaderText(fileTitle);
 sheetRenderer.setFooterText(fileSubject);
 sheetRenderer.outputMode = styleSettings;
 sheetRenderer.linkedMode = showHeader;
 sheetRenderer.setGroupByCourse( showLogo );
 
 if( pageCount != null && !pageCount.equals( 50 ) )
     sheetRenderer.setScale( pageCount );
 // Unlike the questionnaire check above, a null availability here simply shows the title, since
 // only AVAILABLE_ON_QUESTION_SHEET hides it.
 if( availability == SplitType.AVAILABLE_ON_QUESTION_SHEET )
     sheetRenderer.showTitle = false;
 else
     sheetRenderer.showTitle = true;
 
 QuestionCatalog2 questionCatalog = Application.getExamDefinition();
 int permutationCount = questionCatalog.permutations.count();

int courseCount = courses.size();
 
int cnt = 0;
// Courses without a stored number get permutation numbers round-robin, starting from this random
// value.
int permutationNumber = Application.getExamDefinition().getRandomPermutation();
FileNameGenerator compberNameGenerator;
    // Per-course file names are derived from mergedFileName; writeSheet uses them only when the
    // output is individual.
    compberNameGenerator = new EventNumberedFileNameGenerator( mergedFileName );
// write sheet per course
for( Iterator e = courses.iterator(); e.hasNext(); )
 {
 try
  { Course2 course2 = (Course2)e.next();
    // cnt is post-incremented, so with 4 courses the progress reported before each course runs 0,
    // 25, 50, 75.
    fireProgress( ( int )( ( double )( cnt++ )/courseCount*100 ), 
                  Messages.getDefaultMessage( "genquestionnaires.ti.gen.questionnaires", new Object[0] ),
                  course2.getQuestionCatalog().getDisplayName() );
    sheetRenderer.init( course2, Language.getDefaultLanguage(), null);
    // A fresh temporary file per course; writeSheet deletes it after copying or moves it into
    // place.
    File temporaryOutputFile = Initializer.createTempFile( "Sheet", "pdf", true );
    sheetRenderer.setSource( temporaryOutputFile.getAbsolutePath(), encryption );
    if( !isFixed() )
     {
     HashMap onepaper = new HashMap();
     Integer permutationNo;
     // Without permutations the sheet is rendered from the plain catalog and copied without
     // duplex.
     if( permutationCount == 0 )
     { renderSheet();
       writeSheet( temporaryOutputFile,destination,compberNameGenerator, course2,encryption, (File)null,DuplexMode.NO_DUPLEX); }
     else
     {
     // check course2 earlier mixed
     permutationNo = Application.parsePermutationNumber( course2 );
     if( permutationNo == null )
      { // save actual permutation number to attrib
      permutationNo = permutationNumber;
      course2.setAttribute( AttributeKey.KLAUS_PERMUTATION_NUM, String.valueOf( permutationNo ) );
      course2.writeChanges();
      // Only newly assigned courses advance the counter; with 3 permutations starting at 2, three
      // new courses get 2, 0 and 1.
      permutationNumber = (permutationNumber + 1) % permutationCount;
      }
     putPermutation( onepaper, questionCatalog, permutationNo );
   // write to temporary file and then join for each course2
     writeSheet( temporaryOutputFile,destination,compberNameGenerator, course2,encryption, (File)null,DuplexMode.NO_DUPLEX); }
     }
     else //(fixed layout)
      { renderSheet(); // fixed layout
        // Exports blank the stored permutation number for fixed layouts; previews leave the course
        // unchanged.
        if( runMode != RenderMode.PREVIEW ) //is export
         { course2.setAttribute( AttributeKey.KLAUS_PERMUTATION_NUM, "" );
           course2.writeChanges(); }
           writeSheet( temporaryOutputFile, destination,compberNameGenerator, course2,encryption, null,duplex );
        // A preview renders only the first course.
        if( runMode == RenderMode.PREVIEW ) break; //displayed only
      }
 }//foreach Course2
 catch( DocumentException | IOException exc )
  { LOG.error( "Generation of questionnaires failed.", exc );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.generation.failed", new Object[0] ), exc ); }
 }
}
private void writeMergedSheets( File directory, PdfCopy destination, PdfEncryptor encryption )
{
QuestionCatalog2 questionCatalog = Application.getExamDefinition();
int permutationCount = questionCatalog.permutations.count();
// Without a questionnaire renderer only answer sheets are written, in the non-mixed order.
if( questionnaireRenderer == null ) { writeAnswerSheets( destination, encryption ); return; }
questionnaireRenderer.showPoints = duplicate;
questionnaireRenderer.setIndex = startIndex;
questionnaireRenderer.paperIndex = numberOffset;
questionnaireRenderer.paperId = numberOffset;
questionnaireRenderer.copyIndex = rowsPerPage;
questionnaireRenderer.dropdownTemplate = title;
questionnaireRenderer.boldEnabled = numbered;
questionnaireRenderer.setPrefix( header );
questionnaireRenderer.fontSize = sheetLimitTwo;
questionnaireRenderer.setMode( runMode );
questionnaireRenderer.pageNumbersVisible = mirrored;
questionnaireRenderer.repeatHeaders = showLogo;
questionnaireRenderer.hasExternalIds = showBorder;
 
if( pageCount != null && !pageCount.equals( 50 ) )
    questionnaireRenderer.setScale( pageCount );
if( availability != null && availability == SplitType.AVAILABLE_ON_ANSWER_SHEET )
    questionnaireRenderer.keepRowsTogether = false;
else
    questionnaireRenderer.keepRowsTogether = true;

// Without permutations, one file named quest is shared by all courses and overwritten on each
// iteration; with permutations each course gets its own file further down.
File temporaryOutputFile = null;
if( permutationCount == 0 )
 { temporaryOutputFile = new File( directory, "quest" );
   questionnaireRenderer.setSource( temporaryOutputFile.getAbsolutePath(), encryption );
   questionnaireRenderer.setVariantData( (HashMap)null, (String)null ); }

sheetRenderer.showPoints = false;
sheetRenderer.setIndex = startIndex;
sheetRenderer.paperIndex = numberOffset;
sheetRenderer.paperId = numberOffset;
sheetRenderer.copyIndex = rowsPerPage;
sheetRenderer.dropdownTemplate = null;
sheetRenderer.boldEnabled = numbered;
sheetRenderer.setPrefix( subtitle );
sheetRenderer.fontSize = sheetLimit;
sheetRenderer.setMode( runMode );
sheetRenderer.pageNumbersVisible = mirrored;
sheetRenderer.setDuplex( duplex );
sheetRenderer.setHeaderText(fileTitle);
sheetRenderer.setGroupByCourse( showLogo );

if( pageCount != null && !pageCount.equals( 50 ) )
    sheetRenderer.setScale( pageCount );
if( availability != null && availability == SplitType.AVAILABLE_ON_QUESTION_SHEET )
    sheetRenderer.showTitle = false;
else
    sheetRenderer.showTitle = true;

int courseCount = courses.size();
int cnt = 0;
int permutationNumber = Application.getExamDefinition().getRandomPermutation();
FileNameGenerator compberNameGenerator = new EventNumberedFileNameGenerator( mergedFileName );

List permutationFiles = new ArrayList();
// write questionnaire per course
for( Iterator e = courses.iterator(); e.hasNext(); )
 {
 try
  { Course2 course2 = (Course2)e.next();
    fireProgress( ( int )( ( double )( cnt++ )/courseCount*100 ), 
                  Messages.getDefaultMessage( "genquestionnaires.ti.gen.questionnaires", new Object[0] ),
                  course2.getQuestionCatalog().getDisplayName() );
    sheetRenderer.init( course2, Language.getDefaultLanguage(), null );
    File temporarySheetFile = Initializer.createTempFile( "Sheet", "pdf", true );
    sheetRenderer.setSource( temporarySheetFile.getAbsolutePath(), encryption );
    // Each course first gets its question pages copied into the compound output, then its answer
    // sheet; in individual output writeSheet also merges the question file with the sheet into the
    // course's file.
    if( !isFixed() )
    {
    if( permutationCount == 0 )
    { questionnaireRenderer.init(course2,Language.getDefaultLanguage(),null);
      questionnaireRenderer.setVariantData( (HashMap)null, (String)null );
      questionnaireRenderer.execute();
      PdfFormatter.copyPdfPages( temporaryOutputFile.getAbsolutePath(), destination, duplex, encryption.ownerPassword );
      renderSheet();
      writeSheet( temporarySheetFile, destination, compberNameGenerator,
                  course2, encryption, temporaryOutputFile, duplex );
    }
    else
    {
    Integer permutationNo = Application.parsePermutationNumber( course2 );
    HashMap onecourse = new HashMap();
    // Unlike writeAnswerSheets, a stored number also moves the counter, so the next new course
    // continues after it; a stored 1 of 3 makes the next unassigned course get 2.
    if( permutationNo == null )
     { course2.setAttribute( AttributeKey.KLAUS_PERMUTATION_NUM, String.valueOf( permutationNumber ) );
       permutationNo = permutationNumber;
       course2.writeChanges(); }
    else permutationNumber = permutationNo;
    questionnaireRenderer.init( course2, Language.getDefaultLanguage(), null );
    // Combining course id and permutation keeps the files of different courses apart; they are
    // collected for deletion after the loop.
    temporaryOutputFile = new File( directory, "quest"+course2.getKvvId()+permutationNo );
    questionnaireRenderer.setSource( temporaryOutputFile.getAbsolutePath(), encryption );
    onecourse.put( questionCatalog, permutationNo );
    questionnaireRenderer.setVariantData( onecourse, questionCatalog.getPermutationName( permutationNo ) );
    questionnaireRenderer.execute();
    permutationFiles.add( temporaryOutputFile );
    PdfFormatter.copyPdfPages( temporaryOutputFile.getAbsolutePath(), destination, duplex, encryption.ownerPassword );
    // permutationNumber equals permutationNo at this point, so question pages and answer sheet use
    // the same variant.
    putPermutation( onecourse, questionCatalog, permutationNumber );
    writeSheet( temporarySheetFile, destination, compberNameGenerator,
                course2, encryption, temporaryOutputFile, duplex );
   // The counter advances after every course in this branch, whether its number was new or stored.
   permutationNumber = (permutationNumber + 1) % permutationCount;
   }
   }
   else { renderSheet(); // fixed layout
          if( runMode != RenderMode.PREVIEW ) //exported
           { course2.setAttribute( AttributeKey.KLAUS_PERMUTATION_NUM, "" );
             course2.writeChanges(); }
          writeSheet( temporarySheetFile, destination, compberNameGenerator,
                      course2, encryption, (File)null, duplex );
          if( runMode == RenderMode.PREVIEW ) break; //displayed only
      }
 }//foreach Course2
 catch( DocumentException | IOException exc )
  { LOG.error( "Generation of questionnaires failed.", exc );
    throw new CatalogException( Messages.getDefaultMessage( "genquestionnaires.err.generation.failed", new Object[0] ), exc ); }
 }
 // Per-course question files are removed once all courses are done.
 if( permutationCount > 0 )
  {
  for( Iterator ee = permutationFiles.iterator(); ee.hasNext(); )
   { File tmp = (File)ee.next();
     if( !tmp.delete() )
      LOG.error( "Could not delete " + tmp ); }
  }
 }
protected boolean isFixed(){ return (questionType == AnswerSheetType.FIXED); }
private void renderSheet()
 {
 // Only clears the variant data so the unpermuted catalog is used; the rendering itself happens in
 // writeSheet.
 sheetRenderer.setVariantData( (HashMap)null, (String)null );
 }
/**
 * Records the permutation for the catalog in the given map and hands it to the sheet renderer,
 * together with the permutation's display name.
 */
private void putPermutation( HashMap course, QuestionCatalog2 quest, int permutationNo )
 {
 course.put( quest, permutationNo );
 sheetRenderer.setVariantData( course, quest.getPermutationName( permutationNo ) );
 }
private void writeSheet( File file, PdfCopy cp, FileNameGenerator nameGen, Course2 course,
    PdfEncryptor encryption, File questPdf, DuplexMode duplex2 ) throws IOException, DocumentException
{
// write to temporary file and then join for each course
sheetRenderer.execute();
// Both merged modes append the sheet's pages to the open compound copy and drop the temporary
// file.
if( outputMode == PdfCompositionType.ONE_MERGED || outputMode == PdfCompositionType.TWO_MERGED )
 {
 PdfFormatter.copyPdfPages( file.getAbsolutePath(), cp, duplex2, encryption.ownerPassword );
 if( !file.delete() ) LOG.error( "Could not delete " + file );
 }
else
{
// Individual mode builds a file name per course from the name template, then fills in the
// questionnaire id.
String compberFileNameTemplateResolved = nameGen.nameForParticipant( course, course.getQuestionCatalog() );
compberFileNameTemplateResolved = AddressFormatter.replaceQuestionnaireIdFor( compberFileNameTemplateResolved,
                                    course, Language.getDefaultLanguage() );
// Keeps a per-course file from overwriting the compound file; a resolved name exam with
// individualFileName exam.pdf becomes exam_000.pdf.
if( ( compberFileNameTemplateResolved + ".pdf" ).equals( individualFileName ) )
    compberFileNameTemplateResolved = compberFileNameTemplateResolved + "_000";
// Written under outputPath, which is treated as a directory here.
File out = new File( outputPath, compberFileNameTemplateResolved + ".pdf" );
// With a question file, the merged output puts question pages first and the answer sheet second.
if( questPdf != null )//merge
 { 
 PdfFormatter.mergePdfFilesDeleting( new File[] { questPdf, file }, out.getAbsolutePath(), encryption, duplex2, false );
 file.delete();
 if( !questPdf.delete() )
     { LOG.error( "Could not delete " + questPdf );
       return; } 
 }
else Stuff.moveFile( file, out );
}
}
@Override
public String getName(){ return Messages.getDefaultMessage( "genquestionnaires.ti.generate.split.questionnaires", new Object[0] ); }
@Override
public int progressDialogLevel(){ return PROGRESS_DIALOG_LEVEL_SINGLE; }
public final void generateMerged( List paperTagIds, String outputPath,
    boolean mirrored, boolean duplicate, boolean numbered,
    String title, String subtitle, Integer sheetLimit, String header,
    Integer sheetLimitTwo, RenderMode mode, AnswerSheetType questionType,
    int answerSheetOrder)
 {
 configure( paperTagIds, outputPath, mirrored, duplicate, numbered, title, 
            subtitle, sheetLimit, header, sheetLimitTwo, mode, questionType,
            PdfCompositionType.ONE_MERGED, null, null, answerSheetOrder );
 }

public final void generateIndividual( List paperTagIds, String outputPath,
    boolean mirrored, boolean duplicate, boolean numbered,
    String title, String subtitle, Integer sheetLimit, String header,
    Integer sheetLimitTwo, RenderMode mode, AnswerSheetType questionType,
    String mergedName, String individualName, int answerSheetOrder)
{
 configure( paperTagIds, outputPath, mirrored, duplicate, numbered,
            title, subtitle, sheetLimit, header, sheetLimitTwo, mode, questionType, 
            PdfCompositionType.INDIVIDUAL, mergedName, individualName, answerSheetOrder );
}

public final void generateTwoMerged( List paperTagIds, String outputPath,
    boolean mirrored, boolean duplicate, boolean numbered,
    String title, String subtitle, Integer sheetLimit, String header,
    Integer sheetLimitTwo, RenderMode mode, AnswerSheetType questionType,
    String mergedName, String individualName, int answerSheetOrder)
 {
 configure( paperTagIds, outputPath, mirrored, duplicate, numbered, title, 
            subtitle, sheetLimit, header, sheetLimitTwo, mode, questionType,
            PdfCompositionType.TWO_MERGED, mergedName, individualName, answerSheetOrder );
 }

private void configure( List paperTagIds, String outputPath, boolean mirrored,
    boolean duplicate, boolean numbered, String title, String subtitle,
    Integer sheetLimit, String header, Integer sheetLimitTwo, RenderMode mode,
    AnswerSheetType questionType2, PdfCompositionType outputMode2, String mergedFileName2,
    String individualFileName2, int answerSheetOrder)
 {
 this.mirrored = mirrored;
 this.title = title;
 this.runMode = mode;
 courses = paperTagIds;
 this.outputPath = outputPath;
 this.duplicate = duplicate;
 this.numbered = numbered;
 this.subtitle = subtitle;
 this.sheetLimit = sheetLimit;
 this.header = header;
 this.sheetLimitTwo = sheetLimitTwo;
 questionType = questionType2;
 outputMode = outputMode2;
 String indiv = individualFileName2;
 String merge = mergedFileName2;
 // A missing .pdf suffix is appended, so report becomes report.pdf; the merged name gets this only
 // in two-merged mode.
 if( indiv != null && !indiv.endsWith( ".pdf" ) ) indiv += ".pdf";
 if( outputMode2 == PdfCompositionType.TWO_MERGED && merge != null && !merge.endsWith( ".pdf" ) ) merge += ".pdf";
 mergedFileName = merge;
 individualFileName = indiv;
 // Fixed and matrix types get a fixed renderer and pass the type to the questionnaire renderer;
 // the two IMPP types get their own renderers; any other type uses createSheetRenderer and clears
 // the questionnaire layout mode.
 if( questionType2 == AnswerSheetType.FIXED ||
     questionType2 == AnswerSheetType.MATRIX )
  { sheetRenderer = createFixedRenderer( questionType2, answerSheetOrder );
    if( questionnaireRenderer != null ) questionnaireRenderer.layoutMode = questionType; }
 else if( questionType2 == AnswerSheetType.IMPP_160 )
  { sheetRenderer = new PdfReportWriter( questionType2 );
    }
 else if( questionType2 == AnswerSheetType.IMPP_FLEXI )
  { sheetRenderer = new ExamQuestionSection(); }
 else
  { sheetRenderer = createSheetRenderer();
   if( questionnaireRenderer != null ) questionnaireRenderer.layoutMode = null; }
 }
protected AnswerSheetRenderer createSheetRenderer()
{
// The choice follows useFixedLayout, which is why setUseFixedLayout rebuilds the renderer when the
// flag changes.
if( useFixedLayout ) return new AnswerSheetRenderer();
return new PdfSampleSolutionWriter();
}
protected QuestionSheetRenderer createFixedRenderer( AnswerSheetType type, int number )
{
return new QuestionSheetRenderer( type, number );
}
public final void setAvailability( SplitType availability )
{
this.availability = availability;
}
public void setUseFixedLayout( boolean shouldLayout )
{
// Only a change rebuilds the renderer. Called after configure, it replaces whatever renderer
// configure chose for the answer-sheet type.
if( useFixedLayout != shouldLayout )
 { useFixedLayout = shouldLayout;
   sheetRenderer = createSheetRenderer(); }
}
/**
 * Values other than 50 are passed to both renderers as a scale.
 */
public Integer pageCount;
boolean useFixedLayout;
public boolean showHeader;
/**
 * Sent to the questionnaire renderer as repeatHeaders and to the answer-sheet renderer as its
 * group-by-course setting.
 */
public boolean showLogo;
public boolean showBorder;
public OutputMode styleSettings;
}
