/*
 * Reads a FlatBuffers message by reflection. execute wraps the bytes without copying, creates
 * clazz through its no-argument constructor, and calls clazz's declared
 * getRootAsResponse(ByteBuffer, clazz), passing the new instance as both receiver and target. The
 * call's result comes back cast to clazz.
 */
package org.lorvaria.mediation.am.flatbuffer.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class FlatBuffersUtil {

    public static Object execute(byte[] data, Class<?> clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        Object response = clazz.newInstance();
        Method m = clazz.getDeclaredMethod("getRootAsResponse", ByteBuffer.class, clazz);
        return clazz.cast(m.invoke(response, byteBuffer, response));
    }
}
