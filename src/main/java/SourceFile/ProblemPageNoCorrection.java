package SourceFile;

import java.util.Collections;

/**
 * Problemsicht für Bögen mit ungültiger ID.
 * 
 */
public final class ProblemPageNoCorrection extends RecoCornersView
{
    /**
     * Erzeugt das Panel der Sicht.
     * 
     * @return Anzuzeigendes Panel
     */
    @Override
    protected final RecoReviewPanel createView()
    {
        // This differs from ProblemPageWithCorrection only in the boolean flag, the source folder
        // ID_INVALID and the closing message.
        return new RecoReviewPanel(new ProblemPageStartListener(this), null, new PageNameFormatter(), new QuestionTextProvider(), null, false,
            "Das war das letzte Problem bei den aktuellen Bögen. Sie können mit dem nächsten Schritt beginnen.", FolderType.ID_INVALID,
            Collections.emptyList());
    }
}
