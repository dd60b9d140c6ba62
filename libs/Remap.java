/*
 * Rewrites a jar so that every class reference under org/jetbrains/kotlin/com/intellij/ points to
 * com/intellij/ instead, copying all entries in their original order into a new jar. Class files
 * pass through an ASM ClassReader, ClassRemapper and ClassWriter. Every other entry is copied byte
 * for byte.
 */
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Copies a jar, moving class references from org/jetbrains/kotlin/com/intellij/ to com/intellij/:
 * usage: java -cp asm.jar:asm-commons.jar Remap.java IN.jar OUT.jar
 */
public class Remap {
    private static final String SHADED = "org/jetbrains/kotlin/com/intellij/";

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Strips the leading org/jetbrains/kotlin/, so
                // org/jetbrains/kotlin/com/intellij/psi/PsiFile becomes com/intellij/psi/PsiFile.
                // Names outside the shaded prefix are returned unchanged.
                return name.startsWith(SHADED) ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (JarFile in = new JarFile(args[0]);
             JarOutputStream out = new JarOutputStream(new FileOutputStream(args[1]))) {
            for (Enumeration<JarEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 make the writer copy stack map frames and max sizes as read instead
                    // of recomputing them; renaming types does not change the instructions.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new JarEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
