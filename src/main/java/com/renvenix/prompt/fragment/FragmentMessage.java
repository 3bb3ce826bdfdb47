/*
 * Shows the user's conversation list and can hide it behind a chat PIN. On resume, a background
 * task first fills the RecyclerView from the local database. A server fetch then stores each
 * returned record in that database and reloads the list from it, so the screen is always drawn
 * from the local store. A broadcast receiver, registered in onViewCreated and unregistered in
 * onDestroyView, repeats the server fetch whenever its action arrives. Whether the PIN layer shows
 * depends on a saved switch preference and on the static MainActivity.stPasswordUsed, which a
 * correct PIN fills so later visits skip the layer.
 */
package com.renvenix.prompt.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.goodiebag.pinview.Pinview;
import com.renvenix.prompt.MainActivity;
import com.renvenix.prompt.R;
import com.renvenix.prompt.activity.NotificationChatActivity;
import com.renvenix.prompt.activity.ChatPasswordActivity;
import com.renvenix.prompt.adapter.MessageAdapter;
import com.renvenix.prompt.constants.AppGlobal;
import com.renvenix.prompt.intenalDatabase.DatabaseHelper;
import com.renvenix.prompt.model.ConversationModel;
import com.renvenix.prompt.webservice.RestClientToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's row-click callback, so a tapped row opens the chat with that row's other
 * user.
 */
public class FragmentMessage extends Fragment implements MessageAdapter.OnMessageClick {

    RecyclerView rvMsgNew;
    TextView tvSubmit, tvNoData;
    ImageView imLockScreen;
    Pinview pinviewPassword;
    MessageAdapter adapterMessage;
    /**
     * Holds the rows last read from the database; setOnMessageClick indexes into it by adapter
     * position.
     */
    ArrayList<ConversationModel.ResultDatum> listConversation;
    MessageSentReceiver receiver;

    RelativeLayout rvPassword;

    /**
     * Set to "Test" in onStart and back to empty in onDestroyView; public static so it can be read
     * without a reference to the fragment.
     */
    public static String fragmentMessage ="";

    public FragmentMessage() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.changeIcons(4);
        IntentFilter mIntentFilter = new IntentFilter(MessageSentReceiver.PROCESS_RESPONSE);
        mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MessageSentReceiver();
        // Registration here is paired with unregistration in onDestroyView, so both must stay on
        // the view lifecycle; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(receiver, mIntentFilter);
        init(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentMessage ="Test";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentMessage = "";
        getActivity().unregisterReceiver(receiver);
    }

    private void init(View view) {
        rvMsgNew = (RecyclerView) view.findViewById(R.id.recyclerView_Message_New);
        rvMsgNew.setLayoutManager(new LinearLayoutManager(getActivity()));

        pinviewPassword = (Pinview) view.findViewById(R.id.pinview_CheckPin);
        tvSubmit = (TextView) view.findViewById(R.id.tv_ChatPassword_Save);
        tvNoData = (TextView) view.findViewById(R.id.tv_Chat_NoData);

        pinviewPassword.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Hides the keyboard once five characters are entered; checking the PIN still
                // waits for the submit tap.
                if(pinview.getValue().length() == 5) {
                    AppGlobal.hideKeyboard(getActivity());
                }
            }
        });

        rvPassword = (RelativeLayout) view.findViewById(R.id.relative_password_Layer);
        // The layer is shown only when the switch preference is "1" and no PIN has been accepted
        // yet. With the switch on and a PIN already accepted, neither branch changes visibility,
        // so the layout's own default applies.
        if(AppGlobal.getStringPreference(getActivity(), "user_chat_password_switch").equalsIgnoreCase("1")){
            if(MainActivity.stPasswordUsed.equalsIgnoreCase("")){
                rvPassword.setVisibility(View.VISIBLE);
            }
        } else{
            rvPassword.setVisibility(View.GONE);
        }

        // Swallows clicks so the views under the password layer stay unreachable
        rvPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry and a wrong entry get separate toasts, and the stored
                // "user_chat_password" preference is compared ignoring case.
                if(pinviewPassword.getValue().equalsIgnoreCase("")){
                    Toast.makeText(getActivity(), "Please enter your chat password", Toast.LENGTH_SHORT).show();
                } else if(!pinviewPassword.getValue().equalsIgnoreCase(AppGlobal.getStringPreference(getActivity(), "user_chat_password"))) {
                    Toast.makeText(getActivity(), "Please enter valid password", Toast.LENGTH_SHORT).show();
                } else{
                    // Any non-empty value marks the PIN as accepted, which is what init checks
                    // when this fragment's view is created again.
                    MainActivity.stPasswordUsed = "test";
                    rvPassword.setVisibility(View.GONE);
                    AppGlobal.hideKeyboard(getActivity());
                }
            }
        });


        imLockScreen = (ImageView) view.findViewById(R.id.image_Message_LockMessage);
        imLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an Answers custom event before opening the password settings screen.
                Answers.getInstance().logCustom(new CustomEvent("Password Button - Conversation Screen"));
                startActivity(new Intent(getActivity(), ChatPasswordActivity.class));
            }
        });



        // The lock-icon tooltip is shown only while the "tooltip_msg" preference reads empty; a
        // preference write follows it.
        if(AppGlobal.getStringPreference(getActivity(), "tooltip_msg").equalsIgnoreCase("")){
            AppGlobal.showToolTip(getActivity(), imLockScreen, "Set password to make your chat protected", 80, "#1b83e4");
            AppGlobal.setStringPreference(getActivity(),"done", "tooltip_msg");
        }
    }


    public void getConversation() {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            // Read off the UI thread; the list and adapter are changed only in onPostExecute.
            ArrayList<ConversationModel.ResultDatum> rows;

            @Override
            protected String doInBackground(String... strings) {
                // Opens a helper, reads every stored conversation and closes it, all on the
                // background thread.
                DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                rows = dbHelper.getAllConversation();
                dbHelper.close();
                return null;
            }

            @Override
            protected void onPostExecute(String aVoid) {
                super.onPostExecute(aVoid);
                adapterMessage = null;
                // When the database returns no rows, the RecyclerView's current adapter is left
                // untouched; otherwise a new adapter is built around the new list.
                listConversation = rows;
                if (listConversation.size() > 0) {
                    if (adapterMessage == null) {
                        adapterMessage = new MessageAdapter(getActivity(), listConversation, FragmentMessage.this);
                        rvMsgNew.setAdapter(adapterMessage);
                    } else {
                        adapterMessage.notifyDataSetChanged();
                    }
                }
            }
        };
        task.execute();
    }


    @Override
    public void setOnMessageClick(int position) {
        // An out-of-range position or a null list throws here, and the catch only logs it, so such
        // a tap opens nothing.
        try{
            Intent i = new Intent(getActivity(), NotificationChatActivity.class);
            i.putExtra("toUserId", listConversation.get(position).getOppUserid());
            startActivity(i);
        } catch (Exception e){
            Log.e("PROMPT", "Error : " + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local rows are drawn first so the list appears without waiting for the network, and
        // doGetConversation then refreshes them from the server.
        getConversation();
        doGetConversation();
    }


    public void doGetConversation() {
        // Without a connection, only a toast appears and the locally loaded list stays as it is.
        if (AppGlobal.isNetwork(getActivity())) {
            String userId = AppGlobal.getStringPreference(getActivity(), "user_id");
            new RestClientToken(getActivity()).getInstance().get().getUserConversation(userId)
                    .enqueue(new Callback<ConversationModel>() {
                @Override
                public void onResponse(Call<ConversationModel> call, Response<ConversationModel> response) {
                    try {
                        if (response.body() != null) {
                            if (response.body().getResult()) {
                                // Each returned record goes through insertConversationRecord, then
                                // getConversation reloads the whole list from the database rather
                                // than using the response directly.
                                if (response.body().getResultData().size() > 0) {
                                    DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                                    for (int i = 0; i < response.body().getResultData().size(); i++) {
                                        dbHelper.insertConversationRecord(response.body().getResultData().get(i));
                                    }
                                    dbHelper.close();
                                    getConversation();
                                    rvMsgNew.setVisibility(View.VISIBLE);
                                    tvNoData.setVisibility(View.GONE);
                                } else {
                                    rvMsgNew.setVisibility(View.GONE);
                                    tvNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Response code 3 logs the user out; any other failed result shows
                                // the server's message.
                                if(response.body().getResponseCode() == 3) {
                                    AppGlobal.logoutApp(getActivity());
                                } else{
                                    Toast.makeText(getActivity(), response.body().getResponseMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // A null body shows the empty-state text but does not change the
                            // RecyclerView's visibility.
                            tvNoData.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ConversationModel> call, Throwable t) {
                    try {
                        // The catch covers getString throwing IllegalStateException when the
                        // fragment is no longer attached by the time the callback runs.
                        Toast.makeText(getActivity(), getString(R.string.network_time_out_error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-static inner class, so onReceive can call the enclosing fragment's doGetConversation;
     * broadcasting PROCESS_RESPONSE triggers a server refresh while the view exists.
     */
    public class MessageSentReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "com.renvenix.fragment.FragmentMessage.intent.action.PROCESS_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                doGetConversation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
