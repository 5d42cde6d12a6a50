/*
 * Static helpers that send the app's server calls through a Volley queue. Each one builds a
 * FormRequest, appends text fields with chained put calls and, for uploads, file parts with part,
 * then adds it to the queue. The multipart body grows in memory as fields are added, and getBody
 * closes it when Volley sends it. The JSON reply goes to the caller's listener, while errors are
 * only logged.
 */
package com.dalmevo.net;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/** 服务器接口，请求以 multipart/form-data 发出，结果为 JSON */
public class NetEngine {
	private static final String TAG = "NetEngine";
	private static final String API = "http://app-host.example/api/";

	/** 分页获取组图列表，lastItemId 为 0 时取第一页 */
	public static void getPage(RequestQueue queue, String action, String uid, int lastItemId, int limit, Response.Listener<JSONObject> listener) {
		queue.add(new FormRequest(action, listener).put("uid", uid).put("last_id", lastItemId).put("limit", limit));
	}

	/** 喜欢 isLike==1，取消喜欢 isLike==0 */
	public static void addFavourite(RequestQueue queue, String uid, String itemId, int isLike, Response.Listener<JSONObject> listener) {
		queue.add(new FormRequest(API + "like", listener).put("uid", uid).put("item_id", itemId).put("is_like", isLike));
	}

	public static void deletePhotoAlbum(RequestQueue queue, String uid, String itemId, Response.Listener<JSONObject> listener) {
		queue.add(new FormRequest(API + "delete", listener).put("uid", uid).put("item_id", itemId));
	}

	public static void sendFeedback(RequestQueue queue, String uid, String content, Response.Listener<JSONObject> listener) {
		queue.add(new FormRequest(API + "feedback", listener).put("uid", uid).put("content", content));
	}

	/** 上传组图：上传者、标题、内容，以及每张图片和它的描述 */
	public static void uploadPhotoAlbum(RequestQueue queue, PhotoAlbum album, Response.Listener<JSONObject> listener) {
		UserInfo user = DataCenter.getInstance().mCurrentUser;
		FormRequest request = new FormRequest(API + "upload", listener).put("uid", user.uid).put("uname", user.nickname)
				.put("face_url", user.avatar).put("title", album.title).put("content", album.content);
		try {
			// Parts are numbered by list index, so photo 0 is sent as item0 with caption
			// item_desc0, photo 1 as item1 and item_desc1.
			for (int i = 0; i < album.item_piclist.size(); i++) {
				PhotoAlbum.Photo photo = album.item_piclist.get(i);
				File file = new File(photo.item);
				request.part("item" + i, file.getName(), Files.readAllBytes(file.toPath())).put("item_desc" + i, photo.item_desc);
			}
		} catch (IOException e) {
			Log.e(TAG, "upload", e);
			// If any file cannot be read, the whole request is dropped and the listener is never
			// called.
			return;
		}
		queue.add(request);
	}

	private static class FormRequest extends JsonObjectRequest {
		/**
		 * Delimiter between parts; getBodyContentType announces the same string so the server can
		 * split the body.
		 */
		private static final String BOUNDARY = "dalmevo-form-boundary";
		private ByteArrayOutputStream mBody = new ByteArrayOutputStream();

		FormRequest(final String url, Response.Listener<JSONObject> listener) {
			// The null JSON body is never sent because getBody is overridden; failures are only
			// logged under the URL, so the caller's listener hears nothing.
			super(Method.POST, url, (String) null, listener, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, url, error);
				}
			});
		}

		/**
		 * Null values are skipped, so the field is absent rather than the text null; other values
		 * are sent as UTF-8 String.valueOf text, e.g. the int 20 as "20".
		 */
		FormRequest put(String name, Object value) {
			return value == null ? this : part(name, null, String.valueOf(value).getBytes(StandardCharsets.UTF_8));
		}

		/**
		 * Writes one part: the boundary line, a Content-Disposition header naming the field and,
		 * for files, the file name, then a blank line, the raw bytes and a closing CRLF.
		 */
		FormRequest part(String name, String fileName, byte[] data) {
			byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
					+ (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			mBody.write(head, 0, head.length);
			mBody.write(data, 0, data.length);
			mBody.write('\r');
			mBody.write('\n');
			return this;
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() {
			byte[] end = ("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(mBody.toByteArray(), 0, mBody.size());
			body.write(end, 0, end.length);
			return body.toByteArray();
		}
	}
}
