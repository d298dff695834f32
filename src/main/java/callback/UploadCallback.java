package callback;

import com.belvelor.xiaoyu.api.BirthdayPlusException;

/**
 * Progress of one upload: onStart, then onSuccess(code, result) or onError. onError hands on to
 * onFailure, and onCancel is there for callers that track a cancelled upload.
 */
public abstract class UploadCallback<T> {
    public void onStart() {
    }

    public abstract void onSuccess(int code, T result);

    public void onError(BirthdayPlusException error) {
        onFailure(error);
    }

    public void onFailure(BirthdayPlusException error) {
    }

    public void onCancel() {
    }
}
