/*
 * The items array fixes how many rows there are and their order. Each row inflates item_online_web
 * and shows one label. Each holder reads the listener field at click time, so setItemClickListener
 * works even after the rows are bound.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimemex.dload.video.R;

/**
 * The rows of the More tab, in the order MoreFragment.handleItemClick expects. A tap on a row
 * reports its adapter position to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A row's index is the position the listener receives, so adding an entry shifts every entry
	 * after it.
	 */
	private String[] items = {"App lock", "Guide", "Rate app", "Share app", "Feedback", "More apps", "About"};
	private Activity activity;
	MenuClickListener listener;

	public interface MenuClickListener {
		void onItemClick(View v, int pos);
	}

	public MenuAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((MenuHolder) holder).nameText.setText(items[position]);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		View itemView = LayoutInflater.from(activity).inflate(R.layout.item_online_web, parent, false);
		return new MenuHolder(itemView);
	}

	public void setItemClickListener(MenuClickListener mListener) {
		this.listener = mListener;
	}

	public class MenuHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		public MenuHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.txt_name);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If no listener is set, taps are ignored.
					if (listener != null) {
						// The position is read at click time, and it can be
						// RecyclerView.NO_POSITION (-1) while the row is being removed.
						listener.onItemClick(v, getAdapterPosition());
					}
				}
			});
		}
	}
}
