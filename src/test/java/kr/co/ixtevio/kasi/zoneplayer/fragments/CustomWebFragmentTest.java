/*
 * Checks that the web fragment inflates its main view with a WebView and a progress bar, and that
 * the bar follows page loading. The fragment is added to a real SolahActivity, and the WebView
 * client's start and finish callbacks are then called directly.
 */
package kr.co.ixtevio.kasi.zoneplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.ixtevio.kasi.R;
import pellabex.android.solah.sys.SolahActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomWebFragmentTest {
    /**
     * A concrete subclass that only forwards the activity, so the test can build the fragment with
     * its one-argument constructor.
     */
    public static class HomeFragment extends CustomWebFragment {
        public HomeFragment(SolahActivity solahActivity) {
            super(solahActivity);
        }
    }

    @Test
    public void showsFragmentHomeWithProgressWhileLoading() {
        SolahActivity activity = Robolectric.buildActivity(SolahActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment(activity);
        // commitNow runs the transaction synchronously, so requireView() on the next line already
        // has the inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.requireView();
        assertEquals(R.id.view_main, root.getId());
        WebView webView = root.findViewById(R.id.wv_main);
        ProgressBar progress = root.findViewById(R.id.pb_load);
        assertEquals(View.GONE, progress.getVisibility());

        // No page is really loaded here, so the client taken from the shadow is called by hand:
        // the bar must show on page start and hide again on page finish.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://portal.example/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "https://portal.example/");
        assertEquals(View.GONE, progress.getVisibility());
    }
}
