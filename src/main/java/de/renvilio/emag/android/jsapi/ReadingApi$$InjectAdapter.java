/*
 * Lets Dagger build a ReadingApi as a singleton, passing the folio view model to the constructor
 * and delegating members injection to the FolioApiService binding, since ReadingApi declares no
 * injected fields of its own.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.folioview.model.FolioViewModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of the dependencies of class {@link ReadingApi}.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
    private Binding<FolioViewModel> folioViewModel;
    private Binding<FolioApiService> supertype;

    public ReadingApi$$InjectAdapter() {
        super("de.renvilio.emag.android.jsapi.ReadingApi", "members/de.renvilio.emag.android.jsapi.ReadingApi", true, ReadingApi.class);
    }

    @Override
    public void attach(Linker linker) {

        folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("de.renvilio.emag.android.folioview.model.FolioViewModel", ReadingApi.class);
        // Members key only, so inherited fields are filled without constructing a FolioApiService.
        supertype = (Binding<FolioApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.FolioApiService", ReadingApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        // The view model is needed to construct, so it is a get binding; the superclass binding is
        // needed for members.
        getBindings.add(folioViewModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ReadingApi get() {

        // Constructor, then members injection, before the instance is returned.
        ReadingApi result = new ReadingApi(folioViewModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ReadingApi object) {

        supertype.injectMembers(object);
    }
}
