/*
 * Lists conversations, one row per ConversationModel entry. Each row shows the partner's name, a
 * preview of the last message chosen by message type, a love or friend badge chosen by match type,
 * and the first of the partner's thumbnails. Tapping a row reports its position through
 * OnMessageClick.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.ConversationModel;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    boolean bHide = false;
    Context mContext;
    ArrayList<ConversationModel.ResultDatum> listData;
    /**
     * Optional; when it is null, row clicks do nothing.
     */
    OnMessageClick listener;

    public interface OnMessageClick{
        void setOnMessageClick(int position);
    }

    public MessageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MessageAdapter(Context mContext,ArrayList<ConversationModel.ResultDatum> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    public MessageAdapter(Context mContext,ArrayList<ConversationModel.ResultDatum> listData,OnMessageClick listener) {
        this.mContext = mContext;
        this.listData = listData;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tvTitle.setText(listData.get(position).getUserName());

        // Type "1" is text: the first chatdata entry's content is passed through
        // AppGlobal.decodeEmoji. Types "2" and "3" show fixed "Image" or "Video" labels. For any
        // other type, tvMsg is not set in this bind.
        if (listData.get(position).getMessageTypes().equalsIgnoreCase("1")){
            holder.tvMsg.setText(AppGlobal.decodeEmoji(listData.get(position).getChatdata().get(0).getMessageContent()));
        }else if (listData.get(position).getMessageTypes().equalsIgnoreCase("2")) {
            holder.tvMsg.setText("Image");
        }else if (listData.get(position).getMessageTypes().equalsIgnoreCase("3")){
            holder.tvMsg.setText("Video");
        }

        //tv_ItemListMessage_Love, tv_ItemListMessage_Friend
        if (listData.get(position).getMatchType().equalsIgnoreCase("2")){
            holder.tvLove.setVisibility(View.VISIBLE);
            holder.tvFriend.setVisibility(View.GONE);
        }else if (listData.get(position).getMatchType().equalsIgnoreCase("3")){
            holder.tvFriend.setVisibility(View.VISIBLE);
            holder.tvLove.setVisibility(View.GONE);
        }

        // A comma-separated thumb field holds several photos, and only the first is shown as the
        // avatar.
        if (listData.get(position).getUserThumb().contains(",")){
            String[] thumbs = AppGlobal.getImageArray(listData.get(position).getUserThumb());
            AppGlobal.setImageMessage(mContext,holder.imDP,thumbs[0]);
        }else{
            AppGlobal.setImageMessage(mContext,holder.imDP,listData.get(position).getUserThumb());
        }

        holder.lvMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Reports the position captured when this row was bound.
                    listener.setOnMessageClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount () {

        // Requires a list from one of the list constructors.
        return listData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvNewOld is found but not set by onBindViewHolder.
         */
        TextView tvTitle, tvNewOld, tvMsg, tvLove,tvFriend;
        ImageView imDP;
        LinearLayout lvMain;

        public MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_ItemListMessage_title);
            tvNewOld = (TextView) view.findViewById(R.id.tv_ItemListMessage_OldNew);
            tvMsg = (TextView) view.findViewById(R.id.tv_ItemListMessage_Msg);
            tvLove = (TextView) view.findViewById(R.id.tv_ItemListMessage_Love);
            tvFriend = (TextView) view.findViewById(R.id.tv_ItemListMessage_Friend);
            imDP = (ImageView) view.findViewById(R.id.image_ItemConversation_DP);
            lvMain = (LinearLayout) view.findViewById(R.id.linear_ItemListMessage_Main);
        }
    }
}
