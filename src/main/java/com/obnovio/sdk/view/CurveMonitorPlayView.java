/*
 * Replays a stored record step by step. Callers move the play index forward with setDrawIndex, or
 * jump with setStartIndex, which clears the curve and rebuilds it from the first sample.
 */
package com.obnovio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Replay chart of a whole record: setFhrs gives all samples (one per 500 ms), and the curve is
 * drawn only up to the play index, with addPoint's gap rules. Markers show once the curve
 * reaches them.
 */
public class CurveMonitorPlayView extends TocoCurveMonitorDetialView {

	/** One flag per sample; non-zero marks a fetal movement. */
	public List<Integer> markers;

	public CurveMonitorPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveMonitorPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// -1 means nothing is drawn yet, so the first setDrawIndex starts at sample 0.
		drawIndex = -1;
	}

	public void setMarkers(List<Integer> flags) {
		markers = flags;
	}

	/**
	 * Clears only what is drawn; the record given to setFhrs and setMarkers stays.
	 */
	@Override
	public void reset() {
		gridPath.reset();
		hearts.clear();
		drawIndex = -1;
	}

	/**
	 * Draws the curve over the samples 0..index at once, e.g. after a seek.
	 */
	public void setStartIndex(int index) {
		reset();
		setDrawIndex(index);
	}

	/**
	 * Extends the curve to sample index.
	 */
	public void setDrawIndex(int index) {
		// Clamped to the last sample, so an index past the record's end draws up to its end, and
		// an empty record draws nothing.
		int last = Math.min(index, fhrs.size() - 1);
		for (int i = drawIndex + 1; i <= last; i++) {
			linkPoint(i);
			// If the marker list is absent or shorter than the samples, no hearts are added past
			// its end.
			if (markers != null && i < markers.size() && markers.get(i) != 0) {
				hearts.add(i);
			}
		}
	}

	public float getPointX(int index) {
		return xToPixel(scaleIndex(index));
	}

	public float pixelsToSeconds(int px) {
		return px / pxPerSecond;
	}
}
