package pellabex.android.util;

import android.app.Activity;

/**
 * previous() 는 부른 스레드에서, background() 는 작업 스레드에서, background() 가 true 이면 post() 를
 * UI 스레드에서 실행한다. finished(e) 는 언제나 마지막에 불리며 e 는 도중에 난 예외(없으면 null)이다.
 */
public abstract class AsyncTaskThread {
	private final Activity activity;

	public AsyncTaskThread(Activity activity) {
		this.activity = activity;
	}

	public abstract boolean previous();

	public abstract boolean background();

	public abstract void post();

	public abstract void finished(Exception e);

	public void start() {
		boolean isContinue;
		try {
			isContinue = previous();
		} catch (Exception e) {
			finished(e);
			return;
		}
		if (!isContinue) {
			finished(null);
			return;
		}
		new Thread(() -> {
			boolean result = false;
			Exception error = null;
			try {
				result = background();
			} catch (Exception e) {
				error = e;
			}
			final boolean isPost = result;
			final Exception backgroundError = error;
			activity.runOnUiThread(() -> {
				Exception e = backgroundError;
				if (isPost) {
					try {
						post();
					} catch (Exception postError) {
						e = postError;
					}
				}
				finished(e);
			});
		}).start();
	}
}
