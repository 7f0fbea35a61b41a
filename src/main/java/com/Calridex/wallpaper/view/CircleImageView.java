/*
 * Reads border_width (default 0) and border_color (default black) from XML. When the drawable is a
 * BitmapDrawable, onDraw replaces ImageView's drawing: a BitmapShader, scaled and centred by
 * shaderMatrix, fills a circle whose radius is half the shorter side less the border, and a
 * stroked circle draws the ring. Any other drawable gets the normal ImageView drawing. The setters
 * only store the value and invalidate, so a change shows on the next draw.
 */
package com.Calridex.wallpaper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.Calridex.wallpaper.R;

/**
 * ImageView that draws its bitmap centre-cropped in a circle, inside a ring of border_width
 * in border_color.
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	/**
	 * The paints and the matrix are reused on every draw; only the shader is replaced each time.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		// Recycling returns the TypedArray to the system pool, so it must not be read afterwards.
		a.recycle();
		// STROKE makes drawCircle draw only an outline, centred on the given radius.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			// A BitmapDrawable that holds no bitmap draws nothing.
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200x300 view gives radius 100 centred at (100, 150).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		float inner = radius - borderWidth;

		// centre-crop the bitmap onto the inner circle
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		// Example: inner 90 and a 300x200 bitmap give scale max(180/300, 180/200) = 0.9, so the
		// bitmap becomes 270x180 and covers the 180-wide circle, with 45 px cropped on each side.
		shaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap's centre onto (cx, cy); in the example above, 270 px wide at cx
		// 100 starts at x -35.
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats the edge pixels wherever the circle would reach past the bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, bitmapPaint);

		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so radius - borderWidth/2 puts the ring between
			// inner and the view's edge: radius 100 and width 10 give a ring from 90 to 100.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
