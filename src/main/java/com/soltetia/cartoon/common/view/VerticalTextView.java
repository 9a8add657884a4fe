/*
 * Cycles a list of strings through a TextSwitcher, sliding each new line up into view on a timer.
 * A Handler drives the cycle: startScroll queues a switch message, each switch shows the next text
 * and queues another after the still time, and stopScroll queues a cancel that drops the pending
 * switch. Taps on the shown text report its index in the list to an optional listener.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.mangax.pay.R;

import java.util.ArrayList;

public class VerticalTextView extends TextSwitcher implements
        ViewSwitcher.ViewFactory {
    private static final int MSG_SWITCH = 0;
    private static final int MSG_CANCEL = 1;

    private Context context;
    /**
     * Field initialisers run before the constructor body, so the views that setFactory builds in
     * the constructor already see these values.
     */
    private float textSize = ManhuarenApplication.getInstance().getResources()
            .getDimension(R.dimen.text_size_12);
    private int textPadding = 0;
    private int textColor = ManhuarenApplication.getInstance().getResources()
            .getColor(com.manga.mangaxan.R.color.color_cr_2);

    private Handler handler;
    private ArrayList<String> texts;
    private int currentIndex = 0;
    private OnTextClickListener listener;

    public VerticalTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Only views made later by makeView pick these up; the two views the switcher creates when
     * setFactory runs in the constructor keep their old style.
     */
    public void setTextStyle(float textSize, int textPadding, int textColor) {
        this.textSize = textSize;
        this.textPadding = textPadding;
        this.textColor = textColor;
    }

    /**
     * 开启滚动
     */
    public void startScroll() {
        handler.removeMessages(MSG_CANCEL);
        handler.removeMessages(MSG_SWITCH);
        // Pending messages are cleared first so repeated calls do not start parallel cycles; the
        // first switch always waits 3000 ms, later ones the still time.
        handler.sendEmptyMessageDelayed(MSG_SWITCH, 3000);
    }

    @Override
    public View makeView() {
        final TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setMaxLines(1);
        tv.setPadding(textPadding, textPadding, (int) ManhuarenApplication.getInstance().getResources()
                .getDimension(R.dimen.space_30), textPadding);
        tv.setTextColor(textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setClickable(true);
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null && texts.size() > 0 && currentIndex != -1) {
                    // With three texts and currentIndex 4, the listener receives 1, the position
                    // of the text on screen.
                    listener.onItemClick(currentIndex % texts.size());
                }
            }
        });
        return tv;
    }

    /**
     * 设置字幕出入动画时间，默认为300ms
     *
     * @param outAnimTime 时间
     */
    public void setAnimTime(long outAnimTime) {
        // The time value doubles as the slide distance in pixels: 300 moves the new text in from
        // 300 px below and the old one out to 300 px above, both over 300 ms.
        TranslateAnimation in = new TranslateAnimation(0.0f, 0.0f, outAnimTime, 0.0f);
        in.setDuration(outAnimTime);
        in.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -outAnimTime);
        out.setDuration(outAnimTime);
        out.setInterpolator(new AccelerateInterpolator());
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置需要轮播的字幕
     *
     * @param textList 字幕
     */
    public void setTextList(ArrayList<String> textList) {
        // The list is copied, not kept; the first text is shown at once, and an empty list leaves
        // the current text on screen.
        texts.clear();
        texts.addAll(textList);
        currentIndex = 0;
        if (texts.size() > 0) {
            setText(texts.get(currentIndex % texts.size()));
        }
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        texts = new ArrayList<String>();
        // context must be set before setFactory calls makeView, and setTextStillTime then creates
        // the handler that startScroll and stopScroll use.
        setFactory(this);
        setTextStillTime(3000);
        setAnimTime(300);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        handler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * 设置单个字幕的点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }


    /**
     * 设置字幕停顿时间，默认为3000ms
     *
     * @param textStillTime 时间
     */
    public void setTextStillTime(final long textStillTime) {
        // Each call replaces the handler, so startScroll and stopScroll reach only the newest one;
        // the no-argument Handler constructor binds it to the constructing thread's Looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SWITCH:
                        if (texts.size() > 0) {
                            currentIndex++;
                            setText(texts.get(currentIndex % texts.size()));
                        }
                        // Rescheduled even when the list is empty, so the cycle keeps ticking
                        // until cancelled.
                        handler.sendEmptyMessageDelayed(MSG_SWITCH, textStillTime);
                        break;
                    case MSG_CANCEL:
                        handler.removeMessages(MSG_SWITCH);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 点击监听
     */
    public interface OnTextClickListener {
        void onItemClick(int position);
    }
}
