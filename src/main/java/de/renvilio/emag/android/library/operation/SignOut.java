/*
 * Signs out, applies an empty entitlement list to the library, then saves each folio so the stored
 * rows match what is held in memory.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.entitlement.Entitlement;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Signs the user out; the folios lose their entitlements.
 */
public class SignOut extends Operation<Void> {

    @Inject EntitlementService _entitlementService;
    @Inject LibraryModel _libraryModel;
    @Inject PersistenceUtils _persistenceUtils;

    public SignOut() {
        super(true);
    }

    @Override
    public void doWork() throws Throwable {
        _entitlementService.signOut();
        _libraryModel.applyEntitlements(Collections.<Entitlement>emptyList());
        // Iterates the clone rather than the live collection, as LibraryUpdate does, since other
        // threads may change the live one meanwhile.
        for (Folio folio : _libraryModel.getFolios().clone().values()) {
            _persistenceUtils.save(folio);
        }
    }
}
