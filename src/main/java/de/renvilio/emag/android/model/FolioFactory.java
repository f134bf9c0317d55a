package de.renvilio.emag.android.model;

import de.renvilio.emag.android.model.vo.FolioDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds folios from catalog descriptors.
 */
@Singleton
public class FolioFactory {

    @Inject
    public FolioFactory() {
    }

    public Folio createFolio(FolioDescriptor descriptor) {
        // The id is set only here; updateWith never changes it, so createOrUpdateFolio keeps the
        // given folio's id even when descriptor.id differs.
        Folio folio = new Folio(descriptor.id);
        folio.updateWith(descriptor);
        return folio;
    }

    /**
     * Returns the given folio updated with the descriptor, or a new one when it is null.
     */
    public Folio createOrUpdateFolio(Folio folio, FolioDescriptor descriptor) {
        if (folio == null) {
            return createFolio(descriptor);
        }
        folio.updateWith(descriptor);
        return folio;
    }
}
