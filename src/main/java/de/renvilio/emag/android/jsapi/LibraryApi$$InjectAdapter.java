/*
 * Lets Dagger build a LibraryApi as a singleton: the library model goes to the constructor, and
 * members injection is delegated to the FolioApiService binding since LibraryApi declares no
 * injected fields of its own.
 */
package de.renvilio.emag.android.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.library.model.LibraryModel;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of the dependencies of class {@link LibraryApi}.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi> implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
    private Binding<LibraryModel> libraryModel;
    private Binding<FolioApiService> supertype;

    public LibraryApi$$InjectAdapter() {
        super("de.renvilio.emag.android.jsapi.LibraryApi", "members/de.renvilio.emag.android.jsapi.LibraryApi", true, LibraryApi.class);
    }

    @Override
    public void attach(Linker linker) {
        libraryModel = (Binding<LibraryModel>)linker.requestBinding("de.renvilio.emag.android.library.model.LibraryModel" , LibraryApi.class);

        // The members key asks only for FolioApiService field injection, without needing a way to
        // construct one.
        supertype = (Binding<FolioApiService>) linker.requestBinding("members/de.renvilio.emag.android.jsapi.FolioApiService", LibraryApi.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed under get bindings because it is needed to construct, not to inject members.
        getBindings.add(libraryModel);
        injectMembersBindings.add(supertype);
    }

    @Override
    public LibraryApi get() {
        // Constructor first, then members, so inherited fields are set before the instance is
        // handed out.
        LibraryApi result = new LibraryApi(libraryModel.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LibraryApi object) {

        supertype.injectMembers(object);
    }

}
