/*
 * Shows a question passed in through the fragment arguments and collects the user's typed answer.
 * getDefault stores the question under key_question, and onActivityCreated binds the two views and
 * fills the question label. getText then reads the answer back, so it can only be called after
 * onActivityCreated has bound the views.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

public class ValidationByQuestionFragment extends BaseFragment {

    TextView questionView;

    EditText answerInput;

    public static ValidationByQuestionFragment getDefault(String question) {
        ValidationByQuestionFragment fragment = new ValidationByQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_question", question);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_validate_question_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        questionView = (TextView) getView().findViewById(R.id.tv);
        answerInput = (EditText) getView().findViewById(R.id.et);
        String question = getArguments().getString("key_question");
        // An empty or absent question leaves the label with whatever the layout gives it;
        // otherwise the question is shown after the 问题: prefix.
        if (!TextUtils.isEmpty(question)) {
            questionView.setText("问题:" + question);
        }
    }

    public String getText() {
        return answerInput.getText().toString();
    }
}
