/*
 * Builds presenter factories from a view class. It reads the presenter class from the view's
 * RequiresPresenter annotation, then looks on the given component object for a public no-argument
 * method that returns exactly that class. The found Method is cached in a static map per component
 * class and presenter class, so later views needing the same pair skip the scan. Each
 * createPresenter call invokes that method on the component, so whether presenters are new or
 * shared is up to the component.
 */
package au.com.tq.connect.common.nucleus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import nucleus.factory.PresenterFactory;
import nucleus.factory.RequiresPresenter;
import nucleus.presenter.Presenter;

/**
 * Using the RequiresPresenter annotation on the view, uses reflection to find
 * the class of the presenter required. That class MUST be available as a method
 * on the passed in Dagger component.
 */
public class DaggerPresenterFactory<P extends Presenter> implements PresenterFactory<P> {
  /**
   * Keyed first by the component's runtime class, then by presenter class; it is guarded only by
   * fromViewClass being static synchronized, and entries are never removed.
   */
  private static final Map<Class<?>, Map<Class<?>, Method>> sMethodLookupCache = new HashMap<>();

  public static synchronized <P extends Presenter> DaggerPresenterFactory<P> fromViewClass(Object daggerComponent, Class<?> view) {
    RequiresPresenter annotation = view.getAnnotation(RequiresPresenter.class);
    if (annotation == null) {
      throw new IllegalArgumentException("View missing RequiresPresenter annotation: " + view);
    }

    @SuppressWarnings("unchecked")
    Class<P> presenterClass = (Class<P>) annotation.value();
    Class<?> componentClass = daggerComponent.getClass();
    Method componentMethod = null;

    Map<Class<?>, Method> cachedComponentMethods;
    if (!sMethodLookupCache.containsKey(componentClass)) {
      cachedComponentMethods = new HashMap<>();
      sMethodLookupCache.put(componentClass, cachedComponentMethods);
    } else {
      cachedComponentMethods = sMethodLookupCache.get(componentClass);
    }

    if (!cachedComponentMethods.containsKey(presenterClass)) {
      Method[] methods = componentClass.getMethods();
      for (int mIdx = 0; mIdx < methods.length; mIdx++) {
        Method method = methods[mIdx];
        // The return type must equal the presenter class exactly, so a method returning a
        // supertype or subtype does not match; the first match in getMethods order wins.
        if (method.getReturnType().equals(presenterClass) && method.getParameterTypes().length == 0) {
          componentMethod = method;
          break;
        }
      }

      if (componentMethod == null) {
        throw new IllegalArgumentException("No method on component " + componentClass + " to create presenter " + presenterClass);
      }

      cachedComponentMethods.put(presenterClass, componentMethod);

    } else {
      componentMethod = cachedComponentMethods.get(presenterClass);
    }

    return new DaggerPresenterFactory<>(daggerComponent, componentMethod);
  }

  private final Object daggerComponent;
  private final Method presenterMethod;

  private DaggerPresenterFactory(Object daggerComponent, Method presenterMethod) {
    this.daggerComponent = daggerComponent;
    this.presenterMethod = presenterMethod;
  }

  @SuppressWarnings("unchecked")
  @Override public P createPresenter() {
    try {
      // Any failure, including a checked reflection exception, is rethrown as a RuntimeException
      // naming the method and the component.
      return (P) presenterMethod.invoke(daggerComponent);
    } catch (Exception e) {
      throw new RuntimeException("Unable to invoke method " + presenterMethod + " on " + daggerComponent, e);
    }
  }
}
