/*
 * A base web screen fragment whose view comes from a subclass's initView; this class adds a
 * WebViewClient that shows the progress bar while a page loads. Subclasses assign mRootView,
 * mWebView and mProgressBar and then call super.initView, which returns mRootView to onCreateView.
 */
package kr.ixtevio.lib.zoneplayer.gui.scene.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import pellabex.android.solah.sys.SolahActivity;

/**
 * 웹뷰 화면. 하위 클래스가 initView 에서 뷰 필드를 채운 뒤 super.initView 를 부른다.
 */
public abstract class UserWebFragment extends Fragment {
    protected View mRootView;
    protected ViewGroup mViewGroup;
    protected ProgressBar mProgressBar;
    protected WebView mWebView;

    public UserWebFragment(SolahActivity solahActivity) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 페이지를 읽는 동안 진행 표시를 보인다
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        return mRootView;
    }
}
