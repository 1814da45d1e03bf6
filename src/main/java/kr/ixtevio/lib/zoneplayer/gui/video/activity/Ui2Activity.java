/*
 * Adds preroll image handling and a status view on top of the base activity: initView creates the
 * status view, showPreroll fills and shows ivImage, and hidePreroll hides it. Both preroll methods
 * do nothing while ivImage is null.
 */
package kr.ixtevio.lib.zoneplayer.gui.video.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.widgets.PlayerStatusView;
import kr.ixtevio.lib.zoneplayer.service.settings.PlayerSettings;

public abstract class Ui2Activity extends Base2Activity
{
	/* Preroll Image */
	protected ImageView ivImage;
	
	protected PlayerStatusView playerStatusView;
	
	protected void initView()
	{
		// 상태 뷰 초기화
		playerStatusView = new PlayerStatusView(this);
	}
	
	protected void hidePreroll()
	{
		if(ivImage != null)
			ivImage.setVisibility(View.GONE);
	}
	
	protected void showPreroll(String imageUrl)
	{
		if(ivImage != null) {
			Drawable drawable = PlayerSettings.instance().getDefaultPreroll();
			// With a URL, Picasso loads it and falls back on error to the settings drawable, or
			// else the bundled icon. With a blank URL, the settings drawable is shown directly,
			// and if that is null the view is left unchanged.
			if(StringUtil.isNotBlank(imageUrl)) {
				ivImage.setVisibility(View.VISIBLE);
				RequestCreator creator = Picasso.with(getApplicationContext()).load(imageUrl);
				if(drawable != null)
					creator.error(drawable);
				else
					creator.error(R.drawable.baseline_notification_play);
				creator.into(ivImage);
			}
			else if(drawable != null) {
				ivImage.setVisibility(View.VISIBLE);
				ivImage.setImageDrawable(drawable);
			}
		}
	}
}
