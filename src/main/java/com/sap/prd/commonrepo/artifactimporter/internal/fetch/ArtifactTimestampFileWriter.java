/*
 * Tracks the newest snapshot timestamp found in the resolution data of the mappings that pass
 * through. When the pipe finishes, it writes that timestamp as one ISO-8601 line in UTF-8. If no
 * mapping carried a timestamp, the line reads "no timestamp" instead, so the output always gets
 * content.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ModelUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.model.TimestampUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

public class ArtifactTimestampFileWriter extends PipeProcessorSupport<ImportMapping> {

	/** necessary because timestampfile has always to be created.  */
	private static final String NO_TIMESTAMP_STRING = "no timestamp";
	
	private OutputStream outStream;
	/**
	 * Null until a mapping with a timestamp is seen.
	 */
	private Date latestTimestamp = null;
	
	public ArtifactTimestampFileWriter(OutputStream outStream) {
		if (outStream == null)
			throw new NullPointerException();
		this.outStream = outStream;
	}
	
	@Override protected Iterable<ImportMapping> process(ImportMapping importMapping) throws Exception {
		updateLatestTimestamp(importMapping);
		return super.process(importMapping);
	}

	@Override protected void doFinish() throws Exception {
		writeTimestampFile(createTimestampString());
		super.doFinish();
	}
	
	/**
	 * Sorting in natural order and taking the last element gives this mapping's newest date. For
	 * example, dates of 1 March and 3 March yield 3 March, which replaces the stored value only if
	 * it is strictly later.
	 */
	private void updateLatestTimestamp(ImportMapping importMapping) {
		List<Date> sortedDates = FluentIterable.from(importMapping.getAllArtifactResolutionData()).filter(ModelUtils.hasTimestamp).transform(ModelUtils.selectTimestamp).toSortedList(Ordering.natural());
		if (sortedDates.isEmpty()) {
			return;
		}
		Date timestamp = FluentIterable.from(sortedDates).last().get();
		if (latestTimestamp == null || timestamp.after(latestTimestamp)) {
			latestTimestamp = timestamp;
		}
	}
	
	private String createTimestampString() {
		if (latestTimestamp == null) {
			return NO_TIMESTAMP_STRING;
		}
		else {
			return TimestampUtils.toISO_8601_Str(latestTimestamp);
		}
	}
	
	private void writeTimestampFile(String timestampStr) throws UnsupportedEncodingException, IOException {
		BufferedWriter w = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
		w.write(timestampStr);
		w.newLine();
		// Flushed but not closed, so the stream stays open for its owner.
		w.flush();
	}
}
