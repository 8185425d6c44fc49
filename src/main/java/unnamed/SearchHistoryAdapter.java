/*
 * Shows past search entries in a RecyclerView; each row holds a StatusItem's message and a clear
 * button. Clearing a row removes the entry from the adapter's list and from the
 * SearchHistoryManager store. When the list becomes empty, it broadcasts
 * AppConstants.actionSearchHistoryNull. Taps on the rest of the row go to the optional
 * ItemClickListener. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindItem.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.dload.video.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
	private ArrayList<StatusItem> items;
	private Context context;
	/**
	 * Created from the same context in the constructor; the clear handler in bindItem removes
	 * entries through it.
	 */
	private SearchHistoryManager store;

	ItemClickListener listener;

	public interface ItemClickListener {
		void onItemClick(View v, int pos);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SearchHistoryHolder itemHolder = (SearchHistoryHolder) holder;
		bindItem(itemHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}


	public ArrayList<StatusItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<StatusItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public SearchHistoryAdapter(Context context) {
		this.context = context;
		this.store = new SearchHistoryManager(context);
	}

	@Override
	public int getItemCount() {
		return getItems() == null ? 0 : getItems().size();
	}

	public void bindItem(final SearchHistoryHolder holder, final int position) {
		final StatusItem item = getItems().get(position);
		// Concatenating with an empty string shows a null message as the text null.
		holder.nameText.setText("" + item.getMessage());
		holder.clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time. The list is the one passed to setItems,
				// so the caller's list shrinks as well.
				items.remove(position);
				store.remove(item);
				if(items.size() <= 0) {//if items is empty, broadcast that the search history is empty
					context.sendBroadcast(new Intent(AppConstants.actionSearchHistoryNull));
				}
				// A full rebind makes the remaining clear buttons capture their new positions.
				notifyDataSetChanged();
			}
		});
	}

	public SearchHistoryHolder createHolder(ViewGroup parent, int viewType) {
		// With a null parent, the layout params on the XML root of the row are not applied.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, null);
		return new SearchHistoryHolder(itemView);
	}


	public void setItemClickListener(ItemClickListener mListener) {
		listener = mListener;
	}

	public class SearchHistoryHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public ImageView clearButton;
		public SearchHistoryHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.txt_name);
			clearButton = (ImageView) itemView.findViewById(R.id.btn_clear);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = getAdapterPosition();
					if(listener != null) {
						listener.onItemClick(v, pos);
					}
				}
			});

		}
	}
}
