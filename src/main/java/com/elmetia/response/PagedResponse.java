/*
 * Adds item count, total and time to JSON parsing for responses that come in pages.
 */
package com.elmetia.response;

import com.elmetia.model.JsonParser;

public interface PagedResponse  extends JsonParser{
	int getItemCount();
	int getTotal();
	long getTime();
}
