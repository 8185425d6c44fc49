/*
 * ListView adapter that shows one row per ItemDetails. The first line joins description and
 * quality with a dash, and the second shows the formatted size. getView recycles rows by keeping a
 * holder in each row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimemex.dload.video.R;

import java.util.ArrayList;

public class VideoWebAdapter extends BaseAdapter {

	private ArrayList<ItemDetails> items;
	private Context context;


	public ArrayList<ItemDetails> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemDetails> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public VideoWebAdapter(Context context) {
		this.context = context;
		// Starts with an empty list so getView and getItem work before setItems is called;
		// getCount still returns 0 after setItems(null).
		this.items = new ArrayList<>();
	}

	public int getCount() {
		return this.getItems() == null ? 0 : this.getItems().size();
	}

	public Object getItem(int position) {
		return this.getItems().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		VideoWebHolder holder;
		// A row is inflated only when no recycled view is passed in. The holder stored as its tag
		// saves the findViewById lookups on reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_video_web, null);
			holder = new VideoWebHolder();
			holder.typeText = (TextView) convertView.findViewById(R.id.txt_type);
			holder.sizeText = (TextView) convertView.findViewById(R.id.txt_size);
			convertView.setTag(holder);
		} else {
			holder = (VideoWebHolder) convertView.getTag();
		}
		ItemDetails item = this.items.get(position);
		// For example, description MP4 with quality 720p shows MP4 - 720p.
		holder.typeText.setText(item.getDescription() + " - " + item.getQuality());
		holder.sizeText.setText("Size : " + AppUtils.formatFileSize(item.getSize()));
		return convertView;
	}


	/**
	 * Cached child views of one row, attached to that row with setTag.
	 */
	public class VideoWebHolder {
		public TextView typeText;
		public TextView sizeText;
	}
}
