package com.dorvavo.magclonerreader.k.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvavo.magclonerreader.util.Logger;

import java.io.UnsupportedEncodingException;

/**
 * A POST {@link Request} with a JSON body for retrieval of a {@code T} type response.
 *
 */
public class DataPostRequest<T> extends Request<T> {
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE =
			String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	private final Gson gson = new Gson();

	private final String requestBody;

	private final Class<T> responseClass;
	private final Response.Listener<T> listener;

	/**
	 * Make a POST request with the given body serialized to JSON and
	 * return a data of the parsed response.
	 *
	 * @param url URL of the request to make
	 * @param clazz Relevant class object for type response.
	 * @param requestBody Object serialized to JSON as the request body
	 */
	public DataPostRequest(String url, Class<T> clazz, Object requestBody,
						   Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);

		// Serialized once here, so later changes to the body object are not sent. Gson turns a
		// null body into the text "null", not an empty body.
		String jsonBody = gson.toJson(requestBody);


		this.listener = listener;
		this.requestBody = jsonBody;
		this.responseClass = clazz;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
		try {
			String json = new String(
					networkResponse.data,
					HttpHeaderParser.parseCharset(networkResponse.headers));

			// Logged under the same tag as JsonGetRequest.
			Logger.logInfo("GsonRequest", json);

			return Response.success(
					gson.fromJson(json, responseClass),
					HttpHeaderParser.parseCacheHeaders(networkResponse));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
			// There is no null check here, unlike JsonGetRequest, so a listener is required.
			listener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// Encoded as UTF-8 to match the charset named in the content type.
			return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
					requestBody, PROTOCOL_CHARSET);
			// Every Java runtime supports UTF-8, so this branch is not expected to run.
			return null;
		}
	}

}
