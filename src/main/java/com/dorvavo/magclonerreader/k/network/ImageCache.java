package com.dorvavo.magclonerreader.k.network;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.util.Logger;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Helper that handles loading and caching images from remote URLs
 * and local files.
 *
 * The simple way to use this class is to call
 * {@link #getImageListener} and pass the returned listener to
 * {@link #get}.
 *
 */
public class ImageCache {
	/**
	 * Minimum amount of time to wait for an image request to resolve before
	 * batch a response
	 */
	private int batchResponseDelayMs = 100;

	/**
	 * The map of all in-flight requests and containers
	 */
	private final HashMap<String, BatchedRequest> inFlightRequests = new HashMap<String, BatchedRequest>();
	/**
	 * The map of all the responses from inflight requests with a queue to handle
	 * multiple requests on the same url.
	 */
	private final HashMap<String, BatchedRequest> batchedRequests = new HashMap<String, BatchedRequest>();

	/**
	 * Handler to the main thread
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runnable for in-flight response delivery.
	 */
	private Runnable pendingRunnable;
	
	/**
	 * The map of decoded local images waiting for delivery.
	 */
	private HashMap<String, ImageContainer> decodedContainers = new HashMap<String, ImageContainer>();
	
	/**
	 * Runnable for decoded response delivery.
	 */
	private Runnable readyRunnable;

	/**
	 * The cache implementation to be used as an L1 cache before calling
	 * into volley.
	 */
	private final ImageCacheLayer imageCache;
	
	/**
	 * The queue of request to service.
	 */
	private final RequestQueue requestQueue;

	/**
	 * Simple cache adapter interface. It is used as an L1 cache before
	 * dispatching to the request queue.
	 */
	public static interface ImageCacheLayer {
		/**
		 * Called from BitmapTask on a background thread, so implementations must tolerate calls
		 * off the main thread.
		 */
		public Bitmap getBitmap(String url, int maxWidth, int maxHeight);
		public Bitmap getBitmap(String url);
		public boolean isLocalImage(String url);
		
		/**
		 * Receives both the URL and the key built by getCacheKey. get() looks bitmaps up by that
		 * key alone.
		 */
		public void putBitmap(String url, String cacheKey, Bitmap bitmap);
	}

	/**
	 * Constructs a new ImageCache.
	 * @param queue The RequestQueue to use for making image requests.
	 * @param imageCache The cache layer to use for L1 caching.
	 */
	public ImageCache(RequestQueue queue, ImageCacheLayer imageCache) {
		this.requestQueue = queue;
		this.imageCache = imageCache;

	}

	/**
	 * A default ImageRequestListener which does the basic error
	 * and image setting.
	 * @param imageView the ImageView to set the bitmap to.
	 * @param defaultImageResId Default image resource ID to use, or 0 if it doesn't exist.
	 * @param errorImageResId Error image resource ID to use, or 0 if it doesn't exist.
	 */
	public static ImageRequestListener getImageListener(final ImageView imageView, 
			final int defaultImageResId, final int errorImageResId) {
		return new ImageRequestListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// With 0 the view keeps whatever it showed before.
				if (errorImageResId != 0) {
					imageView.setImageResource(errorImageResId);
				}
				
			}
			
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// The immediate empty container lands here, so the default image shows while
				// loading.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					imageView.setImageResource(defaultImageResId);
				}
				
			}
		};
	}


	/**
	 * Interface for the response handlers on image requests.
	 *
	 * The call flow is this:
	 * 1. Upon being attached to a request, onResponse(response, true) will
	 * be invoked.
	 * 2. Upon cache hit or when the response comes back, onResponse(response, false) will
	 * be invoked.
	 *
	 */
	public interface ImageRequestListener extends Response.ErrorListener {
		/**
		 * Listens on a response from the image loader.
		 * @param repsonse The container holding the bitmap
		 * @param isImmediate True if this was called during ImageCache.get()
		 */
		public void onResponse(ImageContainer repsonse, boolean isImmediate);
	}

	/**
	 * Get the ImageContainer for a given URL without a default image or maxImage size
	 * @param requestUrl The url of the remote image
	 * @return The cached bitmap or an {@link ImageContainer} object.
	 */
	public ImageContainer get(String requestUrl, ImageRequestListener listener){
		// Zero for both sizes gives a key ending in "#W0#H0".
		return get(requestUrl, listener, 0, 0);
	}

	/**
	 * Issues a bitmap request with the given URL if that image is not available
	 * in the cache, and returns a bitmap container that contains all of the data
	 * relating to the request.
	 * @param requestUrl The url of the remote image
	 * @param imageListener The listener to call when the remote image is loaded
	 * @param maxWidth The maximum width of the returned image.
	 * @param maxHeight The maximum height of the returned image.
	 * @return An {@link ImageContainer} object containing either the loaded bitmap if
	 * the image is available, or no bitmap if it has not been loaded yet.
	 */
	public ImageContainer get(final String requestUrl, ImageRequestListener imageListener,
			int maxWidth, int maxHeight) {

		// The ImageContainer to return. This may have a Bitmap or an ImageRequestListener
		ImageContainer imageContainer;
		
		// The cache key for this request
		final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);

		// If there is the bitmap then we call the listener on it
		Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
		// On a hit the listener is called once, with isImmediate true and the bitmap already set.
		// No later call follows. The container has no key or listener, so cancel() on it does
		// nothing.
		if (cachedBitmap != null) {
			imageContainer = new ImageContainer(cachedBitmap, requestUrl, null, null);
			imageListener.onResponse(imageContainer, true);
			return imageContainer;
		}
		
		// Local images are not deduplicated: every call starts its own BitmapTask.
		if(imageCache.isLocalImage(requestUrl)){
			
				imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);
				// Give the listener the empty container right away
				imageListener.onResponse(imageContainer, true);
				
				// The String[] is passed as the varargs array itself, so doInBackground can cast
				// its params back to String[].
				new BitmapTask(imageContainer, requestUrl, cacheKey, maxWidth, maxHeight).execute(new String[0]);
			
		}else{
			// When no bitmap is found we make a new container without a bitmap.
			imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);
	
			// Give the listener the empty container right away
			imageListener.onResponse(imageContainer, true);
	
			// Checks to see if a request is already in-flight
			BatchedRequest request = inFlightRequests.get(cacheKey);
			// A second caller for the same key joins the existing request instead of issuing
			// another.
			if (request != null) {
				// If it is, add this request to the list of listeners.
				request.addContainer(imageContainer);
				return imageContainer;
			}
			
	
			// The request is not already in flight. Send the new request to the network and
			// track it.
			Request<?> newRequest =
					new ImageRequest(requestUrl,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap response) {
									onImageLoaded(requestUrl, cacheKey, response);
								}
							}, maxWidth, maxHeight,
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									ImageCache.this.onError(cacheKey, error);
								}
							});
	
			// Adding before tracking is fine because Volley posts callbacks to the main thread.
			// They cannot run until this method has returned and the entry is in the map.
			requestQueue.add(newRequest);
			inFlightRequests.put(cacheKey,
					new BatchedRequest(newRequest, imageContainer));
		}
		return imageContainer;
		
	}

	/**
	 * Sets the amount of time to wait after the first response arrives before
	 * delivering all responses. Batched responses can be useful to avoid flooding the UI
	 * with a ton of changes in rapid succession.
	 * @param newBatchedResponseDelayMs The amount of time in milliseconds to wait for
	 *     additional requests
	 */
	public void setBatchResponseDelayMs(int newBatchedResponseDelayMs) {
		// Only affects delivery windows started after this call. Zero still posts, so delivery
		// stays asynchronous.
		this.batchResponseDelayMs = newBatchedResponseDelayMs;
	}


	/**
	 * Handler for when an image request succeeds. Caches the bitmap and batches
	 * the response for all containers waiting on the request.
	 * @param url The URL of the image
	 */
	private void onImageLoaded(String url, String cacheKey, Bitmap response) {
		// Add the bitmap to the cache
		imageCache.putBitmap(url, cacheKey, response);
		
		// Remove the request from the list of in-flight requests.
		BatchedRequest request = inFlightRequests.remove(cacheKey);

		// Null when every container cancelled first. The bitmap is cached anyway.
		if (request != null) {
			// Update the response bitmap.
			request.bitmap = response;
			// Batch the response for delivery
			batchResponse(cacheKey, request, null);
		}
	}

	/**
	 * Handler for when an image request fails. Batches the error for all
	 * containers waiting on the request.
	 * @param cacheKey The cacheKey of the image
	 * @param error The connection error
	 */
	private void onError(String cacheKey, VolleyError error) {
		// Remove the request from the list of in-flight requests.
		BatchedRequest request = inFlightRequests.remove(cacheKey);

		if (request != null) {
			// Batch the error for delivery
			batchResponse(cacheKey, request, error);
		}
	}



	/**
	 * Batch only inflighting requests. This function iterates through all
	 * the request containers and dispatches a connection error with the given error param,
	 * or sets the bitmap of each container on success.
	 * @param cacheKey The cacheKey of the image
	 * @param request The inflight request to batch
	 * @param error The connection error
	 */
	private void batchResponse(String cacheKey, BatchedRequest request, final VolleyError error) {
		
		// == No synchronized because this code is always called on the main thread
		// See on.. functions and declaration
		
		// Queue the request for batched delivery.
		request.error = error;
		batchedRequests.put(cacheKey, request);
		
		// Start a delivery runnable if none is pending
		if (pendingRunnable == null) {
			// Only one delivery is posted per window, timed from the first response. With 100 ms,
			// responses at 0 and 60 ms are both delivered at 100 ms, and one at 120 ms starts a
			// new window ending at 220 ms.
			pendingRunnable = new Runnable() {
				@Override
				public void run() {
					// Keyed by cache key, so a second completion for the same key within a window
					// replaces the first.
					for (BatchedRequest bir : batchedRequests.values()) {
						for (ImageContainer container : bir.containers) {
							// Containers without a listener have nobody to notify
							if (container.listener == null) {
								continue;
							}
							
							// Deliver the bitmap on success, otherwise the error
							if (bir.error == null) {
								container.setBitmap(bir.bitmap);
								container.listener.onResponse(container, false);
							} else {
								container.listener.onErrorResponse(bir.error);
							}
						}
					}
					// Cleared only after the loop. A pendingRunnable of null is what lets the next
					// response start a new window.
					batchedRequests.clear();
					pendingRunnable = null;
				}
			};
			// Post a runnable to the mainthread after a period of time.
			mainHandler.postDelayed(pendingRunnable, batchResponseDelayMs);
		}
	}

	/**
	 * Creates a cache key for use with the L1 cache.
	 * @param url The URL of the request.
	 * @param maxWidth The max-width of the output.
	 * @param maxHeight The max-height of the output.
	 */
	public static String getCacheKey(String url, int maxWidth, int maxHeight) {
		return new StringBuilder(url.length() + 12).append(url).append("#W").append(maxWidth)
				.append("#H").append(maxHeight).toString();
	}
	
	
	/**
	 * Loads a local image off the main thread and batches its delivery.
	 */
	private class BitmapTask extends AsyncTask {
		private ImageContainer container;
		private String requestUrl;
		private String cacheKey;
		
		private int maxWidth;
		private int maxHeight;

		public BitmapTask(ImageContainer imageContainer,final String requestUrl, String cacheKey, int maxWidth, int maxHeight){
			container = imageContainer;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadBitmap((String[]) params);
		}
		
		protected Bitmap loadBitmap(String... params){
			
	        // A null result ends the load silently. The listener has only seen the immediate empty
	        // container and gets no error call.
	        Bitmap bitmap = imageCache.getBitmap(requestUrl, maxWidth, maxHeight);
	        
	        if(bitmap!=null){
	        	imageCache.putBitmap(requestUrl, cacheKey, bitmap);
	        }
	         
			return bitmap;
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			deliverBitmap((Bitmap) result);
		}
		
		
		protected void deliverBitmap(Bitmap result){
			
			// Runs on the main thread, so the shared maps are touched only there. A container
			// cancelled while decoding is dropped here.
			if(result!=null && !container.canceled){
				container.setBitmap(result);
				// Keyed by cache key: if two local loads of the same key finish within one window,
				// only the later container is delivered.
				decodedContainers.put(cacheKey, container);

				if(readyRunnable==null){
					readyRunnable = new Runnable() {
						@Override
						public void run() {
							// Checked again because cancel() can run between queueing and
							// delivery.
							for (ImageContainer container : decodedContainers.values()) {
								// Skip containers without a listener or that were canceled
								if (container.listener != null && !container.canceled) {
									container.listener.onResponse(container, false);
								} 
							}
							decodedContainers.clear();
							readyRunnable = null;
						}
					};
					// Post a runnable to the mainthread after a period of time.
					mainHandler.postDelayed(readyRunnable, batchResponseDelayMs);
				}
			}
		}
	}

	/**
	 * Container object for all of the data surrounding an image request.
	 */
	public class ImageContainer {
		/**
		 * The bitmap for the container, or null while it is not loaded yet.
		 */
		private Bitmap bitmap;

		private final String requestUrl;
		/** The cache key that was associated with the request */
		private final String cacheKey;

		/** The listener notified when the bitmap is ready */
		public final ImageRequestListener listener;
		
		/**
		 * Set by cancel() and read by the local-image path before delivery.
		 */
		public boolean canceled = false;

		/**
		 * Constructs a BitmapContainer object.
		 * @param bitmap The bitmap, or null if it is not loaded yet
		 * @param requestUrl The request URL that needs to be cancelled.
		 * @param cacheKey The cache key that is associated with the request
		 * @param listener The ImageListener that the client uses to update itself
		 */
		public ImageContainer(Bitmap bitmap, String requestUrl,
				String cacheKey, ImageRequestListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}

		/**
		 * Releases interest in the in-flight request (and cancels it if no one else is
		 * listening). Release all memory associated wIth the in-flight request.
		 */
		public void cancel() {
			// The field is set before anything else, so BitmapTask sees it even when the early
			// return below is taken.
			canceled = true;

			// Containers created from a cached bitmap have nothing in flight
			if (listener == null) {
				return;
			}

			// This local shadows the field. The field stays true whatever happens below.
			boolean canceled = false;

			BatchedRequest request = inFlightRequests.get(cacheKey);

			// Check the in-flight requests first
			if (request != null){
				canceled = request.removeContainer(this);

				// The last listener left and the network request was cancelled, so the entry goes.
				// The next get() for this key starts a fresh request.
				if (canceled) {
					inFlightRequests.remove(cacheKey);
				}
				
			}else{
				
				request = batchedRequests.get(cacheKey);
				
				if(request != null){
					canceled = request.removeContainer(this);
					
					// The request has already completed. Dropping an empty entry keeps the pending
					// delivery from iterating it.
					if (request.containers.size()==0) {
						batchedRequests.remove(cacheKey);
					}
				}
			}
			
			Logger.logVerbose("TRYINGTOCANCEL", cacheKey);
			// Now check the decoded queue
			ImageContainer c = decodedContainers.remove(cacheKey);
			if(c!=null){
				Logger.logVerbose("REMOVED REQUEST", cacheKey);
			}
			
		}

		/**
		 * Returns the bitmap associated with the request URL if it has been loaded, null otherwise.
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}
		
		public void setBitmap(Bitmap bitmap){
			this.bitmap = bitmap;
		}

		/**
		 * Returns the requested URL for this container.
		 */
		public String getRequestUrl() {
			return requestUrl;
		}
	}
	
	

	/**
	 * Wrapper class used to map a Request to the set of active ImageContainer
	 * objects that are interested in its results.
	 */
	private class BatchedRequest {
		/** The request being tracked */
		private final Request<?> request;

		/** List of all of the active ImageContainers that are interested in the request */
		private final LinkedList<ImageContainer> containers =
				new LinkedList<ImageContainer>();
		
		/**
		 * Set on success just before the request is batched, and copied into each container at
		 * delivery.
		 */
		private Bitmap bitmap;

		/** The error this request completed with, or null on success */
		private VolleyError error;

		/**
		 * Constructs a new BatchedImageRequest object
		 * @param request The request being tracked
		 * @param container The ImageContainer of the person who initiated the request.
		 */
		public BatchedRequest(Request<?> request, ImageContainer container) {
			this.request = request;
			// The initiating container is always the first entry.
			containers.add(container);
		}



		/** 
		 * Adds another ImageContainer to the list of existing listeners
		 */
		public void addContainer(ImageContainer container) {
			containers.add(container);
		}

		/**
		 * Detaches the bitmap container from the request
		 * and cancels the request if no one is left listening.
		 * @param container The container to be detached
		 * @return True if the request was canceled, false otherwise
		 */
		public boolean removeContainer(ImageContainer container) {
			// Matches by identity, since ImageContainer does not override equals.
			containers.remove(container);
			
			//Its the only one so remove
			if (containers.size() == 0) {
				// Stops the network request only when no container is left listening.
				request.cancel();
				return true;
			}
			
			return false;
		}
	}
}
