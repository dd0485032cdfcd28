/*
 * Tests CacheHandler as a store of answers keyed by URL. onResult stores a response for a
 * cacheable request, and createResponse returns it while its alive time lasts. Once eleven answers
 * are stored, the oldest is gone, and an answer with a 1 ms alive time cannot be found 5 ms later.
 */
package com.lanvotec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHandlerTest {
    private final CacheHandler cache = new CacheHandler();

    private static Request request(String url, final long aliveTime) {
        // Every request made here reports itself as cacheable, with the given alive time.
        Request request = new CacheableRequest() {
            @Override
            public boolean isCacheable() {
                return true;
            }

            @Override
            public long getAliveTime() {
                return aliveTime;
            }
        };
        request.setUrl(url);
        return request;
    }

    private void answer(String url, long aliveTime, String body) {
        Response response = new Response();
        response.setData(body.getBytes());
        // Reports a successful result for the URL; the other arguments are null.
        cache.onResult(request(url, aliveTime), response, null, true, null, null);
    }

    private Response cached(String url) {
        return cache.createResponse(request(url, 60000));
    }

    @Test
    public void servesTheNewestAnswersUntilTheyExpire() throws Exception {
        // Pages 0 to 10 make eleven answers.
        Thread eleventhAnswerEvicts = new Thread(() -> {
            for (int page = 0; page <= 10; page++) {
                answer("http://h/topics?page=" + page, 60000, "page " + page);
            }
        });
        eleventhAnswerEvicts.setDaemon(true);
        eleventhAnswerEvicts.start();
        // The join is limited to 10 s and then checked with isAlive, so a hang fails the test
        // instead of blocking it. Because the thread is a daemon, a stuck thread cannot keep the
        // JVM from exiting.
        eleventhAnswerEvicts.join(10000);
        assertFalse(eleventhAnswerEvicts.isAlive());
        assertNull(cached("http://h/topics?page=0"));
        assertEquals("page 10", new String(cached("http://h/topics?page=10").getData()));

        answer("http://h/topics?page=11", 1, "page 11");
        // Waiting 5 ms goes well past the 1 ms alive time.
        Thread.sleep(5);
        assertNull(cached("http://h/topics?page=11"));
    }
}
