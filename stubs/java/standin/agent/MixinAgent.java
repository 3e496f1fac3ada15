// Stand-in for the mod loader's mixin launch: a Java agent that applies megatools.mixins.json to classes as they load.
package standin.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    /** Packages never transformed: the JDK, Mixin, ASM, the libraries and this agent. */
    private static final List<String> SKIP = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/slf4j/", "standin/agent/", "org/junit/", "org/apache/maven/");
    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        // Only one mixin config is added, named by the agent argument or megatools.mixins.json
        // when that is blank, while a mod loader gathers configs from every mod's metadata.
        Mixins.addConfiguration(args == null || args.isBlank() ? "megatools.mixins.json" : args);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new MixinAgent(MixinService.factory.createTransformer()));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null || SKIP.stream().anyMatch(name::startsWith)) return null;
        try {
            byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // The JVM would load the class unpatched and say nothing: stop instead.
            System.err.println("Mixin failed on " + name + ": " + t);
            t.printStackTrace();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }
}
