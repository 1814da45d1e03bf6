/*
 * Binds the fifteen named child views of layout layout_more_menu, under a LinearLayout root, into
 * final typed fields. Both inflate overloads build the tree and pass it to bind. bind looks each
 * id up in turn and either constructs an instance or throws, naming the first absent id. The
 * private constructor means bind is the only producer of instances, so every field is non-null and
 * belongs to the tree that getRoot returns.
 */
package kr.ixtevio.lib.zoneplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.ixtevio.lib.zoneplayer.R;

public final class LayoutMoreMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout layoutDecoder;

  /**
   * Declared as plain View, so the layout may use any view class under this id without causing a
   * ClassCastException in bind. The same holds for layoutQualityDevide, viewPopupPlayerBottom and
   * viewSubtitlesAbove.
   */
  @NonNull
  public final View layoutDecoderDivide;

  @NonNull
  public final LinearLayout layoutHelp;

  @NonNull
  public final RelativeLayout layoutPopupPlayer;

  @NonNull
  public final View layoutQualityDevide;

  @NonNull
  public final RelativeLayout layoutSkipSetting;

  @NonNull
  public final RelativeLayout layoutSoundPlayer;

  @NonNull
  public final RelativeLayout layoutSubtitles;

  @NonNull
  public final RelativeLayout layoutVideoQuality;

  @NonNull
  public final TextView tvDecoderOption;

  @NonNull
  public final TextView tvSkipSetting;

  @NonNull
  public final TextView tvSubtitlesTitle;

  @NonNull
  public final TextView tvVideoQuality;

  @NonNull
  public final View viewPopupPlayerBottom;

  @NonNull
  public final View viewSubtitlesAbove;

  /**
   * Assignment order mirrors the parameter list and bind's call. The arguments are positional, so
   * swapping two of the same type, such as two of the RelativeLayout or TextView ones, compiles
   * but binds the wrong views.
   */
  private LayoutMoreMenuBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout layoutDecoder, @NonNull View layoutDecoderDivide,
      @NonNull LinearLayout layoutHelp, @NonNull RelativeLayout layoutPopupPlayer,
      @NonNull View layoutQualityDevide, @NonNull RelativeLayout layoutSkipSetting,
      @NonNull RelativeLayout layoutSoundPlayer, @NonNull RelativeLayout layoutSubtitles,
      @NonNull RelativeLayout layoutVideoQuality, @NonNull TextView tvDecoderOption,
      @NonNull TextView tvSkipSetting, @NonNull TextView tvSubtitlesTitle,
      @NonNull TextView tvVideoQuality, @NonNull View viewPopupPlayerBottom,
      @NonNull View viewSubtitlesAbove) {
    this.rootView = rootView;
    this.layoutDecoder = layoutDecoder;
    this.layoutDecoderDivide = layoutDecoderDivide;
    this.layoutHelp = layoutHelp;
    this.layoutPopupPlayer = layoutPopupPlayer;
    this.layoutQualityDevide = layoutQualityDevide;
    this.layoutSkipSetting = layoutSkipSetting;
    this.layoutSoundPlayer = layoutSoundPlayer;
    this.layoutSubtitles = layoutSubtitles;
    this.layoutVideoQuality = layoutVideoQuality;
    this.tvDecoderOption = tvDecoderOption;
    this.tvSkipSetting = tvSkipSetting;
    this.tvSubtitlesTitle = tvSubtitlesTitle;
    this.tvVideoQuality = tvVideoQuality;
    this.viewPopupPlayerBottom = viewPopupPlayerBottom;
    this.viewSubtitlesAbove = viewSubtitlesAbove;
  }

  /**
   * Returns the root typed as LinearLayout, so callers need no cast to use LinearLayout methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is the menu's own LinearLayout root,
   * then adds it to parent only when asked. attachToParent true with a null parent throws
   * NullPointerException before any binding.
   */
  @NonNull
  public static LayoutMoreMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_more_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Like the player binding, the first missing id stops the search, and id keeps that value for
   * the message after the block.
   */
  @NonNull
  public static LayoutMoreMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // No field here comes from the root itself, so the root's class is first checked at the cast
    // in the return. A root that is not a LinearLayout passes all fifteen lookups and then throws
    // ClassCastException there.
    missingId: {
      id = R.id.layout_decoder;
      // findChildViewById searches the children of rootView and their descendants but not rootView
      // itself. A match of the wrong class fails with ClassCastException here instead of reaching
      // the missing-id message.
      RelativeLayout layoutDecoder = ViewBindings.findChildViewById(rootView, id);
      if (layoutDecoder == null) {
        break missingId;
      }

      id = R.id.layout_decoder_divide;
      View layoutDecoderDivide = ViewBindings.findChildViewById(rootView, id);
      if (layoutDecoderDivide == null) {
        break missingId;
      }

      id = R.id.layout_help;
      LinearLayout layoutHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutHelp == null) {
        break missingId;
      }

      id = R.id.layout_popup_player;
      RelativeLayout layoutPopupPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupPlayer == null) {
        break missingId;
      }

      id = R.id.layout_quality_devide;
      View layoutQualityDevide = ViewBindings.findChildViewById(rootView, id);
      if (layoutQualityDevide == null) {
        break missingId;
      }

      id = R.id.layout_skip_setting;
      RelativeLayout layoutSkipSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkipSetting == null) {
        break missingId;
      }

      id = R.id.layout_sound_player;
      RelativeLayout layoutSoundPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSoundPlayer == null) {
        break missingId;
      }

      id = R.id.layout_subtitles;
      RelativeLayout layoutSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubtitles == null) {
        break missingId;
      }

      id = R.id.layout_video_quality;
      RelativeLayout layoutVideoQuality = ViewBindings.findChildViewById(rootView, id);
      if (layoutVideoQuality == null) {
        break missingId;
      }

      id = R.id.tv_decoder_option;
      TextView tvDecoderOption = ViewBindings.findChildViewById(rootView, id);
      if (tvDecoderOption == null) {
        break missingId;
      }

      id = R.id.tv_skip_setting;
      TextView tvSkipSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipSetting == null) {
        break missingId;
      }

      id = R.id.tv_subtitles_title;
      TextView tvSubtitlesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitlesTitle == null) {
        break missingId;
      }

      id = R.id.tv_video_quality;
      TextView tvVideoQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoQuality == null) {
        break missingId;
      }

      id = R.id.view_popup_player_bottom;
      View viewPopupPlayerBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewPopupPlayerBottom == null) {
        break missingId;
      }

      id = R.id.view_subtitles_above;
      View viewSubtitlesAbove = ViewBindings.findChildViewById(rootView, id);
      if (viewSubtitlesAbove == null) {
        break missingId;
      }

      return new LayoutMoreMenuBinding((LinearLayout) rootView, layoutDecoder, layoutDecoderDivide,
          layoutHelp, layoutPopupPlayer, layoutQualityDevide, layoutSkipSetting, layoutSoundPlayer,
          layoutSubtitles, layoutVideoQuality, tvDecoderOption, tvSkipSetting, tvSubtitlesTitle,
          tvVideoQuality, viewPopupPlayerBottom, viewSubtitlesAbove);
    }
    // Example: with view_popup_player_bottom absent, the thirteen earlier lookups succeed, id
    // holds R.id.view_popup_player_bottom at the break, and its full resource name ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what guarantees the @NonNull fields, so callers that
    // can live without a view must catch this.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
