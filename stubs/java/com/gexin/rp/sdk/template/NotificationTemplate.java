// Stand-in for the getui push SDK (com.gexin.rp.sdk): a notification shown by the client.
package com.gexin.rp.sdk.template;

public class NotificationTemplate extends BaseTemplate {
	public NotificationTemplate() {
		super("notification");
	}

	public void setTitle(String title) {
		json.put("title", title);
	}

	public void setText(String text) {
		json.put("text", text);
	}

	public void setLogo(String logo) {
		json.put("logo", logo);
	}

	public void setIsRing(boolean isRing) {
		json.put("isRing", isRing);
	}

	public void setIsVibrate(boolean isVibrate) {
		json.put("isVibrate", isVibrate);
	}

	public void setIsClearable(boolean isClearable) {
		json.put("isClearable", isClearable);
	}
}
