/*
 * Turns a JSON array of album objects into a list of PhotoAlbum, reading each album's string
 * fields, its like flag and its nested picture array through parsePhotos.
 */
package com.dalmevo.util;

import com.dalmevo.entity.PhotoAlbum;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static List<PhotoAlbum> parsePhotoAlbums(JSONArray jsonArray) {
		List<PhotoAlbum> albums = new LinkedList<PhotoAlbum>();
		// A missing or mistyped key throws JSONException, which ends the loop and returns the
		// albums parsed so far: if the second of three lacks title, only the first is returned.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject)jsonArray.get(i);
				PhotoAlbum album = new PhotoAlbum();
				album.item_id = json.getString("item_id");
				album.uname = json.getString("uname");
				album.face_url = json.getString("face_url");
				album.uid = json.getString("uid");
				album.title = json.getString("title");
				album.content = json.getString("content");
				album.share_url = json.getString("share_url");
				album.is_like = json.getInt("is_like");
				// A failure inside parsePhotos is caught there, so this album keeps only the
				// photos read before it.
				album.item_piclist = parsePhotos(json.getJSONArray("item_piclist"));
				albums.add(album);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return albums;
	}
	
	private static List<PhotoAlbum.Photo> parsePhotos(JSONArray jsonArray) {
		List<PhotoAlbum.Photo> photos = new LinkedList<PhotoAlbum.Photo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject)jsonArray.get(i);
				PhotoAlbum.Photo photo = new PhotoAlbum.Photo();
				photo.item = json.getString("item");
				photo.item_desc = json.getString("item_desc");
				photos.add(photo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photos;
	}
}
