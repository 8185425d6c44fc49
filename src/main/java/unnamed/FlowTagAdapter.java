package unnamed;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Gives a TagFlowLayout one view per item. setItems shows the new items in the layout at once.
 */
public abstract class FlowTagAdapter<T> {

    private List<T> items;
    private TagFlowLayout layout;

    public FlowTagAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
        if (layout != null) {
            layout.onChanged();
        }
    }

    public void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }
}
