package de.renvilio.emag.android.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.renvilio.emag.android.folioview.gesture.FolioViewGestureDetector;

import java.util.Set;

/**
 * A members-only binding that injects the fields of
 * {@code JavascriptEventToViewerGesture}.
 */
public final class JavascriptEventToViewerGesture$$InjectAdapter extends Binding<JavascriptEventToViewerGesture> implements MembersInjector<JavascriptEventToViewerGesture> {
  /**
   * The only injected member; the class has no injectable constructor.
   */
  private Binding<FolioViewGestureDetector> _centralGestureDetector;

  public JavascriptEventToViewerGesture$$InjectAdapter() {
    // A null provide key makes this a members-only binding: instances come from their own
    // constructor, not from the graph.
    super(null, "members/de.renvilio.emag.android.webview.JavascriptEventToViewerGesture", NOT_SINGLETON, JavascriptEventToViewerGesture.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Resolved when the graph links; the key must equal the detector's registered class name.
    _centralGestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("de.renvilio.emag.android.folioview.gesture.FolioViewGestureDetector", JavascriptEventToViewerGesture.class);
  }

  /**
   * Returns the set of Dagger injection points injected by this
   * injector.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_centralGestureDetector);
  }

  /**
   * Inject the injectable members into {@code object}.
   */
  @Override
  public void injectMembers(JavascriptEventToViewerGesture object) {
    // Called from the constructor of JavascriptEventToViewerGesture, so the detector is set before
    // any event arrives.
    object._centralGestureDetector = _centralGestureDetector.get();
  }
}
