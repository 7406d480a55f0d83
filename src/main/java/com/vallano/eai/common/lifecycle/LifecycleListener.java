/*
 * Callback interface through which a registered listener receives lifecycle events.
 */
package com.vallano.eai.common.lifecycle;

public abstract interface LifecycleListener{
  public abstract void lifecycleEvent(LifecycleEvent paramLifecycleEvent);
}
