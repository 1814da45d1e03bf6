/*
 * Declares the contract for a screen unit called a paper, which an implementation must satisfy. It
 * covers view-building and lifecycle callbacks, delivery of intents and broadcasts, and navigation
 * calls for opening, opening children and closing. It also covers accessors for the paper's
 * helper, settings, fetter manager and group id. No behaviour is defined here, so the order of
 * calls and the meaning of the boolean results depend on the implementation.
 */
package pellabex.android.solah.sys.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import pellabex.android.solah.sys.SolahActivity;
import pellabex.android.solah.sys.broadcast.BroadcastIntent;
import pellabex.android.solah.sys.fetter.FetterManager;
import pellabex.android.solah.sys.intent.SolahIntent;

abstract public interface PaperCompat{
    void onCreate(Bundle savedInstanceState);
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    void onViewCreated(View view, Bundle savedInstanceState);
    void onNewIntent(SolahIntent intent);
    void onBroadcast(BroadcastIntent intent);
    void onCreateIntent(SolahIntent intent, boolean appended);
    void onDestroy();
    boolean onBackPressed();
    void onResume();
    void onPause();
    void onActiveHistory();
    void onActiveChildHistory(PaperCompat currentPaper);
    String getTagName();
    void setTagName(String tag);
    PaperCompat getPaperCompat();
    PaperHelper getPaperHelper();
    FetterManager getFetterManager();
    void dispatchBackgroundOnFetter();
    int getCurrentGroupId();
    PaperSetting getPaperSetting();

    /**
     * The open overloads differ only in which of replaceAll and groupId the caller supplies; the
     * defaults for omitted arguments are left to the implementation.
     */
    void open(SolahIntent intent, PaperCompat fromPaper);
    boolean open(int groupId);
    boolean open(boolean replaceAll, int groupId);
    boolean open(boolean replaceAll);
    boolean open();
    /**
     * openChild mirrors the open overloads but also takes the paper to be opened beneath this one.
     */
    boolean openChild(boolean replaceAll, int groupId, PaperCompat newPaper);
    boolean openChild(PaperCompat newPaper);
    boolean openChild(boolean replaceAll, PaperCompat newPaper);
    boolean openChild(int groupId, PaperCompat newPaper);
    void close();

    void startActivity(Intent intent);

    SolahIntent	getLastIntent();

    /**
     * These signatures match methods that androidx Fragment already declares, so a Fragment
     * subclass implementing this interface satisfies them through inheritance.
     */
    boolean isAdded();
    Context getContext();
    Activity getActivity();
    String getString(int resId);
    Resources getResources();
    SolahActivity getSolahActivity();
    FragmentManager getFragmentManager();
}
