/*
 * A non-cancelable alert that shows the given message or, when none is given, a built-in text
 * chosen by state. When a button is pressed, it reports the state, the progress it was created
 * with and the pressed button to the listener. Every state gets OK; only DIALOG_CONTINUE_YES_NO
 * also gets a cancel button. setCancelable(false) stops back presses and outside taps from
 * dismissing it, so the listener hears only button presses.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import kr.ixtevio.lib.zoneplayer.R;

/**
 * 플레이어 알림창. 버튼을 누르면 Listener.onDialog(state, progress, 누른 버튼)으로 알린다.
 */
public class PlayerDialog extends DialogFragment {
	public static final int BUTTON_CANCEL = 0;
	public static final int BUTTON_OK = 1;

	public enum STATE {
		DIALOG_MIRACAST_DETECT,
		DIALOG_DETECT_CAPTURE,
		DIALOG_CONTINUE_YES_NO,
		DIALOG_DRM_ERROR,
		DIALOG_USE_TIME_LIMIT
	}

	public interface Listener {
		void onDialog(STATE state, int progress, int curProgress);
	}

	private final STATE state;
	private final int progress;
	private final String message;
	private final Listener listener;

	/**
	 * Without a message the text falls back to the built-in strings, and the reported progress is
	 * 0.
	 */
	public PlayerDialog(STATE state, Listener listener) {
		this(state, 0, null, listener);
	}

	public PlayerDialog(STATE state, int progress, String message, Listener listener) {
		this.state = state;
		this.progress = progress;
		this.message = message;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String text = message;
		if (text == null) {
			// Only DIALOG_DETECT_CAPTURE has its own default text; every other state without a
			// message shows the Miracast text.
			text = getString(state == STATE.DIALOG_DETECT_CAPTURE ? R.string.dialog_message_detect_capture : R.string.dialog_message_miracast_detect);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
				.setMessage(text)
				.setPositiveButton(R.string.ok, (dialog, which) -> answer(BUTTON_OK));
		if (state == STATE.DIALOG_CONTINUE_YES_NO) {
			builder.setNegativeButton(R.string.cancel, (dialog, which) -> answer(BUTTON_CANCEL));
		}
		setCancelable(false);
		return builder.create();
	}

	/**
	 * With a null listener, a button press only closes the dialog.
	 */
	private void answer(int button) {
		if (listener != null) {
			listener.onDialog(state, progress, button);
		}
	}
}
