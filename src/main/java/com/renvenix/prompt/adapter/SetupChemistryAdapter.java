/*
 * Lays out one row per quiz question, with its options as radio buttons built at bind time. The
 * adapter writes the chosen text straight into the caller's question objects, so the caller reads
 * the answers back from its own list without any callback. Binding also restores a stored answer,
 * so checks survive scrolling and view recycling.
 */
package com.renvenix.prompt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.prompt.R;
import com.renvenix.prompt.model.QuestionListResponse;

import java.util.ArrayList;

/**
 * The chemistry quiz: each question with its choices; choosing one stores its text as that
 * question's answer in listData.
 */
public class SetupChemistryAdapter extends RecyclerView.Adapter<SetupChemistryAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<QuestionListResponse.ResultDatum> listData;

    /**
     * The list is kept by reference; answers set here change the caller's objects.
     */
    public SetupChemistryAdapter(RecyclerView recyclerView, Context mContext, ArrayList<QuestionListResponse.ResultDatum> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setup_chemistry, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final QuestionListResponse.ResultDatum data = listData.get(position);
        // Numbering is position plus one, so the first question shows as "1. ...".
        holder.tvQuestion.setText((position + 1) + ". " + data.getQuestion());
        // Recycled holders still hold the previous question's buttons; without this, options would
        // pile up across questions.
        holder.rgOptions.removeAllViews();
        for (final String option : data.getOptions()) {
            RadioButton rbOption = new RadioButton(mContext);
            rbOption.setText(option);
            holder.rgOptions.addView(rbOption);
            // Restores the saved choice on every bind. A null answer matches no option, so nothing
            // is checked.
            rbOption.setChecked(option.equals(data.getAnswer()));
            rbOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the option text, not its index, so the caller compares answers by
                    // text.
                    data.setAnswer(option);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list has been given.
        return listData == null ? 0 : listData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        RadioGroup rgOptions;

        public MyViewHolder(View view) {
            super(view);
            tvQuestion = (TextView) view.findViewById(R.id.tv_ItemChemistry_Question);
            rgOptions = (RadioGroup) view.findViewById(R.id.radioGroup_ItemChemistry_Options);
        }
    }
}
