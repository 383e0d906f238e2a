/*
 * Creates ad network adapters by reflection from a fully qualified class name, using a single
 * eagerly built instance that holds no state.
 */
package org.lorvaria.mediation.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public class CustomEventFactory {
    private static CustomEventFactory instance = new CustomEventFactory();

    /**
     * @return null if className is null
     */
    public static BaseCustomNetWork create(@Nullable String className)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        BaseCustomNetWork customEventAd = null;
        if (className != null) {
            Class<? extends BaseCustomNetWork> customEventClass =
                    Class.forName(className).asSubclass(BaseCustomNetWork.class);
            customEventAd = instance
                    .internalCreate(customEventClass);
        }
        return customEventAd;
    }

    @NonNull
    private BaseCustomNetWork internalCreate(
            @NonNull final Class<? extends BaseCustomNetWork> customEventAdClass)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        Preconditions.checkNotNull(customEventAdClass);
        // Needs a no-argument constructor, or NoSuchMethodException is thrown. setAccessible lets
        // a private constructor be used, and an exception from the constructor arrives wrapped in
        // InvocationTargetException. Each call returns a new instance.
        Constructor<? extends BaseCustomNetWork> customEventAdConstructor = customEventAdClass.getDeclaredConstructor();
        customEventAdConstructor.setAccessible(true);
        return customEventAdConstructor.newInstance();
    }

}
