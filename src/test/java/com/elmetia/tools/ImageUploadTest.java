/*
 * Tests image handling from start to end against the test server. A topic created with a PNG is
 * listed back, and its image URL serves exactly the same bytes. An avatar uploaded through
 * modifyProfile is loaded over HTTP, announced once by a notification and held in memory; after
 * the server stops and memory is cleared, it is read again from disk. A plain file sitting where
 * the cache folder should be leaves getCachedPath returning an empty string.
 */
package com.elmetia.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elmetia.account.api.AccountApi;
import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.login.LoginManager;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.response.TopicListResponse;
import com.elmetia.server.ServerTestCase;
import com.lanvotec.net.ApacheConnector;
import com.lanvotec.net.Request;
import com.lanvotec.util.bitmap.BitmapLoadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ImageUploadTest extends ServerTestCase {

    /**
     * Makes a solid-colour bitmap and compresses it losslessly. Callers use a different width and
     * height (e.g. 64 x 48), so a check on either side shows it is the same image.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aTopicWithAnImageReachesTheServerAsMultipart() {
        startSdk();
        register("hunter", "secret1");
        byte[] image = png(40, 30);
        ArrayList<byte[]> images = new ArrayList<>();
        images.add(image);

        Answer created = new Answer();
        // The second argument is 2, the same value later passed to listTopics, so the new topic is
        // in that listing.
        TopicApi.createTopic("今天打到了雄火龙", 2, images, created);
        assertTrue(created.await().success);

        Answer listed = new Answer();
        TopicApi.listTopics(2, 0, 15, 0, listed);
        // The server is fresh for this test, so the topic just created is the first entry.
        Topic topic = (Topic) ((TopicListResponse) listed.await().model).getTopics().get(0).content;
        assertEquals("今天打到了雄火龙", topic.content);
        Request download = new Request();
        download.setUrl(topic.images.get(0));
        // Fetching directly through ApacheConnector skips every cache, so the bytes compared are
        // exactly what the server returns for the stored image.
        assertArrayEquals(image, new ApacheConnector().createResponse(download).getData());
    }

    @Test
    public void anUploadedAvatarLoadsOverHttpThenFromMemoryAndDisk() {
        // External storage is reported as mounted, because the later disk read needs a place to
        // find the avatar.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startSdk();
        register("hunter", "secret1");
        User me = LoginManager.getCurrentUser();
        me.city = "广州";
        Answer changed = new Answer();
        AccountApi.modifyProfile(me, null, png(64, 48), changed);
        assertTrue(changed.await().success);
        assertEquals("广州", ((User) changed.model).city);
        // After the upload the profile's headUrl points at this test's server.
        assertTrue(me.headUrl.startsWith(server.getBaseUrl()));

        Recorder avatarChanged = observe("elmetia.notification.account.useravatarchanged");
        String uploaded = me.headUrl;
        // Nothing listens on port 1 of the loopback address; getAvatar returns null while no
        // bitmap is held.
        me.headUrl = "http://127.0.0.1:1/avatar.png";
        assertNull(me.getAvatar());
        // the first download fails (nothing answers there); a later ask loads it again
        me.headUrl = uploaded;
        // Each getAvatar call here can start a new load of the restored URL; await keeps asking
        // until one has finished.
        await(() -> me.getAvatar() != null);
        // Exactly one avatar-changed notification arrives: the failed load sent none.
        assertEquals(1, avatarChanged.count);
        Bitmap avatar = (Bitmap) avatarChanged.last.payload;
        assertEquals(64, avatar.getWidth());
        assertSame(avatar, me.getAvatar());

        // The avatar was stored under its 120 x 120 resized URL, so that URL is the key used to
        // look it up in the thumbnail cache.
        String url = ImageResizer.getResizedUrl(me.headUrl, 120, 120);
        ImageFetcher thumbnails = ImageCacheManager.getThumbnailCache();
        assertSame(avatar, thumbnails.getCachedBitmap(url));
        // With the server stopped and memory cleared, the only copy left is on disk. server is set
        // to null so stopServer does not stop it a second time.
        server.stop();
        server = null;
        thumbnails.clearCache();
        final Bitmap[] fromDisk = new Bitmap[1];
        thumbnails.loadBitmap(url, new BitmapLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                fromDisk[0] = bitmap;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        await(() -> fromDisk[0] != null);
        // A height of 48 matches the uploaded 64 x 48 PNG, which shows the disk copy is that
        // image.
        assertEquals(48, fromDisk[0].getHeight());
    }

    @Test
    public void aCacheFolderThatCannotBeListedLeavesTheDiskCacheEmpty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file is created at the cache folder's path, so the folder cannot be listed.
        File folder = new File(Environment.getExternalStorageDirectory(), "elmetia/images/image_cache");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        com.lanvotec.image.ImageCache.setDirectory("elmetia/images");
        // The lookup yields an empty string instead of throwing.
        assertEquals("", com.lanvotec.image.ImageCache.getCachedPath("http://h/a.png"));
    }
}
