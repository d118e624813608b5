package app.battery;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the full generic type of a subclass's type argument, e.g.
 * {@code new TypeTokenBase<BaseBean<LoginBean>>() {}.getType()}, for Gson's fromJson.
 */
public abstract class TypeTokenBase<T> {
    private final Type type;

    protected TypeTokenBase() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
