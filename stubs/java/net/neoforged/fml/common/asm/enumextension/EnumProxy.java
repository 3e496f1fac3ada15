// Stand-in for FML's EnumProxy: the constructor arguments of an added enum constant; getValue() creates that constant once.
package net.neoforged.fml.common.asm.enumextension;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class EnumProxy<T extends Enum<?>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    /** The added constant: the enum's constructor run with these arguments, ordinal after the declared constants. */
    public synchronized T getValue() {
        if (value == null) value = create();
        return value;
    }

    private T create() {
        // The created constant is never added to values(), so every proxy of one enum gets this
        // same ordinal here, while FML adds extended constants to the enum's values at class load,
        // each with its own ordinal.
        int ordinal = enumClass.getEnumConstants().length;
        List<Object> args = new ArrayList<>();
        args.add("EXTENDED_" + ordinal);
        args.add(ordinal);
        args.addAll(parameters);
        for (Constructor<?> constructor : enumClass.getDeclaredConstructors()) {
            if (!accepts(constructor.getParameterTypes(), args)) continue;
            try {
                return enumClass.cast(MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup())
                        .unreflectConstructor(constructor).invokeWithArguments(args));
            } catch (Throwable e) {
                throw new IllegalStateException("Cannot create a constant of " + enumClass, e);
            }
        }
        throw new IllegalStateException(enumClass + " has no constructor for " + parameters);
    }

    private static boolean accepts(Class<?>[] types, List<Object> args) {
        if (types.length != args.size()) return false;
        for (int i = 0; i < types.length; i++) {
            Object arg = args.get(i);
            if (arg == null ? types[i].isPrimitive() : !MethodType.methodType(types[i]).wrap().returnType().isInstance(arg)) return false;
        }
        return true;
    }
}
