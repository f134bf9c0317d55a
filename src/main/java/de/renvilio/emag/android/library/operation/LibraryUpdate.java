/*
 * Merges the fulfillment catalog into the library in two stages. All database writes happen while
 * reading from a clone of the folio collection. The live collection changes only inside one
 * synchronized block that removes and adds in a single step. Entitlements are applied afterwards
 * and every folio is saved again. No owner is set here, so although the operation is
 * state-changing, begin takes no owner key unless a caller sets an owner first.
 */
package de.renvilio.emag.android.library.operation;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.entitlement.Entitlement;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.FolioFactory;
import de.renvilio.emag.android.model.vo.FolioDescriptor;
import de.renvilio.emag.android.utils.RenditionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Refreshes the library from the fulfillment catalog: one rendition per issue, new folios added,
 * known ones updated, undownloaded folios the catalog no longer lists removed; then the entitlements
 * of the signed-in user are applied.
 */
public class LibraryUpdate extends Operation<Void> {

    @Inject DistributionService _distributionService;
    @Inject EntitlementService _entitlementService;
    @Inject RenditionUtils _renditionUtils;
    @Inject FolioFactory _folioFactory;
    @Inject PersistenceUtils _persistenceUtils;
    @Inject LibraryModel _libraryModel;

    public LibraryUpdate() {
        super(true);
    }

    @Override
    public void doWork() throws Throwable {
        List<FolioDescriptor> catalog = _distributionService.getCatalog();
        List<FolioDescriptor> descriptors = _renditionUtils.filterFolioByRenditions(catalog);
        // Lookups and the removal scan below use this clone, so they do not iterate the live
        // collection while other threads may change it.
        Map<String, Folio> folios = _libraryModel.getFolios().clone();

        Map<String, Folio> added = new HashMap<String, Folio>();
        Set<String> listed = new HashSet<String>();
        for (FolioDescriptor descriptor : descriptors) {
            // A descriptor without an id is skipped and never enters listed, so it cannot keep a
            // folio from removal.
            if (descriptor.id == null) {
                continue;
            }
            listed.add(descriptor.id);
            // Passes null for a new id, so the factory builds a folio; a known folio is passed in
            // to be updated.
            Folio folio = _folioFactory.createOrUpdateFolio(folios.get(descriptor.id), descriptor);
            if (!folios.containsKey(descriptor.id)) {
                added.put(descriptor.id, folio);
            }
            _persistenceUtils.save(folio);
        }

        List<String> removed = new ArrayList<String>();
        for (Folio folio : folios.values()) {
            // Removal needs all three conditions: the folio is absent from the catalog, it is not
            // downloaded, and no state-changing operation holds it. A downloaded folio that the
            // catalog dropped stays in the library.
            if (!listed.contains(folio.getId()) && !folio.isDownloaded()
                    && folio.getCurrentStateChangingOperation() == null) {
                removed.add(folio.getId());
                _persistenceUtils.delete(folio);
            }
        }

        synchronized (_libraryModel.getFolios()) {
            if (!removed.isEmpty()) {
                _libraryModel.getFolios().removeAll(removed);
            }
            if (!added.isEmpty()) {
                _libraryModel.getFolios().putAll(added);
            }
        }

        // When signed out, an empty list is applied here.
        List<Entitlement> entitlements = _entitlementService.isAuthenticated()
                ? _entitlementService.getEntitlements() : Collections.<Entitlement>emptyList();
        _libraryModel.applyEntitlements(entitlements);
        // Saved after applyEntitlements so the stored rows carry the entitlement state, including
        // folios the catalog did not list.
        for (Folio folio : _libraryModel.getFolios().clone().values()) {
            _persistenceUtils.save(folio);
        }
        DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Library updated: %d folios, %d new, %d removed",
                descriptors.size(), added.size(), removed.size());
    }
}
