/*
 * Wraps an AlertDialog built through a fluent Builder that marks it non-cancelable, so the back
 * key and outside touches do not close it. Button listeners get this wrapper rather than the
 * platform dialog. build must run before show or dismiss, because only build assigns the inner
 * dialog.
 */
package kr.ixtevio.lib.zoneplayer.service.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 메시지와 버튼으로 된 플레이어 알림창. 버튼으로만 닫힌다.
 */
public class PlayerSolahDialog {
	public interface OnClickListener {
		void onClick(PlayerSolahDialog dialog);
	}

	private AlertDialog dialog;

	private PlayerSolahDialog() {
	}

	public static Builder create(Activity activity) {
		return new Builder(activity);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public static class Builder {
		private final AlertDialog.Builder builder;
		/**
		 * Created up front so the button lambdas can capture it before build fills in its dialog.
		 */
		private final PlayerSolahDialog solahDialog = new PlayerSolahDialog();

		private Builder(Activity activity) {
			builder = new AlertDialog.Builder(activity).setCancelable(false);
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			// The listener is called at click time, so it must not be null; a null listener would
			// fail then, not here.
			builder.setPositiveButton(text, (dialog, which) -> listener.onClick(solahDialog));
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			builder.setNegativeButton(text, (dialog, which) -> listener.onClick(solahDialog));
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			builder.setOnDismissListener(listener);
			return this;
		}

		public PlayerSolahDialog build() {
			solahDialog.dialog = builder.create();
			return solahDialog;
		}
	}
}
