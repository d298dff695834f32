package callback;

import com.belvelor.xiaoyu.api.BirthdayPlusException;

/** Progress of one upload: onStart, then onSuccess(code, result) or onError. */
public abstract class UploadCallback<T> {
    public void onStart() {
    }

    public abstract void onSuccess(int code, T result);

    public abstract void onError(BirthdayPlusException error);
}
