/*
 * RecyclerView decoration that reserves headerHeight above each position the HeaderProvider marks
 * as a header and defaultOffset above other rows; trailing footer rows keep the superclass offset.
 * onDraw paints a two-line header into each reserved gap. onDrawOver pins the current header at
 * the top and pushes it up as the next header arrives. Header text is split on spaces: the first
 * piece is drawn larger in black and the second smaller in grey. Header text is always requested
 * at position - 2, while isHeader is asked about the position itself.
 */
package app.notice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvelor.xiaoyu.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderProvider {
        /**
         * Returns true if the passed position is header.
         */
        boolean isHeader(int position);

        /**
         * Return text for the header.
         */
        String getHeaderText(int position);

    }

    public interface OverlayRenderer {
        void drawBeforeHeaders(Canvas canvas, RecyclerView parent, RecyclerView.State state);

        void drawAfterHeaders(Canvas canvas, RecyclerView parent, RecyclerView.State state);
    }


    private float textSize = -1f;
    private int headerHeight = -1;
    private int defaultOffset = 0;
    private Drawable headerBackground;
    private boolean hideStickyHeader = false;

    private TextPaint textPaint;
    private TextPaint secondaryTextPaint;
    private Paint backgroundPaint;
    private Paint.FontMetrics fontMetrics;

    private HeaderProvider headerProvider;
    private OverlayRenderer overlayRenderer;

    private int footerCount;
    private float textPadding;

    private Context context;


    /**
     * headerHeight is raised to at least textSize: height 40 with textSize 48 gives 48.
     */
    public StickyHeaderDecoration(Context context, int defaultOffset, int headerHeight, float textSize) {
        this.defaultOffset = defaultOffset;
        this.headerHeight = headerHeight;
        this.textSize = textSize;
        this.context = context;
        this.headerHeight = (int) Math.max(headerHeight, textSize);
        initPaints();
    }

    /**
     * When a header background drawable is set, the background rectangle starts lower by that
     * drawable's intrinsic height.
     */
    private void drawHeader(Canvas c, String text, int left, int top, int right, int bottom) {
        if (headerBackground == null) {
            c.drawRect(left, top, right, bottom, backgroundPaint);
        } else {
            c.drawRect(left, top + headerBackground.getIntrinsicHeight(), right, bottom, backgroundPaint);
        }
        drawHeaderText(c, text, left, top, right, bottom);
    }

    private void drawHeaderText(Canvas c, String text, int left, int top, int right, int bottom) {
        float textOffsetX = left + textPadding;
        float extraOffsetY = fontMetrics.descent;

        if (text.length() > 0) {
            String[] mText = text.split(" ");
            // Both baselines are computed from bottom using integer quarters of headerHeight. With
            // headerHeight 100 and text height 20, the first line sits at bottom - 70 and the
            // second at bottom - 20. Empty text draws nothing.
            c.drawText(mText[0], textOffsetX, bottom - (headerHeight / 4) * 3 + (float) getTextHeight() / 4, textPaint);
            c.drawText(mText[1], textOffsetX, bottom - (headerHeight / 4) + (float) getTextHeight() / 4, secondaryTextPaint);
        }
    }

    /**
     * Line height of the font whose metrics are stored last (bottom minus top), rounded up.
     */
    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }


    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.sh_black));
        textPaint.setTextSize(textSize + 10f);
        fontMetrics = textPaint.getFontMetrics();

        secondaryTextPaint = new TextPaint();
        secondaryTextPaint.setColor(context.getResources().getColor(R.color.sh_main_grey));
        secondaryTextPaint.setTextSize(textSize);
        // This replaces the primary paint's metrics, so getTextHeight and the text placement use
        // the smaller secondary text size.
        fontMetrics = secondaryTextPaint.getFontMetrics();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.sh_white));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Positions at or past state.getItemCount() minus footerCount get no offset here, so footers keep
        // whatever the superclass set.
        if (position < state.getItemCount() - footerCount) {
            // With no provider set, every non-footer row gets defaultOffset.
            if (headerProvider != null && headerProvider.isHeader(position)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = defaultOffset;
            }
        }
    }

    public void setHeaderBackground(Drawable headerBackground) {
        this.headerBackground = headerBackground;
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setHideStickyHeader(boolean hideStickyHeader) {
        this.hideStickyHeader = hideStickyHeader;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setTextPadding(float textPadding) {
        this.textPadding = textPadding;
    }

    /**
     * For each visible header row, fills the gap reserved above it, from top - headerHeight to
     * top; top 300 with headerHeight 100 gives 200..300. The first child (i == 0) gets only a
     * blank background there, because onDrawOver paints the pinned header over that area.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (overlayRenderer == null) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(view);

                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                if (headerProvider != null && position < state.getItemCount() - footerCount) {
                    // A null text from the provider skips the row even when isHeader is true.
                    String headerText = headerProvider.getHeaderText(position - 2);
                    if (headerText != null) {
                        int top = view.getTop();
                        int bottom = view.getTop() - headerHeight;
                        if (headerProvider.isHeader(position)) {
                            if (i != 0) {
                                drawHeader(c, headerText, left, bottom, right, top);
                            } else {
                                c.drawRect(left, bottom, right, top, backgroundPaint);
                            }
                        }
                    }
                }
            }
        } else {
            overlayRenderer.drawBeforeHeaders(c, parent, state);
        }
    }

    /**
     * Pins a header for the first visible child. If that child's bottom is within headerHeight and
     * the next position is a header, the header is drawn from 0 to the child's bottom, so it
     * shrinks and its text rises: headerHeight 100 and bottom 60 give a 60px band. Otherwise,
     * unless hideStickyHeader is set, it spans from the child's top to headerHeight.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();


        if (overlayRenderer == null) {
            View topView = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(topView);

            // position + 1 must also fall before the footers, because isHeader is asked about it.
            if (headerProvider != null
                    && position + 1 < state.getItemCount() - footerCount) {

                String headerText = headerProvider.getHeaderText(position - 2);

                if (headerText != null) {
                    if (topView.getBottom() <= headerHeight && headerProvider.isHeader(position + 1)) {
                        drawHeader(c, headerText, left, 0, right, topView.getBottom());
                    } else if (hideStickyHeader) {
                    } else {
                        drawHeader(c, headerText, left, topView.getTop(), right, headerHeight);
                    }
                }
            }
        } else {
            overlayRenderer.drawAfterHeaders(c, parent, state);
        }
    }
}
