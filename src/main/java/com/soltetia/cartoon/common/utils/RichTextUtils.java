/*
 * Turns bracketed JSON tags in text into styled, clickable spans, and writes such tags when a
 * mention or link is inserted into an EditText. buildRichText finds a tag and parses it into a
 * ContentParserBean. It then swaps the tag for a mention span or a link span (icon plus title) and
 * restarts on the edited text, until no further tag is replaced. The public wrappers differ only
 * in colour or in supplying a listener that navigates by tag type. createTouchListener routes taps
 * to the ClickableSpans, and CenteredImageSpan draws the link icon centred on its line.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.common.impl.ContentParseListener;
import com.soltetia.cartoon.entity.ContentParserEntity;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {
    /**
     * 提及类型
     */
    public static final String MENTION_TYPE = "mention";
    /**
     * 链接类型
     */
    public static final String LINK_TYPE = "link";
    private static final String LINK_COLOR = "";
    private static final String EMPTY_PREFIX_B = "";
    private static final String EMPTY_PREFIX_C = "";

    /**
     * 构建富文本
     *
     * @param content
     * @param listener
     * @return CharSequence
     */
    public static SpannableStringBuilder buildRichText(CharSequence content, final ContentParseListener listener, final String linkColor) {
        // Null content gives null; otherwise the result starts as a SpannableStringBuilder copy of
        // content, so spans already present are kept when no tag is replaced.
        if (content == null) {
            return null;
        }
        final SpannableStringBuilder spannableResult = new SpannableStringBuilder(content);
        Pattern guidPattern = Pattern.compile("");
        // Matching runs over the original content while edits go to spannableResult; the two stay
        // aligned only until the first replace, so every branch that edits returns through a fresh
        // call instead of continuing this loop.
        Matcher guidPatternMatcher = guidPattern.matcher(content);
        while (guidPatternMatcher.find()) {
            String matchStr = guidPatternMatcher.group();
            // The tag pattern is hidden text (blank here): its empty matches are no tags.
            if (matchStr.length() < 2) continue;
            // Drops the first and last characters, the brackets that toTagString and insertRichTag
            // wrap around the JSON object.
            matchStr = matchStr.substring(1, matchStr.length() - 1);
            matchStr = matchStr.replaceAll("", "type");
            final ContentParserBean bean = FastJsonTools.fromJson(matchStr, ContentParserBean.class);
            // A tag that does not parse is deleted and parsing restarts, so one bad tag does not
            // stop later tags from being handled.
            if (bean == null) {
                spannableResult.replace(guidPatternMatcher.start(), guidPatternMatcher.end(), "");
                return buildRichTextWithDefault(spannableResult, listener);
            }
            // A tag whose type is neither mention nor link stays in the text unchanged, and the
            // loop moves to the next match because nothing was edited.
            if (CommonUtils.isEmpty(bean.getType()) || !MENTION_TYPE.equals(bean.getType())) {
                if (CommonUtils.isEmpty(bean.getType()) || !LINK_TYPE.equals(bean.getType())) {
                    continue;
                }
                /****************链接格式***********************************/
                final String uri = bean.getUri();
                String displayText;
                if (!CommonUtils.isEmpty(bean.getText())) {
                    // The two leading spaces are covered by the icon span, and the clickable span
                    // starts at index 2. Example: text "Guide" gives "  Guide", with the icon over
                    // 0..2 and the click span over 2..7, so tapping the icon itself does nothing.
                    displayText = "  " + bean.getText();
                } else {
                    // With no title, the default string from resources is used and the icon covers
                    // its first two characters.
                    displayText = ManhuarenApplication.getInstance().getString(R.string.str_url_title_def);
                }
                //构建ImageSpan添加到文字前
                final SpannableString linkSpanStr = new SpannableString(displayText);
                CenteredImageSpan imageSpan = new CenteredImageSpan(ManhuarenApplication.getInstance(), R.mipmap.icon_content_url_small);
                linkSpanStr.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan linkClickSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor(linkColor));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // A click reaches the listener only when one is set and the tag carried a
                        // uri; the entity is built from the whole bean.
                        if (listener != null && uri != null) {
                            ContentParserEntity entity = new ContentParserEntity(bean);
                            listener.onContentParsed(entity);
                        }
                    }
                };
                linkSpanStr.setSpan(linkClickSpan, 2, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int replaceStart = guidPatternMatcher.start();
                int replaceEnd = guidPatternMatcher.end();
                // Each call replaces one tag and then restarts on the edited builder through
                // buildRichTextWithDefault, so text with n tags takes n+1 nested calls.
                spannableResult.replace(replaceStart, replaceEnd, linkSpanStr);
                return buildRichTextWithDefault(spannableResult, listener);
                /****************链接格式结束***********************************/
            } else {
                /****************提及格式***********************************/
                final int userId = bean.getUserId();
                final String userName = CommonUtils.safeString(bean.getUserName());
                String displayText;
                // ignoreAtSymbol 0 shows the @ prefix and any other value omits it; both forms get
                // one space on each side. Example: user "Ann" gives " @Ann ", six characters, all
                // clickable.
                if (bean.getIgnoreAtSymbol() == 0) {
                    displayText = " @" + userName + " ";
                } else {
                    displayText = " " + userName + " ";
                }
                SpannableString replaceSpanStr = new SpannableString(displayText);
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor(linkColor));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Mention clicks are forwarded only for a positive userId, so a tag
                        // without an id renders styled but does nothing when tapped.
                        if (listener != null && userId > 0) {
                            ContentParserEntity entity = new ContentParserEntity(bean);
                            listener.onContentParsed(entity);
                        }
                    }
                };
                replaceSpanStr.setSpan(clickSpan, 0, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int replaceStart = guidPatternMatcher.start();
                int replaceEnd = guidPatternMatcher.end();
                spannableResult.replace(replaceStart, replaceEnd, replaceSpanStr);
                return buildRichTextWithDefault(spannableResult, listener);
                /****************提及格式结束***********************************/
            }
        }
        // Reached only when no match led to a replacement, i.e. no mention, link or unparseable
        // tag was found.
        return spannableResult;
    }


    /**
     * Appends a styled display title for the bean to the EditText and records, in a HashMap stored
     * as a view tag, the "[json]" tag string that title stands for: tag_detail_at for mentions,
     * tag_detail_url for links. The map is keyed by display title, so inserting the same title
     * twice keeps only the later tag.
     */
    public static void insertRichTag(EditText editText, ContentParserBean bean) {

        if (editText == null || bean == null) return;

        if (bean.getType().equals(MENTION_TYPE)) {
            String insertTitle = "@" + bean.getUserName();
            String insertContent = "[" + FastJsonTools.toJson(bean.toHashMap()) + "]";
            HashMap<String, String> at_users;
            if (editText.getTag(R.id.tag_detail_at) != null) {
                at_users = (HashMap<String, String>) editText.getTag(R.id.tag_detail_at);
            } else {
                at_users = new HashMap<>();
            }
            at_users.put(insertTitle, insertContent);
            editText.setTag(R.id.tag_detail_at, at_users);

            SpannableStringBuilder spannableStringReply = new SpannableStringBuilder(insertTitle);
            spannableStringReply.setSpan(new ForegroundColorSpan(Color.parseColor(LINK_COLOR)), 0, insertTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText places the cursor at the start, so the setSelection call after the branches
            // moves it to the end of the text.
            editText.setText(editText.getText().append(spannableStringReply));
        } else if (bean.getType().equals(LINK_TYPE)) {

            // Uses the same two-space lead as buildRichText, so the ImageSpan on 0..2 shows the
            // icon before the title; the map key includes those spaces.
            String insertTitle = "  " + bean.getText();

            String insertContent = "[" + FastJsonTools.toJson(bean.toHashMap()) + "]";
            HashMap<String, String> at_urls;
            if (editText.getTag(R.id.tag_detail_url) != null) {
                at_urls = (HashMap<String, String>) editText.getTag(R.id.tag_detail_url);
            } else {
                at_urls = new HashMap<>();
            }
            at_urls.put(insertTitle, insertContent);
            editText.setTag(R.id.tag_detail_url, at_urls);

            SpannableString spannableStr = new SpannableString(insertTitle);
            Drawable drawable = ManhuarenApplication.getInstance().getResources().getDrawable(R.mipmap.icon_content_url_small);
            // An ImageSpan built from a Drawable draws within the drawable's bounds, so the bounds
            // are set to the intrinsic size first; empty bounds would draw nothing.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableStr.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor(LINK_COLOR)), 0, insertTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            editText.setText(editText.getText().append(spannableStr));
        }
        editText.setSelection(editText.length());
    }

    /**
     * Same as buildRichText with EMPTY_PREFIX_B as the colour; buildRichText restarts through this
     * method after every replacement.
     */
    public static SpannableStringBuilder buildRichTextWithDefault(CharSequence content, final ContentParseListener listener) {
        return buildRichText(content, listener, EMPTY_PREFIX_B);
    }

    public static SpannableStringBuilder buildRichTextPlain(CharSequence content, final ContentParseListener listener) {
        return buildRichText(content, listener, "");
    }

    public static SpannableStringBuilder buildRichTextWithListener(CharSequence content, final ContentParseListener listener) {
        return buildRichText(content, listener, EMPTY_PREFIX_B);
    }

    /**
     * Supplies a listener that navigates by tag. A mention opens OtherHomeActivity with its value
     * parsed as an int user id; a non-numeric value throws NumberFormatException. A link with
     * displayType "0" opens the in-app web page, "1" sends an ACTION_VIEW intent to the system,
     * and "2" opens a module route. Any other display type does nothing.
     */
    public static SpannableStringBuilder buildRichTextWithNavigation(final Context context, CharSequence content) {
        return buildRichText(content, new ContentParseListener() {
            @Override
            public void onContentParsed(ContentParserEntity entity) {
                if (entity == null)
                    return;
                if (entity.getType() == null)
                    return;
                if (entity.getType().equals(RichTextUtils.MENTION_TYPE)) {
                    Intent intent = new Intent(context, OtherHomeActivity.class);
                    intent.putExtra("userId", Integer.parseInt(entity.getValue()));
                    context.startActivity(intent);
                } else if (entity.getType().equals(RichTextUtils.LINK_TYPE)) {
                    if (entity.getDisplayType().equals("0")) {
                        Intent intentWeb = new Intent(context, MHRWebActivity.class);
                        intentWeb.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                        intentWeb.putExtra("webAdUrl", entity.getValue());
                        context.startActivity(intentWeb);
                    } else if (entity.getDisplayType().equals("1")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(entity.getValue());
                        intent.setData(uri);
                        context.startActivity(intent);
                    } else if (entity.getDisplayType().equals("2")) {
                        RouteUtils2.openRoute(context, entity.getModuleRouteURL(), entity.getModuleRouteParams());
                    }
                }
            }
        }, EMPTY_PREFIX_B);
    }

    /**
     * Produces the "[json]" form that buildRichText parses after stripping the outer characters; a
     * null bean gives "".
     */
    public static String toTagString(ContentParserBean bean) {
        if (bean != null) {
            return "[" + FastJsonTools.toJson(bean.toHashMap()) + "]";
        }
        return "";
    }

    /**
     * Makes ClickableSpans in a TextView respond to taps by mapping the touch point to a character
     * offset, without needing a movement method on the view.
     */
    public static View.OnTouchListener createTouchListener() {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                // Any exception, such as a null Layout before the view has been laid out, is
                // swallowed and the touch counts as unhandled.
                try {
                    CharSequence text = ((TextView) v).getText();
                    Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                    TextView widget = (TextView) v;
                    if (widget == null)
                        return ret;
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Converts view coordinates to layout coordinates by removing padding and
                        // adding scroll. Example: a touch at x = 50 with 16 px total left padding
                        // and no scroll lands on layout x = 34.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();
                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        // A zero-width range at off returns the spans that cover the touched
                        // character.
                        ClickableSpan[] links = stext.getSpans(off, off, ClickableSpan.class);
                        if (links.length != 0) {
                            // DOWN on a span returns true, so the view keeps receiving the
                            // gesture, and only UP fires onClick, so one tap clicks once; touches
                            // off a span return false.
                            if (action == MotionEvent.ACTION_UP) {
                                links[0].onClick(widget);
                            }
                            ret = true;
                        }
                    }
                } catch (Exception ex) {
                }
                return ret;
            }

        };
    }


    /**
     * Applies the same colour and click rule as the link spans built inline in buildRichText: it
     * forwards to the listener only when the bean has a uri.
     */
    private static class LinkClickableSpan extends ClickableSpan {
        String linkColor;
        ContentParseListener clickListener;
        ContentParserBean contentBean;

        public LinkClickableSpan(String linkColor, ContentParseListener clickListener, ContentParserBean contentBean) {
            this.linkColor = linkColor;
            this.clickListener = clickListener;
            this.contentBean = contentBean;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null && contentBean.getUri() != null) {
                ContentParserEntity entity = new ContentParserEntity(contentBean);
                clickListener.onContentParsed(entity);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor(linkColor));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 垂直居中的ImageSpan
     */
    private static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            // Centres the drawable in the line box by offsetting it from top by half the free
            // space. Example: top 0, bottom 40 and a 20 px drawable give (40 - 0 - 20) / 2 + 0 =
            // 10.
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = (bottom - top
                    - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end, Paint.FontMetricsInt fm) {
            // Reports the drawable's right bound as the span width. When metrics are requested, it
            // sets ascent and descent so the line reserves the drawable's height, split around the
            // baseline by a quarter of the font height. Example: font top -30 and bottom 10 give
            // height 40, centerY 20 and quarter 10; a 24 px drawable then gets top 12 - 10 = 2 and
            // bottom 12 + 10 = 22, so ascent is -22 and descent is 2.
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                int centerY = fontHeight / 2;
                //这里改变居中的比例
                int quartyCenterY = centerY / 2;

                int top = drHeight / 2 - quartyCenterY;
                int bottom = drHeight / 2 + quartyCenterY;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

    }
}
