/*
 * Lets Dagger build the preview provider. attach looks up bindings for its three constructor
 * arguments by class-name key, getDependencies reports them so the graph can link them, and get
 * calls the constructor with their current values.
 */
package de.renvilio.emag.android.library.preview;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding for injecting {@link FolioPreviewProvider}.
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider>
		implements
			Provider<FolioPreviewProvider> {
	private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
	private Binding<SignalFactory> signalFactory;
	private Binding<BackgroundExecutor> executor;

	public FolioPreviewProvider$$InjectAdapter() {
		// The true flag marks this binding as a singleton, matching the @Singleton class.
		super("de.renvilio.emag.android.library.preview.FolioPreviewProvider", "members/de.renvilio.emag.android.library.preview.FolioPreviewProvider", true, FolioPreviewProvider.class);
	}

	@Override
	public void attach(Linker linker) {
		// attach must run before get, since these binding fields stay null until then.
		dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>) linker.requestBinding("de.renvilio.emag.android.library.preview.FolioPreviewProviderDependencyFactory", FolioPreviewProvider.class);
		signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", FolioPreviewProvider.class);
		executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", FolioPreviewProvider.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectDependencies, Set<Binding<?>> memberDependencies) {
		injectDependencies.add(dependencyFactory);
		injectDependencies.add(signalFactory);
		injectDependencies.add(executor);
	}

	@Override
	public FolioPreviewProvider get() {
		// Arguments follow the constructor order: dependency factory, signal factory, executor.
		return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
	}

}
