/*
 * Displays key/value rows in a ListView, one Box per row. getView creates a row view or recycles
 * one, then sets its two TextViews from the Box's "key" and "value" strings. A ViewHolder saved in
 * the view's tag keeps those lookups to once per inflated view. getCount and getItemId work off
 * the same list passed in at construction.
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

public class SetupDetailAdapter extends BaseAdapter 
{
	Box temp;
	/**
	 * Stored by reference; every element is cast to Box when read.
	 */
	List list;
    private LayoutInflater mInflater;
    
    
    public SetupDetailAdapter(Context context, List _list) 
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
        // Returns the position, not the row's Box.
        return position;
    }
    @Override
	public long getItemId(int position) 
    {
        // Each row's id is its Box's "id" entry.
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
           
            // Saving the holder on the view means a recycled convertView needs no further lookups.
            convertView.setTag(holder);
        } 
        else 
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	// temp is reassigned per call, so after binding it holds the row shown last.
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
