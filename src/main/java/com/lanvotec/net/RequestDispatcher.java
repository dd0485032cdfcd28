/*
 * Runs requests on a shared thread pool and takes the first non-null response from added
 * connectors, then the cache when set, then the network. Each response is parsed and validated,
 * and the outcome goes to the cache, every listener and finally the request. pendingRequests
 * records enqueued requests so that cancel can find them by tag.
 */
package com.lanvotec.net;

import android.annotation.SuppressLint;
import android.os.Build;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestDispatcher {

	/**
	 * Created lazily by getConnector and reused for each network fallback.
	 */
	private ForwardingConnector connector;
	
	private CacheHandler cache;
	
	/**
	 * Tried in insertion order. addConnector rejects null and duplicate entries.
	 */
	private ArrayList<ResponseSource> connectors = new ArrayList<ResponseSource>();
	
	private ArrayList<ResponseCallback> listeners = new ArrayList<ResponseCallback>();
	
	// requests that were enqueued and are not yet removed as finished or cancelled
	private CopyOnWriteArrayList<Request> pendingRequests = new CopyOnWriteArrayList<Request>();
	
	private synchronized ForwardingConnector getConnector() {
		if (connector == null) {
			connector = new ForwardingConnector(new ApacheConnector());
		}
		return connector;
	}
	
	/**
	 * Static and shared by every dispatcher: 2 core threads, at most 3, idle threads end after 10
	 * seconds, and the queue holds 50. With 3 threads busy and 50 queued, execute throws, and
	 * enqueue handles that.
	 */
	private static ThreadPoolExecutor executor;
	
	private static final String THREAD_NAME = "ElmeTia Network Thread";
	
	@SuppressLint("NewApi")
	private static synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
	         executor = new ThreadPoolExecutor(2,
	                 3, 10L,
	                 TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(
	                         50));
	         	
	         // allowCoreThreadTimeOut needs API level 9 or higher. On older versions the core
	         // threads stay alive.
	         if (Build.VERSION.SDK_INT > 8) {
	        	 executor.allowCoreThreadTimeOut(true);
	         }
	    	executor.setThreadFactory(new ThreadFactory() {
	    		
	    		@Override
	    		public Thread newThread(Runnable r) {
	    			// Every pool thread gets this same name, and enqueue relies on it to know it
	    			// is on a network thread.
	    			return new Thread(r, THREAD_NAME);
	    		}
	    	});
		}
		return executor;
	}
	
	class DispatchTask implements Runnable {
		
		Request request;
		
		DispatchTask(Request request) {
			this.request = request;
		}
		
		@Override
		public void run() {
			dispatch(request, false);
		}
	}
	
	/**
	 * Returns false only for a null request.
	 */
	public boolean enqueue(Request request) {
		if (request == null) {
			return false;
		}
		ThreadPoolExecutor executor = getExecutor();
		DispatchTask task = new DispatchTask(request);
		boolean enqueued = true;
		synchronized (pendingRequests) {
			try {
				pendingRequests.add(request);
				NetUtils.logRequest(request, "addedTask");
				// A request sent from a network thread (the base info that DefaultNetHandler waits for
				// there) gets a thread of its own, so it never queues behind the threads waiting for it.
				if (THREAD_NAME.equals(Thread.currentThread().getName())) {
					new Thread(task, THREAD_NAME).start();
				} else {
					executor.execute(task);
				}
			}catch (Exception e) {
				pendingRequests.remove(request);
				NetUtils.logRequest(request, "removedTask-QueueOverFlow");
				dispatch(request, true);
			}
			// Prunes cancelled or finished requests after each enqueue.
			removeFinished();
		}
		return enqueued;
	}
	
	/**
	 * Matches are gathered first and removed afterwards, because a CopyOnWriteArrayList iterator
	 * does not support remove.
	 */
	private synchronized void removeFinished() {
		ArrayList<Request> tmp = null;
		for (Iterator<Request> iter = pendingRequests.iterator(); iter.hasNext();) {
			Request request = iter.next();
			if (request.isCancelled() || request.isFinished()) {
				if (tmp == null) {
					tmp = new ArrayList<Request>();
				}
				tmp.add(request);
			}
		}
		if (tmp != null) {
			for (Iterator<Request> iter = tmp.iterator(); iter.hasNext();) {
				Request request = iter.next();
				pendingRequests.remove(request);
			}
		}
	}
	
	/**
	 * A request with no handler gets a failure result with null objects at once.
	 */
	private boolean dispatch(Request request, boolean skipNetworkConnecting) {
		if (request.getResponseHandler() == null) {
			request.dispatchResult(false,null,null);
		}else {
			Response response = null;
			if (connectors != null) {
		        for (Iterator<ResponseSource> iter = connectors.iterator(); iter.hasNext();) {
		        	ResponseSource handler = iter.next();
		    		response = handler.createResponse(request);
		    		if (response != null) {
		    			break;
		    		}
		    	}
			}
    		if (response == null && cache != null) {
    			response = cache.createResponse(request);
    		}
    		if (response == null && !skipNetworkConnecting) {
    			NetUtils.logRequest(request, "connect");
    			response = getConnector().createResponse(request);
    			NetUtils.logRequest(request, "response");
    		}
    		
    		Object MIMEObj = null;
    		Object successObj = null;
    		Object failureObj = null;
    		// The parser is optional, and the response may be null here, so parsers and handlers
    		// must accept null.
    		ResponseParser mimeParser = request.getResponseParser();
    		if (mimeParser != null) {
    			MIMEObj = mimeParser.parse(request, response);
    		}
    		
    		boolean success;
    		RequestHandler parser = request.getResponseHandler();
    		// validate chooses the branch: prepare builds the success object and finish builds the
    		// failure object, so at most one of the two is set.
    		success = parser.validate(request, response, MIMEObj);
    		if (success) {
    			successObj = parser.prepare(request, response, MIMEObj);
    		}else {
    			failureObj = parser.finish(request, response, MIMEObj);
    		}
    		
    		if (cache != null) {
    			cache.onResult(request, response, MIMEObj, success, successObj, failureObj);
    		}
    		if (listeners != null) {
    			for (ResponseCallback handler : listeners) {
    				handler.onResult(request, response, MIMEObj, success, successObj, failureObj);
    			}
    		}
    		request.dispatchResult(success, successObj, failureObj);
    		
		}
		return false;
	}
	
	public void addConnector(ResponseSource handler) {
		if (handler != null && !connectors.contains(handler)) {
			connectors.add(handler);
		}
	}
	
	public void addListener(ResponseCallback handler) {
		if (handler != null && !listeners.contains(handler)) {
			listeners.add(handler);
		}
	}
	
	/**
	 * Works in two passes. The first cancels queued pool tasks with this tag and takes them out of
	 * the queue so they never run. The second cancels every pending request with the tag,
	 * including ones already running, and drops them from the list. Requests running on their own
	 * threads from enqueue are reached only by the second pass.
	 */
	public void cancel(int tag) {
		// 1. cancel from task queue
		ThreadPoolExecutor excutor = getExecutor();
		BlockingQueue<Runnable> queue = excutor.getQueue();
		ArrayList<DispatchTask> tmp = null;
		for (Iterator<Runnable> iter = queue.iterator(); iter.hasNext();) {
			// The cast holds because the pool is only fed DispatchTask objects from enqueue.
			DispatchTask task = (DispatchTask) iter.next();
			Request request = task.request;
			if (request.getTag() == tag) {
				NetUtils.logRequest(request, "cancelFromWaitingQueue");
				request.cancel();
				if (tmp == null) {
					tmp = new ArrayList<DispatchTask>();
				}
				tmp.add(task);
			}
		}
		if (tmp != null) {
			for(DispatchTask task: tmp) {
				// Removal waits until iteration has ended.
				queue.remove(task);
			}
			tmp.clear();
		}
		
		synchronized (pendingRequests) {
			KTLog.d("KTNetResponseDispatcher", "KTNet- debug cancel task");
			ArrayList<Request> tmp_task = null;
			for (Request request: pendingRequests) {
				if(request.getTag() == tag) {
					request.cancel();
					NetUtils.logRequest(request, "cancelFromTaskList");
					if (tmp_task == null) {
						tmp_task = new ArrayList<Request>();
					}
					tmp_task.add(request);
				}
			}
			if (tmp_task != null) {
				for (Request request: tmp_task) {
					pendingRequests.remove(request);
				}
			}
		}
	}

}
