/*
 * Inflates the FAQ layout once and keeps its two text views, so one instance can be shown again
 * and again with new text from setQnAns.
 */
package com.lorronia.rentongo.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorronia.rentongo.R;

/**
 * The FAQ answer view that FaqAdapter puts in its dialog. setQnAns replaces the texts on each tap.
 */
public class AlertFaq {

    private View view;
    private TextView questionView;
    private TextView answerView;

    public AlertFaq(Context context) {
        // Inflated with no parent, so the dialog that receives getView supplies the layout params.
        view = LayoutInflater.from(context).inflate(R.layout.alert_faq, null, false);
        questionView = view.findViewById(R.id.faq_question_text_view);
        answerView = view.findViewById(R.id.faq_answer_text_view);
    }

    public View getView() {
        return view;
    }

    public void setQnAns(String question, String answer) {
        questionView.setText(question);
        answerView.setText(answer);
    }
}
