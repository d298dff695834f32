// Build step (build/prepare.sh): rewrites the android.support names in unpacked library
// classes to their AndroidX names, the job Gradle's jetifier does. SmartRefreshLayout 2.0.x
// (io.github.scwang90, every version on Maven Central) is compiled against the support library.
// Run: java -cp asm.jar:asm-commons.jar build/Jetify.java <dir with .class files>...
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Each path given on the command line is walked, and every .class file in it that mentions the old
 * names is rewritten in place through map().
 */
public class Jetify {
    /**
     * A LinkedHashMap keeps insertion order, and map() returns on the first match, so the
     * whole-class keys win over the package keys: "android/support/v4/view/ViewPager" becomes
     * "androidx/viewpager/widget/ViewPager", not "androidx/core/view/ViewPager".
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        // whole classes first, then packages
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/v4/app/", "androidx/fragment/app/");
        MAP.put("android/support/v4/content/", "androidx/core/content/");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/", "androidx/core/widget/");
    }

    static String map(String name) {
        for (Map.Entry<String, String> e : MAP.entrySet()) {
            String k = e.getKey();
            // A class key matches itself and its nested classes
            // ("android/support/v7/widget/RecyclerView$Adapter") but not a longer name such as
            // "RecyclerViewPool"; a key ending in "/" matches every class under that package and
            // its subpackages.
            if (name.equals(k) || name.startsWith(k + "$") || (k.endsWith("/") && name.startsWith(k))) {
                // The part after the key is kept, e.g. "android/support/annotation/NonNull"
                // becomes "androidx/annotation/NonNull".
                return e.getValue() + name.substring(k.length());
            }
        }
        // Any name that matches no key comes back unchanged, and so does a name already rewritten,
        // because no value starts with a key.
        return name;
    }

    public static void main(String[] args) throws IOException {
        // ASM's ClassRemapper sends the type names it finds in descriptors and signatures through
        // this map().
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }
        };
        for (String dir : args) {
            try (Stream<Path> files = Files.walk(Paths.get(dir))) {
                // Turning the stream into an Iterable lets readAllBytes and write throw
                // IOException out of main, which a lambda body could not do.
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(p);
                    // ISO-8859-1 turns each byte into one char, so this finds the ASCII name in
                    // the raw constant pool; files without it are neither parsed nor written.
                    if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                    ClassReader reader = new ClassReader(in);
                    // With flags 0 the frames and max stack/locals are not recomputed, so no class
                    // hierarchy is needed.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, remapper), 0);
                    Files.write(p, writer.toByteArray());
                }
            }
        }
    }
}
