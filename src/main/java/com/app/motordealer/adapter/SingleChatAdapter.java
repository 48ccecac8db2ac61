/*
 * Feeds chat bubbles to a ListView, one row per ChatMessage in the list passed in. Each row shows
 * the message body and a timestamp. Messages whose sender text lacks "sender" get their date and
 * time reformatted, and the rest show their raw time. A message whose action user equals user_id
 * is drawn white and aligned to the end; any other is light gray at the start. add appends to that
 * same list, and whoever calls it must call notifyDataSetChanged afterwards.
 */
package com.app.motordealer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.motordealer.R;
import com.app.motordealer.model.ChatMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SingleChatAdapter extends BaseAdapter {
    private ArrayList<ChatMessage> chatMessageList;
    private Context mContext;
    private String user_id;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * mContext supplies the bubble colors and the Activity supplies the inflater. user_id must be
     * a decimal integer string, or Integer.valueOf in getView throws NumberFormatException.
     */
    public SingleChatAdapter(Context mContext,Activity context, ArrayList<ChatMessage> userList,String user_id) {
        super();
        this.chatMessageList = userList;
        this.mContext=mContext;
        this.user_id=user_id;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return chatMessageList.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage chatMessage =   chatMessageList.get(position);
        // A recycled row is reused as it is, so every view in it is set again below.
        View vi = convertView;
        if(convertView == null) {
            vi = inflater.inflate(R.layout.chatbubble, null);
        }

        TextView msg = vi.findViewById(R.id.message_text);
        TextView msgDate = vi.findViewById(R.id.msgDate);

        String formattedTime = null;
        String formattedDate = null;
        // Both getDate and getTime are parsed with the full "yyyy-MM-dd HH:mm:ss" pattern, so each
        // must hold a whole timestamp. Only the date part of the first and the time part of the
        // second are printed.
        if (!chatMessage.getSender().contains("sender")) {
            String inputPattern = "yyyy-MM-dd HH:mm:ss";
            // h is the 1-12 hour, so a time part of "14:07:00" becomes "2:07PM" and "12:30:00"
            // becomes "12:30PM".
            String outputPattern = "h:mma";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            // Day, short month name and two-digit year, with the month name taken from the default
            // locale.
            String datepattern = "dd-MMM-yy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(datepattern);

            Date date = null;
            try {
                date = inputFormat.parse(chatMessage.getDate());
                formattedDate = dateFormat.format(date);


                Date time = inputFormat.parse(chatMessage.getTime());
                formattedTime = outputFormat.format(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!chatMessage.getSender().contains("sender")) {
            msgDate.setText(formattedDate + " " + formattedTime);
        } else {
            // Messages from a "sender" show their time string as stored, with no parsing.
            msgDate.setText(chatMessage.getTime());
        }
        msg.setText(chatMessage.getBody());

        LinearLayout layout = vi.findViewById(R.id.bubble_layout);
        LinearLayout parent_layout = vi.findViewById(R.id.bubble_layout_parent);
        // Compares the message's action user with the parsed user_id to pick the side and color of
        // the bubble.
        if(chatMessage.getActionUser()==Integer.valueOf(user_id)){
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            parent_layout.setGravity(Gravity.END);
        }
        else{
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            parent_layout.setGravity(Gravity.START);

        }
        msg.setTextColor(Color.BLACK);
        return vi;
    }
    /**
     * Appends to the list shared with the caller without notifying the ListView.
     */
    public void add(ChatMessage object) {
        chatMessageList.add(object);
    }
}
