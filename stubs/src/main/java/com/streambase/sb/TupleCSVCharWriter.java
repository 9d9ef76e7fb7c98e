// Stand-in for the engine runtime: writes tuples as CSV text, handing the CSV work on to Apache Commons CSV.
package com.streambase.sb;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.QuoteMode;

/**
 * Writes tuples as CSV records into text that toString returns.
 */
public class TupleCSVCharWriter implements Closeable {
	private final StringBuilder out;
	private final CSVFormat format;
	private boolean header;

	/**
	 * A writer with the delimiter and quote character; quoteAll quotes every field, nullString stands
	 * for null, recordSeparator (null for none) ends each record, and header writes the field names first.
	 */
	public TupleCSVCharWriter(int capacity, char delimiter, char quote, boolean quoteAll, String nullString,
			String recordSeparator, boolean header) {
		this.out = new StringBuilder(capacity);
		this.format = CSVFormat.DEFAULT.builder().setDelimiter(delimiter).setQuote(quote).setNullString(nullString)
				.setRecordSeparator(recordSeparator == null ? "" : recordSeparator)
				.setQuoteMode(quoteAll ? QuoteMode.ALL : QuoteMode.MINIMAL).get();
		this.header = header;
	}

	/** Writes the tuple as one record. */
	public void write(Tuple tuple) throws IOException {
		if (header) {
			header = false;
			format.printRecord(out, Arrays.stream(tuple.getSchema().fields).map(Schema.Field::getName).toArray());
		}
		format.printRecord(out, tuple.values);
	}

	/** The text written so far. */
	@Override
	public String toString() {
		return out.toString();
	}

	/** Nothing to release: the text stays readable. */
	@Override
	public void close() throws IOException {
	}
}
