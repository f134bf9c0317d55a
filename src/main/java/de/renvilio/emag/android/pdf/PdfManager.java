package de.renvilio.emag.android.pdf;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.utils.PdfUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.concurrent.PrioritizedTaskScheduler;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Chooses the PDF backend; each library is built lazily by its holder class on first use.
 */
@Singleton
public class PdfManager {
    @Inject
    BackgroundExecutor _backgroundExecutor;
    /**
     * Built during field initialization, before injection has run, so it starts without an
     * executor; injection hands it the executor.
     */
    PrioritizedTaskScheduler<Integer> _taskScheduler = new PrioritizedTaskScheduler<>(_backgroundExecutor, 1);

    @Inject
    public PdfManager() {

    }

    public PdfLibrary getPdfLibrary() {
        // Only the holder that is actually chosen gets loaded, so the other library is never
        // constructed.
        return PdfUtils.enableMuPDF ? MuPdfLibraryHolder.muPdfLibraryInstance : TetraPdfLibraryHolder.tetraPdfLibraryInstance;
    }

    private static class MuPdfLibraryHolder {
        // Created with the application context.
        public static final MuPdfLibrary muPdfLibraryInstance = new MuPdfLibrary(MainApplication.getAppContext());
    }

    private static class TetraPdfLibraryHolder {
        // Created with the application context.
        public static final TetraPdfLibrary tetraPdfLibraryInstance = new TetraPdfLibrary(MainApplication.getAppContext());
    }
}
