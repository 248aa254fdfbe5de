/*
 * Renders one row per Box record in a ListView. Each row shows a summary line, the customer, visit
 * date, model, client and first address line. The summary joins the shortened receive time with
 * two names. getView recycles row views through a ViewHolder stored in the view tag. It recolors
 * every filled field black or red from the record's CancelChk value, so a recycled view never
 * keeps the previous row's color. getItemId takes each row's id from its AsCode entry.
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

public class AsListAdapter extends BaseAdapter 
{
	Box temp;
	/**
	 * Kept by reference; getCount, getItemId and getView all index into it, so each element must
	 * be a Box.
	 */
	List list;
	private LayoutInflater mInflater;

	public AsListAdapter(Context context, List _list) 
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
        // The position is handed back as the item, not the record.
        return position;
    }
    @Override
	public long getItemId(int position) 
    {
        // The id is read from the row's "AsCode" entry via Box.getLong.
        return ((Box)list.get(position)).getLong("AsCode");
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        ViewHolder holder;
        // General ListView optimization code.
        if (convertView == null) 
        {
            // Inflated with a null root, so the layout's root layout_ attributes are not applied
            // at inflate time; the ListView supplies the row's layout params.
            convertView = mInflater.inflate(R.layout.aslist_adapter_layout, null);
            holder = new ViewHolder();
            holder.text1 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text1);
            holder.text3 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text3);
            holder.text5 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text5);
            holder.text6 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text6);
            holder.text7 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text7);
            holder.text8 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text8);
            holder.text9 = (TextView) convertView.findViewById(R.id.SetupList_adapter_layout_text9);
           
            // Storing the holder in the tag lets later calls with a recycled convertView skip all
            // seven lookups.
            convertView.setTag(holder);
        } else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
        
    	temp=(Box)list.get(position);    	
    	// Produces a string shaped like "<short ReceiveTime>, <CheckName>, <ChargeName>". Only
    	// ReceiveTime passes through StringUtil.date_str_short.
    	String summary=StringUtil.date_str_short(temp.getString("ReceiveTime"))+", "+temp.getString("CheckName")+", "+temp.getString("ChargeName");
    	// Parsed as HTML, so tags or entities inside the names are rendered instead of shown
    	// literally.
    	holder.text3.setText(Html.fromHtml(summary));
    	
    	holder.text5.setText(temp.getString("CustName"));
    	// VisitDate goes through the same shortening helper as ReceiveTime.
    	holder.text6.setText(StringUtil.date_str_short(temp.getString("VisitDate")));
    	holder.text7.setText(temp.getString("ModelName"));
    	holder.text8.setText(temp.getString("ClientName"));
    	holder.text9.setText(temp.getString("Address1"));
		
		// Both branches set all six filled fields, because a reused row view would otherwise keep
		// the color of the row it last showed. Only the exact value "A" gives black; any other
		// value gives red.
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
     * Caches the row's TextViews so findViewById runs once per inflated view, not on every bind.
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
