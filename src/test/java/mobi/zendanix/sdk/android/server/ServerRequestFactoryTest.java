package mobi.zendanix.sdk.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fenberix.monsterhunter.GameTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.billing.config.Config;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response.SmsCodeResponse;
import mobi.zendanix.sdk.billing.request.RequestFactory;
import mobi.zendanix.sdk.billing.request.ServerUrls;
import mobi.zendanix.sdk.util.IOUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The billing server is not rebuilt: the requests' HTTP and JSON are checked against a loopback
 * server of this test that answers each path with a fixed reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestFactoryTest {

	private HttpServer server;
	private String base;
	private final List<JSONObject> received = new ArrayList<JSONObject>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		reply("/report", 200, "{\"code\":0,\"message\":\"ok\"}");
		reply("/config", 200, "{\"code\":0,\"message\":\"ok\",\"config\":{\"notice\":\"欢迎\",\"level\":3}}");
		reply("/smscode", 200, "{\"code\":0,\"ORDER_ID\":\"A100\"}");
		reply("/broken", 200, "{\"code\":");
		reply("/failing", 500, "{\"code\":0}");
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void reply(String path, final int status, final String body) {
		server.createContext(path, new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) {
				try {
					ByteArrayOutputStream request = new ByteArrayOutputStream();
					IOUtil.copyStream(exchange.getRequestBody(), request);
					synchronized (received) {
						received.add(new JSONObject(new String(request.toByteArray(), "UTF-8")));
					}
					byte[] bytes = body.getBytes("UTF-8");
					exchange.sendResponseHeaders(status, bytes.length);
					OutputStream out = exchange.getResponseBody();
					out.write(bytes);
					out.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void postsTheParamsAsJsonObjects() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		ServerRequest report = RequestFactory.reportRequest(GameTestSupport.startGame(), "7", null, true, false, 0,
				null);

		ServerResponse response = ServerRequestFactory.execute(
				new ServerRequest(base + "/report", report.params, report.responseClass));

		assertTrue(ServerResponse.isOK(response));
		JSONObject body = received.get(0);
		assertEquals("860000000000001", body.getJSONObject("device").getString("imei"));
		assertEquals("7", body.getString("billing_code"));
		assertEquals("TEST", body.getString("payment_method"));
		assertEquals(Integer.valueOf(1), body.get("start"));
		assertEquals(Integer.valueOf(0), body.get("success"));
		assertEquals("", body.getString("error_message"));
	}

	@Test
	public void parsesTheReplyIntoTheRequestsResponseClass() throws Exception {
		ServerRequest config = RequestFactory.configRequest(GameTestSupport.startGame());

		Config response = (Config) ServerRequestFactory.execute(
				new ServerRequest(base + "/config", config.params, config.responseClass));

		assertEquals("ok", response.getMessage());
		assertEquals("欢迎", response.getValue("notice"));
		assertEquals("3", response.getValue("level"));
		assertEquals("none", response.getValue("absent", "none"));
	}

	@Test
	public void everyFailureGivesNull() throws Exception {
		assertNull(ServerRequestFactory.execute(new ServerRequest(base + "/failing", null, Config.class)));
		assertNull(ServerRequestFactory.execute(new ServerRequest(base + "/broken", null, Config.class)));
		assertNull(ServerRequestFactory.execute(null));
		stopServer();
		assertNull(ServerRequestFactory.execute(new ServerRequest(base + "/config", null, Config.class)));
	}

	@Test
	public void smsCodeRequestIsSentAndAnsweredOnTheMainThread() throws Exception {
		ServerRequest sms = RequestFactory.requestSmsCodeRequest(GameTestSupport.startGame(), "13800000000", "M1");
		assertEquals(ServerUrls.get(ServerUrls.chinaTelecomSmsCode), sms.url);
		final List<Object> answers = new ArrayList<Object>();
		ServerCallback callback = new ServerCallback() {

			@Override
			public void onResponse(ServerResponse response) {
				answers.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
			}
		};

		ServerRequestSender.send(new ServerRequest(base + "/smscode", sms.params, sms.responseClass), callback);
		ServerRequestSender.send(new ServerRequest(base + "/failing", sms.params, sms.responseClass), callback);
		for (int i = 0; i < 500 && answers.size() < 2; i++) {
			Thread.sleep(10);
			GameTestSupport.idle();
		}

		assertEquals(2, answers.size());
		assertTrue(answers.contains(null));
		assertEquals("13800000000", received.get(0).getString("phone"));
		assertEquals("M1", received.get(0).getString("billing_code"));
		assertEquals("A100", ((SmsCodeResponse) answers.get(answers.get(0) == null ? 1 : 0)).getOrderId());
	}
}
