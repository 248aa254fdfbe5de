/*
 * Shows selectable item records in a ListView, one Box per row. getView inflates a row view or
 * recycles one, then writes the item number, two names, the standard, and the buy and sell prices.
 * Both prices are formatted by StringUtil.commaMask2. TextView references live in a ViewHolder
 * attached as the view's tag. getItemId reports each record's ItemCode entry.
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
import korea.mokpo.livesmart.client.android.util.StringUtil;

public class ItemSelectViewAdapter  extends BaseAdapter 
{
	Box temp;
	List list;
	private LayoutInflater mInflater;


	/**
	 * The list is stored as given, not copied; every adapter method indexes into it and casts
	 * elements to Box.
	 */
	public ItemSelectViewAdapter(Context context, List _list) 
    {
        mInflater = LayoutInflater.from(context);
        list=_list;
    }
    
    public int getCount() 
    {
        return list.size();
    }
    public Object getItem(int position) 
    {
        // Hands back the position itself rather than the record at it.
        return position;
    }
    public long getItemId(int position) 
    {
        // Ids come from each record's "ItemCode" entry through Box.getLong.
        return ((Box)list.get(position)).getLong("ItemCode");
    }
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            // A null root means the layout's root layout_ attributes are not turned into params
            // here.
            convertView = mInflater.inflate(R.layout.itemselectview_adapter, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text3);
            holder.text5 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text5);
            holder.text6 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text6);
            holder.text7 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text7);
            holder.text8 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text8);
            holder.text9 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text9);
           
            // Later calls that receive this view as convertView read the holder back instead of
            // searching the view tree.
            convertView.setTag(holder);
        } else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	// temp is shared across calls and is replaced with the row at position before any field is
    	// set.
    	temp=(Box)list.get(position);    	
    	holder.text3.setText(temp.getString("ItemNo"));
    	holder.text5.setText(temp.getString("ItemName1"));
    	holder.text6.setText(temp.getString("ItemName2"));
    	holder.text7.setText(temp.getString("Standard"));
    	// Buy and sell prices are read as strings and formatted by commaMask2.
    	holder.text8.setText(StringUtil.commaMask2(temp.getString("BuyDanga")));
    	holder.text9.setText(StringUtil.commaMask2(temp.getString("SellDanga")));
		
       
        return convertView;
    }
    
    class ViewHolder 
    {
        TextView text1;
        TextView text3;
        TextView text5;
        TextView text6;
        TextView text7;
        TextView text8;
        TextView text9;
    }
}
