/*
 * Gives the library web fragment this app's screen. initView inflates fragment_home and fills the
 * inherited root, container, progress bar and web view fields from its view_main, pb_load and
 * wv_main children. It then returns whatever the parent initView returns.
 */
package kr.co.ixtevio.kasi.zoneplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import pellabex.android.solah.sys.SolahActivity;

import kr.co.ixtevio.kasi.R;
import kr.ixtevio.lib.zoneplayer.gui.scene.webview.UserWebFragment;

public abstract class CustomWebFragment extends UserWebFragment {
    public CustomWebFragment(SolahActivity solahActivity) {
        super(solahActivity);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);

        mViewGroup = mRootView.findViewById(R.id.view_main);
        mProgressBar = mRootView.findViewById(R.id.pb_load);
        mWebView = mRootView.findViewById(R.id.wv_main);

        // The inherited fields are all set before this call, so the parent code runs with them
        // already filled.
        return super.initView(inflater, container, savedInstanceState);
    }
}
