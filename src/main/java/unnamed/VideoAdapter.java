/*
 * Shows downloaded videos as RecyclerView rows with title, formatted duration, formatted size and
 * a thumbnail. ImageLoader loads the thumbnail from the video's MediaStore content URI. Each row's
 * menu button opens a popup. Play starts VideoPlayerActivity with the file name, while share,
 * rename and delete pass the video to AppUtils helpers. Row taps go to the optional
 * ItemClickListener, and setItems replaces the list and redraws every row.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.VideoPlayerActivity;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<DownloadedVideo> items;
	private Activity activity;
	private SettingsStore prefs;
	ItemClickListener listener;
	public interface ItemClickListener {
		void onItemClick(View v, int pos);
	}

	public VideoAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.prefs = new SettingsStore(activity);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(activity).inflate(R.layout.video_row, parent, false);
		return new VideoHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		VideoHolder videoHolder = (VideoHolder) holder;
		// Final so the menu click acts on the video bound here, not on a later occupant of the
		// recycled holder.
		final DownloadedVideo video = this.getItems().get(position);
		videoHolder.nameText.setText(video.getTitle());
		videoHolder.durationText.setText("" + DurationFormatter.formatDuration(video.getDuration()));
		videoHolder.sizeText.setText("" + AppUtils.formatFileSize(video.getSize()));
		String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getId()).toString();
		// The ImageView is reused across binds, so each bind requests the current video's
		// thumbnail into it.
		ImageLoader.getInstance().displayImage(uri, videoHolder.previewImage);
		videoHolder.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v, video, position);
			}
		});
	}

	public int getItemCount() {
		return this.getItems() == null ? 0 : this.getItems().size();
	}

	public ArrayList<DownloadedVideo> getItems() {
		return items;
	}

	public void setItems(ArrayList<DownloadedVideo> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener mListener) {
		this.listener = mListener;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not follow its video when the list changes.
		return position;
	}

	/**
	 * Each handled menu id returns true; any other id returns false, so the popup leaves it
	 * unhandled.
	 */
	protected void showMenu(View v, final DownloadedVideo video, final int pos) {
		PopupMenu menu = new PopupMenu(activity, v);
		menu.getMenuInflater().inflate(R.menu.menu_item_video, menu.getMenu());
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_play:
						Intent intent = new Intent(activity, VideoPlayerActivity.class);
						// The player gets the file name, not the MediaStore id, under the extra
						// key videofilename.
						intent.putExtra("videofilename", video.getFileName());
						activity.startActivity(intent);
						return true;
					case R.id.menu_share:
						AppUtils.shareFile(activity, video.getFileName());
						return true;
					case R.id.menu_rename:
						// AppUtils does the rename and the delete, and this adapter's list stays
						// as it is, so the result shows only after setItems is called again.
						AppUtils.renameVideo(activity, video);
						return true;
					case R.id.menu_delete:
						AppUtils.deleteVideo(activity, video);
						return true;
				}
				return false;
			}
		});
		menu.show();
	}


	public class VideoHolder extends RecyclerView.ViewHolder {
		ImageView previewImage;
		TextView nameText;
		TextView durationText;
		TextView sizeText;
		View menuButton;
		public VideoHolder(View itemView) {
			super(itemView);
			previewImage = (ImageView) itemView.findViewById(R.id.image_preview);
			nameText = (TextView) itemView.findViewById(R.id.txt_name);
			durationText = (TextView) itemView.findViewById(R.id.txt_duration);
			sizeText = (TextView) itemView.findViewById(R.id.txt_size);
			menuButton = itemView.findViewById(R.id.menu_item);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at tap time; it is RecyclerView.NO_POSITION while a removal is pending.
					int pos = getAdapterPosition();
					if(listener != null) {
						listener.onItemClick(v, pos);
					}
				}
			});

		}
	}
}
