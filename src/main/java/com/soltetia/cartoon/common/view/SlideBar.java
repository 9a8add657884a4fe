/*
 * A vertical index bar that draws the LETTERS entries in equal slots down its height. It turns
 * each touch's Y position into a slot index. When the touched slot changes to a valid one, it
 * notifies the listener, updates the optional hint TextView and redraws with that letter
 * highlighted. selectedIndex is shared between touch handling and onDraw. Lifting the finger
 * clears it and hides the hint. The "0" entry takes up a slot but is never drawn.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltetia.cartoon.base.ManhuarenApplication;

/**
 * 边栏的自定义view
 */
public class SlideBar extends View {
	// 列表字母列表
	public static String[] LETTERS = new String[] { "0", "+",
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	// 触摸事件
	private OnTouchingLetterChangedListener listener;
	
	//用户滑动时提示的字母
	private TextView letterHint;
	// 当前选中的字母位置
	private int selectedIndex = -1;
	// 画笔
	private Paint paint = new Paint();

	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("deprecation")
	public SlideBar(Context context) {
		super(context);
	}

	/** 
      * 将图片拉伸到指定尺寸 
      * @param bmp － 要拉伸图片 
      * @param w   － 伸缩后宽度 
      * @param h   － 伸缩后高度 
      * @return 拉伸后的图片
      */  
	public static Bitmap scaleBitmap(Bitmap bmp, int w, int h){
	    // The scale factors are target size over source size. For example, 100x50 scaled to
	    // 200x200 gives x 2.0 and y 4.0, drawn with filtering on.
	    int srcWidth=bmp.getWidth();
	    int srcHeight=bmp.getHeight();
	      
	    Matrix m=new Matrix();
	    m.postScale((float)w/srcWidth, (float)h/srcHeight);
	    return Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, m, true);
	}  
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();

		int oldSelected = selectedIndex;
		OnTouchingLetterChangedListener listener = this.listener;
		// Maps Y proportionally onto the 29 entries. With height 580 and y=45: 45/580*29 = 2.25,
		// which truncates to 2, giving "A". A Y below the view gives 29 or more, and the range
		// check below rejects it.
		int letterIndex = (int) (y / getHeight() * LETTERS.length);
		switch (action) {
		// On release, the highlight is cleared so onDraw shows every letter in the normal color,
		// and the hint is hidden.
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(new ColorDrawable(0x00000000));
			selectedIndex = -1;
			invalidate();
			if (letterHint != null){
				letterHint.setVisibility(View.INVISIBLE);
			}
			break;

		// Down, move and cancel all land here. The callback only fires when the slot changes, so
		// moving within one letter's band does not repeat it.
		default:
			setBackgroundColor( 0 );
			if (oldSelected != letterIndex && letterIndex >=0 && letterIndex < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[letterIndex]);
				}
				
				if (letterHint != null){
					letterHint.setText(LETTERS[letterIndex]);
					letterHint.setVisibility(View.VISIBLE);
				}
				selectedIndex = letterIndex;
				invalidate();
			}
			break;
		}
		// The view always consumes the event, so it keeps receiving the rest of the gesture.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// Integer division, so 580/29 gives 20 and any leftover pixels stay empty at the bottom.
		int singleHeight = height / LETTERS.length;// 获取每一个字母的高度

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.parseColor("#2dbcff"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);

			paint.setTextSize(ManhuarenApplication.dpToPxInt(10));
			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#000000"));
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i. With singleHeight 20, slot 2 draws at
			// y=60.
			float yPos = singleHeight * i + singleHeight;
			if(!LETTERS[i].equals("0")){
				canvas.drawText(LETTERS[i], xPos, yPos, paint);
			}

			// The reset stops the selected black, fake-bold style carrying over to later letters.
			// Every property is set again at the top of the loop.
			paint.reset();// 重置画笔
		}

	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Optional: while it is null, touches only notify the listener.
	 */
	public void setTextView(TextView letterHint){
		this.letterHint = letterHint;
	}

	/**
	 * Receives the LETTERS entry that was just touched.
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
