/*
 * Abstract base for a Swing control made of a button and a label that lets the user pick a file or
 * a directory to open or save; subclasses supply the starting location through getDefaultFile and
 * may override getPresetPath, getDefaultName and getParentFrame. showChooser loops over a
 * JFileChooser-based dialog, or over an AWT FileDialog when AppPaths.isMac() is true, until the
 * selection passes validateSelection or the user cancels. An accepted file goes through
 * onFileSelected, which normalizes the directory and extension, stores the result in selectedPath
 * through updateLabel and notifies actionListener. getValidFile and getSelectedPath later validate
 * selectedPath again and, for an existing save target, may ask about overwriting; showChooser sets
 * pendingSelection and overwriteConfirmed so that an answer given in the dialog is not asked for a
 * second time. completionListener is refreshed after each showChooser call, whether the user
 * selected something or cancelled.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public abstract class FileChooserField
{
    private static final Logger log = Logger.getLogger(FileChooserField.class);

    @NonNls
    public static final String fileSeparator = System.getProperty("file.separator");
    /**
     * Characters removed by sanitizeName: forward slash, backslash, semicolon, colon, double and
     * single quote, hash, exclamation mark, question mark, asterisk and percent sign.
     */
    private static final Pattern invalidCharsPattern = Pattern.compile("[/\\\\;:\"'#!\\?\\*%]");
    /**
     * Used as the default file name in SAVE_FILE mode when there is neither a preset path nor a
     * non-empty fileName.
     */
    private static final String unknownFileName = Messages.getDefaultMessage("filelocator.unknown");

    /**
     * Removes every character matched by invalidCharsPattern, for example "a/b:c?.txt" becomes
     * "abc.txt"; dots and spaces are kept.
     */
    public static String sanitizeName(String name)
    {
        return invalidCharsPattern.matcher(name).replaceAll("");
    }


    // UI Components
    public JButton button;
    /**
     * Created before the preset selection is applied, because updateLabel writes into it.
     */
    private JLabel label;

    // path to selected file or dir
    protected String selectedPath;

    /**
     * Set once in initialize; decides both open versus save and file versus directory for every
     * later check.
     */
    protected FileChooserMode mode;
    /**
     * Stored lowercased and without a leading dot, since the code always appends "." before it;
     * null means no file filter and no extension added.
     */
    String extension;

    protected String fileName; // may be null in case of dir choose
    /**
     * Fired at the end of onFileSelected with this field as the source, id 0 and an empty command
     * string.
     */
    public ActionListener actionListener;
    private Component parentComponent;

    /**
     * Set true by showChooser when a dialog selection is accepted; getValidFile clears it and
     * skips its own overwrite question while it is set.
     */
    private boolean pendingSelection;
    /**
     * Result of the overwrite question; cleared by reset() and by getValidFile when the existing
     * target is not writable.
     */
    private boolean overwriteConfirmed;
    /**
     * Set when the dialog is dismissed without a choice; getValidFile then returns null if
     * allowsEmptySelection() is true.
     */
    public boolean cancelled;
    
    public Refreshable2 completionListener;
 

    /**
     * Read through getPresetPath; when it is not null it takes priority over getDefaultFile in
     * defaultSelection.
     */
    private String presetPath;
    
    /**
     * Directory-mode constructor: the private constructor throws IllegalArgumentException unless
     * the mode is OPEN_DIR or SAVE_DIR.
     */
    protected FileChooserField(FileChooserMode mode){
        this(mode,(Component) null,(String) null);
    }
    
    /**
     * The mode check runs after initialize, so the label and button already exist when a wrong
     * mode is rejected.
     */
    private FileChooserField(FileChooserMode mode, Component parent,String extension){
        initialize(mode, null,null,null);

        if (! isDirectoryMode()) {
            throw new IllegalArgumentException("Must be a directory");
        }

    }

    /**
     * File-mode constructor without a parent component or a preset path.
     */
    protected FileChooserField(FileChooserMode mode, String extension,String fileName){
      this(mode,extension,fileName,null, null);
    }
    
    /**
     * File-mode constructor that throws IllegalArgumentException for OPEN_DIR and SAVE_DIR; with
     * extension "csv", the fileName "Report" becomes "Report.csv", while "data.CSV" is kept
     * because the lowercased name is compared.
     */
    protected FileChooserField(FileChooserMode mode, String extension,String fileName,Component parent, String presetPath){
        this.presetPath = presetPath;
        initialize(mode, extension,parent, presetPath);

        if (extension != null && ! Stuff.isEmpty(fileName)) {
            String lc = Messages.toLowerCaseLocalized(fileName);

            if ( ! lc.endsWith("." +extension))
            {
                fileName = fileName + "." + extension;
            }
        }

        this.presetPath = presetPath;
        // Assigned after initialize, which also writes fileName, so this adjusted name is the
        // value that is kept.
        this.fileName = fileName;

        if (isDirectoryMode()) {
            throw new IllegalArgumentException("Cannot be a directory");
        }

    }

    /**
     * Order matters: the label must exist before updateSelectionFromPreset calls updateLabel, and
     * the button is created afterwards and wired to a FileChooserButtonListener for this field.
     */
    protected final void initialize(FileChooserMode mode, String extension, Component parent, String fileName)
    {
        this.mode = mode;

        label = createLabel();
        this.extension = extension == null ? null : Messages.toLowerCaseLocalized(extension);
        
        updateSelectionFromPreset();

        button = createButton();
        button.addActionListener(new FileChooserButtonListener(this));

        this.parentComponent = parent;
        this.fileName = fileName;
    }

    /**
     * Without a preset path, this passes null with clear set to false, so the label is reset to
     * "not chosen" only when allowsEmptySelection() returns true.
     */
    public final void updateSelectionFromPreset()
    {
        File presetPathFile;
        String presetPath = getPresetPath();
        presetPathFile = presetPath != null? new File(presetPath) : null;

        updateLabel(presetPathFile,false);
    }

    /**
     * Factory hook; subclasses may return a differently labelled button.
     */
    protected JButton createButton()
    {
        return new JButton(Messages.getDefaultMessage("filelocator.bt.choose"));
    }

    protected JLabel createLabel()
    {
        return new JLabel();
    }

    /**
     * A preset path wins; otherwise, in SAVE_FILE mode the result is a file inside
     * getDefaultFile() named getDefaultName() plus fileName, for example docs plus "out.csv" gives
     * docs/out.csv; OPEN_FILE gives null, and the directory modes return getDefaultFile()
     * unchanged.
     */
    private File defaultSelection()
    {
        File defaultFile;
        String presetPath = getPresetPath();
        if (presetPath != null) {
            defaultFile = new File(presetPath);
        } else {
            defaultFile = getDefaultFile();
            if (mode == FileChooserMode.SAVE_FILE)
            {
                if ( ! Stuff.isEmpty(fileName, true)) {
                    defaultFile = new File(defaultFile, getDefaultName() + fileName);
                } else {
                    defaultFile = new File(defaultFile, unknownFileName);
                }
            } else if (mode == FileChooserMode.OPEN_FILE )
            {
                defaultFile = null;
            }
        }
        return defaultFile;
    }

    protected abstract File getDefaultFile();

    /**
     * Prefix put in front of fileName for the SAVE_FILE default; it is empty unless a subclass
     * overrides it.
     */
    protected String getDefaultName()
    {
        return "";
    }

    protected String getPresetPath()
    {
        return presetPath;
    }

    /**
     * Appends the extension when the lowercased name lacks it: with "txt", "Summary" becomes
     * "Summary.txt", while "SUMMARY.TXT" stays unchanged.
     */
    public final void setFileName(String fileName)
    {
        this.fileName = fileName;
        if (extension != null) {
            if ( ! Messages.toLowerCaseLocalized(this.fileName).endsWith("." + extension)) {
                this.fileName = this.fileName + "." + extension;
            }
        }
    }

    /**
     * Resets both flags first, so results from an earlier call cannot leak into this one.
     */
    public final void showChooser()
    {
        // reset pending selection marker
        pendingSelection = false;
        cancelled = false;

        boolean done = false;
        // The dialog is shown again after a validation error or a declined overwrite; the loop
        // ends only on an accepted selection or a cancel.
        while(!done) {
            if(!AppPaths.isMac()) {

                // create chooser
                ValidatingFileChooser fileChooser;
                // The previous selectedPath is reused as the start point only when
                // validateSelection finds no problem and returns null.
                if (validateSelection(selectedPath) == null) {
                    fileChooser = new ValidatingFileChooser(selectedPath, isDirectoryMode(), isSaveMode());
                } else {
                    fileChooser = new ValidatingFileChooser(isDirectoryMode(), isSaveMode());
                }

                if (isDirectoryMode()) {
                    // Files stay selectable in directory mode; validateSelection and
                    // onFileSelected reduce a chosen file to its parent directory.
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                } else {
                    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                }


                // set dialog title
                fileChooser.setDialogTitle(getDialogTitle());

                // add file filter based on extension
                if (extension != null) {
                    ExtensionFileFilter fileFilter = new ExtensionFileFilter(this);
                    fileChooser.addChoosableFileFilter(fileFilter);
                    // The all-files filter stays available next to the extension filter, which is
                    // preselected.
                    fileChooser.setAcceptAllFileFilterUsed(true);
                    fileChooser.setFileFilter(fileFilter);
                } else {
                    fileChooser.setAcceptAllFileFilterUsed(true);
                }

                // set initial directory based on the one defined by the derived class
                // and the file name supplied in the constructor if in SAVE_FILE mode
                File defaultSelection = defaultSelection();
                // A directory becomes the starting folder; anything else, such as the SAVE_FILE
                // default name, is preselected as a file.
                if (defaultSelection != null) {
                    if (defaultSelection.isDirectory()) {
                        fileChooser.setCurrentDirectory(defaultSelection);
                    } else {
                        fileChooser.setSelectedFile(defaultSelection);
                    }
                }

                // show correct dialog
                int dialogAnswer;
                // Both directory modes use the open dialog, including SAVE_DIR.
                if (isOpenMode() || isDirectoryMode()) {
                    dialogAnswer = fileChooser.showOpenDialog(parentComponent);
                } else { // save mode
                    dialogAnswer = fileChooser.showSaveDialog(parentComponent);
                }


                if(dialogAnswer == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();

                    // A non-empty message is shown and the loop repeats with a fresh dialog.
                    String validationMessage = validateSelection(selectedFile.getAbsolutePath());

                    if (! Stuff.isEmpty(validationMessage)) {
                        DialogUtils.showMessage(validationMessage);
                    } else {
                        // In SAVE_FILE mode an existing target, meaning the name with the
                        // extension added if it is missing, triggers checkOverwrite; a No or a
                        // failed delete leaves overwriteConfirmed false, so the dialog is shown
                        // again.
                        if(mode == FileChooserMode.SAVE_FILE && targetExists(selectedFile, extension)) {
                            if(mode == FileChooserMode.SAVE_FILE && targetExists(selectedFile, extension))
                            {
                                pendingSelection = true;
                                overwriteConfirmed = checkOverwrite(selectedFile);
                            }
                        } else {
                            pendingSelection = true;
                            overwriteConfirmed = true;
                        }
                        if (overwriteConfirmed) {
                            done = true;
                            onFileSelected(selectedFile);
                        }
                    }
                } else {
                    // updateLabel is called with clear false, so the label is emptied only if
                    // allowsEmptySelection() is true.
                    done = true;
                    cancelled = true;
                    updateLabel(null,false);
                }
            } else {
                // AWT FileDialog branch; getParentFrame() returns null unless overridden, in which
                // case a new Frame becomes the owner.
                Frame fdialog = getParentFrame();
                if (fdialog == null) {
                    fdialog = new Frame();
                }
                FileDialog fileDialog;
                if(isSaveMode()) {
                    fileDialog = new FileDialog(fdialog, getDialogTitle(), FileDialog.SAVE);
                } else {
                    fileDialog = new FileDialog(fdialog, getDialogTitle(), FileDialog.LOAD);
                }

                fileDialog.setTitle(getDialogTitle());
                if (extension != null) {
                    FileChooserFieldFilter filter = new FileChooserFieldFilter(this);
                    fileDialog.setFilenameFilter(filter);
                }

                File defaultSelection = defaultSelection();
                // Applied only when the default has a parent: file modes split it into directory
                // and name, while directory modes open inside the directory itself with a
                // single-space file name.
                if (defaultSelection != null && defaultSelection.getParentFile() != null) {
                    if (mode == FileChooserMode.SAVE_FILE || mode == FileChooserMode.OPEN_FILE) {
                        fileDialog.setDirectory(defaultSelection.getParentFile().getAbsolutePath());
                        fileDialog.setFile(defaultSelection.getName());
                    } else { // directory mode
                        if(AppPaths.isMac()) {
                            // This system property makes the AWT FileDialog choose directories on
                            // macOS; it is set back to false once the dialog closes.
                            System.setProperty("apple.awt.fileDialogForDirectories", "true");
                        }
                        fileDialog.setDirectory(defaultSelection.getAbsolutePath());
                        fileDialog.setFile(" ");
                    }
                }
                // For the modal FileDialog, setVisible(true) blocks until the user closes it.
                fileDialog.setVisible(true);

                if(AppPaths.isMac()) {
                    System.setProperty("apple.awt.fileDialogForDirectories", "false");
                }
                String selectedFile = fileDialog.getFile();
                // FileDialog.getFile() returns null when the dialog was cancelled.
                if(selectedFile != null) {
                    // No overwrite question is asked in this branch; setting both flags stops
                    // getValidFile from asking afterwards.
                    pendingSelection = true;
                    overwriteConfirmed = true;
                    File realFile = new File(fileDialog.getDirectory(), selectedFile);
                    // Only the value that is validated is reduced to the parent here;
                    // onFileSelected receives the original file and reduces it in the same way.
                    if (isDirectoryMode() && ! realFile.isDirectory())
                    {
                        realFile = realFile.getParentFile();
                    }

                    String validationMessage = validateSelection(realFile.getAbsolutePath());
                    if (! Stuff.isEmpty(validationMessage)) {
                        DialogUtils.showMessage(validationMessage);
                    } else {
                        done = true;
                        onFileSelected(new File(fileDialog.getDirectory(), selectedFile));
                    }
                } else {
                    done = true;
                    cancelled = true;
                    updateLabel(null,false);
                }
            }
        }
        // Runs after every exit from the loop, including a cancel.
        if (completionListener != null)
        {
            completionListener.refresh();
        }
    }

    protected Frame getParentFrame()
    {
        return null;
    }

    private boolean checkOverwrite(File selectedFile)
    {
        return confirmOverwrite(selectedFile, parentComponent, extension);
    }


    /**
     * @param selectedFile the file to check
     * @param parentComponent the parent of the dialogs
     * @param extension the expected extension
     * @return true, if selectedFile is not existing or the user confirmed to overwrite it.
     */
    public static boolean confirmOverwrite(File selectedFile, Component parentComponent, String extension)
    {
        // On Yes the existing target is deleted and an empty file is created at once, so its old
        // content is gone before anything is written; a failed delete or create shows an error,
        // with a locked-file text when AppPaths.isWindows() is true, and returns false, as a No
        // does.
        if (targetExists(selectedFile, extension)) {
            String title = Messages.getDefaultMessage("filelocator.ti.file.exists");
            String message = Messages.getDefaultMessage("filelocator.qu.file.exists",selectedFile.getAbsolutePath());
            int answer = JOptionPane.showConfirmDialog(parentComponent,
                    message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(answer == JOptionPane.YES_OPTION) {
                try {
                    File target = resolveTarget(selectedFile, extension);
                    if (! target.delete()) {
                        throw new IOException("Could not delete");
                    }
                    target.createNewFile();
                    return true;
                } catch (Exception e) {
                    String message2;
                    if (AppPaths.isWindows()) {
                        message2 = Messages.getDefaultMessage("filelocator.er.windows.file.locked");
                    } else {
                        message2 = Messages.getDefaultMessage("filelocator.er.could.not.write");
                    }
                    JOptionPane.showMessageDialog(parentComponent, message2,
                            Messages.getDefaultMessage("filelocator.er.overwrite.failed"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Picks one of four messages based on directory versus file and open versus save.
     */
    private String getDialogTitle()
    {
        String dialogTitle;
        if (isDirectoryMode()) {
            if(isOpenMode()) {
                dialogTitle = Messages.getDefaultMessage("filelocator.choose.src.dir");
            } else {
                dialogTitle = Messages.getDefaultMessage("filelocator.choose.target.dir");
            }
        } else {
            if (isOpenMode()) {
                dialogTitle = Messages.getDefaultMessage("filelocator.choose.src.file");
            } else {
                dialogTitle = Messages.getDefaultMessage("filelocator.choose.target.file");
            }
        }
        return dialogTitle;
    }

    private boolean isOpenMode()
    {
        return mode == FileChooserMode.OPEN_DIR || mode == FileChooserMode.OPEN_FILE;
    }

    /**
     * True for every mode other than OPEN_DIR and OPEN_FILE.
     */
    private boolean isSaveMode()
    {
        return !isOpenMode();
    }

    protected final boolean isDirectoryMode()
    {
        return mode == FileChooserMode.OPEN_DIR || mode == FileChooserMode.SAVE_DIR;
    }


    /**
     * Rejects null, a missing file in OPEN_FILE, and a directory in the file modes by logging and
     * returning, without touching the label or the listener.
     */
    protected void onFileSelected(File selectedFile)
    {
        if (selectedFile == null) {
            log.debug("selectedFile is null");
            return;
        }
        if(isOpenMode() && !isDirectoryMode() && !selectedFile.exists()) {
            if (log.isDebugEnabled()) log.debug("File " + selectedFile + " does not exist");
            return;
        }

        if(!isDirectoryMode() && selectedFile.isDirectory()) {
            log.debug("looking for a file, selected a directory");
            return;
        }
        String path = selectedFile.getAbsolutePath();
        // In directory mode a chosen file stands for its parent directory.
        if (isDirectoryMode() && ! selectedFile.isDirectory())
        {
            path = selectedFile.getParentFile().getAbsolutePath();
        }
        // In SAVE_FILE mode with extension "csv", "out" becomes "out.csv" and "out.txt" becomes
        // "out.txt.csv".
        if (extension != null && mode == FileChooserMode.SAVE_FILE) {
            String ext = extractExtension(selectedFile.getName());
            if(ext == null) {
                path += "." + extension;
            } else {
                if ( ! Messages.equalsCollated(ext,extension)) {
                    String fileName = selectedFile.getName();
                    if ( fileName.endsWith("." + extension))
                    {
                        path = new File(selectedFile.getParentFile(), fileName).getAbsolutePath();
                    }  else  {
                        path = new File(selectedFile.getParentFile(), fileName + "." + extension).getAbsolutePath();
                    }
                }
            }
        }

        updateLabel(new File(path),false);

        if (actionListener != null) {
            log.debug("Calling ActionListener");
            actionListener.actionPerformed(new ActionEvent(this,0,""));
        }
    }

    /**
     * Within this class, selectedPath is written only here; a non-null file shows the path
     * shortened by Stuff.shortenPath to 50, with the full path as the tooltip.
     */
    public final void updateLabel(File selectedFile, boolean clear)
    {
        if (selectedFile == null) {
            if (clear || allowsEmptySelection())
            {
                selectedPath = null;
                label.setText(Messages.getDefaultMessage("filelocator.not.choosen"));
                label.setToolTipText(null);
            }
        } else {
            selectedPath = selectedFile.getAbsolutePath();
            // shorten the displayed path
            label.setText(Stuff.shortenPath(selectedPath,50,fileSeparator));
            label.setToolTipText(selectedPath);
        }
    }

    /**
     * Overriding this to return false keeps the previous selection when the dialog is cancelled
     * and turns off the cancelled shortcut in getValidFile.
     */
    protected boolean allowsEmptySelection()
    {
        return true;
    }


    /**
     * @param path the path to check
     * @return error message or null
     */
    private String validateSelection(String path)
    {
        // A missing path gets a message that depends on directory or file mode.
        if(Stuff.isEmpty(path, true)) {
            if(isDirectoryMode()) {
                return Messages.getDefaultMessage("filelocator.er.nodirchosen");
            } else {
                return Messages.getDefaultMessage("filelocator.er.nofilechosen");
            }
        }

        File file = new File(path);

        // File modes: the path must not be a directory and must have a parent; save needs a
        // writable parent, and open needs an existing, readable file.
        if(!isDirectoryMode()) {
            if(file.isDirectory()) {
                return Messages.getDefaultMessage("filelocator.er.dirnotfile");
            }
            File parent = file.getParentFile();
            if(parent == null) {
                return Messages.getDefaultMessage("filelocator.er.parentnull");
            }

            if (isSaveMode()) {
                if(! (parent).canWrite()) {
                    return Messages.getDefaultMessage("filelocator.er.dirnotwritable");
                }

                // For an existing target, the empty string is returned unless the target is
                // writable and overwriting was already confirmed; callers test the result with
                // Stuff.isEmpty.
                if(targetExists(file, extension)) {
                    if ( isWritableTarget(file, extension)) {
                        if (overwriteConfirmed) {
                            // ok, got it
                        } else {
                            // if not already, then it will be confirmed later
                            return "";
                        }
                    } else {
                        return "";
                    }
                }
            } else {
                if (! file.exists())
                {
                    return Messages.getDefaultMessage("filelocator.er.filedoesnotexist");
                }
                if (! file.canRead())
                {
                    return Messages.getDefaultMessage("filelocator.er.filenotreadable");
                }
            }
        } else {

            // Directory modes: the path must exist, a file is replaced by its parent, and the
            // directory must then be readable for open or writable for save.
            if(! file.exists()) {
                return Messages.getDefaultMessage("filelocator.er.dir.doesnotexist");
            }

            if(! file.isDirectory()) {

                // use parent instead, case of directory selection in file dialog
                File parent = file.getParentFile();
                if(parent == null) {
                    return Messages.getDefaultMessage("filelocator.er.parentnull");
                }

                file = parent;
                // update path (may only be used further down)
                path = file.getAbsolutePath();
            }


            if( isOpenMode() && ! Stuff.isReadableDirectory(path)) {
                return Messages.getDefaultMessage("filelocator.er.dirnotreadable");

            } else if(isSaveMode() && ! Stuff.isWritableDirectory(path)) {
                return Messages.getDefaultMessage("filelocator.er.dirnotwritable");
            }
        }
        return null;
    }




    /**
     * Same rules as extractExtension, applied to the name part only.
     */
    public static String getExtension(File file)
    {
        return extractExtension(file.getName());
    }

    /**
     * @param fileName the file name
     * @return the extension but without the dot ('.')
     */
    public static String extractExtension(String fileName)
    {
        // The dot must be neither the first nor the last character: "Photo.JPG" gives "jpg",
        // "a.tar.gz" gives "gz", and ".bashrc" and "notes." give null.
        String ext = null;
        int i = fileName.lastIndexOf('.');
        if(i > 0 && i < fileName.length() - 1) {
            ext = fileName.substring(i + 1);
            ext = Messages.toLowerCaseLocalized(ext);
        }
        return ext;
    }

    public static String getNameWithoutExtension(File file)
    {
        String fileName = file.getName();
        return stripExtension(fileName);
    }

    /**
     * Throws IllegalArgumentException unless Stuff.isEmpty accepts the name. Only the last extension is
     * removed: "a.tar.gz" gives "a.tar". ".profile" gives "", because a dot at index 0 counts
     * here, unlike extractExtension. "name." is returned unchanged.
     */
    public static String stripExtension(String fileName)
    {
        if (Stuff.isEmpty(fileName, true)) {
            throw new IllegalArgumentException("fileName must not be empty or null:"  + fileName);
        }
        String name = fileName;
        int i = fileName.lastIndexOf('.');
        if(i >= 0 && i < fileName.length() - 1) {
            name = fileName.substring(0, i);
        }
        return name;
    }

    public final JLabel getLabel()
    {
        return label;
    }

    public final void setControlsVisible(boolean visible)
    {
        // TODO  support more components
        button.setVisible(visible);
        label.setVisible(visible);
    }

    /**
     * Goes through getValidFile, so it can show the overwrite dialog and returns null for an
     * invalid or declined selection rather than the raw selectedPath.
     */
    public final String getSelectedPath()
    {
        File selectedFile = getValidFile();

        if (selectedFile == null) {
            return null;
        }
        return selectedFile.getAbsolutePath();
    }

    /**
     * @return null if nothing is selected, if the selection is invalid, or if the user
     * chose to not overwrite an existing file.
     */
    public final File getValidFile()
    {
        if (cancelled && allowsEmptySelection()) return null; // special case: was cancelled, now nothing is selected
        
        String validationMessage = validateSelection(selectedPath);
        if (!Stuff.isEmpty(validationMessage)) {
            return null; // invalid selection
        }
        
        File selectedFile = new File(selectedPath);
        
        // Trace: after a dialog Yes, pendingSelection and overwriteConfirmed are both true, so the
        // file is returned and pendingSelection is cleared; if the target later becomes
        // unwritable, the flag is reset, this call returns null, and the next call asks again.
        if(mode == FileChooserMode.SAVE_FILE && targetExists(selectedFile, extension))
        {
            if (! isWritableTarget(selectedFile, extension))
            {
                // not writable: reset the overwrite flag
                overwriteConfirmed = false;
            }

            if (!pendingSelection && !overwriteConfirmed) {
                overwriteConfirmed = checkOverwrite(selectedFile);
            }

            pendingSelection = false;
            if (overwriteConfirmed == false)
            {
                return null;
            }
        }
        return selectedFile;
    }

    /**
     * Checks the same file that resolveTarget would pick.
     */
    private static boolean isWritableTarget(File selectedFile, String extension)
    {
        if (extension == null || selectedFile.getName().endsWith("." + extension)) {
            // when writing a file, we check write permissions to the file itself.
            return selectedFile.canWrite();
        } else {
            // otherwise, check the file with the extension appended
            File newFile = new File(selectedFile.getParent(), selectedFile.getName() + "." + extension);
            return newFile.canWrite();
        }
    }

    private static boolean targetExists(File selectedFile, String extension)
    {
        return resolveTarget(selectedFile, extension).exists();
    }

    /**
     * String.endsWith is case sensitive. For example, "report.PDF" with "pdf" resolves to
     * "report.PDF.pdf", while "report" resolves to "report.pdf" in the same folder. A null
     * extension keeps the name.
     */
    private static File resolveTarget(File selectedFile, String extension)
    {
        File result;
        if (extension == null || selectedFile.getName().endsWith("." + extension)) {
            result = selectedFile;
        } else {
            result = new File(selectedFile.getParent(), selectedFile.getName() + "." + extension);
        }
        return result;
    }

    /**
     * Throws IllegalArgumentException in the file modes; otherwise tests the path returned by
     * getSelectedPath.
     */
    public final boolean isWritableDirectory()
    {
        if(isDirectoryMode()) {
            return Stuff.isWritableDirectory(getSelectedPath());
        }
        throw new IllegalArgumentException("Must be directory chooser!");
    }

    /**
     * Clears only the flags and keeps selectedPath and the label, so the next getValidFile on an
     * existing save target asks again.
     */
    public final void reset()
    {
        pendingSelection = false;
        overwriteConfirmed = false;
        cancelled = false;
    }

    /**
     * clear is set to true, so the label is emptied even when allowsEmptySelection() is false.
     */
    public final void clearSelection()
    {
        updateLabel(null,true);
    }

    // used by the file filters: directories and files with the expected extension are accepted
    boolean acceptsFile(File file)
    {
        if (file.isDirectory()) {
            return true;
        }
        // Compared without regard to case: with extension "csv", "DATA.CSV" is accepted.
        String ext = extractExtension(file.getName());
        if (ext != null && Messages.equalsIgnoreCaseLocalized(extension, ext)) {
            return true;
        }
        return false;
    }

    /**
     * Same as getNameWithoutExtension, and it also throws for an empty name.
     */
    public static String getBaseName(File file)
    {
        return stripExtension(file.getName());
    }
}
