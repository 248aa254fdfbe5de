/*
 * Shows key/value rows in a ListView, one Box per row. getCount and getItemId read the shared
 * list. getView inflates a row view or reuses one, then writes the Box's "key" and "value" strings
 * into two TextViews. A ViewHolder kept in each view's tag means the TextView lookups run once per
 * inflated view.
 */
package korea.mokpo.livesmart.client.android.adt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import korea.mokpo.livesmart.client.android.R;
import korea.mokpo.livesmart.client.android.util.Box;

public class AsDetailAdapter extends BaseAdapter 
{
	Box temp;
	/**
	 * Holds the caller's list by reference, not a copy, so the caller's later changes show up
	 * after notifyDataSetChanged.
	 */
	List list;
    private LayoutInflater mInflater;
    
    
    public AsDetailAdapter(Context context, List _list) 
    {
        mInflater = LayoutInflater.from(context);
        list=_list;
    }
    
    @Override
	public int getCount() 
    {
        return list.size();
    }
    @Override
	public Object getItem(int position) 
    {
        // Returns the position itself, boxed as an Integer, rather than the Box at that position.
        return position;
    }
    @Override
	public long getItemId(int position) 
    {
        // Each element must be a Box; the row id is taken from its "id" entry.
        return ((Box)list.get(position)).getLong("id");
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.setupdetail_adapter_layout, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.AsList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.AsList_adapter_layout_text3);
           
            // The tag carries the holder, so a recycled view handed back as convertView skips
            // findViewById.
            convertView.setTag(holder);
        } 
        else 
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	// temp is overwritten on every call and afterwards holds the row bound last.
    	temp=(Box)list.get(position);    	
    	
    	
    	holder.text1.setText(temp.getString("key"));
    	holder.text3.setText(temp.getString("value"));
		

       
        return convertView;
    }
    
    class ViewHolder 
    {
        TextView text1;
        TextView text3;
        TextView text4;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
    }
}
