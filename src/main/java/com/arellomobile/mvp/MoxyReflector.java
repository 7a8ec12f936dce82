package com.arellomobile.mvp;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the registry that Moxy's annotation processor generates: it finds the hand-written
 * {@code X$$PresentersBinder} of a view class and {@code X$$ViewStateProvider} of a presenter class
 * by name. Strategies are left to Moxy, which creates them itself.
 */
public final class MoxyReflector {

    public static List<Object> getPresenterBinders(Class<?> delegated) {
        Object binder = create(delegated.getName() + "$$PresentersBinder");
        return binder == null ? null : Collections.singletonList(binder);
    }

    public static Object getViewState(Class<?> presenterClass) {
        for (Class<?> c = presenterClass; c != null; c = c.getSuperclass()) {
            Object provider = create(c.getName() + "$$ViewStateProvider");
            if (provider != null) return ((ViewStateProvider) provider).getViewState();
        }
        return null;
    }

    public static Object getStrategy(Class<?> strategyClass) {
        return null;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className, e);
        }
    }
}
