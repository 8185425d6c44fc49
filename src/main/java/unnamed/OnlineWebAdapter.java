/*
 * Shows a list of SiteItem entries as RecyclerView rows that display only the site name. Row taps
 * go to an optional ItemClickListener along with the tapped adapter position. The caller replaces
 * the whole list with setItems and can use getItem to turn a tapped position back into its
 * SiteItem.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.dload.video.R;

import java.util.ArrayList;

public class OnlineWebAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<SiteItem> items;
	private Activity activity;
	ItemClickListener listener;

	public interface ItemClickListener {
		void onItemClick(View v, int pos);
	}

	public OnlineWebAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setItems(ArrayList<SiteItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public SiteItem getItem(int position) {
		// Throws if no list has been set or the position is out of range, so pass positions taken
		// from this adapter's callbacks.
		return this.items.get(position);
	}

	@Override
	public int getItemCount() {
		return items != null ? this.items.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OnlineWebHolder viewHolder = (OnlineWebHolder) holder;
		SiteItem item = this.items.get(position);
		viewHolder.nameText.setText(item.getName());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		// With a null parent, the layout params on the XML root are dropped, and RecyclerView
		// gives each row its default params.
		View itemView = LayoutInflater.from(activity).inflate(R.layout.item_online_web, null);
		return new OnlineWebHolder(itemView);
	}

	public void setItemClickListener(ItemClickListener mListener) {
		this.listener = mListener;
	}


	public class OnlineWebHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		View rootView;
		public OnlineWebHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rootview);
			nameText = (TextView) itemView.findViewById(R.id.txt_name);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at tap time; it can be RecyclerView.NO_POSITION while the row is being
					// removed.
					int pos = getAdapterPosition();
					if(listener != null) {
						listener.onItemClick(v, pos);
					}
				}
			});

		}
	}
}
