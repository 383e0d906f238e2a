/*
 * Reads a typed value from a BasicProp store under a fixed key, passing the default converted by
 * SpecialVariable as the fallback argument. No setter is overridden, so every write reaches the
 * base class's UnsupportedOperationException.
 */
package org.uma.model;

import org.obvabex.common.env.BasicProp;

@Deprecated
public class CloudVariable<T> extends SpecialVariable<T> {

    private final BasicProp prop;

    public CloudVariable(BasicProp prop, String key, T defaultValue, Class<T> valueClazz) {
        super(key, defaultValue, valueClazz);
        this.prop = prop;
    }


    @Override
    protected Integer getInt() {
        return prop.getInt(key, getDefaultInt());
    }

    @Override
    protected Long getLong() {
        return prop.getLong(key, getDefaultLong());
    }

    @Override
    protected String getString() {
        return prop.get(key, getDefaultString());
    }

    @Override
    protected Boolean getBoolean() {
        // A Boolean-typed instance fails on get(), because the base class sends Boolean reads
        // here.
        throw new UnsupportedOperationException("Noop for boolean!");
    }

}
