/*
 * Loads the developer repository and its helper classes through a separate URLClassLoader whose
 * first entry is a temp folder with its own CSV, so this test's configuration is found without
 * touching the shared class path. Because those classes come from a different loader, they are
 * distinct types from the test's own, so every call goes through reflection instead of casts.
 */
package com.drarenor.app.container.local.developer;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The developer service repository with a dw-developer-service.csv whose package no jar holds, read
 * through a class loader that finds that CSV ahead of the test one.
 */
class DWDeveloperServiceRepositoryTest {

    @Test
    void aFailedScanLeavesTheRepositoryEmptyAndRefreshReportsIt() throws Exception {
        Path config = Files.createTempDirectory("developer-config");
        Files.writeString(config.resolve("dw-developer-service.csv"), "isAvailable,moduleName,implementPath\n"
                + "true,dev,com.drarenor.app.developer.EchoServiceImpl\ntrue,gone,com.drarenor.app.developer.gone\n");
        List<URL> urls = new ArrayList<>(List.of(config.toUri().toURL()));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // The parent is the platform loader rather than the application loader, so delegation
        // cannot hand back the test's already loaded copies of these classes.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Class<?> repositoryType = loader.loadClass(DWDeveloperServiceRepository.class.getName());
            Class<?> headerType = loader.loadClass("com.drarenor.app.container.DWHeader");
            Class<?> methodType = loader.loadClass("com.drarenor.app.container.DWMethod");
            Object repository = repositoryType.getConstructor().newInstance();
            Object header = headerType.getConstructor(String.class, String.class, Class.class)
                    .newInstance("dev", "EchoService", loader.loadClass("com.drarenor.app.developer.EchoService"));
            // Row dev names an existing class, yet getService answers null for it; null stands in
            // the method argument.
            assertNull(repositoryType.getMethod("getService", headerType, methodType).invoke(repository, header, null));

            // Reflection wraps whatever refresh throws in InvocationTargetException. The assertion
            // checks that the cause is a FileNotFoundException and prints the cause if it is not.
            InvocationTargetException refresh = assertThrows(InvocationTargetException.class,
                    () -> repositoryType.getMethod("refresh", String.class).invoke(repository, "dev"));
            assertTrue(refresh.getCause() instanceof FileNotFoundException, refresh.getCause().toString());
        }
    }
}
