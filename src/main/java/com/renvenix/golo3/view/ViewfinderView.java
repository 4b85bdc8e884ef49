/*
 * Draws the scanning overlay on top of the camera preview: a mask around the framing rectangle
 * from CameraManager, four rotated corner images, a scan line that moves down through the frame,
 * and a prompt string below it. Each onDraw call reads the framing rectangle and shifts it up by
 * 100 pixels for drawing. It then either animates the scan line and schedules the next redraw of
 * just the frame area, or, while a result bitmap is held, shows that bitmap instead and stops
 * scheduling. drawViewfinder drops the result bitmap and restarts the animation.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.CameraManager;

/**
 * 这个view用于将相机捕获的预览了画面进行一些修饰处理（例如各种框），让扫描更美观～～
 */
public class ViewfinderView extends View {

	/** 刷新界面的时间 */
	private static final long ANIMATION_DELAY = 40L;
	/**
	 * Shared by the mask, the result bitmap and the prompt text; its color, alpha, size and
	 * typeface are reset on each use within onDraw.
	 */
	private final Paint paint;
	/** 中间滑动线的最顶端位置 */
	private int slideTop;
	/** 边框的上下坐标 */
	private int top;
	private int bottom;

	/**
	 * Screen density, read in the constructor and static, so the last constructed view sets it for
	 * all; it scales the prompt text size and its gap below the frame.
	 */
	private static float density;

	/** 扫描框外阴影的颜色 */
	private final int maskColor;
	private final int resultColor;

	private Bitmap resultBitmap;

	private Drawable lineDrawable;
	private Bitmap mCorner;

	/** 用于边角图片变换 */
	private Matrix mBitmapMatrix;
	private Matrix mRotationMatrix;
	private Matrix mTranslationMatrix;

	/**
	 * Set on the first draw that has a framing rectangle, so slideTop starts at the frame top once
	 * and then keeps its position across redraws.
	 */
	boolean isFirst;
	private static final int POINT_SIZE = 6;
	/** 字体大小（乘以屏幕密度） **/
	private static final int TEXT_SIZE = 16;
	/** 字体距离扫描框下面的距离 **/
	private static final int TEXT_PADDING_TOP = 30;

	/** 结果图片透明度 */
	private static final int CURRENT_POINT_OPACITY = 0xA0;

	public ViewfinderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化各种参数～
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources
				.getColor(com.renvenix.golo3.business.R.color.result_view);
		lineDrawable = resources.getDrawable(R.drawable.scan_line);

		mCorner = ((BitmapDrawable) (resources
				.getDrawable(R.drawable.corner))).getBitmap();

		mBitmapMatrix = new Matrix();
		mRotationMatrix = new Matrix();
		mTranslationMatrix = new Matrix();

		density = getResources().getDisplayMetrics().density;

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (CameraManager.getCameraManager() == null) {
			return;
		}

		// 中间的扫描框
		Rect frame = CameraManager.getCameraManager().getFramingRect();
		if (frame == null) {
			return;
		}
		// The frame is drawn 100 pixels above where CameraManager reports it; top and bottom carry
		// this shift into the mask, corners, scan line, text and redraw region, while left and
		// right are used as given.
		top = frame.top - 100;
		bottom = frame.bottom - 100;

		if (isFirst == false) {
			isFirst = true;
			slideTop = top;
		}

		// 获取屏幕的宽和高
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// 画出扫描框外面的阴影部分，共四个部分
		canvas.drawRect(0, 0, width, top, paint); // 上面
		// Side strips run from top to bottom + 1, and the right one starts at frame.right + 1, so
		// they meet the top and bottom strips without a gap.
		canvas.drawRect(0, top, frame.left, bottom + 1, paint); // 左边
		canvas.drawRect(frame.right + 1, top, width, bottom + 1, paint); // 右边
		canvas.drawRect(0, bottom + 1, width, height, paint);// 下面

		// 绘制扫描框4个角
		int cornerOffsetX = frame.width() * 16 / (360);
		int cornerOffsetY = frame.height() * 29 / (480);

		mRotationMatrix.setRotate(0.0f);
		mTranslationMatrix.setTranslate(frame.left + (cornerOffsetX),
				top + cornerOffsetY);
		// setConcat(translate, rotate) applies the rotation first, about the bitmap's origin, then
		// moves it into place, so one corner image serves all four corners at 0, 90, 180 and 270
		// degrees.
		mBitmapMatrix.setConcat(mTranslationMatrix, mRotationMatrix);
		canvas.drawBitmap(mCorner, mBitmapMatrix, null);

		mRotationMatrix.setRotate(90.0f);
		mTranslationMatrix.setTranslate(frame.right - (cornerOffsetX), top
				+ cornerOffsetY);
		mBitmapMatrix.setConcat(mTranslationMatrix, mRotationMatrix);
		canvas.drawBitmap(mCorner, mBitmapMatrix, null);

		mRotationMatrix.setRotate(180.0f);
		mTranslationMatrix.setTranslate(frame.right - (cornerOffsetX), bottom
				- cornerOffsetY);
		mBitmapMatrix.setConcat(mTranslationMatrix, mRotationMatrix);
		canvas.drawBitmap(mCorner, mBitmapMatrix, null);

		mRotationMatrix.setRotate(270.0f);
		mTranslationMatrix.setTranslate(frame.left + (cornerOffsetX), bottom
				- cornerOffsetY);
		mBitmapMatrix.setConcat(mTranslationMatrix, mRotationMatrix);
		canvas.drawBitmap(mCorner, mBitmapMatrix, null);

		if (resultBitmap != null) {
			// Draw the semi-transparent result bitmap over the scanning rectangle
			paint.setAlpha(CURRENT_POINT_OPACITY);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			// 移动扫描（Scan）线的位置
			slideTop += 10;
			if (slideTop >= bottom) {
				slideTop = top;
			}
			// 将扫描线移动到扫描框的位置并绘制出来
			Rect lineRect = new Rect();
			lineRect.left = frame.left;
			lineRect.right = frame.right;
			lineRect.top = slideTop;
			// The line is 18 pixels tall and spans the frame's full width.
			lineRect.bottom = slideTop + 18;
			lineDrawable.setBounds(lineRect);
			lineDrawable.draw(canvas);

			// 只刷新扫描框的内容，其他地方不刷新
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE,
					top - POINT_SIZE, frame.right + POINT_SIZE, bottom
							+ POINT_SIZE);
		}

		paint.setColor(Color.WHITE);
		paint.setTextSize(TEXT_SIZE * density);
		paint.setTypeface(Typeface.create("System", Typeface.BOLD));
		String text = getResources().getString(R.string.friends_scan_text);
		// Left offset that centers the text: with width 1080 and text measured at 400, (1080 -
		// 400) / 2 = 340; if the text is wider than the view the difference is negative and is
		// made positive below.
		int textWidth = (int) (width - paint.measureText(text)) / 2;
		textWidth = textWidth < 0 ? -textWidth : textWidth;

		// 定义文本信息
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TEXT_SIZE * density);
		// The layout gets width minus the offset so the text wraps instead of running past the
		// right edge.
		StaticLayout layout = new StaticLayout(text, textPaint, width
				- textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
		// 绘制扫描信息
		canvas.translate(textWidth, bottom + TEXT_PADDING_TOP * density);
		layout.draw(canvas);
	}

	public void drawViewfinder() {
		// The field is cleared before the bitmap is recycled so onDraw never draws a recycled
		// bitmap; invalidate then brings back the mask color and the self-rescheduling scan line.
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

}
