/*
 * Mutable description of one source: its address, titles, image and resume position in ms. The URI
 * and the SourceType are derived from the url on each call. clone() makes a shallow copy, so
 * copies share the cached Bitmap.
 */
package kr.ixtevio.lib.zoneplayer.service.player.needs;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import kr.ixtevio.lib.util.StringUtil;

/**
 * 재생할 소스 정보. currentTime 은 ms 이며 이어보기 위치로 쓰인다.
 */
public class SourceData implements Cloneable {
	/**
	 * May be null; isEnable is then false and getSourceUri returns null.
	 */
	private String url;
	private String title;
	private String artist;
	private String imageUrl;
	private Bitmap cachedBitmapImage;
	private boolean localFile;
	private long currentTime;
	private boolean disableContinueTimeDialog;

	public SourceData() {
	}

	public SourceData(String url, String title, boolean localFile, long currentTime) {
		this.url = url;
		this.title = title;
		this.localFile = localFile;
		this.currentTime = currentTime;
	}

	/**
	 * Clears the resume position and the cached image but keeps the address and titles.
	 */
	public void initVariable() {
		this.currentTime = 0;
		this.cachedBitmapImage = null;
	}

	@Override
	public SourceData clone() {
		try {
			// A shallow copy: the strings and the Bitmap are shared with the original.
			return (SourceData) super.clone();
		} catch (CloneNotSupportedException e) {
			// Not reached, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	public boolean isEnable() {
		return StringUtil.isNotBlank(url);
	}

	public String getCurrentSourceUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Bitmap getCachedBitmapImage() {
		return cachedBitmapImage;
	}

	/** 현재 소스의 이미지일 때만 보관한다. */
	public void setCachedImage(String url, Bitmap cachedBitmapImage) {
		// The image is kept only when its address matches the current imageUrl, so an image that
		// arrives late for another address is dropped.
		if (StringUtil.equals(url, imageUrl)) {
			this.cachedBitmapImage = cachedBitmapImage;
		}
	}

	public SourceType getSourceType() {
		return SourceType.fromUrl(url);
	}

	/** 스킴이 없는 주소는 로컬 파일 경로로 본다. */
	public Uri getSourceUri() {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		// For example, "/sdcard/a.mp4" becomes a file URI for that path, while an address with a
		// scheme such as "https" is used as parsed.
		return uri.getScheme() == null ? Uri.fromFile(new File(url)) : uri;
	}

	public boolean isLocalFile() {
		return localFile;
	}

	public boolean getDisableContinueTimeDialog() {
		return disableContinueTimeDialog;
	}

	public void setDisableContinueTimeDialog(boolean disable) {
		this.disableContinueTimeDialog = disable;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
}
