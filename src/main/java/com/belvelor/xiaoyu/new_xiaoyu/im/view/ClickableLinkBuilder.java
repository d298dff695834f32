/*
 * Turns chat text into a SpannableStringBuilder in which links become blue, underlined, clickable
 * spans and emoji codes in the other text become image spans. A link is any match of urlPattern,
 * whose scheme is http, https, ftp or liaoyu. linkify is the entry point. It clears the parallel
 * urls and ranges lists, splits off any leading part that ends with existing clickable spans, and
 * records each match's text and offsets. buildLinkedText then assembles a new builder from those
 * lists, so the lists must be filled before it runs. A click on a link goes through
 * dispatchLinkClick to openLink, which picks an in-app uri handler or the web browser screen.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.belvelor.xiaoyu.MyApplication;
import com.belvelor.xiaoyu.WebBrowserActivity;
import com.belvelor.xiaoyu.new_xiaoyu.utils.emoji.EmojiManager;
import com.belvelor.xiaoyu.utils.CommonUtils;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds text with clickable, underlined links and emoji image spans.
 */
class ClickableLinkBuilder extends SpannableStringBuilder {
    /**
     * Text of each link match in the order found; entry i belongs with entry i of ranges.
     */
    LinkedList<String> urls;
    /**
     * Half-open offsets of each match within the text that was searched, which is the input after
     * any existing clickable spans, not the full input.
     */
    LinkedList<LinkRange> ranges;
    Matcher urlMatcher;
    private String urlRegex = "" +
            "(https?|ftp|liaoyu)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

    Pattern urlPattern = Pattern.compile(urlRegex);
    /**
     * Spans do not grow when text is inserted at their edges.
     */
    int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    /**
     * Returns null when EmojiManager has no drawable for the code; otherwise scales the bounds,
     * e.g. a 64x64 drawable at 0.6 becomes 38x38 because 38.4 is truncated.
     */
    private static Drawable loadEmojiDrawable(String group, float scale) {
        Drawable drawable = EmojiManager.getEmojiDrawable(MyApplication.getInstance(),  group);
        if (drawable != null) {
            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale), (int) (drawable.getIntrinsicHeight() * scale));
        }
        return drawable;
    }
    /**
     * Copies c and, as SpannableStringBuilder does for Spanned input, its spans; c must not be
     * null because its length is read.
     */
    public ClickableLinkBuilder(CharSequence c) {
        super(c,0,c.length());
        urls = new LinkedList<>();
        ranges = new LinkedList<>();
    }

    public ClickableLinkBuilder() {
        super("");
        urls = new LinkedList<>();
        ranges = new LinkedList<>();
    }

    class LinkRange {
        public int start;
        public int end;
    }

    /**
     * Returns a new builder: aboveLinkedText copied as it is, then belowLinkedText rebuilt from
     * urls and ranges, which must index into belowLinkedText in ascending, non-overlapping order,
     * as successive regex finds give.
     */
    private ClickableLinkBuilder buildLinkedText(CharSequence aboveLinkedText, CharSequence belowLinkedText) {
        ClickableLinkBuilder result = null;

        if (aboveLinkedText != null) {
            result = new ClickableLinkBuilder(aboveLinkedText);
        } else {
            result = new ClickableLinkBuilder();
        }

        if (urls.size() > 0) {
            if (urls.size() == 1) {
                result.append(withEmoji(belowLinkedText.toString().substring(0, ranges.get(0).start)));
                final String url = urls.get(0);
                // Offsets are taken from result after the earlier appends, so they include the
                // prefix, e.g. a prefix of 5 chars plus the gap "go " puts the link at 8.
                final int start = result.length();
                result.append(url, new UnderlineSpan(), spanFlags);
                final int end = result.length();
                // A regex match is never empty, so end > start holds for every link appended here.
                if (start >= 0 && end > 0 && end > start) {
                    result.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The click opens the url taken when this link was built.
                            dispatchLinkClick(ClickableLinkBuilder.this, url);
                        }
                    }, start, end, spanFlags);
                    result.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, spanFlags);
                }
                // Everything after the only link, up to the end of the text.
                result.append(withEmoji(belowLinkedText.toString().substring(ranges.get(0).end)));
            } else {
                for (int i = 0; i < urls.size(); i++) {
                    if (i == 0) {
                        result.append(withEmoji(belowLinkedText.toString().substring(0, ranges.get(0).start)));
                    }

                    // This branch and the one below are exclusive, so exactly one runs on each
                    // pass.
                    if (i == urls.size() - 1) {
                        final int start = result.length();
                        result.append(urls.get(i), new UnderlineSpan(), spanFlags);
                        final int end = result.length();
                        final String link = urls.get(i);
                        if (start >= 0 && end > 0 && end > start) {
                            result.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    dispatchLinkClick(ClickableLinkBuilder.this, link);
                                }
                            }, start, end, spanFlags);
                            result.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, spanFlags);
                        }
                        result.append(withEmoji(belowLinkedText.toString().substring(ranges.get(i).end)));
                    }

                    if (i != urls.size() - 1) {
                        final int start = result.length();
                        result.append(urls.get(i), new UnderlineSpan(), spanFlags);
                        final int end = result.length();
                        final String link = urls.get(i);
                        if (start >= 0 && end > 0 && end > start) {
                            result.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    dispatchLinkClick(ClickableLinkBuilder.this, link);
                                }
                            }, start, end, spanFlags);
                            result.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, spanFlags);
                        }
                        result.append(withEmoji(belowLinkedText.toString().substring(ranges.get(i).end, ranges.get(i + 1).start)));
                    }
                }
            }
        } else {
            // Without links the whole text gets its emoji image spans; with links, the text around them.
            result.append(withEmoji(belowLinkedText.toString()));
        }
        return result;
    }

    /**
     * The liaoyu scheme is handled inside the app; every other link opens in WebBrowserActivity
     * with the url as the "url" extra, and both paths start from the application's current
     * activity.
     */
    private void openLink(String url){
        if(url.startsWith("liaoyu")){
            CommonUtils.openUri(MyApplication.getInstance().getCurrentActivity(),CommonUtils.bindSrcToUri(url,""));
        } else {
            Intent intent = new Intent();
            intent.setClass(MyApplication.getInstance().getCurrentActivity(), WebBrowserActivity.class);
            intent.putExtra("url", url);
            MyApplication.getInstance().getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * The click spans pass ClickableLinkBuilder.this, which is the builder that ran linkify, not
     * the result builder holding the span.
     */
    static void dispatchLinkClick(ClickableLinkBuilder builder, String url) {
        builder.openLink(url);
    }

    /** The chat's emoji size and alignment, for the plain text around and without links. */
    private static SpannableString withEmoji(String text) {
        return toEmojiSpannable(text, 0.6f, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * Null or empty text becomes an empty SpannableString; each emoji-pattern match whose drawable
     * loads gets an ImageSpan, and codes without a drawable stay as text. Flag 33 equals
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the same as spanFlags.
     */
    private static SpannableString toEmojiSpannable(String text, float emotionSize, int align) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        Matcher localMatcher = EmojiManager.getEmojiPattern().matcher(text);
        while (localMatcher.find()) {
            int i = localMatcher.start();
            int j = localMatcher.end();
            Drawable localDrawable = loadEmojiDrawable( text.substring(i, j), emotionSize);
            if (localDrawable != null) {
                ImageSpan localImageSpan = new ImageSpan(localDrawable, align);
                spannableString.setSpan(localImageSpan, i, j, 33);
            }
        }
        return spannableString;
    }

    /**
     * The span covers exactly the appended text: at length 10, appending "abc" spans 10 to 13.
     * Null text adds nothing and sets no span.
     */
    @Override
    public ClickableLinkBuilder append(CharSequence text, Object what, int flags) {
        if (text == null)
            return this;

        int start = length();
        append(text);
        setSpan(what, start, length(), flags);

        return this;
    }

    /**
     * Returns a new builder rather than this one; clearing the lists first keeps matches from an
     * earlier call out of this result.
     */
    public ClickableLinkBuilder linkify(CharSequence textString) {
        urls.clear();
        ranges.clear();

        if (textString == null) {
            textString = "";
        }
        ClickableLinkBuilder builder = new ClickableLinkBuilder(textString);
        // The copy keeps the input's spans, so clickable spans already in the text are found here.
        ClickableSpan spans[] = builder.getSpans(0, textString.length(), ClickableSpan.class);
        int spanStart = 0, spanEnd = 0;
        CharSequence aboveLinkedText = null;
        if (spans.length > 0) {
            // After the loop, spanEnd is the end of the last span in the array returned by
            // getSpans.
            for (ClickableSpan span : spans) {
                spanStart = builder.getSpanStart(spans[0]);
                spanEnd = builder.getSpanEnd(span);
            }
            // The text up to the end of the existing clickable spans becomes the prefix; links are searched after it
            CharSequence belowLinkedText = textString.subSequence(spanEnd, textString.length());
            // The prefix keeps its original spans and is not searched for links or emoji.
            aboveLinkedText = textString.subSequence(0, spanEnd);
            textString = belowLinkedText;
        }

        urlMatcher = urlPattern.matcher(textString);
        while (urlMatcher.find()) {
            LinkRange range = new LinkRange();
            range.start = urlMatcher.start();
            range.end = urlMatcher.end();
            urls.add(urlMatcher.group());
            ranges.add(range);
        }

        // Offsets in ranges refer to textString, which by now is only the part after the prefix.
        builder = buildLinkedText(aboveLinkedText, textString);

        return builder;
    }

    /**
     * Ignores null and inserts at the end through replace, so both append overloads of this class
     * end up here.
     */
    @Override
    public SpannableStringBuilder append(CharSequence text) {
        if (text == null)
            return this;

        int length = length();
        return replace(length, length, text, 0, text.length());
    }

}
