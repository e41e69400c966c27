/*
 * Supplies the EventBus binding by calling module.provideEventBus() on each get(). A null result
 * throws a NullPointerException rather than being injected, and create() only wraps the module in
 * a new factory.
 */
package com.calderen;

import dagger.internal.Factory;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@link dagger.internal.Factory} for {@link dagger.Provides @Provides} methods.
 */
public final class AppModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
      assert module != null;
      this.module = module;
  }

  @Override public EventBus get() {
    EventBus provided = module.provideEventBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }
}
