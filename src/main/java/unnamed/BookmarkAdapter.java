/*
 * Binds bookmark entries to RecyclerView rows and drives each row's popup menu. A row shows the
 * title, the URL, a 1-based number and a color bar picked at random from the R.array.colors
 * resource. The row's menu button opens a popup. Its rename and remove choices show dialogs that
 * go through a BookmarkManager and then broadcast AppConstants.actionReloadBookmark, while its
 * open choice launches OnlineWebActivity. Taps on the whole row go to the ItemClickListener given
 * to setItemClickListener. Only setItems redraws the list, so edits made through the dialogs
 * appear once new data is passed in.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.ui.OnlineWebActivity;

import java.util.ArrayList;
import java.util.Random;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<ListItem> items;
	private Activity activity;
	/**
	 * Built from the activity in the constructor; both the rename and the remove dialogs go
	 * through it.
	 */
	BookmarkManager bookmarks;
	/**
	 * One generator shared by all binds, so a row can get a different color each time it is
	 * rebound.
	 */
	Random random = new Random();
	/**
	 * Loaded once in the constructor; onBindViewHolder indexes it with nextInt(colors.length),
	 * which needs a non-empty array.
	 */
	private int[] colors;
	/**
	 * Receives whole-row taps; while it is null, taps are ignored.
	 */
	ItemClickListener listener;

	public interface ItemClickListener {
		void onItemClick(View v, int pos);
	}

	public BookmarkAdapter(Activity activity) {
		super();
		this.activity = activity;
		bookmarks = new BookmarkManager(activity);
		colors = activity.getResources().getIntArray(R.array.colors);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
		View itemView = LayoutInflater.from(activity).inflate(R.layout.bookmark_row, parent, false);
		return new BookmarkViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) holder;
		// Final so the menu listener acts on the item bound at this moment, not on whatever the
		// holder shows after it is recycled.
		final ListItem item = this.getItems().get(position);
		// Concatenating with an empty string shows a null title or URL as the text null.
		bookmarkHolder.nameText.setText("" + item.getTitle());
		bookmarkHolder.urlText.setText("" + item.getUrl());
		// Numbers are 1-based: position 0 shows 1.
		bookmarkHolder.numberText.setText(""+(position+1));
		// For example, with five colors, nextInt(5) gives an index from 0 to 4.
		bookmarkHolder.colorBar.setBackgroundColor(colors[random.nextInt(colors.length)]);
		bookmarkHolder.menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showMenu(view, item);
			}
		});
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id belongs to the slot and not to the bookmark.
		return position;
	}

	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before setItems is called.
		return this.getItems() == null ? 0 : this.getItems().size();
	}

	public ArrayList<ListItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<ListItem> items) {
		// The list is kept by reference, and notifyDataSetChanged rebinds every visible row.
		this.items = items;
		notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener clickListener) {
		this.listener = clickListener;
	}


	/**
	 * Returns true for each handled menu id; an unknown id returns false and the popup treats it
	 * as unhandled.
	 */
	protected void showMenu(View v, final ListItem item) {
		PopupMenu menu = new PopupMenu(activity, v);
		menu.getMenuInflater().inflate(R.menu.menu_item_bookmark, menu.getMenu());
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem menuItem) {
				int itemId = menuItem.getItemId();
				switch (itemId) {

					case R.id.menu_rename:
						showRenameDialog(item);
						return true;
					case R.id.menu_remove:
						showRemoveDialog(item);
						return true;
					case R.id.menu_open:
						Intent intent = new Intent(activity, OnlineWebActivity.class);
						intent.putExtra("urlOpen", item.getUrl());
						intent.putExtra("title", item.getTitle());
						activity.startActivity(intent);
						return true;
				}
				return false;
			}
		});
		menu.show();
	}

	//show a dialog rename
	public void showRenameDialog(final ListItem item) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is forced open before the dialog is built; each button handler below hides
		// it again with hideSoftInputFromWindow.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rename");

		LinearLayout containerView = new LinearLayout(activity);
		containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		containerView.setOrientation(LinearLayout.VERTICAL);
		// setPadding takes raw pixels, not dp.
		containerView.setPadding(50, 50, 50, 0);

		final EditText input = new EditText(activity);
		input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		input.setText(item.getTitle());
		input.setSelection(input.getText().length()); // move cursor to the end
		input.setTextColor(Color.BLACK);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setSingleLine();

		containerView.addView(input);

		builder.setView(containerView);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Trimmed first, so input made only of spaces counts as empty and is rejected.
				String val = input.getText().toString().trim();
				if (TextUtils.isEmpty(val)) {
					Toast.makeText(activity, "Rename Fail! Invalid a name.", Toast.LENGTH_SHORT).show();
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					return;
				}
				// The title changes only when bookmarks.exists reports false for the new name;
				// otherwise a toast is shown and nothing is saved.
				if (bookmarks.exists(val)) {
					Toast.makeText(activity, "Rename Fail! Bookmark name is exits, please try again.", Toast.LENGTH_SHORT).show();
				} else {
					// The in-memory item is changed before it is saved; the broadcast lets
					// listeners reload, because this adapter does not call notify here.
					item.setTitle(val);
					bookmarks.update(item);
					activity.sendBroadcast(new Intent(AppConstants.actionReloadBookmark));
				}
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	//=> show an remove dialog
	public void showRemoveDialog(final ListItem item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Remove bookmark");
		builder.setMessage("Do you want remove bookmark '"+item.getTitle()+"'?");
		builder.setPositiveButton("Remove",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Removal is keyed by the item's index, not by its title.
				bookmarks.removeById(item.getIndex());
				activity.sendBroadcast(new Intent(AppConstants.actionReloadBookmark));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Caches the row's views. The click listener is set once per holder and reads
	 * getAdapterPosition at tap time. That call can return RecyclerView.NO_POSITION (-1) while the
	 * row is being removed.
	 */
	public class BookmarkViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;
		TextView urlText;
		TextView numberText;
		View menuButton;
		View colorBar;
		public BookmarkViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.txt_name);
			numberText = (TextView) itemView.findViewById(R.id.txt_number);
			urlText = (TextView) itemView.findViewById(R.id.txt_url);
			menuButton = itemView.findViewById(R.id.menu_item);
			colorBar = itemView.findViewById(R.id.view);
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
