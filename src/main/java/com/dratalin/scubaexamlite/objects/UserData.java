package com.dratalin.scubaexamlite.objects;

import java.io.Serializable;
import java.util.List;

/**
 * Ids of the flagged and incorrectly answered questions, saved in the file "userData" so they
 * can be replayed into a freshly copied database.
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Integer> flaggedQuestions;
	private List<Integer> incorrectQuestions;

	public List<Integer> getFlaggedQuestions() {
		return flaggedQuestions;
	}

	public void setFlaggedQuestions(List<Integer> flaggedQuestions) {
		this.flaggedQuestions = flaggedQuestions;
	}

	public List<Integer> getIncorrectQuestions() {
		return incorrectQuestions;
	}

	public void setIncorrectQuestions(List<Integer> incorrectQuestions) {
		this.incorrectQuestions = incorrectQuestions;
	}
}
