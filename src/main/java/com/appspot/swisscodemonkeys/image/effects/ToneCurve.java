package com.appspot.swisscodemonkeys.image.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Bezier tone curve.
 * After interpolating an array of 256 ints is returned that can be used in an image manipulation kernel.
 * By default, the curve points are interpolated based on the X-Value. Set indexByX to false if you
 * want to interpolate by the y values.
 */

public final class ToneCurve {
	boolean indexByX = true;
	/**
	 * About 256 samples across the full 0 to 1 range.
	 */
	float sampleStep = 1f / 256;
	CurvePoint[] points = new CurvePoint[3];
	CurvePoint[] controlPoints;
	
	/** Default is just the identity curve. */
	public ToneCurve() {
		points[0] = new CurvePoint(0, 0);
		points[1] = new CurvePoint(0.5f, 0.5f);
		points[2] = new CurvePoint(1, 1);
	}
	
	public final void setContrast(float contrast) {
		points = new CurvePoint[4];
		points[0] = new CurvePoint(0, 0);
		// The point at (0.25, 0.25) on the diagonal, moved a distance of contrast / 10 off it.
		// Positive contrast darkens the shadows and lifts the highlights.
		points[1] = new CurvePoint().setFromRotated(.25f, -contrast/10f);
		points[2] = new CurvePoint().setFromRotated(.75f, contrast/10f);
		points[3] = new CurvePoint(1, 1);
	}
	
	/**
	 * Builds an int[] that maps a byte value in the converted range to a new value. Use this in ImageKernels
	 * and similar image converting things.
	 */
	public final int[] buildLookupTable() {
		int[] table = new int[256];
		List<CurvePoint> bezierPoints = new ArrayList<CurvePoint>();
		addCurvePoints(bezierPoints);
		// -1 marks entries that no sample reached.
		Arrays.fill(table, -1);
		
		// Now the curve points have x and y value between 0 and 1.
		// Scale them by 255 and assign them to the lookup table.
		for (CurvePoint point : bezierPoints) {
			// Truncation can map several samples to one entry. The later sample wins.
			int x = (int)(point.x * 255);
			if (x < 0) {
				x = 0;
			}
			else if (x > 255) {
				x = 255;
			}
			
			int y = (int)(point.y * 255);
			if (y < 0) {
				y = 0;
			}
			else if (y > 255) {
				y = 255;
			}
			
			table[x] = y;
		}
		
		// Finally, fill every entry that was not set above with the last value set before it (or zero).
		int last = 0;
		// Gaps take the previous value, and leading gaps take 0.
		for (int i = 0; i < 256; i++) {
			if (table[i] < 0) {
				table[i] = last;
			} else {
				last = table[i];
			}
		}
		
		return table;
	}
	
	private void addCurvePoints(List<CurvePoint> contourPoints) {
		// Solves c[i-1] + 4c[i] + c[i+1] = 6p[i] with fixed end points, so the spline passes
		// through every point. With three points this gives c[1] = (6p[1] - p[0] - p[2]) / 4.
		// Larger cases use a forward and backward tridiagonal sweep.
		if (points.length == 3) {
			this.controlPoints = new CurvePoint[3];
			controlPoints[0] = points[0].copy();
			controlPoints[1] = points[1].copy().scale(6f).subtract(points[0]).subtract(points[2]).scale(0.25f);
			controlPoints[2] = points[2].copy();
		} else if (points.length > 3) {
			this.controlPoints = new CurvePoint[points.length];
			float[] d = new float[points.length];
			float[] s = new float[points.length];
			float[] r = new float[points.length];
			
			for (int i = 0; i < points.length; i++) {
				controlPoints[i] = points[i].copy();
				d[i] = 4;
				s[i] = 1;
				r[i] = 1;
			}
			
			controlPoints[1].scale(6f).subtract(controlPoints[0]);
			controlPoints[points.length - 2].scale(6f).subtract(controlPoints[points.length - 1]);
			for (int i = 2; i < points.length - 2; i++) {
				controlPoints[i].scale(6f);
			}
			
			// Forward pass.
			for (int i = 2; i < points.length - 1; i++) {
				s[i] = s[i] / d[i - 1];
				d[i] = d[i] - s[i] * r[i - 1];
				controlPoints[i].addScaled(controlPoints[i - 1], -s[i]);
			}
			
			// Backward pass.
			controlPoints[points.length - 2] = controlPoints[points.length - 2].scale(1f / d[points.length - 2]);
			for (int i = points.length - 3; i > 0; i--) {
				controlPoints[i].addScaled(controlPoints[i + 1], -r[i]).scale(1f / d[i]);
			}
		}
		
		for (int i = 0; i < controlPoints.length - 1; i++) {
			// Bezier control points a and b between two neighbouring curve points.
			CurvePoint a = controlPoints[i].copy().scale(0.6666667f).addScaled(controlPoints[i + 1], 0.33333334f);
			CurvePoint b = controlPoints[i].copy().scale(0.33333334f).addScaled(controlPoints[i + 1], 0.6666667f);
			int frames;

			if (indexByX) {
					// The segment length in samples, e.g. 0 to 0.5 gives 128. It is forced
					// positive and at least 1 below.
					frames = (int)((points[i + 1].x - points[i].x) / sampleStep);
			} else {
					frames = (int)((points[i + 1].y - points[i].y) / sampleStep);
			}
						
			if (frames == 0) {
				frames = 1;
			}
			
			// Interpolate
			if (frames < 0) {
				frames = -frames;
			}
			// j stops before frames, so each segment's end point comes from the start of the next
			// segment.
			for (int j = 0; j < frames; j++) {
				float t = (float)j / (float)frames;
				CurvePoint p = points[i].copy().scale((1 - t) * (1 - t) * (1 - t)).
					addScaled(a, 3 * (1 - t) * (1 - t) * t).
					addScaled(b, 3 * (1 - t) * t * t).
					addScaled(points[i + 1], t * t * t);
				
				contourPoints.add(p);
			}
		}
		contourPoints.add(points[points.length - 1].copy());
	}
	
	/**
	 * The operations change this point in place and return it for chaining. Use copy() first to
	 * keep the original.
	 */
	public final static class CurvePoint {
		public float x = 0;
		public float y = 0;
		
		public CurvePoint() {
		}
		
		public CurvePoint(float x, float y) {
			super();
			this.x = x;
			this.y = y;
		}
		
		public final CurvePoint scale(float s) {
			x *= s;
			y *= s;
			return this;
		}
		
		public final CurvePoint addScaled(CurvePoint p, float s) {
			x += s * p.x;
			y += s * p.y;
			return this;
		}
		
		public final CurvePoint subtract(CurvePoint p) {
			x -= p.x;
			y -= p.y;
			return this;
		}

		public final CurvePoint copy() {
			return new CurvePoint(x, y);
		}
		
		public final CurvePoint setFromRotated(float x, float y) {
			// Adds a perpendicular offset of length y to the diagonal point (x, x).
			this.x = x - y / (float)Math.sqrt(2);
			this.y = x + y / (float)Math.sqrt(2);
			return this;
		}
	}
}
