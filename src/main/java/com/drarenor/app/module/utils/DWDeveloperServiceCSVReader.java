package com.drarenor.app.module.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads dw-developer-service.csv from the classpath: header row isAvailable,moduleName,implementPath.
 */
public class DWDeveloperServiceCSVReader {

	private static final String CSV_NAME = "dw-developer-service.csv";

	/**
	 * The records under the header row; none when the file is absent.
	 */
	public List<CSVRecord> getCSVRecords() throws IOException {
		InputStream in = DWDeveloperServiceCSVReader.class.getClassLoader().getResourceAsStream(CSV_NAME);
		if (in == null) {
			return new ArrayList<CSVRecord>();
		}
		CSVFormat format = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).build();
		try (CSVParser parser = format.parse(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			return parser.getRecords();
		}
	}
}
