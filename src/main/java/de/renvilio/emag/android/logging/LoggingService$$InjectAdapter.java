/*
 * Builds and injects the LoggingService singleton for the Dagger 1 graph. attach resolves bindings
 * for the settings, device, HTTP and executor services, and getDependencies reports them as
 * members-injection dependencies. get creates the service with its no-arg constructor and then
 * runs injectMembers, which copies each resolved instance into the matching field. Both get and
 * injectMembers therefore depend on attach having run first.
 */
package de.renvilio.emag.android.logging;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

public final class LoggingService$$InjectAdapter extends Binding<LoggingService> implements MembersInjector<LoggingService>, Provider<LoggingService>
{
    private Binding<SettingsService> _settingsService;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<HttpUtils> _httpUtils;
    private Binding<BackgroundExecutor> _backgroundExecutor;

    public LoggingService$$InjectAdapter()
    {
        // The true argument marks the binding as a singleton, which matches the @Singleton
        // annotation on LoggingService, so the graph reuses the first instance.
        super("de.renvilio.emag.android.logging.LoggingService", "members/de.renvilio.emag.android.logging.LoggingService", true, LoggingService.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // Each key is a dependency's fully qualified class name, and LoggingService.class is named
        // as the class that requires it.
        _settingsService = (Binding<SettingsService>) linker.requestBinding("de.renvilio.emag.android.configuration.SettingsService", LoggingService.class);
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", LoggingService.class);
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding("de.renvilio.emag.android.utils.HttpUtils", LoggingService.class);
        _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", LoggingService.class);
    }

    @Override
    public void getDependencies(java.util.Set<Binding<?>> getBindings, java.util.Set<Binding<?>> injectMembersBindings)
    {
        // Only the members set is filled, because the constructor takes no injected arguments.
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_httpUtils);
        injectMembersBindings.add(_backgroundExecutor);
    }

    @Override
    public LoggingService get()
    {
        // The instance is constructed before injection, so its fields are still null inside the
        // constructor.
        LoggingService result = new LoggingService();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(LoggingService object)
    {
        // Each field receives whatever instance its dependency's binding yields under that
        // binding's own scope.
        object._settingsService = _settingsService.get();
        object._deviceUtils = _deviceUtils.get();
        object._httpUtils = _httpUtils.get();
        object._backgroundExecutor = _backgroundExecutor.get();
    }
}
