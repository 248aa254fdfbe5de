/*
 * Lists item records in a ListView, one Box per row. getView fills an inflated or recycled row
 * with the item number, two names, the standard, and the buy and sell prices. Both prices are
 * passed through StringUtil.commaMask2. A ViewHolder stored in each view's tag keeps the TextView
 * lookups from repeating, and getItemId uses each record's ItemCode entry.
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

public class ItemRemoveViewAdapter extends BaseAdapter 
{
	Box temp;
	List list;
	private LayoutInflater mInflater;
	/**
	 * Keeps the passed list itself; getCount, getItemId and getView all index into it, so each
	 * element must be a Box.
	 */
	public ItemRemoveViewAdapter(Context context, List _list) 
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
        // The position is returned as the item, not the Box.
        return position;
    }
    public long getItemId(int position) 
    {
        // The row id comes from the "ItemCode" entry read through Box.getLong.
        return ((Box)list.get(position)).getLong("ItemCode");
    }
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            // Inflated with a null root, so no parent layout params are applied at inflate time.
            convertView = mInflater.inflate(R.layout.itemremoveview_adapter, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text3);
            holder.text5 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text5);
            holder.text6 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text6);
            holder.text7 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text7);
            holder.text8 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text8);
            holder.text9 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text9);
           
            // The holder rides in the tag so a recycled view can be rebound without new lookups.
            convertView.setTag(holder);
        } else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	// temp is overwritten on each call and afterwards holds the row bound last.
    	temp=(Box)list.get(position);    	
    	
    	holder.text3.setText(temp.getString("ItemNo"));
    	holder.text5.setText(temp.getString("ItemName1"));
    	holder.text6.setText(temp.getString("ItemName2"));
    	holder.text7.setText(temp.getString("Standard"));
    	// Both prices are taken as strings straight from the Box and passed to commaMask2 before
    	// display.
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
