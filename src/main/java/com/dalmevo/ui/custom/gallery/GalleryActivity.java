/*
 * Photo picker: scans external storage for folders holding .jpg, .jpeg or .png files, lists them,
 * and after a folder is tapped shows its pictures in a grid where taps toggle selection. Both
 * views use GalleryAdapter, switched by a flag, over the activity's lists. The OK button posts a
 * SelectPhotoDoneEvent with the picks, the caller's page position and the cover flag, then closes;
 * nothing goes back through setResult.
 */
package com.dalmevo.ui.custom.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.R;
import com.dalmevo.entity.Event;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/** 选择图片：先列出存有图片的文件夹 {@link Album}，点开后选择其中的图片 */
public class GalleryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private GridView mGridView;
	private List<Album> mAlbums = new ArrayList<Album>();
	/** 当前文件夹中的图片 */
	private List<String> mPhotos = new ArrayList<String>();
	/** 已选的图片，按选择的先后 */
	private List<String> mSelected = new ArrayList<String>();
	/** 选封面时只能选一张 */
	private boolean mIsCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mIsCover = getIntent().getBooleanExtra("isCover", false);
		// The scan finishes before the adapters are set, so the list sees every album on its first
		// count.
		findAlbums(Environment.getExternalStorageDirectory());

		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(new GalleryAdapter(true));
		mListView.setOnItemClickListener(this);
		mGridView = (GridView) findViewById(R.id.grid_view);
		mGridView.setAdapter(new GalleryAdapter(false));
		mGridView.setOnItemClickListener(this);
		mGridView.setVisibility(View.GONE);
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	/** 找出目录下所有含图片的文件夹 */
	private void findAlbums(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for unreadable folders, which are skipped quietly.
		if (files == null) {
			return;
		}
		// Sorting by path fixes the order, so the first picture in sort order becomes the cover
		// and subfolders, scanned first, appear before their parent.
		Arrays.sort(files);
		List<String> pictures = new ArrayList<String>();
		for (File file : files) {
			if (file.isDirectory()) {
				findAlbums(file);
			} else if (isPicture(file)) {
				pictures.add(file.getPath());
			}
		}
		// Only direct pictures count: a folder whose images all sit in subfolders gets no entry.
		// mNum is the count as text, e.g. 12 pictures give "12".
		if (!pictures.isEmpty()) {
			Album album = new Album();
			album.mCoverUrl = pictures.get(0);
			album.mName = dir.getName();
			album.mNum = String.valueOf(pictures.size());
			mAlbums.add(album);
		}
	}

	private static boolean isPicture(File file) {
		String name = file.getName().toLowerCase();
		// Matching is by lower-cased ending, so IMG.JPG counts but .gif files do not.
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mListView) {
			// 打开文件夹
			mPhotos.clear();
			// The folder is found again from the cover's parent and rescanned, so the grid lists
			// only its direct pictures in the same sorted order.
			File[] files = new File(mAlbums.get(position).mCoverUrl).getParentFile().listFiles();
			Arrays.sort(files);
			for (File file : files) {
				if (isPicture(file)) {
					mPhotos.add(file.getPath());
				}
			}
			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		} else {
			// 选中或取消选中
			String path = mPhotos.get(position);
			// remove returns false when the path was not selected, so one tap both deselects a
			// picked photo and appends a new one, keeping the order of picking.
			if (!mSelected.remove(path)) {
				// In cover mode a new pick replaces the previous one, so at most one photo stays
				// selected.
				if (mIsCover) {
					mSelected.clear();
				}
				mSelected.add(path);
			}
		}
		((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (mSelected.isEmpty()) {
			Toast.makeText(this, "还没有选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Event.SelectPhotoDoneEvent event = new Event.SelectPhotoDoneEvent();
		// 0 when the launching intent gave no position.
		event.position = getIntent().getIntExtra("position", 0);
		event.isCover = mIsCover;
		event.photos = mSelected;
		EventBus.getDefault().post(event);
		finish();
	}

	/** 文件夹列表或图片网格 */
	private class GalleryAdapter extends BaseAdapter {
		private boolean mIsAlbumList;

		GalleryAdapter(boolean isAlbumList) {
			mIsAlbumList = isAlbumList;
		}

		@Override
		public int getCount() {
			return mIsAlbumList ? mAlbums.size() : mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mIsAlbumList ? mAlbums.get(position) : mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; each field is rebound below, so content from an earlier
			// position is overwritten.
			if (convertView == null) {
				convertView = View.inflate(GalleryActivity.this, mIsAlbumList ? R.layout.album_list_item : R.layout.choose_imageview, null);
			}
			if (mIsAlbumList) {
				Album album = mAlbums.get(position);
				((ImageView) convertView.findViewById(R.id.album_cover)).setImageBitmap(thumbnail(album.mCoverUrl));
				((TextView) convertView.findViewById(R.id.album_name)).setText(album.mName);
				((TextView) convertView.findViewById(R.id.album_num)).setText(album.mNum);
			} else {
				String path = mPhotos.get(position);
				((ImageView) convertView.findViewById(R.id.photo)).setImageBitmap(thumbnail(path));
				((CompoundButton) convertView.findViewById(R.id.toggle_button)).setChecked(mSelected.contains(path));
			}
			return convertView;
		}

		private Bitmap thumbnail(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 keeps every fourth pixel each way, so a 4000x3000 photo decodes
			// at 1000x750, one sixteenth of the memory.
			options.inSampleSize = 4;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
