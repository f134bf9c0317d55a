package de.renvilio.emag.android.library.model;

import com.google.common.base.Strings;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioDownloadProgress;
import de.renvilio.emag.android.library.operation.LibraryUpdate;
import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.library.operation.SignOut;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.RenditionUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Representation of the current library that is exposed to the views.
 */
@Singleton
public class LibraryViewModel {


    @Inject LibraryModel _libraryModel;
    @Inject BackgroundExecutor _executor;
    @Inject RenditionUtils _renditionUtils;
    @Inject SettingsService _settingsService;
    @Inject OperationManager _operationManager;

    private List<Folio> _displayableFolios = null;
    private final SignalFactory.SignalImpl<Void> _changedSignal;
    private String _filterConstraint = null;


    @Inject
    public LibraryViewModel(final SignalFactory signalFactory, final LibraryModel library) {
        // The Dagger constructor injection only supplies the two parameters, so the member fields
        // are filled here before anything in the constructor uses them.
        MainApplication
                .getApplication()
                .getApplicationGraph()
                .inject(this);

        // The manager's fields are already injected at this point because the graph injection
        // above runs first; moving this line above it would dereference a null field.
        _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
        _changedSignal = signalFactory.createSignal();

        // The handler is registered on the constructor's library argument, while updates read from
        // the injected _libraryModel; both resolve to the same binding type.
        library.getChangedSignal().add(_changeHandler);
    }


    public SignalFactory.SignalImpl<Void> getChangedSignal() {
        return _changedSignal;
    }


    public void updateDisplayableFoliosAsync() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                updateDisplayableFolios();
            }
        });
    }


    /**
     * Filters and sorts the current folios of _libraryModel. The sorted and filtered
     * result is provided in _displayableFolios and can be read from there.
     *
     * You should run this again if the user changes the library content or the search constraints
     *
     * If the result differs from the previous one, _changedSignal will be signaled.
     */
    public void updateDisplayableFolios() {
        // get filter constraints
        String constraint = getFilterConstraint();

        // build filtered set
        final List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
        Iterator<Folio> it       = folios.iterator();
        while (it.hasNext()) {
            final Folio folio = it.next();

            if (_settingsService.isAdobeContentViewer()) {
                // only keep Folios which are viewable or free
                if (!folio.isFree() && !folio.isViewable() || !folioMatchesConstraint(folio, constraint)) {
                    it.remove();
                }
            } else {
                // only keep Folios which are viewable
                // or can be downloaded
                if (!folio.isViewable() && folio.getCurrentStateChangingOperation() == null && !folio.isFree() && Strings
                            .isNullOrEmpty(folio.getEntitlementType())
                        && Strings.isNullOrEmpty(folio.getPrice())
                        || !folioMatchesConstraint(folio, constraint)) {
                    it.remove();
                }
            }
        }

        // sort newest to oldest, then title to ensure constant sorting
        Collections.sort(folios, _folioComparator);

        // The list is replaced and the signal fired only when contents or order differ, so
        // listeners are not woken for identical results; the first run always fires because the
        // old list is null.
        if (!folios.equals(_displayableFolios)) {
            _displayableFolios = folios;
            _changedSignal.dispatch(null);
        }
    }


    /**
     * Orders by date descending, then title, then folio number (both case-insensitive), then stage
     * folios before non-stage ones. A null value sorts ahead of a non-null one at each level.
     */
    public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
        @Override
        public int compare(final Folio folio1, final Folio folio2) {
            int comparison = 0;

            final Date date1 = folio1.getDate();
            final Date date2 = folio2.getDate();
            if (date1 == null && date2 == null) {
                comparison = 0;
            } else if (date1 == null) {
                comparison = -1;
            } else if (date2 == null) {
                comparison = 1;
            } else {
                // Negated so newer dates come first, e.g. a March issue sorts before a January
                // one.
                comparison = -date1.compareTo(date2);
            }

            if (comparison == 0) {
                final String title1 = folio1.getMagazineTitle();
                final String title2 = folio2.getMagazineTitle();
                if (title1 == null && title2 == null) {
                    comparison = 0;
                } else if (title1 == null) {
                    comparison = -1;
                } else if (title2 == null) {
                    comparison = 1;
                } else {
                    comparison = title1.compareToIgnoreCase(title2);
                }

                if (comparison == 0) {
                    final String folioNumber1 = folio1.getFolioNumber();
                    final String folioNumber2 = folio2.getFolioNumber();
                    if (folioNumber1 == null && folioNumber2 == null) {
                        comparison = 0;
                    } else if (folioNumber1 == null) {
                        comparison = -1;
                    } else if (folioNumber2 == null) {
                        comparison = 1;
                    } else {
                        comparison = folioNumber1.compareToIgnoreCase(folioNumber2);
                    }
                }

                if (comparison == 0) {
                    Boolean isStage1 = folio1.isStage();
                    // Arguments are reversed so that true (stage) sorts before false.
                    comparison = Boolean.valueOf(folio2.isStage()).compareTo(isStage1);
                }

            }

            return comparison;
        }
    };


    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }


    /**
     * @param constraint Term which should be contained inside a matching folio's
     *      magazineTitle, folioNumber or productId. Empty/null values are ignored.
     */
    private boolean folioMatchesConstraint(final Folio folio, final CharSequence constraint) {
        boolean matches = true;

        // A null or empty term matches every folio.
        if (constraint != null && constraint.length() != 0) {
            // Both sides are upper-cased, so "abc" matches a title containing "ABC".
            String simplifiedConstraint = constraint.toString().toUpperCase();

            matches = (folio.getMagazineTitle()    != null && folio.getMagazineTitle()   .toUpperCase().contains(simplifiedConstraint))
                   || (folio.getFolioNumber()      != null && folio.getFolioNumber()     .toUpperCase().contains(simplifiedConstraint))
                   || (folio.getProductId()        != null && folio.getProductId()       .toUpperCase().contains(simplifiedConstraint));
        }

        return matches;
    }


    /**
     *
     * @param filterConstraint Term which should be contained inside a matching folio's
     *      magazineTitle, folioNumber or productId. Empty/null values are ignored.
     */
    public synchronized void setFilterConstraint(final String filterConstraint) {
        _filterConstraint = filterConstraint;
    }


    public synchronized String getFilterConstraint() {
        return _filterConstraint;
    }


    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(final List<PropertyChange<LibraryModel>> message) {
            for (final PropertyChange<LibraryModel> change : message) {
                // Only changes of the current state-changing operation are of interest; other
                // property changes are ignored.
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    Operation operation = _libraryModel.getCurrentStateChangingOperation();
                    if (operation instanceof LibraryUpdate
                            || operation instanceof SignOut) {
                        // library update triggered, wait for operation to complete
                        operation.getWorkDoneSignal().addOnce(_updateDoneHandler);
                    }
                }
            }
        }
    };

    /**
     * This handler is called when either a library update or
     * a sign out operation has finished.
     */
    private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
            // A failed operation leaves the displayed list untouched.
            if (operation.getThrowable() == null) {
                // operation finished successfully => update library view
                updateDisplayableFoliosAsync();
            }
        }
    };

    /** Called when a Folio Download operation is removed; currently does nothing. */
    private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
        }
    };

    /** Called when a Folio Archive operation is removed; currently does nothing. */
    private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
        }
    };

    /**
     * This handler is dispatched when a new operation is added to the current operation queue.
     * Used to attach the appropriate completion handlers.
     */
    private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {

        @Override
        public void onDispatch(final List<Operation<?>> message) {
            // we only want to treat the first operation, if there were several enqueued
            final Operation<?> operation = message.get(0);
            if (operation != null) {
                if (operation instanceof FolioDownload) {
                    final FolioDownload folioDownload = (FolioDownload) operation;
                    // listen for removal of the operation
                    folioDownload.getRemovedSignal().add(_folioDownloadDoneHandler);
                } else if (operation instanceof FolioArchive ) {
                    final FolioArchive folioArchive = (FolioArchive) operation;
                    // listen for removal of the operation
                    folioArchive.getRemovedSignal().add(_folioArchiveDoneHandler);

                }
                // we do not care for any other operations
            }
        }
    };
}
