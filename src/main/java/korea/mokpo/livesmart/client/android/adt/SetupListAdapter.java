/*
 * Renders one row per Box record in a ListView. Each row shows a summary of the shortened receive
 * time and two names, then the customer, visit date, model, client with a category name, and first
 * address line. getView recycles row views through a ViewHolder kept in the view tag. It colors
 * every filled field black or red from CancelChk, so reused views never carry a previous row's
 * color. Unlike the id lookups elsewhere, getItemId parses the AsCode string into a long.
 */
package korea.mokpo.livesmart.client.android.adt;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import korea.mokpo.livesmart.client.android.R;
import korea.mokpo.livesmart.client.android.util.Box;
import korea.mokpo.livesmart.client.android.util.StringUtil;

public class SetupListAdapter extends BaseAdapter 
{
	Box temp;
	/**
	 * Held by reference; all adapter methods index into it and cast each element to Box.
	 */
	List list;
	private LayoutInflater mInflater;
    public SetupListAdapter(Context context, List _list) 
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
        // The position itself is returned as the item.
        return position;
    }
    @Override
	public long getItemId(int position) 
    {
        // AsCode is read as a string and trimmed before parsing, so " 1024 " yields 1024. A value
        // with any non-digit character makes parseLong throw NumberFormatException.
        return Long.parseLong(((Box)list.get(position)).getString("AsCode").trim());
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            convertView = mInflater.inflate(R.layout.setuplist_adapter_layout, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text3);
            holder.text5 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text5);
            holder.text6 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text6);
            holder.text7 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text7);
            holder.text8 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text8);
            holder.text9 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text9);
           
            // The holder in the tag lets recycled views skip all seven findViewById calls.
            convertView.setTag(holder);
        } else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	temp=(Box)list.get(position);    	
    	// Produces a string shaped like "<short ReceiveTime>, <CheckName>, <ChargeName>". Only
    	// ReceiveTime is shortened by StringUtil.date_str_short.
    	String summary=StringUtil.date_str_short(temp.getString("ReceiveTime"))+", "+temp.getString("CheckName")+", "+temp.getString("ChargeName");
    	// Interpreted as HTML, so markup or entities in the names are rendered rather than shown
    	// as text.
    	holder.text3.setText(Html.fromHtml(summary));
    	
    	holder.text5.setText(temp.getString("CustName"));
    	holder.text6.setText(StringUtil.date_str_short(temp.getString("VisitDate")));
    	holder.text7.setText(temp.getString("ModelName"));
    	// ClientName and GubunName share one field, joined by a comma and a space.
    	holder.text8.setText(temp.getString("ClientName")+", "+temp.getString("GubunName"));
    	holder.text9.setText(temp.getString("Address1"));
		
    	// Every filled field is colored in both branches, because a recycled view would otherwise
    	// keep the last row's color. Only the exact string "A" gives black; anything else gives
    	// red.
    	if(temp.getString("CancelChk").equals("A")){
			holder.text3.setTextColor(Color.BLACK);
			holder.text5.setTextColor(Color.BLACK);
			holder.text6.setTextColor(Color.BLACK);
			holder.text7.setTextColor(Color.BLACK);
			holder.text8.setTextColor(Color.BLACK);
			holder.text9.setTextColor(Color.BLACK);
		}
    	else{
			holder.text3.setTextColor(Color.RED);
			holder.text5.setTextColor(Color.RED);
			holder.text6.setTextColor(Color.RED);
			holder.text7.setTextColor(Color.RED);
			holder.text8.setTextColor(Color.RED);
			holder.text9.setTextColor(Color.RED);
		}
       
        return convertView;
    }
    
    /**
     * Holds the row's TextView references so they are found once per inflated view.
     */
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
