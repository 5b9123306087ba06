// Stand-in for the getui push SDK (com.gexin.rp.sdk): content handed through to the app, with its iOS payload.
package com.gexin.rp.sdk.template;

import com.gexin.rp.sdk.base.payload.APNPayload;

public class TransmissionTemplate extends BaseTemplate {
	public TransmissionTemplate() {
		super("transmission");
	}

	public void setTransmissionContent(String transmissionContent) {
		json.put("transmissionContent", transmissionContent);
	}

	public void setAPNInfo(APNPayload payload) {
		json.put("apnInfo", payload.json);
	}
}
