/*
 * Reads developer service rows from a CSV file and passes each implementation and interface pair
 * it finds to a subclass hook. Rows whose isAvailable value is not "true", ignoring case, are
 * skipped. A row's implementPath names either a single class, which is loaded directly, or a
 * package inside a jar, in which case every class entry under that package is loaded by name. For
 * each loaded class, a directly implemented interface that directly extends DWService triggers
 * onDeveloperDWServiceFind, so subclasses gather their results while scanDeveloperDWService runs.
 */
package com.drarenor.app.container.local.developer.definer;

import com.drarenor.app.module.utils.DWDeveloperServiceCSVReader;
import com.drarenor.app.module.utils.DWDeveloperServicePathManager;
import com.drarenor.app.service.DWService;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.csv.CSVRecord;

public abstract class DWDeveloperBaseRepositoryDefiner {

    /**
     * Called once per matching pair, in CSV row order and then jar entry order; an exception
     * thrown here stops the whole scan.
     */
    protected abstract void onDeveloperDWServiceFind(String moduleName, Class<?> interfaceType, Class<?> implementationType)
            throws Exception;

    protected void scanDeveloperDWService() throws Exception {
        List<CSVRecord> csvRecords = new DWDeveloperServiceCSVReader().getCSVRecords();

        for (CSVRecord record : csvRecords) {
            // Boolean.valueOf returns true only for "true" ignoring case, so values such as "yes"
            // or "1" skip the row.
            if (!Boolean.valueOf(record.get("isAvailable"))) {
                continue;
            }
            String moduleName = record.get("moduleName");
            String implementPath = record.get("implementPath");
            DWDeveloperServicePathManager pathManager = new DWDeveloperServicePathManager(implementPath);
            if (pathManager.isPathClass()) {
                // Class.forName resolves through this class's loader, so a class that cannot be
                // found ends the scan with ClassNotFoundException.
                Class<?> implementationType = Class.forName(implementPath);
                this.scanDWServiceInterfaces(moduleName, implementationType);
            } else {
                // try-with-resources closes the jar even when loading one of its classes throws.
                try (JarFile jarFile = new JarFile(pathManager.getJarPath())) {
                    Enumeration<JarEntry> enumeration = jarFile.entries();

                    while (enumeration.hasMoreElements()) {
                        ZipEntry entry = enumeration.nextElement();
                        String path = entry.getName();
                        path = DWDeveloperServicePathManager.pathNormalization(path);
                        // Example: with implementPath "com.a.svc" and "/" as the separator, the entry
                        // "com/a/svc/Impl.class" matches and is loaded as "com.a.svc.Impl". Entries in
                        // nested packages match too, those of a sibling such as "com/a/svc2" do not.
                        if (path.contains(implementPath.replace(".", File.separator) + File.separator) && path.contains(".class")) {

                            String classPath = path.replace(File.separator, ".").replace(".class", "");

                            // The class is loaded by name through this class's loader, not read
                            // from the jar file, so the jar's classes must also be visible to that
                            // loader.
                            Class<?> implementationType = Class.forName(classPath);
                            this.scanDWServiceInterfaces(moduleName, implementationType);
                        }
                    }
                }
            }
        }
    }

    private void scanDWServiceInterfaces(String moduleName, Class<?> implementationType) throws Exception {
        Class<?>[] interfaces = implementationType.getInterfaces();
        // Only direct interfaces and their direct parents are checked, so a class that implements
        // DWService itself, or an interface two levels below it, is not reported.
        for (Class<?> interfaceType : interfaces) {
            Class<?>[] parentInterfaces = interfaceType.getInterfaces();
            for (Class<?> parentInterface : parentInterfaces) {
                // Matching by name lets a DWService loaded by another class loader still count.
                if (DWService.class.getName().equals(parentInterface.getName())) {
                    this.onDeveloperDWServiceFind(moduleName, interfaceType, implementationType);
                }
            }
        }
    }

}
