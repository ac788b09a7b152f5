/*
 * Recognition tab whose processes use the shared BarcodeValidator instance as the template set of
 * the recognition process.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class SessionInitView extends RecognitionTab {
    static {
        Logger.getLogger(SessionInitView.class);
    }

    
    @Override
	protected final void initProcesses() {
        // The parent sets up recognitionProcess first; the template set is assigned afterwards, so
        // it replaces anything the parent put there.
        super.initProcesses();
        // Barcode Validator
        AnalyzeManyAction config = recognitionProcess;
        BarcodeValidator templateSet = BarcodeValidator.getInstance();
        config.templateSet = templateSet;
    }
}
