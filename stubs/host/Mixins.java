// Stand-in for the Mixin runtime's weaving (which needs Forge's launcher): applies the mixins that a mixin
// config lists to the stand-in client classes. Those classes call head() first thing, where a woven class
// would run the injected code: each @Inject handler at HEAD of that method gets the method's arguments
// and a real CallbackInfo or CallbackInfoReturnable, with its @Shadow fields read from the target.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class Mixins {
    /** "target class.method" to the handlers injected at its head */
    private static final Map<String, List<Method>> INJECTIONS = new HashMap<>();

    public static void addConfiguration(String resource) throws Exception {
        JsonObject config;
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(resource)) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        for (String side : new String[]{"mixins", "client"}) {
            if (config.has(side)) {
                for (JsonElement name : config.getAsJsonArray(side)) {
                    apply(Class.forName(pkg + "." + name.getAsString()));
                }
            }
        }
    }

    private static void apply(Class<?> mixin) throws Exception {
        Class<?> target = Class.forName(targetOf(mixin).getClassName());
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            handler.setAccessible(true);
            // Matched by method name alone; the at point and any descriptor are ignored, so every
            // handler runs at HEAD.
            for (String method : inject.method()) {
                if (Arrays.stream(target.getDeclaredMethods()).noneMatch(m -> m.getName().equals(method))) {
                    throw new IllegalStateException(mixin.getName() + ": no method " + method + " in " + target.getName());
                }
                INJECTIONS.computeIfAbsent(target.getName() + "." + method, k -> new ArrayList<>()).add(handler);
            }
        }
    }

    @SuppressWarnings("unchecked")
    // @Mixin is kept in the class file only, so it is read with ASM as the Mixin runtime does.
    private static Type targetOf(Class<?> mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                return ((List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1)).get(0);
            }
        }
        throw new IllegalStateException(mixin.getName() + " has no @Mixin");
    }

    /** Runs the handlers injected at the head of target.method; the method returns at once when cancelled. */
    public static CallbackInfo head(Object target, String method, Object... args) {
        CallbackInfo ci = new CallbackInfo(method, false);
        for (Method handler : INJECTIONS.getOrDefault(target.getClass().getName() + "." + method, List.of())) {
            boolean cancellable = handler.getAnnotation(Inject.class).cancellable();
            Class<?>[] params = handler.getParameterTypes();
            ci = params[params.length - 1] == CallbackInfoReturnable.class
                    ? new CallbackInfoReturnable<>(method, cancellable) : new CallbackInfo(method, cancellable);
            Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
            handlerArgs[args.length] = ci;
            try {
                handler.invoke(withShadows(handler.getDeclaringClass(), target), handlerArgs);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            if (ci.isCancelled()) {
                break;
            }
        }
        return ci;
    }

    /**
     * Shadow fields are copied into a fresh mixin instance per call, so a handler writing one
     * leaves the target unchanged, unlike woven code, which works on the target itself.
     */
    private static Object withShadows(Class<?> mixin, Object target) throws ReflectiveOperationException {
        Object instance = mixin.getDeclaredConstructor().newInstance();
        for (Field field : mixin.getDeclaredFields()) {
            if (field.isAnnotationPresent(Shadow.class)) {
                Field shadowed = target.getClass().getDeclaredField(field.getName());
                shadowed.setAccessible(true);
                field.setAccessible(true);
                field.set(instance, shadowed.get(target));
            }
        }
        return instance;
    }
}
