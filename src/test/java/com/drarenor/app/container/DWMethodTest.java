/*
 * Exercises DWMethod directly, with no Spring context, through a header built from the local
 * Sample interface and an anonymous implementation of it. Each test takes the DWMethod listed
 * under one name and checks how it matches named JSON arguments, converts them and passes on
 * exceptions.
 */
package com.drarenor.app.container;

import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DWMethodTest {

    public interface Sample {
        int weigh(Map<String, List<Integer>> boxes, String unit);

        void check(String what) throws IOException;
    }

    private static final Sample SAMPLE = new Sample() {
        @Override
        public int weigh(Map<String, List<Integer>> boxes, String unit) {
            return boxes.values().stream().flatMap(List::stream).mapToInt(Integer::intValue).sum();
        }

        @Override
        public void check(String what) throws IOException {
            throw new IOException(what);
        }
    };

    private static DWMethod method(String name) {
        // Sample has no overloads, so the first entry under each name is the only one.
        return new DWHeader("m", "Sample", Sample.class).getDWMethods().get(name).get(0);
    }

    @Test
    void isMatchWantsTheSameNamesInAnyOrder() {
        DWMethod weigh = method("weigh");
        // A match needs exactly the parameter names, in any order; a missing unit fails, and so
        // does a units key where unit is expected.
        assertTrue(weigh.isMatch(new DWParameters("{\"unit\":\"kg\",\"boxes\":{}}")));
        assertFalse(weigh.isMatch(new DWParameters("{\"boxes\":{}}")));
        assertFalse(weigh.isMatch(new DWParameters("{\"boxes\":{},\"units\":\"kg\"}")));
    }

    @Test
    void invokeConvertsEachValueToItsGenericParameterType() throws Exception {
        // The JSON object for boxes is converted to Map<String, List<Integer>> from the generic
        // signature. The lists sum as 1+2+4, giving 7, and weigh ignores unit.
        Object total = method("weigh").invoke(SAMPLE, new DWParameters("{\"boxes\":{\"a\":[1,2],\"b\":[4]},\"unit\":\"kg\"}"));
        assertEquals(7, total);
    }

    @Test
    void invokeRethrowsWhatTheMethodThrew() {
        // The checked IOException from check arrives as itself, not wrapped in
        // InvocationTargetException, and keeps its message disk.
        IOException thrown = assertThrows(IOException.class, () -> method("check").invoke(SAMPLE, new DWParameters("{\"what\":\"disk\"}")));
        assertEquals("disk", thrown.getMessage());
    }
}
