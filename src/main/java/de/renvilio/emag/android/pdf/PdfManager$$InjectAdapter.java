/*
 * Dagger binding that builds PdfManager and injects its BackgroundExecutor: attach resolves the
 * executor binding, then get constructs an instance and fills it through injectMembers, so attach
 * must run first.
 */
package de.renvilio.emag.android.pdf;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

public final class PdfManager$$InjectAdapter extends Binding<PdfManager> implements MembersInjector<PdfManager>, Provider<PdfManager> {
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public PdfManager$$InjectAdapter() {
    super("de.renvilio.emag.android.pdf.PdfManager", "members/de.renvilio.emag.android.pdf.PdfManager", true, PdfManager.class);
  }

  @Override public void attach(Linker linker) {
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("de.renvilio.emag.android.utils.concurrent.BackgroundExecutor", PdfManager.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members dependency because the constructor takes no arguments.
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override public PdfManager get() {
    // Builds a fresh object on each call, then injects its field.
    PdfManager result = new PdfManager();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PdfManager object) {
    object._backgroundExecutor = _backgroundExecutor.get();
    // The scheduler was built before this field was set, so it is handed the executor now.
    object._taskScheduler.setExecutor(object._backgroundExecutor);
  }

}
