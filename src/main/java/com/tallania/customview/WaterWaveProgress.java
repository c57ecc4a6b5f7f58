/*
 * Draws a round water gauge. setProgress and set剩余流量 store their values, refresh the accessibility
 * description and request a redraw. onDraw paints a pale disc, then a sine-edged water body
 * clipped to the circle at the progress level, then a ring and the texts. Each onDraw also
 * advances waveOffset, so the redraws started by startWave() through WaveRefreshHandler make the
 * wave travel.
 */
package com.tallania.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with water up to progress per cent. The water's surface is a sine wave that
 * moves a step on each redraw; WaveRefreshHandler redraws it every 100 ms once startWave() runs.
 */
public class WaterWaveProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path circlePath = new Path();
	private final Path wavePath = new Path();
	private final WaveRefreshHandler refreshHandler = new WaveRefreshHandler(this);
	private float progress;
	private boolean showProgress;
	private String remaining = "";
	/**
	 * Grows by size/40 on every draw and is never reset; only its place within one wave period
	 * changes the picture.
	 */
	private float waveOffset;

	public WaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	/** Per cent from 0 to 100. */
	public void setProgress(float progress) {
		// Clamped, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0f, Math.min(100f, progress));
		updateDescription();
	}

	/** The remaining amount, shown under the per cent. */
	public void set剩余流量(String remaining) {
		this.remaining = remaining;
		updateDescription();
	}

	private void updateDescription() {
		// The cast truncates toward zero, so 42.9 reads as "42% " followed by the remaining text.
		setContentDescription((int) progress + "% " + remaining);
		invalidate();
	}

	public void startWave() {
		// Hands message 0 to the handler, which starts the redraw loop in WaveRefreshHandler.
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side sets the size, so the circle fits a view that is not square and stays
		// centred.
		float size = Math.min(getWidth(), getHeight());
		float radius = size / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFE3F2FD);
		canvas.drawCircle(cx, cy, radius, paint);

		// The save/restore pair limits the circular clip to the water, so the ring and texts drawn
		// afterwards are not clipped.
		canvas.save();
		circlePath.reset();
		circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(circlePath);
		// Water top in pixels: 0 % gives the circle's bottom and 100 % its top; with size 200 and
		// 25 %, level = cy + 100 − 50 = cy + 50.
		float level = cy + radius - size * progress / 100f;
		wavePath.reset();
		wavePath.moveTo(cx - radius, cy + radius);
		// Samples every 4 pixels. One sine period spans the whole diameter, and the crest height
		// is size/30, about 6.7 pixels at size 200.
		for (float x = cx - radius; x <= cx + radius; x += 4f) {
			double angle = (x + waveOffset) * 2 * Math.PI / size;
			wavePath.lineTo(x, level + (float) Math.sin(angle) * size / 30f);
		}
		// Closing along the bottom edge makes a filled shape, and the clip trims its corners to
		// the circle.
		wavePath.lineTo(cx + radius, cy + radius);
		wavePath.close();
		paint.setColor(0xFF64B5F6);
		canvas.drawPath(wavePath, paint);
		canvas.restore();
		// A step of size/40 per draw means 40 draws move the wave by one full period.
		waveOffset += size / 40f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
		paint.setColor(0xFF1565C0);
		// Inset by half the 4-pixel stroke so the ring stays inside the view.
		canvas.drawCircle(cx, cy, radius - 2f, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF0D47A1);
		paint.setTextAlign(Paint.Align.CENTER);
		if (showProgress) {
			paint.setTextSize(size / 5f);
			// The text's baseline sits on the centre, so the figures appear just above it.
			canvas.drawText((int) progress + "%", cx, cy, paint);
		}
		paint.setTextSize(size / 12f);
		canvas.drawText(remaining, cx, cy + size / 6f, paint);
	}
}
