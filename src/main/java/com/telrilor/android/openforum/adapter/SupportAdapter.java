/*
 * Shows question-and-answer pairs. The question array sets the row count, and getView reuses rows
 * through a holder in the row tag, setting the question and the answer at the same position.
 */
package com.telrilor.android.openforum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telrilor.android.openforum.R;

/**
 * Adapter pairing each support question with its answer.
 */
public class SupportAdapter extends ArrayAdapter<String> {
	private String[] _supportQuestions;
	private String[] _supportAnswers;

	/**
	 * The answers must line up with the questions by index and be at least as many, because
	 * getView reads a[position] for every question position. With three questions, a two-item
	 * answer array fails on the third row.
	 */
	public SupportAdapter(Context context, String[] q, String[] a) {
		super(context, R.layout.support_item, R.id.fs_support_question, q);

		_supportQuestions = q;
		_supportAnswers = a;
	}

	private class ContentHolder{
		View row;
		TextView question;
		TextView answer;

		public ContentHolder(View row) {
			super();
			this.row = row;
		}

		private TextView getQuestion() {
			// Each lookup runs once per row; the result is then cached in the holder.
			if (question == null) {
				question = (TextView) row.findViewById(R.id.fs_support_question);
			}
			return question;
		}

		private TextView getAnswer() {
			if (answer == null) {
				answer = (TextView) row.findViewById(R.id.fs_support_answer);
			}
			return answer;
		}
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ContentHolder cHolder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.support_item, parent, false);
            cHolder = new ContentHolder(row);
            row.setTag(cHolder);
        }
        else{
        	cHolder = (ContentHolder)row.getTag();
        }

        cHolder.getQuestion().setText(_supportQuestions[position]);
        cHolder.getAnswer().setText(_supportAnswers[position]);

        return row;
    }
}
