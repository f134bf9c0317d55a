package de.renvilio.emag.android.folioview.model;

import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.ChangeSignalMessage;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the folio open in the viewer; null while none is open.
 */
@Singleton
public class FolioViewModel {
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
    private Folio _currentFolio = null;

    @Inject
    public FolioViewModel(SignalFactory signalFactory) {
        _currentFolioChangedSignal = signalFactory.createSignal();
    }

    public synchronized Folio getCurrentFolio() {
        return _currentFolio;
    }

    /**
     * Dispatches the old and new folio on the caller's thread when the folio changes.
     */
    public void setCurrentFolio(Folio folio) {
        final Folio oldFolio;
        // Compare and swap share one lock, so each dispatch carries the folio it really replaced.
        synchronized (this) {
            oldFolio = _currentFolio;
            // Setting the same folio again, null included, dispatches nothing.
            if (oldFolio == folio) {
                return;
            }
            _currentFolio = folio;
        }
        // Dispatched outside the lock, so handlers can call back into this model. Racing setters
        // may dispatch in either order.
        _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }
}
