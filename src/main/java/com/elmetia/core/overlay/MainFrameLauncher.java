/*
 * Opens one MainFrame at a time from static state. postShow queues showFrame on the main looper.
 * showFrame checks the enabled flag, the network and BaseInfo, closes any frame already open, then
 * builds a new frame in a FrameDialog and selects a tab. The stored intent carries the launch
 * extras and the per-action handled markers, and the stored container drives the loading overlay.
 */
package com.elmetia.core.overlay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.model.BaseInfo;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;
import com.elmetia.tools.ToastUtil;
import com.elmetia.widget.ControllerManager;

public class MainFrameLauncher {
	private static MainFrame frame;
	private static Intent intent;
	private static OverlayContainer container;

	private static Handler createHandler(){
		// A new handler is created per call, always on the main looper, so showFrame runs on the
		// main thread whichever thread posts.
		return new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					showFrame((Intent)msg.obj);
					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	
	public static void show(){
		postShow((Intent)null);
	}
	
	
	public static void postShow(Intent intent){
		Message msg = new Message();
		msg.what = 1;
		msg.obj = intent;
		createHandler().sendMessage(msg);
	}
	
	public static void showFrame(Intent launchIntent){
		if(BaseInfo.enabledFlag){
			if(SysUtils.isNetworkAvailable(AppContext.getContext())){
				// Showing is allowed while BaseInfo has not been parsed; once parsed, it needs
				// isEnabled. With enabledFlag false, nothing happens and no toast is shown.
				if(!BaseInfo.isParsed() || BaseInfo.isEnabled()) {
					if(launchIntent == null){
						intent = new Intent();
					}else{
						intent = launchIntent;
					}
					
					Context context = AppContext.getContext();
					if(frame != null){
						// The old frame's release clears the shared container, so this close must
						// come before setContainer(dlg) below.
						frame.close(context);
					}
					ChannelConfig.getInstance().setFrameShowing(true);
					frame = new MainFrame(context);
					FrameDialog dlg = new FrameDialog(context, frame);
					setContainer(dlg);
					dlg.show();
					int targetModuleTag = 1000;
					if(launchIntent != null){
						// Without a target-module extra, the home tab (1000) is selected.
						targetModuleTag = launchIntent.getIntExtra("target-module", 1000);
					}
					frame.selectTab(targetModuleTag);
				}
			}else{
				ToastUtil.showToast(StringRes.network_unavailable);
			}
		}
	}

	public static void selectTab(int moduleTag) {
		if(frame != null) {
			frame.selectTab(moduleTag);
		}
	}

	public static Intent getIntent() {
		return intent;
	}
	
	public static ControllerManager getControllerManager(){
		return frame != null ? frame.getControllerManager() : null;
	}
	
	public static View getFrameView(){
		// a frame closed by its own button or Back has no view any more
		View view = frame != null ? frame.getView() : null;
		return view != null ? view.findViewById(Id.content_container) : null;
	}
	
	public static void notifyContainerShown() {
		if(container != null) {
			container.showLoading();
		}
	}
	
	public static void notifyContainerHidden() {
		if(container != null) {
			container.hideLoading();
		}
	}

	public static void markActionHandled(String name) {
		// Markers live on the intent stored by the last showFrame, so each new show starts with
		// none. For the name share, the key is action-handled-share.
		if(intent != null)
			intent.putExtra("action-handled-"+name, true);
	}

	public static boolean isActionHandled(String name) {
		if(intent != null)
			return intent.getBooleanExtra("action-handled-"+name, false);
		return false;
	}

	public static void setContainer(OverlayContainer container) {
		MainFrameLauncher.container = container;
	}

	/**
	 * Closes the frame that is showing, if any (ElmeTia.dismiss).
	 */
	public static void close() {
		if(frame != null){
			frame.close(AppContext.getContext());
			frame = null;
		}
	}
}
