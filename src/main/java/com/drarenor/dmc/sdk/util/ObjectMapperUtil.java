/*
 * Turns objects into JSON text and reads JSON bytes into a given class, both through one static
 * Jackson mapper shared by every caller.
 */
package com.drarenor.dmc.sdk.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * One shared Jackson mapper; fields the SDK does not know are skipped when reading.
 */
public class ObjectMapperUtil {
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String writeValueAsString(Object value) throws JsonProcessingException {
        return objectMapper.writeValueAsString(value);
    }

    /**
     * Jackson throws an IOException when the bytes are not valid JSON or cannot be mapped onto the
     * type, and the caller must handle it.
     */
    public static <T> T readValue(byte[] json, Class<T> type) throws IOException {
        return objectMapper.readValue(json, type);
    }
}
