/*
 * Wires an activity from annotations by reflection, in a fixed order: first the @ContentView
 * layout is set, then each @ViewInject field is filled by findViewById, then each @OnClick method
 * is bound through a ClickListener. The order matters because both later steps look views up in
 * the layout set by the first. Only the activity's own class is read, so members declared on
 * superclasses are ignored.
 */
package com.seldeno.mayi.ioc.utils;

import android.app.Activity;
import android.view.View;

import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the annotations of the activity's own class: sets the @ContentView layout, assigns the
 * @ViewInject fields, then binds the @OnClick methods.
 */
public class InjectUtils {

    public static void inject(Activity activity) {
        Class<?> clazz = activity.getClass();
        ContentView contentView = clazz.getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        try {
            for (Field field : clazz.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    // An id that is absent from the layout assigns null rather than failing.
                    field.set(activity, activity.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Ids with no matching view are skipped silently, and one listener instance serves every
        // id of a method.
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Allows private handler methods to be called.
            method.setAccessible(true);
            View.OnClickListener listener = new ClickListener(activity, method);
            for (int id : onClick.value()) {
                View view = activity.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    private static class ClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;

        ClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                // Passes the clicked view as the only argument, so the method must take exactly
                // one parameter that accepts a View.
                method.invoke(target, v);
            } catch (InvocationTargetException e) {
                // Unwraps the handler's own exception so it surfaces as thrown; checked exceptions
                // are wrapped in RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
