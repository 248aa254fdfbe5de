/*
 * Binds key/value pairs to a ListView, one Box per row. getView inflates a row view or reuses one,
 * then shows the Box's "key" and "value" strings in two TextViews. getCount and getItemId read the
 * same shared list. A ViewHolder stored in the view's tag saves repeated findViewById calls on
 * recycled rows.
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

public class SetupBeginAdapter extends BaseAdapter 
{
	Box temp;
	/**
	 * The caller's list itself, not a copy; each element must be a Box.
	 */
	List list;
    private LayoutInflater mInflater;
    
    
    public SetupBeginAdapter(Context context, List _list) 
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
        // The item returned is the position, boxed as an Integer, not the Box.
        return position;
    }
    @Override
	public long getItemId(int position) 
    {
        // Row ids are taken from each Box's "id" entry.
        return ((Box)list.get(position)).getLong("id");
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.setupbegin_adapter_layout, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.AsList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.AsList_adapter_layout_text3);
           
            // Attaching the holder lets recycled views reuse their TextView references.
            convertView.setTag(holder);
        } 
        else 
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	// temp is replaced on every call and ends up holding the last bound row.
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
