/*
 * List adapter that shows each DrawingEntry's word as one text row in the given typeface, using
 * the entry's index as the row id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DrawingListAdapter extends BaseAdapter {

    private Context context;
    private List<DrawingEntry> items;
    private Typeface typeface;

    public DrawingListAdapter(Context context, List<DrawingEntry> items, Typeface typeface) {
         this.context = context;
         this.items = items;
         this.typeface = typeface;
    }

    public int getCount() {
         return items.size();
    }

    public Object getItem(int position) {
         return items.get(position);
    }

    public long getItemId(int position) {
         return items.get(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // A fresh row is inflated on every call and convertView is not reused; passing false lets
         // the list attach the row itself.
         TextView view = (TextView)((LayoutInflater)
             context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                 .inflate(R.layout.listrow, parent, false);
         view.setText(items.get(position).word);
         view.setTypeface(typeface);
         return view;
    }
}
