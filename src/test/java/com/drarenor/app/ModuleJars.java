/*
 * Compiles Java source strings with the system compiler and packs their classes into module jars
 * under the folder given by dw.module.path. ensureStartModules wipes that folder and builds the
 * demo and remote jars once per JVM, guarded by the built flag under the class lock, so every test
 * class can call it. Tests also call build directly to add or change a module.
 */
package com.drarenor.app;

import com.drarenor.app.service.DWService;

import javax.tools.ToolProvider;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Builds module jars for the tests from Java sources, in the module folder the build names
 * (system property dw.module.path).
 */
public class ModuleJars {
    /**
     * Picks the first name after interface or class. That name becomes the .java file name, which
     * javac requires to match a public top-level type.
     */
    private static final Pattern TYPE_NAME = Pattern.compile("(?:interface|class)\\s+(\\w+)");
    private static boolean built;

    /**
     * The modules every back-end test expects at the start, and only those: "demo" (GreetingService) and "remote"
     * (RemoteService, a @DWRestfulService with its implementation).
     */
    public static synchronized void ensureStartModules() throws Exception {
        if (built) {
            return;
        }
        // Reverse order visits children before their parents, so each directory is already empty
        // when its delete runs. Jars left by earlier runs, such as late, are removed too.
        if (Files.exists(moduleFolder())) {
            try (Stream<Path> old = Files.walk(moduleFolder())) {
                old.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // fail always throws, giving the tests an error answer with a stack trace.
        build(moduleFolder().resolve("demo/demo.jar"), null,
                "package demo; import com.drarenor.app.service.*; import java.util.List;"
                        + " public interface GreetingService extends DWService { String greet(String name);"
                        + " @AllowAnonymous int total(List<Integer> values); String fail(String reason); }",
                "package demo; import java.util.List; public class GreetingServiceImpl implements GreetingService {"
                        + " public String greet(String name) { return \"Hello, \" + name; }"
                        + " public int total(List<Integer> values) { return values.stream().mapToInt(Integer::intValue).sum(); }"
                        + " public String fail(String reason) { throw new IllegalStateException(reason); } }");
        build(moduleFolder().resolve("remote/remote.jar"), null, remoteSources());
        built = true;
    }

    /**
     * Shared by ensureStartModules and the forwarding test, so both jars come from the same
     * sources.
     */
    public static String[] remoteSources() {
        return new String[] {
                "package remote; import com.drarenor.app.service.DWService; import com.drarenor.app.service.restful.DWRestfulService;"
                        + " @DWRestfulService public interface RemoteService extends DWService { String where(String who);"
                        + " java.util.List<Integer> sizes(java.util.List<String> words); }",
                "package remote; public class RemoteServiceImpl implements RemoteService {"
                        + " public String where(String who) { if (who.isEmpty()) throw new IllegalArgumentException(\"nobody\");"
                        + " return who + \" served by \" + System.getProperty(\"dw.module.path\"); }"
                        + " public java.util.List<Integer> sizes(java.util.List<String> words) {"
                        + " return words.stream().map(String::length).collect(java.util.stream.Collectors.toList()); } }" };
    }

    public static Path moduleFolder() {
        return Path.of(System.getProperty("dw.module.path"));
    }

    /**
     * Compiles the sources (with -parameters, against the back end's classes) and writes their
     * classes, all or only those named in onlyTypes, to jar; an existing jar is replaced at once.
     */
    public static void build(Path jar, List<String> onlyTypes, String... sources) throws IOException {
        Path work = Files.createTempDirectory("module-src");
        // -parameters keeps the source parameter names, such as name and values, in the class
        // files. The class path is wherever DWService was loaded from.
        List<String> arguments = new ArrayList<>(List.of("-parameters", "-d", work.resolve("classes").toString(), "-cp",
                new File(DWService.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath()));
        for (String source : sources) {
            Matcher name = TYPE_NAME.matcher(source);
            // A source with neither keyword makes group throw IllegalStateException, because find
            // matched nothing.
            name.find();
            Path file = work.resolve(name.group(1) + ".java");
            Files.writeString(file, source);
            arguments.add(file.toString());
        }
        // Null streams send compiler messages to the standard streams, and a non-zero result means
        // at least one source failed to compile.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])) != 0) {
            throw new IllegalStateException("module sources do not compile");
        }
        Path classes = work.resolve("classes");
        Files.createDirectories(jar.getParent());
        // Writing to a .tmp sibling and then moving it over the jar atomically means a reader sees
        // either the old jar or the new complete one.
        Path temporary = jar.resolveSibling(jar.getFileName() + ".tmp");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(temporary));
             Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String entry = classes.relativize(file).toString().replace(File.separatorChar, '/');
                // Compared without the .class suffix, so onlyTypes [RemoteService] keeps
                // RemoteService.class and drops RemoteServiceImpl.class.
                String simpleName = file.getFileName().toString().replace(".class", "");
                if (onlyTypes == null || onlyTypes.contains(simpleName)) {
                    out.putNextEntry(new JarEntry(entry));
                    out.write(Files.readAllBytes(file));
                    out.closeEntry();
                }
            }
        }
        Files.move(temporary, jar, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
