/*
 * Drives a page for writing a topic post with an attached picture and sending it through
 * TopicApi.createTopic. When a pending share opened the page, initViews takes the text from the
 * launcher intent, and loadSharedImage fetches the screenshot or file image and hands it back as
 * handler message 1. Tapping the add button posts message 2 after a delay, which opens the picker.
 * Each accepted picture gets a preview row, and cacheImage compresses it to JPEG bytes in imageMap
 * on a worker thread and then posts its thumbnail as message 3. Publishing reads the text and the
 * cached bytes and sends them as one request.
 */
package com.elmetia.d.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KeyboardUtils;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.d.topic.TopicApi;
import com.elmetia.core.overlay.ErrorHandler;
import com.elmetia.core.overlay.ListPageBuilder;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.login.LoginManager;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.res.R;
import com.elmetia.tools.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PublishTopicPage extends BaseRegisterController {

	/**
	 * Maps each picture's file path to its JPEG bytes in insertion order. Worker threads in
	 * cacheImage fill it, publishTopic reads it and onDestroy drops it. Access goes through
	 * getImageMap, which recreates the map when it is null.
	 */
	private LinkedHashMap<String, byte[]> imageMap;
	/**
	 * Category sent with the new topic. It is 0 when the opening intent is null or has no
	 * "category-id" extra.
	 */
	private int categoryId = 0;

	public PublishTopicPage(Context context, Intent data, HashMap<String, Object> externData) {
		super(context, data, externData);
		categoryId = data!=null ? data.getIntExtra("category-id", 0) : 0;
	}

	@Override
	protected int getLayoutId() {
		return R.Layout.publish_topic;
	}

	@Override
	protected void initViews(Context context, View rootView) {
		super.initViews(context, rootView);
		EditText descriptionView = (EditText)rootView.findViewById(R.Id.topic_content);
		String hint = context.getString(R.StringRes.publish_topic_hint);
		descriptionView.setHint(hint);
		descriptionView.setMaxLines(1000);
		// The text comes from the "ui-description" extra only when the launcher's intent carries a
		// share action that is not yet marked handled.
		if(ShareHelper.hasPendingShareImage() || ShareHelper.hasPendingScreenshot()){
			descriptionView.setText(MainFrameLauncher.getIntent().getStringExtra("ui-description"));
		}
		TextView numberView=(TextView) rootView.findViewById(R.Id.remaining_chars);
		com.elmetia.widget.CharacterCounter tool=new com.elmetia.widget.CharacterCounter(context);
		// Keeps numberView showing how many of the 1000 allowed characters are left as the user
		// types.
		tool.bind(descriptionView, numberView, 1000);
		loadSharedImage();
		// Must run after loadSharedImage, which checks these same flags and reads the path
		// synchronously. Marking both actions handled stops a later initViews from loading the
		// same shared text and picture again.
		ShareHelper.clearPendingShares();
	}

	@Override
	public void onDestroy(Context context) {
		imageMap = null;
		super.onDestroy(context);
	}

	@Override
	public void onShow(Context context) {
		super.onShow(context);
	}

	/**
	 * A pending screenshot is checked before a pending file share. Both branches pass the bitmap
	 * and its path to the handler as message 1 instead of changing views here, because the file
	 * branch decodes on its own thread.
	 */
	private void loadSharedImage() {
		if(ShareHelper.hasPendingScreenshot()){
			ImagePicker.takeScreenshot((Activity) getContext(), false, new ImagePicker.Callback() {
				
				@Override
				public void onImage(byte fromType,Bitmap bitmap,String filePath) {
					Handler handler = getHandler();
					HashMap<String,Object> obj = new HashMap<String,Object>();
					obj.put("path", filePath);
					obj.put("image", bitmap);
					handler.sendMessage(handler.obtainMessage(1,obj));
				}
			});	
		}else if(ShareHelper.hasPendingShareImage()){
			final String path = MainFrameLauncher.getIntent().getStringExtra("ui-path");
			// An empty or missing "ui-path" means nothing is loaded.
			if(!TextUtils.isEmpty(path)){
				new Thread(){
					public void run() {
						// Scales the file to fit within 1024 by 1024. A null result sends no
						// message, so no picture appears.
						Bitmap img = BitmapUtil.optimizeBitmap(path, 1024, 1024);
						if(img != null){
							Handler handler = getHandler();
							HashMap<String,Object> obj = new HashMap<String,Object>();
							obj.put("path", path);
							obj.put("image", img);
							handler.sendMessage(handler.obtainMessage(1,obj));
						}
					};
				}.start();
			}
		}
	}

	/**
	 * A null bitmap is ignored. Otherwise the preview row is added, the add button is hidden and
	 * the image group is shown.
	 */
	private void onImagePicked(Bitmap bitmap,String filePath){
		if (bitmap != null) {
			addImageView(bitmap, filePath);
			getRootView().findViewById(R.Id.add_image).setVisibility(View.GONE);
			getRootView().findViewById(R.Id.image_group).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected View createTitleBar(Context context) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showBack = true;
		options.rightButtonIcon = R.DrawableRes.title_publish;
		options.rightButtonType = 1;
		options.rightButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishTopic();
			}
		};
		return ListPageBuilder.build(context, this, options);
	}

	/**
	 * If the path is already a key in imageMap, the method only ends loading and adds no row, so
	 * the same file is not shown twice. The key itself appears only later, once cacheImage's
	 * thread has stored the bytes.
	 */
	private void addImageView(Bitmap bitmap,final String filePath) {
		final Activity mActivity = (Activity)getContext();
		if (getImageMap().containsKey(filePath)) {
			endLoading();
		} else {
			final ViewGroup imageGroup = (ViewGroup) getRootView().findViewById(R.Id.image_group);
			final View imageLayout = mActivity.getLayoutInflater().inflate(R.Layout.image_item, imageGroup, false);
			ImageView imagePreview = (ImageView) imageLayout.findViewById(R.Id.image_preview);
			ImageView deleteImage = (ImageView) imageLayout.findViewById(R.Id.image_delete);
			deleteImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reverses the add: the row and its bytes are removed, the add button comes
					// back and the whole image group is hidden.
					imageGroup.removeView(imageLayout);
					getImageMap().remove(filePath);
					getRootView().findViewById(R.Id.add_image).setVisibility(View.VISIBLE);
					imageGroup.setVisibility(View.GONE);
				}
			});
			imagePreview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// Shows the full cached JPEG. Until cacheImage's thread has stored the bytes,
					// data is null.
					byte[] data = getImageMap().get(filePath);
					ErrorHandler.showImage(data,null, null);
				}
			});
			imageGroup.addView(imageLayout);
			getRootView().findViewById(R.Id.add_image).setVisibility(View.GONE);
			// Comes after addView because message 3 looks up image_preview from the root view, so
			// the row must already be in the layout.
			cacheImage(filePath,bitmap);
		}
	}

	/**
	 * Compresses the full bitmap to JPEG at quality 60 and stores it under its path. It then
	 * decodes those bytes again, scaled to the thumbnail dimension in pixels, and posts the result
	 * as message 3 for the UI thread.
	 */
	private synchronized void cacheImage(final String filePath,final Bitmap bitmap) {
		// encode the image and build its thumbnail off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = BitmapUtil.bitmapToJpeg(bitmap, 60);
				getImageMap().put(filePath, data);
				int w = getContext().getResources().getDimensionPixelSize(R.Dimen.image_thumbnail_size);
				Bitmap bitmap = BitmapUtil.optimizeBitmap(data, w, w);
				Message msg=getHandler().obtainMessage(3, bitmap);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * publishes the topic with the entered content and the picked images
	 */
	private void publishTopic() {
		// When ErrorHandler reports no network, the method returns without sending anything.
		if (!ErrorHandler.checkNetwork(this)) {
			return;
		}
		final EditText contentEdit = (EditText) getRootView().findViewById(R.Id.topic_content);
		String topicContent = contentEdit.getEditableText().toString();
		// Whitespace-only text is rejected here before the keyboard closes or loading begins.
		if (!validateContent(topicContent)) {
			return;
		}
		final Context context = getContext();

		// get the data from the Layout Views
		String content = contentEdit.getEditableText().toString();
		KeyboardUtils.hideKeyboard(getRootView());

		// The loading state stays on until the response listener calls endLoading.
		beginLoading();
		ArrayList<byte[]> images = new ArrayList<byte[]>();
		ArrayList<Map.Entry<String, byte[]>> bean = new ArrayList<Map.Entry<String, byte[]>>();
		// Only pictures whose bytes cacheImage has already stored are in the map, and so only
		// those are sent, in insertion order.
		Iterator<Map.Entry<String, byte[]>> it = getImageMap().entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, byte[]> entry = it.next();
			bean.add(entry);
			if (!"".equals(entry.getValue())) {
				images.add(entry.getValue());
			}
		}

		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object data, Object error) {
				// Loading ends on either outcome. On success the cached user's topicCount goes up
				// by one, a toast shows, the created-topic notification is posted by name, and the
				// page exits. On failure the error's code is logged, its description is shown as a
				// toast, and the page stays open.
				endLoading();
				String prompt = context.getString(R.StringRes.publish_topic_success);
				if (success) {
					prompt = context.getString(R.StringRes.publish_topic_success);

					User mUserModel = LoginManager.getCurrentUser();
					mUserModel.topicCount = mUserModel.topicCount + 1;

					com.elmetia.tools.ToastUtil.showToast(R.StringRes.publish_topic_success);
					NotificationCenter.postNotificationByName("elmetia.notification.community.createdtopic");
					exitWithAnimation(context);
				} else {
					KTError respError = (KTError) error;
					KTLog.d("YpPublishTopicPage", "denny all friend request, errorCode = "
									+ respError.code);
					com.elmetia.tools.ToastUtil.showToast(respError.description);
				}
			}
		};

		// The byte arrays become multipart files named images0, images1 and so on, in map order.
		int tag = TopicApi.createTopic(content, categoryId, images,
				listener);
		trackRequest(tag);
	}

	private boolean validateContent(String topicContent) {
		// Text that is null or trims to empty shows a toast and blocks the request. For example, "
		// " fails this check.
		if (topicContent == null || TextUtils.isEmpty(topicContent.trim())) {
			com.elmetia.tools.ToastUtil.showToast(R.StringRes.topic_content_empty);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Creating the map lazily means calls made after onDestroy still get a map and not null.
	 */
	private HashMap<String, byte[]> getImageMap() {
		if (imageMap == null) {
			imageMap = new LinkedHashMap<String, byte[]>();
		}
		return imageMap;
	}

	@Override
	public int[] getClickableIds() {
		// Only the add-image button is routed to onClick.
		return new int[] { R.Id.add_image };
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.Id.add_image) {
			KeyboardUtils.hideKeyboard(v);
			// The keyboard is hidden first. The picker opens 500 ms later through message 2
			// instead of at once.
			getHandler().sendEmptyMessageDelayed(2, 500);
		}
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Message codes: 1 carries a map holding "path" and "image" from a share, 2 opens the
		// picker, and 3 carries a finished thumbnail bitmap. Case 1 returns true without calling
		// the base handler, while cases 2 and 3 go on to super.handleMessage.
		switch (message.what) {
		case 1:
			@SuppressWarnings("unchecked")
			HashMap<String,Object> params = (HashMap<String, Object>) message.obj;
			String path = (String) params.get("path");
			Bitmap img = (Bitmap) params.get("image");
			onImagePicked(img, path);
			return true;
		case 2:
			// The picker opens only while no picture bytes are cached. With one picture stored, a
			// further message 2 does nothing.
			if(getImageMap().size() < 1){
				ImagePicker.pickImage((Activity)getContext(), getRootView(), true, false, new ImagePicker.Callback() {
					
					@Override
					public void onImage(byte fromType,Bitmap bitmap,String filePath) {
						if (bitmap != null) {
							addImageView(bitmap, filePath);
							getRootView().findViewById(R.Id.add_image).setVisibility(View.GONE);
							getRootView().findViewById(R.Id.image_group).setVisibility(View.VISIBLE);
						}
					}
				});
			}
			break;
		case 3:
			Bitmap bitmap = (Bitmap)message.obj;
			if (bitmap != null) {
					// Sets the thumbnail on the first image_preview view found under the root,
					// which is the row added by addImageView.
					ImageView iv = (ImageView) getRootView().findViewById(R.Id.image_preview);
					iv.setImageBitmap(bitmap);
			}
			break;
		}
		return super.handleMessage(message);
	}
}
