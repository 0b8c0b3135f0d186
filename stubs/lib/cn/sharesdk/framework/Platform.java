// Stand-in for ShareSDK's Platform: a share target and the content sent to it.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	public static class ShareParams {

		String imagePath;

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
