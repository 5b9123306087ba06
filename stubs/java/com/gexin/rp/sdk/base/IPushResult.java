// Stand-in for the getui push SDK (com.gexin.rp.sdk): the push service's reply.
package com.gexin.rp.sdk.base;

import java.util.Map;

public interface IPushResult {
	Map<String, Object> getResponse();
}
