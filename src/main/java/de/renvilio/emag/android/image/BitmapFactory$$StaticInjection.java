/*
 * Fills BitmapFactory's static DeviceUtils field: attach resolves the binding from the Linker, and
 * inject, which needs attach to have run first, stores its instance.
 */
package de.renvilio.emag.android.image;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import de.renvilio.emag.android.utils.DeviceUtils;

public final class BitmapFactory$$StaticInjection extends StaticInjection {
  private Binding<DeviceUtils> _deviceUtils;

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("de.renvilio.emag.android.utils.DeviceUtils", BitmapFactory.class);
  }

  @Override
  public void inject() {
    BitmapFactory._deviceUtils = _deviceUtils.get();
  }
}
