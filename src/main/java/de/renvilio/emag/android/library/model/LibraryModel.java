/*
 * Holds the library's folios in a signaling map keyed by folio id and starts the library-wide
 * operations through the OperationManager, each with this model as owner. The map is filled from
 * storage while the model is built. Update, sign-in and sign-out return the started operation, or
 * null when the manager's start answers false, and a successful sign-in chains an update. The
 * signed-in flag mirrors the EntitlementService: the authentication handler rereads it, swaps the
 * flag under the model's lock and dispatches an IS_SIGNED_IN change only when the value flips.
 */
package de.renvilio.emag.android.library.model;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.entitlement.Entitlement;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.library.operation.LibraryUpdate;
import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.library.operation.PersistenceUtils;
import de.renvilio.emag.android.library.operation.SignIn;
import de.renvilio.emag.android.library.operation.SignOut;
import de.renvilio.emag.android.model.BaseModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.signal.collection.SignalingHashMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: the folios keyed by id and the library-wide operations (update, sign-in, sign-out),
 * of which one at a time is the current state-changing operation.
 */
@Singleton
public class LibraryModel extends BaseModel<LibraryModel> {

    /**
     * Property name passed to dispatchChange when the signed-in flag flips.
     */
    public static final String IS_SIGNED_IN = "isSignedIn";

    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final OperationManager _operationManager;
    private final EntitlementService _entitlementService;
    /**
     * Guarded by the model's monitor; it is read in the synchronized isSignedIn and written in the
     * handler's synchronized block.
     */
    private boolean _isSignedIn;

    /**
     * Loads the stored folios; the library views start the first update.
     */
    @Inject
    public LibraryModel(SignalFactory signalFactory, OperationManager operationManager,
            EntitlementService entitlementService, PersistenceUtils persistenceUtils) {
        super(signalFactory);
        _operationManager = operationManager;
        _entitlementService = entitlementService;
        // Seeded from the service now, so isSignedIn is right before the first authentication
        // change arrives.
        _isSignedIn = entitlementService.isAuthenticated();
        // The handler is a field declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        entitlementService.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        try {
            // Folios are gathered in a plain map and added with one putAll, so a throw midway adds
            // none of them and the library starts empty; a later folio with an id already seen
            // replaces the earlier one.
            Map<String, Folio> stored = new HashMap<String, Folio>();
            for (Folio folio : persistenceUtils.loadFolios()) {
                stored.put(folio.getId(), folio);
            }
            _folios.putAll(stored);
        } catch (Exception e) {
            // The failure is only logged, so building the model does not fail over storage.
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Could not load the stored folios");
        }
    }

    public SignalingHashMap<String, Folio> getFolios() {
        return _folios;
    }

    public synchronized boolean isSignedIn() {
        return _isSignedIn;
    }

    /**
     * Starts a library update; null while another state-changing operation runs.
     */
    public LibraryUpdate update() {
        LibraryUpdate update = new LibraryUpdate();
        update.setOwner(this);
        // The manager's boolean answer decides whether the caller gets the operation or null.
        return _operationManager.start(update) ? update : null;
    }

    /**
     * Starts a sign-in, followed by a library update when it succeeds; null while another
     * state-changing operation runs.
     */
    public SignIn signIn(String username, String password) {
        // Checked up front so no sign-in and no chained handler are built while an operation runs;
        // start still gives the final answer.
        if (getCurrentStateChangingOperation() != null) {
            return null;
        }
        SignIn signIn = new SignIn(username, password);
        signIn.setOwner(this);
        // The handler is attached before start, so a sign-in that finishes at once cannot signal
        // before it is there; it chains an update only when the sign-in ended without a throwable.
        signIn.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> operation) {
                if (operation.getThrowable() == null) {
                    update();
                }
            }
        });
        return _operationManager.start(signIn) ? signIn : null;
    }

    /**
     * Starts a sign-out; null while another state-changing operation runs.
     */
    public SignOut signOut() {
        SignOut signOut = new SignOut();
        signOut.setOwner(this);
        return _operationManager.start(signOut) ? signOut : null;
    }

    /**
     * Marks the folios whose product the entitlements name as entitled, and all others as not.
     */
    public void applyEntitlements(List<Entitlement> entitlements) {
        // Maps product id to entitlement type; entitlements without a product id are skipped and a
        // null type becomes "", so null stays the value for not entitled. The last entitlement of
        // a product wins, e.g. [{p1, null}, {p2, "sub"}] gives p1 to "" and p2 to "sub".
        Map<String, String> typesByProduct = new HashMap<String, String>();
        for (Entitlement entitlement : entitlements) {
            if (entitlement.productId != null) {
                typesByProduct.put(entitlement.productId, entitlement.type != null ? entitlement.type : "");
            }
        }
        // Iterates over the clone rather than the live map; a folio with no product id, or whose
        // product is not in the map, gets null.
        for (Folio folio : _folios.clone().values()) {
            folio.setEntitlement(folio.getProductId() != null ? typesByProduct.get(folio.getProductId()) : null);
        }
    }

    private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>() {
        @Override
        public void onDispatch(Boolean message) {
            // The message itself is not used; the flag is reread from the service.
            boolean signedIn = _entitlementService.isAuthenticated();
            boolean old;
            // The swap is done under the lock, but the dispatch below runs outside it, so
            // listeners do not run while the model's monitor is held.
            synchronized (LibraryModel.this) {
                old = _isSignedIn;
                _isSignedIn = signedIn;
            }
            if (old != signedIn) {
                dispatchChange(IS_SIGNED_IN, old, signedIn);
            }
        }
    };
}
