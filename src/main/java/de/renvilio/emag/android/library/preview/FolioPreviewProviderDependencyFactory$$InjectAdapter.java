/*
 * Lets Dagger build the dependency factory in two steps. Six bindings feed its constructor, and a
 * seventh, the database open helper, is assigned to the _helper field afterwards. attach resolves
 * all seven by class-name key, getDependencies sorts them into constructor and member sets, and
 * get constructs the object and then injects its members.
 */
package de.renvilio.emag.android.library.preview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.distribution.DistributionService;
import de.renvilio.emag.android.image.BitmapFactory;
import de.renvilio.emag.android.persistence.ApplicationOpenHelper;
import de.renvilio.emag.android.signal.SignalFactory;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;
import de.renvilio.emag.android.utils.factories.StreamFactory;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding for injecting {@link FolioPreviewProviderDependencyFactory}.
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory>
		implements
			MembersInjector<FolioPreviewProviderDependencyFactory>,
			Provider<FolioPreviewProviderDependencyFactory> {
	private Binding<SignalFactory> signalFactory;
	private Binding<BackgroundExecutor> executor;
	private Binding<FileUtils> fileUtils;
	private Binding<BitmapFactory> bitmapFactory;
	private Binding<StreamFactory> streamFactory;
	private Binding<DistributionService> distributionService;
	/**
	 * The only member-injected binding: it is filled into a field rather than passed to the
	 * constructor.
	 */
	private Binding<ApplicationOpenHelper> helper;

	public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
		// The true flag marks a singleton, so one shared factory is created.
		super("de.renvilio.emag.android.library.preview.FolioPreviewProviderDependencyFactory", "members/de.renvilio.emag.android.library.preview.FolioPreviewProviderDependencyFactory", true, FolioPreviewProviderDependencyFactory.class);
	}

	@Override
	public void attach(Linker linker) {
		signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.renvilio.emag.android.signal.SignalFactory", FolioPreviewProviderDependencyFactory.class);
		executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", FolioPreviewProviderDependencyFactory.class);
		fileUtils = (Binding<FileUtils>) linker.requestBinding("de.renvilio.emag.android.utils.FileUtils", FolioPreviewProviderDependencyFactory.class);
		bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("de.renvilio.emag.android.image.BitmapFactory", FolioPreviewProviderDependencyFactory.class);
		streamFactory = (Binding<StreamFactory>) linker.requestBinding("de.renvilio.emag.android.utils.factories.StreamFactory", FolioPreviewProviderDependencyFactory.class);
		distributionService = (Binding<DistributionService>) linker.requestBinding("de.renvilio.emag.android.distribution.DistributionService", FolioPreviewProviderDependencyFactory.class);
		// The helper is requested like the others but is recorded below as a member dependency.
		helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("de.renvilio.emag.android.persistence.ApplicationOpenHelper", FolioPreviewProviderDependencyFactory.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectDependencies, Set<Binding<?>> memberDependencies) {
		injectDependencies.add(signalFactory);
		injectDependencies.add(executor);
		injectDependencies.add(fileUtils);
		injectDependencies.add(bitmapFactory);
		injectDependencies.add(streamFactory);
		injectDependencies.add(distributionService);
		// It is listed under member dependencies because it reaches the object through
		// injectMembers, not the constructor.
		memberDependencies.add(helper);
	}

	@Override
	public FolioPreviewProviderDependencyFactory get() {
		// Arguments follow the constructor order, and the helper is absent here.
		FolioPreviewProviderDependencyFactory result = new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(), fileUtils.get(), bitmapFactory.get(), streamFactory.get(), distributionService.get());
		// This must follow construction, because until then _helper is null. createDiskCache hands
		// _helper to the disk cache's record manager.
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(FolioPreviewProviderDependencyFactory object) {
		// As a MembersInjector, this can also fill _helper on an instance Dagger did not
		// construct.
		object._helper = helper.get();
	}

}
