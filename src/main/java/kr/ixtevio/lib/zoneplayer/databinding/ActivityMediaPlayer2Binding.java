/*
 * Binds the views of layout activity_media_player_2, under a RelativeLayout root, into forty-one
 * final typed fields so callers reach them directly instead of through repeated findViewById
 * calls. Both inflate overloads build the view tree and pass it to bind. bind resolves forty of
 * those fields by resource id and takes layoutRoot from the root itself. It then either returns a
 * fully populated instance or throws, naming the first id it could not find. The constructor is
 * private, so inflate or bind is the only way to obtain an instance, and nothing changes after
 * construction.
 */
package kr.ixtevio.lib.zoneplayer.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.widget.BaseSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.StrokeTextView;

public final class ActivityMediaPlayer2Binding implements ViewBinding {
  /**
   * Private root of the bound tree, exposed through getRoot. bind casts the same object into
   * layoutRoot, so both names refer to one RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView decoderTv;

  @NonNull
  public final FrameLayout framePlayer;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final AppCompatImageView ivPip;

  @NonNull
  public final FrameLayout layoutPlayer;

  /**
   * Not looked up by id: bind takes it straight from the root view, so it is the same object
   * getRoot() returns, and a change made through one shows on the other.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final RelativeLayout layoutSeekBar;

  @NonNull
  public final LinearLayout playerBackground;

  @NonNull
  public final ImageView playerBookmark;

  @NonNull
  public final ImageView playerBookmarkList;

  @NonNull
  public final RelativeLayout playerController;

  @NonNull
  public final LinearLayout playerControllerLeft;

  @NonNull
  public final LinearLayout playerControllerRight;

  @NonNull
  public final ImageView playerFastForward;

  @NonNull
  public final ImageView playerFastRewind;

  @NonNull
  public final ImageView playerFinish;

  @NonNull
  public final RelativeLayout playerHeader;

  @NonNull
  public final TextView playerInfo;

  @NonNull
  public final StrokeTextView playerLength;

  @NonNull
  public final ProgressBar playerLoading;

  @NonNull
  public final ImageView playerLock;

  @NonNull
  public final ImageView playerMore;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final LinearLayout playerProgress;

  @NonNull
  public final TextView playerRate;

  @NonNull
  public final ImageView playerRatio;

  @NonNull
  public final ImageView playerRepeat;

  @NonNull
  public final ImageView playerRotationLock;

  @NonNull
  public final BaseSeekBar playerSeekBar;

  @NonNull
  public final ImageView playerSkipNextSource;

  @NonNull
  public final ImageView playerSkipPrevSource;

  @NonNull
  public final StrokeTextView playerTime;

  @NonNull
  public final StrokeTextView playerTitle;

  @NonNull
  public final LinearLayout playerZoom;

  @NonNull
  public final ImageView playerZoomReset;

  @NonNull
  public final StrokeTextView playerZoomText;

  @NonNull
  public final AppCompatImageView rateDown;

  @NonNull
  public final AppCompatImageView rateUp;

  @NonNull
  public final StrokeTextView subtitlesView;

  @NonNull
  public final SurfaceView surfacePlayer;

  @NonNull
  public final FrameLayout watermarkview;

  /**
   * Only bind calls this, after it has found every argument non-null. All parameters are
   * positional, and many share a type (ImageView, StrokeTextView, LinearLayout), so swapping two
   * still compiles but binds the wrong views. Adding a view means editing the field, this
   * signature, the assignments and the call in bind together, in the same order.
   */
  private ActivityMediaPlayer2Binding(@NonNull RelativeLayout rootView,
      @NonNull TextView decoderTv, @NonNull FrameLayout framePlayer, @NonNull ImageView ivImage,
      @NonNull AppCompatImageView ivPip, @NonNull FrameLayout layoutPlayer,
      @NonNull RelativeLayout layoutRoot, @NonNull RelativeLayout layoutSeekBar,
      @NonNull LinearLayout playerBackground, @NonNull ImageView playerBookmark,
      @NonNull ImageView playerBookmarkList, @NonNull RelativeLayout playerController,
      @NonNull LinearLayout playerControllerLeft, @NonNull LinearLayout playerControllerRight,
      @NonNull ImageView playerFastForward, @NonNull ImageView playerFastRewind,
      @NonNull ImageView playerFinish, @NonNull RelativeLayout playerHeader,
      @NonNull TextView playerInfo, @NonNull StrokeTextView playerLength,
      @NonNull ProgressBar playerLoading, @NonNull ImageView playerLock,
      @NonNull ImageView playerMore, @NonNull ImageView playerPlay,
      @NonNull LinearLayout playerProgress, @NonNull TextView playerRate,
      @NonNull ImageView playerRatio, @NonNull ImageView playerRepeat,
      @NonNull ImageView playerRotationLock, @NonNull BaseSeekBar playerSeekBar,
      @NonNull ImageView playerSkipNextSource, @NonNull ImageView playerSkipPrevSource,
      @NonNull StrokeTextView playerTime, @NonNull StrokeTextView playerTitle,
      @NonNull LinearLayout playerZoom, @NonNull ImageView playerZoomReset,
      @NonNull StrokeTextView playerZoomText, @NonNull AppCompatImageView rateDown,
      @NonNull AppCompatImageView rateUp, @NonNull StrokeTextView subtitlesView,
      @NonNull SurfaceView surfacePlayer, @NonNull FrameLayout watermarkview) {
    this.rootView = rootView;
    this.decoderTv = decoderTv;
    this.framePlayer = framePlayer;
    this.ivImage = ivImage;
    this.ivPip = ivPip;
    this.layoutPlayer = layoutPlayer;
    this.layoutRoot = layoutRoot;
    this.layoutSeekBar = layoutSeekBar;
    this.playerBackground = playerBackground;
    this.playerBookmark = playerBookmark;
    this.playerBookmarkList = playerBookmarkList;
    this.playerController = playerController;
    this.playerControllerLeft = playerControllerLeft;
    this.playerControllerRight = playerControllerRight;
    this.playerFastForward = playerFastForward;
    this.playerFastRewind = playerFastRewind;
    this.playerFinish = playerFinish;
    this.playerHeader = playerHeader;
    this.playerInfo = playerInfo;
    this.playerLength = playerLength;
    this.playerLoading = playerLoading;
    this.playerLock = playerLock;
    this.playerMore = playerMore;
    this.playerPlay = playerPlay;
    this.playerProgress = playerProgress;
    this.playerRate = playerRate;
    this.playerRatio = playerRatio;
    this.playerRepeat = playerRepeat;
    this.playerRotationLock = playerRotationLock;
    this.playerSeekBar = playerSeekBar;
    this.playerSkipNextSource = playerSkipNextSource;
    this.playerSkipPrevSource = playerSkipPrevSource;
    this.playerTime = playerTime;
    this.playerTitle = playerTitle;
    this.playerZoom = playerZoom;
    this.playerZoomReset = playerZoomReset;
    this.playerZoomText = playerZoomText;
    this.rateDown = rateDown;
    this.rateUp = rateUp;
    this.subtitlesView = subtitlesView;
    this.surfacePlayer = surfacePlayer;
    this.watermarkview = watermarkview;
  }

  /**
   * Satisfies ViewBinding with the narrower RelativeLayout type, so callers get the layout's real
   * root class without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout params declared on the layout's root are not resolved
   * against any container, and the caller attaches the returned root itself.
   */
  @NonNull
  public static ActivityMediaPlayer2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent serves only to resolve the root's layout params, and the root is added to it
   * manually when attachToParent is true. Passing true with a null parent throws
   * NullPointerException at parent.addView, before bind runs.
   */
  @NonNull
  public static ActivityMediaPlayer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because with true, LayoutInflater returns the parent instead of
    // the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_media_player_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in a fixed order under rootView, and the first one not found ends the search,
   * so the exception names that id even if later ids are also absent. It works on any already
   * built tree whose root is a RelativeLayout, not only one made by inflate.
   */
  @NonNull
  public static ActivityMediaPlayer2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves this block and skips the return, landing on the exception code below.
    // Reaching the return means every lookup succeeded.
    missingId: {
      id = R.id.decoder_tv;
      // findChildViewById searches each child of rootView and that child's descendants, never
      // rootView itself. It returns its result through an unchecked generic cast, so a view with
      // the right id but a different class fails here with ClassCastException instead of taking
      // the missing-id path.
      TextView decoderTv = ViewBindings.findChildViewById(rootView, id);
      if (decoderTv == null) {
        break missingId;
      }

      id = R.id.frame_player;
      FrameLayout framePlayer = ViewBindings.findChildViewById(rootView, id);
      if (framePlayer == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_pip;
      AppCompatImageView ivPip = ViewBindings.findChildViewById(rootView, id);
      if (ivPip == null) {
        break missingId;
      }

      id = R.id.layout_player;
      FrameLayout layoutPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer == null) {
        break missingId;
      }

      // The root is excluded from the child search, so it is cast here instead of looked up. A
      // root of any other class throws ClassCastException at this point, but only after the five
      // lookups above succeed.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.layout_seek_bar;
      RelativeLayout layoutSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekBar == null) {
        break missingId;
      }

      id = R.id.player_background;
      LinearLayout playerBackground = ViewBindings.findChildViewById(rootView, id);
      if (playerBackground == null) {
        break missingId;
      }

      id = R.id.player_bookmark;
      ImageView playerBookmark = ViewBindings.findChildViewById(rootView, id);
      if (playerBookmark == null) {
        break missingId;
      }

      id = R.id.player_bookmark_list;
      ImageView playerBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (playerBookmarkList == null) {
        break missingId;
      }

      id = R.id.player_controller;
      RelativeLayout playerController = ViewBindings.findChildViewById(rootView, id);
      if (playerController == null) {
        break missingId;
      }

      id = R.id.player_controller_left;
      LinearLayout playerControllerLeft = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerLeft == null) {
        break missingId;
      }

      id = R.id.player_controller_right;
      LinearLayout playerControllerRight = ViewBindings.findChildViewById(rootView, id);
      if (playerControllerRight == null) {
        break missingId;
      }

      id = R.id.player_fast_forward;
      ImageView playerFastForward = ViewBindings.findChildViewById(rootView, id);
      if (playerFastForward == null) {
        break missingId;
      }

      id = R.id.player_fast_rewind;
      ImageView playerFastRewind = ViewBindings.findChildViewById(rootView, id);
      if (playerFastRewind == null) {
        break missingId;
      }

      id = R.id.player_finish;
      ImageView playerFinish = ViewBindings.findChildViewById(rootView, id);
      if (playerFinish == null) {
        break missingId;
      }

      id = R.id.player_header;
      RelativeLayout playerHeader = ViewBindings.findChildViewById(rootView, id);
      if (playerHeader == null) {
        break missingId;
      }

      id = R.id.player_info;
      TextView playerInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerInfo == null) {
        break missingId;
      }

      id = R.id.player_length;
      StrokeTextView playerLength = ViewBindings.findChildViewById(rootView, id);
      if (playerLength == null) {
        break missingId;
      }

      id = R.id.player_loading;
      ProgressBar playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.player_lock;
      ImageView playerLock = ViewBindings.findChildViewById(rootView, id);
      if (playerLock == null) {
        break missingId;
      }

      id = R.id.player_more;
      ImageView playerMore = ViewBindings.findChildViewById(rootView, id);
      if (playerMore == null) {
        break missingId;
      }

      id = R.id.player_play;
      ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.player_progress;
      LinearLayout playerProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerProgress == null) {
        break missingId;
      }

      id = R.id.player_rate;
      TextView playerRate = ViewBindings.findChildViewById(rootView, id);
      if (playerRate == null) {
        break missingId;
      }

      id = R.id.player_ratio;
      ImageView playerRatio = ViewBindings.findChildViewById(rootView, id);
      if (playerRatio == null) {
        break missingId;
      }

      id = R.id.player_repeat;
      ImageView playerRepeat = ViewBindings.findChildViewById(rootView, id);
      if (playerRepeat == null) {
        break missingId;
      }

      id = R.id.player_rotation_lock;
      ImageView playerRotationLock = ViewBindings.findChildViewById(rootView, id);
      if (playerRotationLock == null) {
        break missingId;
      }

      id = R.id.player_seek_bar;
      BaseSeekBar playerSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekBar == null) {
        break missingId;
      }

      id = R.id.player_skip_next_source;
      ImageView playerSkipNextSource = ViewBindings.findChildViewById(rootView, id);
      if (playerSkipNextSource == null) {
        break missingId;
      }

      id = R.id.player_skip_prev_source;
      ImageView playerSkipPrevSource = ViewBindings.findChildViewById(rootView, id);
      if (playerSkipPrevSource == null) {
        break missingId;
      }

      id = R.id.player_time;
      StrokeTextView playerTime = ViewBindings.findChildViewById(rootView, id);
      if (playerTime == null) {
        break missingId;
      }

      id = R.id.player_title;
      StrokeTextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.player_zoom;
      LinearLayout playerZoom = ViewBindings.findChildViewById(rootView, id);
      if (playerZoom == null) {
        break missingId;
      }

      id = R.id.player_zoom_reset;
      ImageView playerZoomReset = ViewBindings.findChildViewById(rootView, id);
      if (playerZoomReset == null) {
        break missingId;
      }

      id = R.id.player_zoom_text;
      StrokeTextView playerZoomText = ViewBindings.findChildViewById(rootView, id);
      if (playerZoomText == null) {
        break missingId;
      }

      id = R.id.rate_down;
      AppCompatImageView rateDown = ViewBindings.findChildViewById(rootView, id);
      if (rateDown == null) {
        break missingId;
      }

      id = R.id.rate_up;
      AppCompatImageView rateUp = ViewBindings.findChildViewById(rootView, id);
      if (rateUp == null) {
        break missingId;
      }

      id = R.id.subtitles_view;
      StrokeTextView subtitlesView = ViewBindings.findChildViewById(rootView, id);
      if (subtitlesView == null) {
        break missingId;
      }

      id = R.id.surface_player;
      SurfaceView surfacePlayer = ViewBindings.findChildViewById(rootView, id);
      if (surfacePlayer == null) {
        break missingId;
      }

      id = R.id.watermarkview;
      FrameLayout watermarkview = ViewBindings.findChildViewById(rootView, id);
      if (watermarkview == null) {
        break missingId;
      }

      // This second cast of rootView cannot fail, because the cast for layoutRoot has already
      // passed.
      return new ActivityMediaPlayer2Binding((RelativeLayout) rootView, decoderTv, framePlayer,
          ivImage, ivPip, layoutPlayer, layoutRoot, layoutSeekBar, playerBackground, playerBookmark,
          playerBookmarkList, playerController, playerControllerLeft, playerControllerRight,
          playerFastForward, playerFastRewind, playerFinish, playerHeader, playerInfo, playerLength,
          playerLoading, playerLock, playerMore, playerPlay, playerProgress, playerRate, playerRatio,
          playerRepeat, playerRotationLock, playerSeekBar, playerSkipNextSource, playerSkipPrevSource,
          playerTime, playerTitle, playerZoom, playerZoomReset, playerZoomText, rateDown, rateUp,
          subtitlesView, surfacePlayer, watermarkview);
    }
    // Example: if player_lock is absent, the lookups from decoder_tv through player_loading and
    // the root cast succeed, and id holds R.id.player_lock when the break runs. getResourceName
    // then returns its full name in package:type/entry form, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null is what lets every field carry @NonNull, so a caller
    // that must tolerate a missing view has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
