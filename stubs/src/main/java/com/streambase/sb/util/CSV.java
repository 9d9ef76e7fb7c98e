// Stand-in for the engine runtime: splits a CSV line, handing the CSV work on to Apache Commons CSV.
package com.streambase.sb.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * CSV helpers.
 */
public final class CSV {
	private CSV() {
	}

	/** The fields of one CSV line; quoted fields keep their delimiters. */
	public static String[] readCSVLine(String line, char quote, char delimiter) throws CSVParseException {
		CSVFormat format = CSVFormat.DEFAULT.builder().setQuote(quote).setDelimiter(delimiter).get();
		try (CSVParser parser = CSVParser.parse(new StringReader(line), format)) {
			Iterator<CSVRecord> records = parser.iterator();
			return records.hasNext() ? records.next().values() : new String[0];
		} catch (IOException | UncheckedIOException e) {
			throw new CSVParseException("cannot parse CSV line " + line + ": " + e.getMessage(), e);
		}
	}
}
