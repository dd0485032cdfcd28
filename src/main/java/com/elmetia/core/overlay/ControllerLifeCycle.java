/*
 * Tracks whether a screen flow has started, been paused or been canceled, and pushes controllers
 * into a main or secondary ControllerManager only while the flow is live. Subclasses supply
 * onStart and register network request tags, which are canceled on every pause and on cancel.
 * Showing a controller resets started, so the next start runs onStart again. Most state changes
 * hold the object lock, which cancelTaggedRequests shares with addCancelTag.
 */
package com.elmetia.core.overlay;

import android.view.animation.Animation;

import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.widget.Controller;
import com.elmetia.widget.ControllerManager;

import java.util.ArrayList;
import java.util.Observer;

public abstract class ControllerLifeCycle{
	
	/**
	 * The list is created on the first addCancelTag call. Tags are never removed, so each pause or
	 * cancel cancels every tag added so far.
	 */
	private ArrayList<Integer> cancelTags;
	private ControllerManager mainManager;
	private ControllerManager secondaryManager;
	private boolean started;
	private boolean canceled;
	private boolean paused;

	public ControllerLifeCycle(ControllerManager mainControllerManager, ControllerManager secondaryControllerManager){
		mainManager = mainControllerManager;
		secondaryManager = secondaryControllerManager;
	}
	
	public ControllerLifeCycle(ControllerManager mainControllerManager){
		this(mainControllerManager, null);
	}
	
	public synchronized void cancel(){
		canceled = true;
		started = false;
		// With the managers gone, later show and hide calls do nothing.
		mainManager = null;
		secondaryManager = null;
		onCancel();
	}
	
	protected void onCancel(){
		KTLog.v(getClass().getSimpleName(), "LifeCycle.Canceled");
		if(this instanceof Observer){
			NotificationCenter.removeObserver((Observer)this);
		}
		cancelTaggedRequests();
	}
	
	public synchronized void start(){
		// This reads as (started && !canceled) || paused. While paused, start is ignored; after
		// cancel or a show, start runs onStart again.
		if(started && !canceled || paused){
			return;
		}
		
		started = true;
		onStart();
		KTLog.v(getClass().getSimpleName(), "LifeCycle.Started");
	}
	
	protected abstract void onStart();

	/**
	 * This method is not synchronized. While paused is set, start, show and hide are ignored, and
	 * resume does not call start.
	 */
	public void pause() {
		paused = true;
		onPause();
	}
	
	protected void onPause(){
		KTLog.v(getClass().getSimpleName(), "LifeCycle.OnPause");
		cancelTaggedRequests();
	}
	

	public void resume() {
		paused = false;
		onResume();
	}
	
	protected void onResume(){
		KTLog.v(getClass().getSimpleName(), "LifeCycle.OnResume");
	}
	
	protected synchronized void addCancelTag(int tag){
		if(cancelTags == null){
			cancelTags = new ArrayList<Integer>();
		}
		cancelTags.add(tag);
	}
	
	protected void cancelTaggedRequests(){
		if(cancelTags != null){
			// the same lock addCancelTag takes
			synchronized (this) {
				for(int tag : cancelTags){
					KTNetwork.cancelRequest(tag);
					if(KTLog.isLogOn()){
						KTLog.v(getClass().getSimpleName(), "KTNet-CancelFromRouter(tag=" + tag +",thread=" + Thread.currentThread().getName() + ")");
					}
				}
			}
		}
	}
	
	public synchronized void show(final Controller newController, Animation pushFrom, Animation popTo){
		showIn(newController, pushFrom, popTo, 0);
	}
	
	public synchronized void showIn(final Controller newController, Animation pushFrom, Animation popTo, int target){
		if(!canceled && !paused && mainManager != null){
			// Target 0 picks the main manager; any other value picks the secondary one.
			ControllerManager cm = target == 0 ? mainManager : secondaryManager;
			cm.showController(AppContext.getContext(),newController, pushFrom, popTo);
			started = false;
		}
	}
	
	public synchronized void hide(final Controller newController, Animation pushFrom, Animation popTo){
		hideIn(newController, pushFrom, popTo, 0);
	}
	
	public synchronized void hideIn(final Controller newController, Animation pushFrom, Animation popTo, int target){
		if(!canceled && !paused && mainManager != null){
			ControllerManager cm = target == 0 ? mainManager : secondaryManager;
			cm.showController(AppContext.getContext(),newController, pushFrom, popTo);
			started = false;
		}
	}
}
