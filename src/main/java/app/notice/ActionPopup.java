package app.notice;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down popup around a content view. create() wraps the view, setViewBinder() keeps the
 * code that fills it, and build() runs that code again, so the content reflects the state at the
 * time it is shown.
 */
public class ActionPopup extends PopupWindow {

    public interface ViewBinder {
        void bind(View view, ActionPopup popup);
    }

    private final View content;
    private ViewBinder viewBinder;

    private ActionPopup(Context context, View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.content = content;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public static ActionPopup create(Context context, View content) {
        return new ActionPopup(context, content);
    }

    public ActionPopup setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        return this;
    }

    public ActionPopup build() {
        if (viewBinder != null) {
            viewBinder.bind(content, this);
        }
        return this;
    }
}
