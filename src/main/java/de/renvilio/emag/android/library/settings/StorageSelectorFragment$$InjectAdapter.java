/*
 * Builds StorageSelectorFragment instances for the Dagger 1 object graph and fills the fragment's
 * four @Inject fields. The constructor registers the provider key and the members key, attach
 * resolves one binding per dependency through the Linker, and getDependencies reports those same
 * four bindings to the graph. get and injectMembers read the resolved bindings, so attach must run
 * before either of them, or the binding fields are still null.
 */
package de.renvilio.emag.android.library.settings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.PreferencesService;
import de.renvilio.emag.android.utils.StorageUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

public final class StorageSelectorFragment$$InjectAdapter extends Binding<StorageSelectorFragment> implements MembersInjector<StorageSelectorFragment>, Provider<StorageSelectorFragment>
{
    private Binding<BackgroundExecutor> _executor;
    private Binding<StorageUtils> _storageUtils;
    private Binding<FileUtils> _fileUtils;
    private Binding<PreferencesService> _preferencesService;

    public StorageSelectorFragment$$InjectAdapter()
    {
        // The false argument marks the binding as not a singleton, so each get builds a new
        // fragment.
        super("de.renvilio.emag.android.library.settings.StorageSelectorFragment", "members/de.renvilio.emag.android.library.settings.StorageSelectorFragment", false, StorageSelectorFragment.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // Keys are the dependencies' fully qualified class names, and
        // StorageSelectorFragment.class is passed as the class that requires them.
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", StorageSelectorFragment.class);
        _storageUtils = (Binding<StorageUtils>) linker.requestBinding("de.renvilio.emag.android.utils.StorageUtils", StorageSelectorFragment.class);
        _fileUtils = (Binding<FileUtils>) linker.requestBinding("de.renvilio.emag.android.utils.FileUtils", StorageSelectorFragment.class);
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("de.renvilio.emag.android.utils.PreferencesService", StorageSelectorFragment.class);
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings)
    {
        // All four go into the members-injection set and getBindings stays empty, because the
        // fragment's constructor takes no injected arguments.
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_storageUtils);
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_preferencesService);
    }

    @Override
    public StorageSelectorFragment get()
    {
        StorageSelectorFragment result = new StorageSelectorFragment();
        // Fields are assigned only after construction, so the constructor itself cannot see these
        // injected values.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(StorageSelectorFragment object)
    {
        // Each dependency's get returns an instance according to that binding's own scope.
        object._executor = _executor.get();
        object._storageUtils = _storageUtils.get();
        object._fileUtils = _fileUtils.get();
        object._preferencesService = _preferencesService.get();
    }
}
