// Stand-in for Aspsine's IRecyclerView (com.aspsine.irecyclerview), which is not served: a
// RecyclerView that wraps its adapter (setIAdapter) with a refresh header row, a header container,
// a footer container and a load-more footer row. Pulling the list down at its top opens the refresh
// header and, past the header's height, calls OnRefreshListener; setRefreshing(true/false) opens
// and closes it. When the list comes to rest with its last row shown, OnLoadMoreListener is called.
// The layout attributes of the library are read by name: refreshEnabled, loadMoreEnabled,
// refreshHeaderLayout, loadMoreFooterLayout, refreshFinalMoveOffset (declared in res/values/libs_attrs.xml).
package com.aspsine.irecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public class IRecyclerView extends RecyclerView {
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;

    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private int refreshFinalMoveOffset;
    private int status = STATUS_DEFAULT;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    private final FrameLayout refreshHeaderContainer;
    private final LinearLayout headerViewContainer;
    private final LinearLayout footerViewContainer;
    private final FrameLayout loadMoreFooterContainer;
    private View refreshHeaderView;
    private View loadMoreFooterView;

    private Adapter<?> iAdapter;
    private float downY = -1;
    private int pulled;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeaderContainer = new FrameLayout(context);
        refreshHeaderContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerViewContainer = new LinearLayout(context);
        headerViewContainer.setOrientation(LinearLayout.VERTICAL);
        headerViewContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViewContainer = new LinearLayout(context);
        footerViewContainer.setOrientation(LinearLayout.VERTICAL);
        footerViewContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreFooterContainer = new FrameLayout(context);
        loadMoreFooterContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        readAttributes(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String pkg = context.getPackageName();
        String[] names = {"loadMoreEnabled", "loadMoreFooterLayout", "refreshEnabled", "refreshFinalMoveOffset", "refreshHeaderLayout"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", pkg);
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        // Each of the five attribute names is looked up in the app's resources. If any one is not
        // declared, its id is 0 and sorts first, so every attribute is skipped and the fields keep
        // their defaults: refresh and load more off, offset 0, no header or footer view. The
        // library instead reads the attributes it declares itself.
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        try {
            refreshEnabled = a.getBoolean(Arrays.binarySearch(sorted, ids[2]), false);
            loadMoreEnabled = a.getBoolean(Arrays.binarySearch(sorted, ids[0]), false);
            refreshFinalMoveOffset = a.getDimensionPixelOffset(Arrays.binarySearch(sorted, ids[3]), -1);
            int header = a.getResourceId(Arrays.binarySearch(sorted, ids[4]), 0);
            int footer = a.getResourceId(Arrays.binarySearch(sorted, ids[1]), 0);
            if (header != 0) {
                setRefreshHeaderView(header);
            }
            if (footer != 0) {
                setLoadMoreFooterView(footer);
            }
        } finally {
            a.recycle();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loadMoreFooterContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setRefreshFinalMoveOffset(int offset) {
        refreshFinalMoveOffset = offset;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshHeaderView(View view) {
        if (refreshHeaderView != null) {
            refreshHeaderContainer.removeView(refreshHeaderView);
        }
        refreshHeaderView = view;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            refreshHeaderContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void setRefreshHeaderView(int layoutRes) {
        setRefreshHeaderView(LayoutInflater.from(getContext()).inflate(layoutRes, refreshHeaderContainer, false));
    }

    public View getRefreshHeaderView() {
        return refreshHeaderView;
    }

    public void setLoadMoreFooterView(View view) {
        if (loadMoreFooterView != null) {
            loadMoreFooterContainer.removeView(loadMoreFooterView);
        }
        loadMoreFooterView = view;
        if (view != null) {
            loadMoreFooterContainer.addView(view);
        }
    }

    public void setLoadMoreFooterView(int layoutRes) {
        setLoadMoreFooterView(LayoutInflater.from(getContext()).inflate(layoutRes, loadMoreFooterContainer, false));
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setIAdapter(Adapter<?> adapter) {
        iAdapter = adapter;
        setAdapter(new WrapperAdapter(adapter));
    }

    public Adapter<?> getIAdapter() {
        return iAdapter;
    }

    /** true opens the refresh header and calls the refresh listener; false closes it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && status != STATUS_REFRESHING && refreshEnabled) {
            boolean automatic = status == STATUS_DEFAULT;
            RefreshTrigger trigger = trigger();
            int finalHeight = finalHeight();
            if (trigger != null && automatic) {
                trigger.onStart(true, headerHeight(), finalHeight);
            }
            status = STATUS_REFRESHING;
            // The header is set straight to its final height here, and to 0 when refreshing ends.
            // The library animates these changes over time, so in this stub onMove is called once
            // with the final height rather than at each animation step.
            setHeaderHeight(finalHeight);
            if (trigger != null) {
                trigger.onMove(true, automatic, finalHeight);
                trigger.onRefresh();
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        } else if (!refreshing && status != STATUS_DEFAULT) {
            RefreshTrigger trigger = trigger();
            if (trigger != null) {
                trigger.onComplete();
            }
            status = STATUS_DEFAULT;
            setHeaderHeight(0);
            if (trigger != null) {
                trigger.onReset();
            }
        }
    }

    private RefreshTrigger trigger() {
        return refreshHeaderView instanceof RefreshTrigger ? (RefreshTrigger) refreshHeaderView : null;
    }

    private int headerHeight() {
        if (refreshHeaderView == null) {
            return 0;
        }
        int h = refreshHeaderView.getMeasuredHeight();
        if (h <= 0) {
            ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
            if (lp != null && lp.height > 0) {
                h = lp.height;
            } else {
                refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = refreshHeaderView.getMeasuredHeight();
            }
        }
        return h;
    }

    private int finalHeight() {
        return refreshFinalMoveOffset > 0 ? refreshFinalMoveOffset : headerHeight();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeaderContainer.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeaderContainer.setLayoutParams(lp);
        refreshHeaderContainer.requestLayout();
    }

    /** The list shows its first row (the refresh header row) at its top. */
    private boolean atTop() {
        if (getAdapter() == null || getAdapter().getItemCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getChildLayoutPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshEnabled && status != STATUS_REFRESHING && refreshHeaderView != null) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (downY < 0) {
                        downY = e.getY();
                    }
                    int moved = (int) ((e.getY() - downY) / 2);
                    if (moved > 0 && (status == STATUS_SWIPING_TO_REFRESH || atTop())) {
                        RefreshTrigger trigger = trigger();
                        if (status == STATUS_DEFAULT && trigger != null) {
                            trigger.onStart(false, headerHeight(), finalHeight());
                        }
                        status = STATUS_SWIPING_TO_REFRESH;
                        pulled = moved;
                        setHeaderHeight(moved);
                        if (trigger != null) {
                            trigger.onMove(false, false, moved);
                        }
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (status == STATUS_SWIPING_TO_REFRESH) {
                        RefreshTrigger trigger = trigger();
                        if (trigger != null) {
                            trigger.onRelease();
                        }
                        if (pulled >= headerHeight() && e.getActionMasked() == MotionEvent.ACTION_UP) {
                            setRefreshing(true);
                        } else {
                            status = STATUS_DEFAULT;
                            // A pull released short of the header's height closes the header at
                            // once here, where the library scrolls it back with an animation.
                            setHeaderHeight(0);
                            if (trigger != null) {
                                trigger.onReset();
                            }
                        }
                        pulled = 0;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || onLoadMoreListener == null || status != STATUS_DEFAULT) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || iAdapter == null || iAdapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1 && lm.getChildCount() > 0) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /** The given adapter's rows between the header rows and the footer rows. */
    private class WrapperAdapter extends Adapter<ViewHolder> {
        static final int REFRESH_HEADER = Integer.MIN_VALUE;
        static final int HEADER = Integer.MIN_VALUE + 1;
        static final int FOOTER = Integer.MAX_VALUE - 1;
        static final int LOAD_MORE_FOOTER = Integer.MAX_VALUE;

        @SuppressWarnings("rawtypes")
        private final Adapter inner;

        WrapperAdapter(Adapter<?> inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + 2, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + 2, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 4;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return REFRESH_HEADER;
            if (position == 1) return HEADER;
            int count = inner.getItemCount();
            if (position == count + 2) return FOOTER;
            if (position == count + 3) return LOAD_MORE_FOOTER;
            return inner.getItemViewType(position - 2);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case REFRESH_HEADER:
                    return new FixedHolder(detach(refreshHeaderContainer));
                case HEADER:
                    return new FixedHolder(detach(headerViewContainer));
                case FOOTER:
                    return new FixedHolder(detach(footerViewContainer));
                case LOAD_MORE_FOOTER:
                    return new FixedHolder(detach(loadMoreFooterContainer));
                default:
                    return inner.onCreateViewHolder(parent, viewType);
            }
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == REFRESH_HEADER || type == HEADER || type == FOOTER || type == LOAD_MORE_FOOTER) {
                return;
            }
            inner.onBindViewHolder(holder, position - 2);
        }
    }

    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
