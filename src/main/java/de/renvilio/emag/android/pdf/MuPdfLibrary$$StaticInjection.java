/*
 * Dagger static injection for MuPdfLibrary: attach looks up the BitmapPool binding, and inject,
 * which must come after attach, writes its instance into the static field.
 */
package de.renvilio.emag.android.pdf;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import de.renvilio.emag.android.image.BitmapPool;

public final class MuPdfLibrary$$StaticInjection extends StaticInjection {
  private Binding<BitmapPool> _bitmapPool;

  @Override public void attach(Linker linker) {
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("de.renvilio.emag.android.image.BitmapPool", MuPdfLibrary.class);
  }

  @Override public void inject() {
    MuPdfLibrary._bitmapPool = _bitmapPool.get();
  }
}
