// Stand-in for xUtils 2 ViewUtils: fills @ViewInject fields by findViewById and makes @OnClick
// methods (taking a View) the click listeners of their views.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
			try {
				for (Field f : c.getDeclaredFields()) {
					ViewInject inject = f.getAnnotation(ViewInject.class);
					if (inject == null) continue;
					f.setAccessible(true);
					f.set(activity, activity.findViewById(inject.value()));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			for (Method m : c.getDeclaredMethods()) {
				OnClick click = m.getAnnotation(OnClick.class);
				if (click == null) continue;
				m.setAccessible(true);
				for (int id : click.value()) {
					View v = activity.findViewById(id);
					if (v != null) v.setOnClickListener(view -> {
						try {
							m.invoke(activity, view);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
						}
					});
				}
			}
		}
	}
}
