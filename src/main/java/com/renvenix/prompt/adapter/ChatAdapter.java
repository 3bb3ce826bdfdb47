/*
 * Binds chat messages to one row layout that holds both a left and a right bubble, showing one
 * side and hiding the other for each message. Rows whose type is "send" go to the right and take
 * their avatar from the stored "user_thumb" preference. Every other row goes to the left and uses
 * the thumbnail carried on the message. Within each side, the message type string picks the text,
 * image or video views. Taps on media views go through clickEventAll, which passes only image and
 * video rows to the OnPlayVideoMessage callback given at construction.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.renvenix.prompt.R;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.model.ChatModel;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
    /**
     * Backing list read directly by position in every bind and click. The constructors store the
     * caller's reference, so changes the caller makes to it appear once the adapter is notified.
     */
    ArrayList<ChatModel.ResultDatum> listData;
    Context mContext;
    /**
     * Optional receiver for media taps; while it is null, clickEventAll does nothing.
     */
    OnPlayVideoMessage listener;

    /**
     * Leaves both the list and the listener unset; only the three-argument constructor supplies a
     * listener.
     */
    public ChatAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ChatAdapter(Context mContext, ArrayList<ChatModel.ResultDatum> listData) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public ChatAdapter(Context mContext, ArrayList<ChatModel.ResultDatum> listData, OnPlayVideoMessage listener) {
        this.mContext = mContext;
        this.listData = listData;
        this.listener = listener;
    }

    /**
     * Every row inflates the same item_chat layout whatever its message type; the side and the
     * content kind are switched purely by visibility in onBindViewHolder.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
    }

    /**
     * Reads the user_thumb preference, drops its final character and splits the rest on commas, so
     * a stored value of "a.jpg,b.jpg," yields {"a.jpg", "b.jpg"}.
     */
    public String[] getAllThumbs() {
        int length = AppGlobal.getStringPreference(mContext, "user_thumb").length();
        String removeLastChar = AppGlobal.getStringPreference(mContext, "user_thumb").substring(0, length - 1);
        return removeLastChar.split(",");
    }

    /**
     * Holders are recycled between rows, so each branch sets visibility for both sides explicitly;
     * otherwise a row could keep views shown for the message previously bound to the same holder.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A type of "send", in any letter case, marks an outgoing message drawn on the right; any
        // other value is treated as incoming and drawn on the left.
        if (listData.get(position).getType().equalsIgnoreCase("send")) {
            holder.tvRightTime.setText(AppGlobal.formateDates(listData.get(position).getMessageCreated()));
            // When the preference is empty, no avatar is loaded for the right side.
            if (!AppGlobal.getStringPreference(mContext, "user_thumb").equalsIgnoreCase("")) {
                // A comma means several pictures are stored; only the first entry of the array
                // from AppGlobal.getImageArray is shown, passed as both setImage arguments.
                if (AppGlobal.getStringPreference(mContext, "user_thumb").contains(",")) {
                    String images[] = AppGlobal.getImageArray(AppGlobal.getStringPreference(mContext, "user_thumb"));
                    AppGlobal.setImage(mContext, holder.imUserChatRight, images[0], images[0]);
                    AppGlobal.setImage(mContext, holder.imUserChatImageRight, images[0], images[0]);

                } else {
                    AppGlobal.setImage(mContext, holder.imUserChatRight, AppGlobal.getStringPreference(mContext, "user_thumb"), AppGlobal.getStringPreference(mContext, "user_thumb"));
                    AppGlobal.setImage(mContext, holder.imUserChatImageRight, AppGlobal.getStringPreference(mContext, "user_thumb"), AppGlobal.getStringPreference(mContext, "user_thumb"));
                }
            }
            // Moves the small avatar and the time label to the right side for outgoing rows.
            holder.imUserChatImageLeft.setVisibility(View.GONE);
            holder.imUserChatImageRight.setVisibility(View.VISIBLE);
            holder.tvRightTime.setVisibility(View.VISIBLE);
            holder.tvLeftTime.setVisibility(View.GONE);

            // Type "1" is plain text: the text block is shown, the media block hidden, and only
            // the right bubble made visible.
            if (listData.get(position).getMessageTypes().equalsIgnoreCase("1")) {
                holder.lvTypeOne.setVisibility(View.VISIBLE);
                holder.lvTypeTwo.setVisibility(View.GONE);
                holder.lvLeft.setVisibility(View.GONE);
                holder.lvRight.setVisibility(View.VISIBLE);

                // Message
                holder.tvRightMsg.setText(AppGlobal.decodeEmoji(listData.get(position).getMessageContent()));

            } else if (listData.get(position).getMessageTypes().equalsIgnoreCase("2")) {
                // Image
                holder.lvTypeOne.setVisibility(View.GONE);
                holder.lvTypeTwo.setVisibility(View.VISIBLE);
                holder.imRight.setVisibility(View.VISIBLE);
                holder.imLeft.setVisibility(View.GONE);
                holder.pLeft.setVisibility(View.GONE);
                holder.pRight.setVisibility(View.VISIBLE);
                // Image rows hide both play overlays, which only video rows show.
                holder.imPlayRight.setVisibility(View.GONE);
                holder.imPlayLeft.setVisibility(View.GONE);

                // Loads the full media URL into the right image view, with the right progress bar
                // passed alongside it.
                AppGlobal.setImageSingle(mContext, holder.imRight, listData.get(position).getMediaUrl(), holder.pRight);

            } else if (listData.get(position).getMessageTypes().equalsIgnoreCase("3")) {
                // Video
                holder.lvTypeOne.setVisibility(View.GONE);
                holder.lvTypeTwo.setVisibility(View.VISIBLE);
                holder.imRight.setVisibility(View.VISIBLE);
                holder.imLeft.setVisibility(View.GONE);
                holder.pLeft.setVisibility(View.GONE);
                holder.pRight.setVisibility(View.VISIBLE);
                // Video rows differ from image rows only by the visible play overlay and by
                // loading the thumbnail URL instead of the media URL.
                holder.imPlayRight.setVisibility(View.VISIBLE);
                holder.imPlayLeft.setVisibility(View.GONE);
                AppGlobal.setImageSingle(mContext, holder.imRight, listData.get(position).getMediaThumb(), holder.pRight);
            }

        } else {

            // Incoming rows use the avatar stored on the message itself rather than the
            // preference, passing it as both setImage arguments.
            holder.tvLeftTime.setText(AppGlobal.formateDates(listData.get(position).getMessageCreated()));

            AppGlobal.setImage(mContext, holder.imUserChatLeft, listData.get(position).getUserThumb(), listData.get(position).getUserThumb());
            AppGlobal.setImage(mContext, holder.imUserChatImageLeft, listData.get(position).getUserThumb(), listData.get(position).getUserThumb());

            holder.imUserChatImageRight.setVisibility(View.GONE);
            holder.imUserChatImageLeft.setVisibility(View.VISIBLE);
            holder.tvRightTime.setVisibility(View.GONE);
            holder.tvLeftTime.setVisibility(View.VISIBLE);

            // Uses the same type codes as the outgoing branch, mirrored onto the left views.
            if (listData.get(position).getMessageTypes().equalsIgnoreCase("1")) {
                holder.lvTypeOne.setVisibility(View.VISIBLE);
                holder.lvTypeTwo.setVisibility(View.GONE);

                // Message
                holder.tvLeftMsg.setText(AppGlobal.decodeEmoji(listData.get(position).getMessageContent()));
                holder.lvLeft.setVisibility(View.VISIBLE);
                holder.lvRight.setVisibility(View.GONE);


            } else if (listData.get(position).getMessageTypes().equalsIgnoreCase("2")) {
                // Image
                holder.lvTypeOne.setVisibility(View.GONE);
                holder.lvTypeTwo.setVisibility(View.VISIBLE);
                holder.imRight.setVisibility(View.GONE);
                holder.imLeft.setVisibility(View.VISIBLE);
                holder.pLeft.setVisibility(View.VISIBLE);
                holder.pRight.setVisibility(View.GONE);
                holder.imPlayRight.setVisibility(View.GONE);
                holder.imPlayLeft.setVisibility(View.GONE);

                AppGlobal.setImageSingle(mContext, holder.imLeft, listData.get(position).getMediaUrl(), holder.pLeft);

            } else if (listData.get(position).getMessageTypes().equalsIgnoreCase("3")) {
                // Video
                holder.lvTypeOne.setVisibility(View.GONE);
                holder.lvTypeTwo.setVisibility(View.VISIBLE);
                holder.imRight.setVisibility(View.GONE);
                holder.imLeft.setVisibility(View.VISIBLE);
                holder.pLeft.setVisibility(View.VISIBLE);
                holder.pRight.setVisibility(View.GONE);
                holder.imPlayRight.setVisibility(View.GONE);
                // Shows the left play overlay to mark an incoming video.
                holder.imPlayLeft.setVisibility(View.VISIBLE);

                AppGlobal.setImageSingle(mContext, holder.imLeft, listData.get(position).getMediaThumb(), holder.pLeft);
            }

        }
        // All four media views share one handler. Each passes the position captured when the row
        // was bound.
        holder.imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEventAll(position);
            }
        });
        holder.imRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEventAll(position);
            }
        });
        holder.imPlayLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEventAll(position);
            }
        });
        holder.imPlayRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEventAll(position);
            }
        });

    }

    /**
     * Forwards a tap only for image ("2") and video ("3") rows, and only when a listener was
     * given. The listener receives the type string as well as the position. Text rows are ignored.
     */
    public void clickEventAll(int position) {
        if (listData.get(position).getMessageTypes().equalsIgnoreCase("2") || listData.get(position).getMessageTypes().equalsIgnoreCase("3")) {
            if (listener != null)
                listener.onPlayVideo(position, listData.get(position).getMessageTypes());
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry of the backing list; this adapter has no loading row.
        return listData.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding only toggles and fills views.
     * Each element has a left and a right variant.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLeftMsg, tvLeftTime, tvRightMsg, tvRightTime;
        RoundedImageView imLeft, imRight, imUserChatLeft, imUserChatRight, imUserChatImageLeft, imUserChatImageRight;
        ImageView imPlayLeft, imPlayRight;
        LinearLayout lvLeft, lvRight, lvTypeOne, lvTypeTwo;
        ProgressBar pLeft, pRight;

        public MyViewHolder(View view) {
            super(view);
            tvLeftMsg = (TextView) view.findViewById(R.id.tv_ItemChat_Left_Msg);
            tvLeftTime = (TextView) view.findViewById(R.id.tv_ItemChat_Left_Time);
            tvRightMsg = (TextView) view.findViewById(R.id.tv_ItemChat_Right_Msg);
            tvRightTime = (TextView) view.findViewById(R.id.tv_ItemChat_Right_Time);
            lvLeft = (LinearLayout) view.findViewById(R.id.linear_ItemChat_Left);
            lvRight = (LinearLayout) view.findViewById(R.id.linear_ItemChat_right);
            lvTypeOne = (LinearLayout) view.findViewById(R.id.linear_ItemChat_TypeOne);
            lvTypeTwo = (LinearLayout) view.findViewById(R.id.linear_ItemChat_TypeTwo);
            imLeft = (RoundedImageView) view.findViewById(R.id.image_ItemChat_DP_Left);
            imRight = (RoundedImageView) view.findViewById(R.id.image_ItemChat_DP_Right);
            imUserChatLeft = (RoundedImageView) view.findViewById(R.id.image_ItemChat_UserDP_Left);
            imUserChatRight = (RoundedImageView) view.findViewById(R.id.image_ItemChat_UserDP_Right);
            imUserChatImageLeft = (RoundedImageView) view.findViewById(R.id.image_ItemChat_UserDP_Image_Left);
            imUserChatImageRight = (RoundedImageView) view.findViewById(R.id.image_ItemChat_UserDP_Image_Right);
            imPlayLeft = (ImageView) view.findViewById(R.id.image_ItemChat_Left_Play);
            imPlayRight = (ImageView) view.findViewById(R.id.image_ItemChat_Right_Play);
            pLeft = (ProgressBar) view.findViewById(R.id.progress_Left);
            pRight = (ProgressBar) view.findViewById(R.id.progress_Right);

        }
    }

    /**
     * Called from clickEventAll with the row position and its type string, "2" or "3".
     */
    public interface OnPlayVideoMessage {
        void onPlayVideo(int position, String type);
    }
}
