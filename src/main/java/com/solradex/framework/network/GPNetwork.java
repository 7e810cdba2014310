/*
 * Sends GET, POST, byte-upload and file-upload requests through Http and turns each outcome into a
 * GPHandlerMessage that is broadcast to the receivers registered in the constructor. Each request
 * method first checks the shared list map, so a message that is already in flight is ignored.
 * Otherwise it starts the call and stores the returned HttpCancelable under that message. The
 * callbacks convert the outcome with dealWithNetworkResult, broadcast it and drop the message from
 * list, so cancel and cancelAll reach only requests that are still pending. The upload variants
 * also forward start, wait and progress events to the message.
 */
package com.solradex.framework.network;

import common.log.Logger2;

import com.solradex.framework.broadcast.GPBroadCast;
import com.solradex.framework.broadcast.GPBroadCastFrame;
import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.data.GPNetworkMessage;
import com.solradex.framework.data.GPNetworkUploadMessage;
import com.solradex.manager.Http;
import com.solradex.manager.Http.HttpCallback;
import com.solradex.manager.Http.HttpCancelable;
import com.solradex.manager.Http.HttpProgressCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网络请求引擎，请求结果通过广播分发
 * 结果码：0 取消，1 错误，3 成功
 */
public class GPNetwork extends GPBroadCastFrame{

	public static final String TAG = "WKFramework";
	/**
	 * 网络请求列表
	 */
	public HashMap<GPNetworkMessage, HttpCancelable> list = new HashMap<GPNetworkMessage, HttpCancelable>();
	
	/**
	 * 构造网络引擎
	 * @param broadcast 广播列表
	 */
	public GPNetwork(GPBroadCast... broadcast){
		// Registers each receiver in argument order; with no arguments none are added here.
		for (GPBroadCast gpBroadCast : broadcast) {
			addBroadCast(gpBroadCast);
		}
	}

	/**
	 * 取消掉一条协议请求
	 * 使用只对正在发送的协议有效
	 * @param data 协议
	 */
	public void cancel(GPNetworkMessage data){
		// A message whose request has already finished was removed from list, so the lookup
		// returns null and nothing happens.
		HttpCancelable c = list.get(data);
		if(c != null){
			c.cancel();
		}
	}
	
	/**
	 * 统一取消列表中所有的协议
	 */
	public void cancelAll(){
		for(HttpCancelable cancelable : list.values()){
			cancelable.cancel();
		}
	}

	/**
	 * 正式使用get协议
	 * @param data 协议数据
	 */
	public void get(final GPNetworkMessage data) {
		

		// A repeat send of a message that is still pending returns here with no new request and no
		// broadcast. Once its callback has removed it, the same message can be sent again.
		if(list.containsKey(data)){
			return;
		}

		Logger2.info(TAG, "send get request, url: %s, %s", data.getUrl(),data.toJSON());
		HttpCancelable cancel  = Http.get(data.getUrl(), data.toJSON(), new HttpCallback() {
			@Override
			public void onCancelled(String content){
				// Cancellation is reported as code 0 with no content, so receivers still get a
				// message for a request that was given up.
				GPHandlerMessage msg = data.dealWithNetworkResult(0, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				GPHandlerMessage msg = data.dealWithNetworkResult(1, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onSuccess(String content) {
				Logger2.info(TAG,"protocol back, url: %s\n %s", data.getUrl(), content);
				// Only the success path passes the response body: dealWithNetworkResult gets code
				// 3 and the raw content string.
				GPHandlerMessage msg = data.dealWithNetworkResult(3, content);
				broad(msg);
				list.remove(data);
			}
			
			@Override
			public void onFinished() {
				// NOT USED
			}
		});
		
		// The handle is stored only after Http.get returns; cancel later calls it.
		list.put(data, cancel);
		
	}
	
	/**
	 * 正式使用post协议
	 * @param data 协议数据
	 */
	public void post(final GPNetworkMessage data) {
		

		// Same duplicate guard as get. Post differs only in calling Http.post and in its log text.
		if(list.containsKey(data)){
			return;
		}

		Logger2.info(TAG, "send post request, url: %s, %s", data.getUrl(), data.toJSON());
		HttpCancelable cancel  = Http.post(data.getUrl(), data.toJSON(), new HttpCallback() {
			@Override
			public void onCancelled(String content){
				GPHandlerMessage msg = data.dealWithNetworkResult(0, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				GPHandlerMessage msg = data.dealWithNetworkResult(1, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onSuccess(String content) {
				Logger2.info(TAG, "protocol back, url: %s\n %s", data.getUrl(), content);
				GPHandlerMessage msg = data.dealWithNetworkResult(3, content);
				broad(msg);
				list.remove(data);
			}
			
			@Override
			public void onFinished() {
				// NOT USED
			}
		});
		
		list.put(data, cancel);
	}
	
	/**
	 * 正式使用上传协议
	 * 
	 * 上传bytes数组
	 * 
	 * @param data 协议数据
	 */
	public void upload(final GPNetworkUploadMessage data) {
		
		// Upload messages share list with get and post, so an upload message equal to any pending
		// message is also skipped.
		if(list.containsKey(data)){
			return;
		}

		Logger2.info(TAG, "send upload request, url: %s, %s", data.getUrl(), data.toJSON());
		// This adds progress: onLoading, onStarted and onWaiting are forwarded to the message, and
		// the isDownloading flag is dropped.
		HttpCancelable cancel  = Http.upload(data.getUrl(), data.toJSON(), data.getUploadBytes(), new HttpProgressCallback() {
			@Override
			public void onCancelled(String content){
				GPHandlerMessage msg = data.dealWithNetworkResult(0, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				GPHandlerMessage msg = data.dealWithNetworkResult(1, null);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onSuccess(String content) {
				Logger2.info(TAG, "protocol back, upload url: %s\n %s", data.getUrl(), content);
				GPHandlerMessage msg = data.dealWithNetworkResult(3, content);
				broad(msg);
				list.remove(data);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// total and current are passed through unchanged; for example, 1024 and 512 mean
				// half of the upload has been sent.
				data.onLoading(total, current);
			}

			@Override
			public void onStarted() {
				data.onStart();
			}

			@Override
			public void onWaiting() {
				data.onWait();
			}
			
		});
		
		list.put(data, cancel);
	}
	
	
	/**
	 * 正式使用上传协议
	 * 
	 * 上传File
	 * 
	 * @param data 协议数据
	 */
	public void uploadFile(final GPNetworkUploadMessage data , JSONObject featureInfo) {
		
		if(list.containsKey(data)){
			return;
		}

		Logger2.info(TAG, "send upload request, url: %s, %s", data.getUrl(), data.toJSON());
		// Sends the request JSON plus the featureInfo object instead of the message's upload
		// bytes; the callbacks behave as in upload.
		HttpCancelable cancel  = Http.uploadFile(data.getUrl(), data.toJSON(), featureInfo, new HttpProgressCallback() {  
	      
	            @Override  
	            public void onCancelled(String content){  
	            	GPHandlerMessage msg = data.dealWithNetworkResult(0, null);
    				broad(msg);
    				list.remove(data);
	            }  
	  
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.printStackTrace();
					GPHandlerMessage msg = data.dealWithNetworkResult(1, null);
    				broad(msg);
    				list.remove(data);
				}  
	
	  			@Override
	  			public void onSuccess(String content) {
	  				Logger2.info(TAG, "protocol back, upload url: %s\n %s", data.getUrl(), content);
	  				GPHandlerMessage msg = data.dealWithNetworkResult(3, content);
					broad(msg);
					list.remove(data);
	  			}
	  
				@Override
				public void onFinished() {
				}

				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					data.onLoading(total, current);
				}

				@Override
				public void onStarted() {
					data.onStart();
				}

				@Override
				public void onWaiting() {
					data.onWait();
				}  
	      });
		
		list.put(data, cancel);
	}
	
	
}
