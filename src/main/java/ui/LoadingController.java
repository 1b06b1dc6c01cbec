/*
 * Base class for screens tied to an activity; subclasses fill in init and show. The loading dialog
 * is created on the first showLoading call. Showing and hiding check the dialog's state first, so
 * repeated calls have no further effect, and hideLoading before any showLoading does nothing.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;

import app.util.UiHelper;

public abstract class LoadingController {
    private Dialog mDialog;
    public Activity activity;

    public abstract void init();

    public abstract void show();

	public LoadingController(Activity activity) {
		this.activity = activity;
	}
    public void showLoading() {
        if (mDialog == null) {
            mDialog = UiHelper.createLoadingDialog(activity);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
