package mobi.zendanix.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mobi.zendanix.sdk.billing.code.DefaultBillingCode;
import mobi.zendanix.sdk.billing.code.DefaultBillingCodes;
import mobi.zendanix.sdk.billing.code.index.IndexCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	@Test
	public void fillsAnnotatedFieldsAndLists() {
		DefaultBillingCodes codes = JSONParser.parse(DefaultBillingCodes.class,
				"{\"codes\":[{\"BILLING_CODE\":\"2\",\"ITEM_NAME\":\"血瓶\",\"FEE\":2.5,\"TYPE\":1},"
						+ "{\"BILLING_CODE\":16,\"FEE\":null}]}");

		DefaultBillingCode first = codes.getCodes().get(0);
		assertEquals("血瓶", first.getItemName());
		assertEquals(2.5, first.getFee(), 0);
		assertEquals(1, first.getType());
		DefaultBillingCode second = codes.getCodes().get(1);
		assertEquals("16", second.getBillingCode());
		assertEquals(0.0, second.getFee(), 0);
		assertNull(second.getItemName());

		assertEquals("7", JSONParser.parse(IndexCodes.class, "{\"codes\":[{\"INDEX\":7,\"BILLING_CODE\":\"2\"}]}")
				.getCodes().get(0).getIndex());
	}

	@Test
	public void badInputGivesNull() {
		assertNull(JSONParser.parse(DefaultBillingCodes.class, "{\"codes\":"));
	}
}
